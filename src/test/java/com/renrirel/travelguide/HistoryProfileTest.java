package com.renrirel.travelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.renrirel.travelguide.Fragment.BaseFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryProfileTest extends BackendSupport {

    private static MainActivity start(String userId) {
        BaseActivity.setSharedPref(RuntimeEnvironment.getApplication(), BaseActivity.USER_ID, userId);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static MainActivity startOnProfile() throws InterruptedException {
        MainActivity activity = start("1");
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(() -> text(activity, R.id.name).equals("Asha Rao"));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() throws InterruptedException {
        // The "Loading..." progress dialog comes first; the alert follows the answer.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsTheTripsAndDownloadOpensThePdf() throws Exception {
        MainActivity activity = start("1");
        ListView list = activity.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Fri, 20 Nov 2026", ((TextView) row.findViewById(R.id.dtime)).getText().toString());
        assertEquals("2100", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("12500", ((TextView) row.findViewById(R.id.distance)).getText().toString());
        assertEquals("Fort Road", ((TextView) row.findViewById(R.id.spoint)).getText().toString());
        assertEquals("Lake Street", ((TextView) row.findViewById(R.id.dpoint)).getText().toString());

        row.findViewById(R.id.download).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://travelguide.example/uploads/trips/1.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void historyAlertsWhenTheUserHasNoTripsOrThereIsNoNetwork() throws Exception {
        start("2");
        assertEquals("No trips found", dialogMessage());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start("1");
        assertEquals("No Internet!!", dialogMessage());
    }

    @Test
    public void historyAndProfileAlertWhenTheServerCannotBeReached() throws Exception {
        dropConnection();
        MainActivity activity = start("1");
        assertEquals("Something went wrong, please try again.", dialogMessage());

        activity.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("Something went wrong, please try again.", dialogMessage());
        BaseFragment profile = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(profile.progressDialog.isShowing());
    }

    @Test
    public void profileShowsTheServerTotals() throws Exception {
        MainActivity activity = startOnProfile();

        assertEquals("asha@example.com", text(activity, R.id.user_email));
        assertEquals("9876543210", text(activity, R.id.user_contact));
        assertEquals("2", text(activity, R.id.no_of_trips));
        assertEquals("20.8 km", text(activity, R.id.distance_travell));
        assertEquals("1 h 40 m", text(activity, R.id.travell_time));
    }

    @Test
    public void aNewPictureIsCroppedSavedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainActivity activity = startOnProfile();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.edit_profile_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(app).grantPermissions(shadow.getLastRequestedPermission().requestedPermissions);
        activity.findViewById(R.id.edit_profile_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());

        activity.findViewById(R.id.edit_profile_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.renrirel.travelguide.provider", photo.getAuthority());
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idleUntil(() -> !BaseActivity.getSharedPref(app, BaseActivity.USER_IMAGE).isEmpty());

        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "TG/profile").list().length);
        String image = BaseActivity.getSharedPref(app, BaseActivity.USER_IMAGE);
        assertTrue(image, image.startsWith("http://travelguide.example/uploads/profile/1_"));
        HttpURLConnection served = (HttpURLConnection) new URL(image).openConnection();
        assertEquals(200, served.getResponseCode());
        try (InputStream in = served.getInputStream()) {
            BufferedImage picture = ImageIO.read(in);
            assertEquals("60x60", picture.getWidth() + "x" + picture.getHeight());
        }
    }

    @Test
    public void aDeniedPermissionShowsTheToast() throws Exception {
        MainActivity activity = startOnProfile();

        activity.findViewById(R.id.edit_profile_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
    }
}
