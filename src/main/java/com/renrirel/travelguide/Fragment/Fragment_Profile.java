/*
 * Shows the user's profile and lets them replace the profile picture. On view creation it loads
 * the stored image URL with Glide and calls getData, which fetches totals and contact fields and
 * formats travel time and distance. The edit icon opens a Camera/Gallery choice, and the picked
 * image goes to an oval crop screen. The crop result is decoded into the image field, saved as a
 * JPEG, then uploaded as a PNG by Api_Change_Profile_Pic. Request codes tie each result callback
 * to the step that started it.
 */
package com.renrirel.travelguide.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renrirel.travelguide.R;
import com.renrirel.travelguide.utils.VolleyMultipartRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Profile extends BaseFragment {

    TextView trips,distance,time,email,contact,name;
    CircleImageView profile_pic;
    ImageView edit_profile_pic;
    /**
     * Request codes checked in onActivityResult and onRequestPermissionsResult; they must stay
     * distinct from each other and from the crop library's own request code.
     */
    int CAMERA_PIC_REQUEST = 1;
    int GALLERY_PIC_REQUEST = 2;
    int CAMERA_PERMISSION_REQUEST = 20;
    int GALLERY_PERMISSION_REQUEST = 30;
    String imageFilePath;
    /**
     * Kept in a field because, with EXTRA_OUTPUT set, the camera writes to this URI and the result
     * intent need not carry it; onActivityResult reads it back to start the crop.
     */
    Uri photoURI;
    /**
     * Set in onAttach and used by the permission checks, the camera intent and the crop launcher,
     * so those calls need the fragment attached.
     */
    Activity activity;
    /**
     * image holds the decoded crop result and is the bitmap the upload encodes; it must be set
     * before Api_Change_Profile_Pic runs.
     */
    Bitmap image,resized;
    /**
     * The JPEG copy written to external storage after cropping.
     */
    File pro_pic_file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, null);

        trips = view.findViewById(R.id.no_of_trips);
        distance = view.findViewById(R.id.distance_travell);
        time = view.findViewById(R.id.travell_time);
        email = view.findViewById(R.id.user_email);
        contact = view.findViewById(R.id.user_contact);
        profile_pic = view.findViewById(R.id.profile_pic);
        edit_profile_pic = view.findViewById(R.id.edit_profile_pic);
        name = view.findViewById(R.id.name);

        // The default user drawable shows while loading and again if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.user_profile)
                .error(R.drawable.user_profile);

        // The URL comes from preferences, so the last uploaded picture shows before getData
        // returns; thumbnail(0.1f) first draws a copy at a tenth of the size.
        Glide.with(getActivity())
                .load(getSharedPref(getActivity(),USER_IMAGE))
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(profile_pic);

        edit_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectImageOption();
            }
        });

        // Called after every view is found because the response callback writes to these
        // TextViews.
        getData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches profile data with a GET whose last path segment is the stored user id, then fills
     * the text views from the first element of the data array.
     */
    public void getData() {
        if (connectionAvailable()) {
            showProgressdialog("Loading...", false);
            String url = api+"index.php/Api/profile/"+getSharedPref(getActivity(),USER_ID);
            final RequestQueue queue = Volley.newRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop();
                    hideProgressdialog();
                    if (response != null) {
                        Log.d("response", "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            Log.d("response", obj.toString());
                            if (status.equals("1")) {
                                JSONArray dataArray = obj.getJSONArray("data");
                                // Only the first element is used; an empty array throws and jumps
                                // to the catch, leaving the views unchanged.
                                JSONObject data = dataArray.getJSONObject(0);

                                // optString returns an empty string for a missing field, and
                                // Double.valueOf then throws NumberFormatException, so a missing
                                // time or distance leaves every view unset.
                                Double time_taken = Double.valueOf(data.optString("taken_time"));//seconds
                                Double dis = Double.valueOf(data.optString("taken_distance"));//meter

                                // Example: taken_distance 12345 and taken_time 5400 give dis_km
                                // 12.345, time_mins 90, hr 1.5 and minutes 30.
                                Double dis_km = dis/1000;//km
                                Double time_mins = time_taken/60;//minutes
                                Double hr = time_mins/60;//hour
                                Double minutes = time_mins%60;

                                if(time_mins>60){
                                    hr = time_mins/60;
                                    minutes = time_mins%60;
                                }

                                Log.d("timecal","time min: "+time_mins);
                                Log.d("timecal","time hr: "+hr);
                                Log.d("timecal","time min2: "+minutes);

                                // intValue truncates, so 1.5 hours becomes h 1 and 30.0 minutes
                                // becomes m 30; any part of a minute is dropped.
                                int h = hr.intValue();
                                int m= minutes.intValue();

                                Log.d("timecal"," h: "+h);
                                Log.d("timecal"," m: "+m);

                                // Each part is added only when non-zero: 5400 s shows "1 h 30 m",
                                // 3600 s shows "1 h ", and 59 s or less shows an empty string.
                                String time = "";
                                if(h>0){
                                    time = h+" h ";
                                }

                                if(m>0){
                                    time+= m+" m";
                                }

                                // Qualified with the outer class because the local String time
                                // hides the time field here.
                                Fragment_Profile.this.time.setText(time);
                                // The kilometre value is printed as a raw double, for example
                                // "12.345 km".
                                Fragment_Profile.this.distance.setText(dis_km+" km");
                                email.setText(data.optString("email"));
                                contact.setText(data.optString("mobile"));
                                name.setText(data.optString("name"));
                                trips.setText(data.optString("total_trips"));
                            } else {
                                AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
                                alert1.setMessage(obj.optString("message"));
                                alert1.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    hideProgressdialog();
                    AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
                    alert1.setMessage("Something went wrong, please try again.");
                    alert1.show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            queue.add(stringRequest);
        } else {
            AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
            alert1.setMessage("No Internet!!");
            alert1.show();
        }
    }

    /**
     * Uploads the bitmap in image as a multipart POST with a user_id field and a profile_pic file
     * part; on success it stores and shows the returned image URL. Called from onActivityResult
     * once the crop result is decoded.
     */
    public void Api_Change_Profile_Pic(){
        if (connectionAvailable()) {
            // Cancelable, and no cancel listener is set, so closing the dialog does not cancel the
            // request.
            showProgressdialog("Uploading...", true);
            final RequestQueue queue = Volley.newRequestQueue(getActivity());
            String url = api+"index.php/Api/update_profile_pic";
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    queue.stop();
                    hideProgressdialog();
                    if(response!=null) {
                        Log.d("response", "onResponse: " + response);
                        try {

                            // The multipart listener receives raw bytes, so the body is turned
                            // into a String before JSON parsing.
                            JSONObject jobj = new JSONObject(new String(response.data));
                            String status = jobj.getString("status");
                            Log.d("hmd",jobj.toString());
                            if (status.equals("1")) {

                                JSONObject data = jobj.getJSONObject("userdata");
                                String profile_pic = data.getString("image");
                                // Stored first so that the Glide load below, and later reads of
                                // USER_IMAGE, pick up the new picture from preferences.
                                BaseFragment.setSharedPref(getActivity(),USER_IMAGE,profile_pic);

                                RequestOptions requestOptions = new RequestOptions()
                                        .placeholder(R.drawable.user_profile)
                                        .error(R.drawable.user_profile);

                                Glide.with(getActivity())
                                        .load(BaseFragment.getSharedPref(getActivity(), USER_IMAGE))
                                        .thumbnail(0.1f)
                                        .apply(requestOptions)
                                        .into(Fragment_Profile.this.profile_pic);

                                final AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
                                alert1.setMessage(jobj.optString("message"));
                                alert1.setButton(Dialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        alert1.dismiss();
                                    }
                                });
                                alert1.show();

                            } else {
                                final AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
                                alert1.setMessage(jobj.optString("message"));
                                alert1.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    hideProgressdialog();
                    AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
                    alert1.setMessage("Something went wrong, please try again.");
                    alert1.show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",getSharedPref(getActivity(),USER_ID));
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // The part's file name is the current millisecond time with a .png suffix,
                    // matching the PNG bytes from getFileDataFromBitmap.
                    long imagename = System.currentTimeMillis();
                    // Encodes image when the request builds its body, so image must still hold the
                    // cropped bitmap at that point.
                    params.put("profile_pic", new DataPart(imagename + ".png",getFileDataFromBitmap(image),"image/png"));
                    return params;
                }
            };
            queue.add(multipartRequest);
        }else{
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage("No Internet Access");
            alertDialog.show();
        }
    }

    public void SelectImageOption(){
        // Options are matched by their label text in the click handler, so changing a label here
        // means changing the comparison too.
        final CharSequence[] option = {"Camera", "Gallery","Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Add Image");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d("TG", "onClick: "+i);
                if (option[i].equals("Camera")) {
                    Log.d("TG", "onClick: equals camera");
                    onCameraClick();
                }else if(option[i].equals("Gallery")){
                    onGalleryClick();
                }else if(option[i].equals("Cancel")){
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Needs both storage-write and camera permission; without them it asks for them and returns,
     * so the user must tap again after granting.
     */
    public void onCameraClick(){
        Log.d("TG", "onClick: onCameraClick");
        if(isReadStorageAllowed()) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app can take the picture, and then nothing
            // happens.
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // A failed file creation leaves photoFile null, and the camera is then not
                    // started.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority string must match the FileProvider declared in the app
                    // manifest, or getUriForFile throws IllegalArgumentException.
                    photoURI = FileProvider.getUriForFile(activity, "com.renrirel.travelguide.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
                }
            }
        }else{
            requestStoragePermission(CAMERA_PERMISSION_REQUEST);
        }
    }

    //for camera images
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + System.currentTimeMillis() + "_";
        // The file goes in the app's own external pictures directory; createTempFile adds a unique
        // number between the prefix and .jpg, so captures in the same millisecond still get
        // distinct names.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The path is recorded when the empty file is created, before the camera has written
        // anything to it.
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * ACTION_PICK over external media images returns the chosen image's content URI in the result
     * intent.
     */
    public void onGalleryClick(){
        if(isReadStorageAllowed()) {
            Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pictureActionIntent, GALLERY_PIC_REQUEST);
        }else {
            requestStoragePermission(GALLERY_PERMISSION_REQUEST);
        }
    }

    //We are calling this method to check the permission status
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both results must be granted, so a denied camera permission also blocks the gallery
        // path.
        int result2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission(int perm) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        //And finally ask for the permission
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, perm);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == CAMERA_PERMISSION_REQUEST) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED) {
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(getContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
        // As in the camera branch above, a grant only returns without restarting the camera or
        // gallery step, and only a denial shows a toast; the check reads grantResults[0], the
        // storage read permission.
        if (requestCode == GALLERY_PERMISSION_REQUEST) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED) {
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(getContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results arrive in sequence: the camera or gallery result starts the oval crop, and the
        // crop library's own request code then brings back the cropped file.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("Hamid","onActivityResult"+requestCode);
        //if the result is capturing Image
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            Log.d("Hmd", "onActivityResult: "+photoURI);
            // Crops the camera output at photoURI, set before the camera was launched;
            // start(activity, this) routes the crop result back to this fragment's
            // onActivityResult.
            CropImage.activity(photoURI)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .start(activity,this);
        }
        if (requestCode == GALLERY_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picked image URI is read from the result intent, whereas the camera branch uses
            // photoURI instead.
            Uri target = intent.getData();
            Log.d("Hmd", "onActivityResult: "+target);
            CropImage.activity(target)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .start(activity,this);
        }else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            Log.d("IMAGE","onActivityResult: ");
            // Read before resultCode is checked, while the cropped file's URI is used only on
            // RESULT_OK.
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the cropped file at full size into image, which the upload later
                // encodes.
                image = BitmapFactory.decodeFile(result.getUri().getPath(), options);

                long imagename = System.currentTimeMillis();
                // Saved under a fixed folder on shared external storage, created on first use; the
                // file name uses the current millisecond time.
                String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TG/profile";
                File pic_file_path = new File(rootDirPath);
                if (!pic_file_path.exists())
                    pic_file_path.mkdirs();
                pro_pic_file = new File(pic_file_path, "TG" + imagename + ".jpg");
                // try-with-resources closes the stream even when compressing fails; any exception
                // is caught silently and the upload still runs with the in-memory bitmap.
                try (OutputStream fOut = new FileOutputStream(pro_pic_file)) {
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    // The media scanner broadcast makes the new JPEG visible to gallery apps.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pro_pic_file)));
                } catch (Exception e) {
                }
                Api_Change_Profile_Pic();
            }
        }
    }

    /**
     * PNG-encodes the bitmap into a byte array for the multipart body, holding the whole encoded
     * image in memory.
     */
    public byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here so that activity is set before any click or result handler uses it.
        activity = getActivity();
    }

}
