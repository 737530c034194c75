/*
 * Provides a base activity that other screens extend, with a shared progress dialog, a
 * connectivity check and static helpers that read and write one private SharedPreferences file
 * named by PREFS_NAME. The key constants name the entries kept in that file, such as the login
 * flag and the user's id, name and contact fields. The dialog and the device id are set up in
 * onCreate, so the instance helpers work only after it has run.
 */
package com.renrirel.travelguide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Base address that request paths are added to, as in api + "api/place".
     */
    public static final String api = "http://travelguide.example/";
    public static final String PREFS_NAME = "TravelGuide";
    public static final String IS_LOGIN = "IS_LOGIN";

    public static final String USER_ID = "id";
    public static final String USER_NAME = "name";
    public static final String USER_EMAIL = "email";
    public static final String USER_MOBILE = "mobile";
    public static final String USER_IMAGE = "image";
    public static final String USER_ADD = "address";
    public static final String DONT_SPEAK = "DONT_SPEAK";
    public static final String LOC_ARR = "LOC_ARR";
    public static final String RADIUS = "RADIUS";

    public ProgressDialog progressDialog;
    String android_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        // Device-scoped identifier, read from the system secure settings once at creation.
        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    public void showProgressdialog(String msg, Boolean iscancelable) {
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(iscancelable);
        progressDialog.show();
    }

    public void hideProgressdialog() {

        // Dismisses only when the dialog is showing, so calling it when nothing is shown does
        // nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean connectionAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline instead of throwing.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public static String getSharedPref(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads back as an empty string, so callers cannot tell an unset value from
        // a stored empty one.
        return sharedPref.getString(key, "");
    }

    public static boolean getSharedPrefBoolean(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    public static int getSharedPrefInt(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An unset key gives 100, not 0.
        return sharedPref.getInt(key, 100);
    }

    public static void setSharedPref(Context context, String key, String value) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // commit writes synchronously on the calling thread and returns only once the value is
        // stored.
        prefEditor.putString(key, value).commit();
    }

    public static void setSharedPrefInt(Context context, String key, int value) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefEditor.putInt(key, value).commit();
    }
    public static void setSharedPrefFloat(Context context, String key, float value) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefEditor.putFloat(key, value).commit();
    }

    public static void setSharedPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefEditor.putBoolean(key, value).commit();
    }
    
}
