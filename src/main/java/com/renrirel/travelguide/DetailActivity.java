/*
 * Shows one place's details. It reads the user's and the place's coordinates from the launching
 * intent and shows the distance between them, with a travel time at a speed of 40 per hour. It
 * then posts the place id to the server to fill an image slider, the review counts, the
 * description and a review list. A dialog lets the user pick one of three ratings and write text.
 * Submitting posts that review and, on success, puts it at the top of the shown list. Each request
 * builds its own Volley queue and stops it once a reply or an error arrives.
 */
package com.renrirel.travelguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrirel.travelguide.Adapter.ReviewAdapter;
import com.renrirel.travelguide.utils.direction.DistanceUtil;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

/**
 * Extends BaseActivity to use its base address and preference helpers.
 */
public class DetailActivity extends BaseActivity {

    Slider banner_slider1;
    TextView place_name, distance,time,hdr_name;
    TextView review_good, review_normal, review_bad, details_of_place;
    RecyclerView customer_review_list;
    /**
     * This field shadows the inherited field of the same name; the requests in this activity show
     * and dismiss this dialog, not the base one.
     */
    ProgressDialog progressDialog;
    NestedScrollView nestedScrollView;
    ImageView back,happy,satisfied,unhappy;
    ImageView tick_mark1,tick_mark2,tick_mark3;

    private RecyclerView.LayoutManager mLayoutManager;
    ReviewAdapter adaptor;
    LinearLayout write_review;
    Button submit_review;

    EditText review_content;

    LatLng p_latlng, c_latlng;


    /**
     * Image rows for the banner slider, each keyed Id, Place_id, Place_img and Created_date.
     */
    ArrayList<HashMap<String, String>> arrayList;
    /**
     * Review rows shared with ReviewAdapter; a newly posted review is inserted at index 0 so it
     * appears first.
     */
    ArrayList<HashMap<String, String>> arrayList2;
    private RecyclerView.Adapter mAdapter;
    Dialog dialog_write_review;
    String[] review;
    /**
     * Empty until a face is tapped in the review dialog; after that it holds "3", "2" or "1".
     */
    String rating = "";
    /**
     * Gives a newly posted review a date-only created_at value for the local list.
     */
    SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        arrayList = new ArrayList<>();
        arrayList2 = new ArrayList<>();
        hdr_name = findViewById(R.id.hdr_name);
        place_name = findViewById(R.id.place_name);
        distance = findViewById(R.id.distance);
        time = findViewById(R.id.time);

        review_good = findViewById(R.id.review_good);
        review_normal = findViewById(R.id.review_normal);
        review_bad = findViewById(R.id.review_bad);
        details_of_place = findViewById(R.id.details_of_place);
        banner_slider1 = findViewById(R.id.banner_slider1);
        customer_review_list = findViewById(R.id.customer_review_list);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        write_review = findViewById(R.id.write_review);
        progressDialog = new ProgressDialog(this);
        mLayoutManager = new LinearLayoutManager(this);

        // The slider library gets its image loader here, before any Slider is given an adapter in
        // ApiHit.
        Slider.init(new PicassoImageLoadingService(this));

        customer_review_list.setNestedScrollingEnabled(true);
        customer_review_list.setLayoutManager(mLayoutManager);
        ViewCompat.setNestedScrollingEnabled(customer_review_list, true);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        write_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_Review();
            }
        });

        Intent myIntent = getIntent(); // gets the previously created intent

        // All four coordinates arrive as strings. Each must be present and numeric, because
        // Double.valueOf throws on null or bad text and would end onCreate.
        String clat = myIntent.getStringExtra("clat");
        String plat = myIntent.getStringExtra("plat");
        String clng = myIntent.getStringExtra("clng");
        String plng = myIntent.getStringExtra("plng");
        Log.d("guide", "onCreate: " + clat);
        Log.d("guide", "onCreate: " + plat);
        Log.d("guide", "onCreate: " + clng);
        Log.d("guide", "onCreate: " + plng);
        p_latlng = new LatLng(Double.valueOf(plat),Double.valueOf(plng));
        c_latlng = new LatLng(Double.valueOf(clat),Double.valueOf(clng));

        // For example, 50 km at 40 gives 1.25 h, which is 75 minutes.
        double distanceInKilometers = getConvertedDistance(c_latlng,p_latlng);
        double speed = 40;

// Time = distance / speed
        double travelTime = distanceInKilometers / speed;

//convert to minutes
        Double timeInMinutes = travelTime * 60;
        Double hours = Double.valueOf(0);

        Log.d("time", "onCreate:dist "+distanceInKilometers);
        Log.d("time", "onCreate:time "+timeInMinutes);


        // Above an hour, hours keeps its fraction and the remainder goes to minutes: 75 min gives
        // hours 1.25 and minutes 15, shown as "1 hr 15 min". The test is strict, so exactly 60 min
        // stays "60 min".
        if (timeInMinutes>60){
            hours = timeInMinutes / 60;
            timeInMinutes = timeInMinutes % 60;
        }
        Log.d("time", "onCreate: "+hours+"---"+timeInMinutes);
        // Both parts are truncated toward zero, so 14.9 minutes shows as 14.
        int h = hours.intValue();
        int min = (int) timeInMinutes.doubleValue();
        // Shows the three-decimal value from getConvertedDistance as it is.
        distance.setText(distanceInKilometers+" KM");
        String todisplay = "";
        // Under an hour the hour part is left out, giving just "N min".
        if (h>0)
            todisplay += h + " hr ";
        todisplay += min + " min";
        time.setText(todisplay);
        Log.d("guide1", "onCreate: "+distance);




        // Fetching starts only after the local distance and time are on screen.
        ApiHit();
    }

    /**
     * Builds a fresh dialog on every call and binds the rating and submit fields to its views, so
     * those fields always refer to the latest dialog.
     */
    public void Dialog_Review() {

        // Clears any earlier choice, so each new dialog needs a fresh rating before it can submit.
        rating = "";
        dialog_write_review = new Dialog(this);
        dialog_write_review.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_write_review.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_write_review.setContentView(R.layout.write_your_review);
        dialog_write_review.setCancelable(true);
        // Back still cancels the dialog, but a touch outside it does not.
        dialog_write_review.setCanceledOnTouchOutside(false);
        dialog_write_review.show();

        submit_review = dialog_write_review.findViewById(R.id.submit_review);
        review_content = dialog_write_review.findViewById(R.id.review_content);
        tick_mark1 = dialog_write_review.findViewById(R.id.tick_mark1);
        tick_mark2 = dialog_write_review.findViewById(R.id.tick_mark2);
        tick_mark3 = dialog_write_review.findViewById(R.id.tick_mark3);

        happy = dialog_write_review.findViewById(R.id.happy);
        satisfied = dialog_write_review.findViewById(R.id.satisfied);
        unhappy = dialog_write_review.findViewById(R.id.unhappy);

        tick_mark1.setVisibility(View.INVISIBLE);
        tick_mark2.setVisibility(View.INVISIBLE);
        tick_mark3.setVisibility(View.INVISIBLE);

        // The three faces act as a single choice: each one sets its rating and shows only its own
        // tick.
        happy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = "3";
                tick_mark1.setVisibility(View.VISIBLE);
                tick_mark2.setVisibility(View.INVISIBLE);
                tick_mark3.setVisibility(View.INVISIBLE);
            }
        });
        satisfied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = "2";
                tick_mark1.setVisibility(View.INVISIBLE);
                tick_mark2.setVisibility(View.VISIBLE);
                tick_mark3.setVisibility(View.INVISIBLE);
            }
        });
        unhappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = "1";
                tick_mark1.setVisibility(View.INVISIBLE);
                tick_mark2.setVisibility(View.INVISIBLE);
                tick_mark3.setVisibility(View.VISIBLE);
            }
        });

        submit_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String review = review_content.getText().toString();
                Close_Keyboard();
                // matches("") is true only for an empty string, so any tapped face passes. The
                // rating is checked before the text, so with both missing only the toast appears.
                if (rating.matches("")) {
                    Toast.makeText(getApplicationContext(), "Please rate Good, Satisfied, Bad", Toast.LENGTH_SHORT).show();
                } else if (review.isEmpty()) {
                    review_content.requestFocus();
                    review_content.setError("Please give some review.");
                } else {
                    // The dialog is dismissed before posting. review_content keeps its text, and
                    // Api_Rate reads it both for the request and for the new list row.
                    dialog_write_review.dismiss();
                    Api_Rate();
                }
            }
        });
    }

    /**
     * Posts the review for the place id from the intent and, on status "1", adds it to the local
     * list without reloading the place.
     */
    public void Api_Rate() {
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // A new queue on every call; both callbacks stop it, so it serves only this request.
        final RequestQueue rq = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, api + "api/place_review",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rq.stop();
                        progressDialog.dismiss();
                        Log.d("responce", "onResponse:" + response);
                        if (response != null) {
                            Log.d("responce", "onResponse:" + response);
                            try {
                                JSONObject s = new JSONObject(response);
                                // getString throws if status is absent; the catch below then only
                                // prints the trace, and the progress dialog is already dismissed.
                                if (s.getString("status").equals("1")) {
                                    // This local row has no user_image key, unlike the rows built
                                    // in ApiHit.
                                    HashMap<String, String> map = new HashMap<>();

                                    map.put("review", review_content.getText().toString());
                                    map.put("name", getSharedPref(DetailActivity.this, BaseActivity.USER_NAME));
                                    Date d = new Date();

                                    map.put("created_at", dbDateFormat.format(d));
                                    // Index 0 puts the new review first. If ApiHit has not yet set
                                    // the adapter, the row stays in the list and shows once the
                                    // adapter is created.
                                    arrayList2.add(0, map);
                                    if (adaptor != null)
                                        adaptor.notifyDataSetChanged();

                                    final AlertDialog alert = new AlertDialog.Builder(DetailActivity.this).create();
                                    alert.setMessage(s.optString("message"));
                                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            alert.dismiss();
                                        }
                                    });

                                    alert.show();
                                    Log.d("message", "onResponse: " + s.optString("message"));
                                } else {
                                    final AlertDialog alert = new AlertDialog.Builder(DetailActivity.this).create();
                                    alert.setMessage(s.optString("message"));
                                    alert.show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        rq.stop();
                        progressDialog.dismiss();
                        final AlertDialog alert = new AlertDialog.Builder(DetailActivity.this).create();
                        alert.setMessage("Something went wrong, please try again.");
                        alert.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // place_id is the intent's id extra; user_id comes from preferences and is empty
                // if none was saved.
                params.put("place_id", getIntent().getStringExtra("id"));
                params.put("user_id", getSharedPref(DetailActivity.this, BaseActivity.USER_ID));
                params.put("review", review_content.getText().toString());
                params.put("point", rating);
                Log.d("Guide", "Params" + params.toString());
                return params;
            }
        };
        rq.add(request);

    }

    /**
     * Loads the place and fills the slider, the counts, the description and the reviews in that
     * order. A missing key or bad JSON throws into the catch and leaves the later views unfilled.
     */
    public void ApiHit() {
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        final RequestQueue rq = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, api + "api/place",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rq.stop();
                        progressDialog.dismiss();

                        if (response != null) {
                            Log.d("responce", "onResponse:" + response);
                            try {
                                JSONObject s = new JSONObject(response);
                                String status = s.getString("status");
                                JSONObject place = s.getJSONObject("place");
                                Log.d("responce", response);
                                // The slider is filled before the status check, so images show
                                // even when status is not "1", as long as place and place_image
                                // are present.
                                JSONArray place_images = place.getJSONArray("place_image");
                                for (int i = 0; i < place_images.length(); i++) {
                                    JSONObject object = place_images.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("Id", object.getString("id"));
                                    map.put("Place_id", object.getString("place_id"));
                                    map.put("Place_img", object.getString("place_image"));
                                    map.put("Created_date", object.getString("created_date"));
                                    arrayList.add(map);
                                    Log.d("guide", "onResponse:if " + object.getString("place_image"));
                                }

                                MainSliderAdapter sliderAdapter = new MainSliderAdapter(getApplicationContext(), arrayList);
                                banner_slider1.setAdapter(sliderAdapter);

                                if (status.equals("1")) {

                                    // Counts are shown as sent with " People" added; getString
                                    // throws if one is missing.
                                    review_good.setText(place.getString("review_good") + " People");
                                    review_normal.setText(place.getString("review_normal") + " People");
                                    review_bad.setText(place.getString("review_bad") + " People");
                                    hdr_name.setText(place.optString("name"));
                                    place_name.setText(place.optString("name"));
                                    // The description is parsed as HTML, so markup from the server
                                    // shows as styled text.
                                    details_of_place.setText(Html.fromHtml(place.optString("description")));
                                    Log.d("guide", "onResponse: ");
                                    JSONArray all_review = place.getJSONArray("place_review");

                                    for (int i = 0; i < all_review.length(); i++) {
                                        JSONObject object = all_review.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("review", object.getString("review"));
                                        map.put("name", object.getString("name"));
                                        map.put("created_at", object.getString("created_at"));
                                        map.put("user_image", object.getString("user_image"));
                                        arrayList2.add(map);
                                    }

                                    // The adapter is created only after the review rows are added;
                                    // Api_Rate notifies it only if it already exists.
                                    adaptor = new ReviewAdapter(arrayList2, DetailActivity.this);
                                    customer_review_list.setAdapter(adaptor);

                                } else {
                                    // On any status other than "1" the server's message is shown;
                                    // optString gives an empty string if there is none.
                                    final AlertDialog alert = new AlertDialog.Builder(DetailActivity.this).create();
                                    alert.setMessage(s.optString("message"));
                                    alert.show();
                                    Log.d("guide", "onResponse: " + place.optString("description"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        rq.stop();
                        progressDialog.dismiss();
                        final AlertDialog alert = new AlertDialog.Builder(DetailActivity.this).create();
                        alert.setMessage("Something went wrong, please try again.");
                        alert.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Only the place id is sent, taken from the id extra of the launching intent.
                params.put("place_id", getIntent().getStringExtra("id"));
                Log.d("Guide", "Params" + params.toString());
                return params;
            }
        };
        rq.add(request);

    }



    /**
     * Takes the raw distance from DistanceUtil, then cuts it to three decimals with
     * RoundingMode.DOWN, so 12.34567 becomes 12.345.
     */
    public double getConvertedDistance(LatLng sourceLatLng, LatLng destinationLatLng) {
        double distance = DistanceUtil.distance(sourceLatLng.latitude, sourceLatLng.longitude, destinationLatLng.latitude, destinationLatLng.longitude);
        distance = new BigDecimal(distance).setScale(3, RoundingMode.DOWN).doubleValue();

        return distance;
    }

    /**
     * Uses the window token of review_content, so it must run after Dialog_Review has bound that
     * field; a null field would throw here.
     */
    public void Close_Keyboard(){
        Log.d("kyboar", "onClick: ");
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                review_content.getWindowToken(), 0);
    }


}
