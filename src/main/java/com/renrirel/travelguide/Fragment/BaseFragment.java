/*
 * Supplies the shared base for the app's fragments: a progress dialog built once in onCreate and
 * reused by the show and hide helpers, network checks through the system ConnectivityManager, and
 * static helpers that read and write a single private SharedPreferences file. Subclasses show the
 * dialog before a request and hide it in both response callbacks. They also read stored values,
 * such as the user id, to build request URLs. Lists are stored as one string joined by a fixed
 * delimiter and split back on read.
 */
package com.renrirel.travelguide.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseFragment extends Fragment {

    /**
     * Every preference helper opens this same file in private mode, so a value written through one
     * helper can be read through any other.
     */
    public static final String PREFS_NAME = "TravelGuide";
    public  static final String IS_LOGIN = "IS_LOGIN";
    /**
     * Key names for stored user fields; USER_ID and USER_IMAGE are the ones the fragments here
     * read and write.
     */
    public static  final String USER_ID = "id";
    public static  final String USER_NAME  = "name";
    public static  final String USER_IMAGE  = "image";
    public static  final String USER_EMAIL = "email";
    public static  final String USER_MOBILE  = "mobile";
    public static  final String USER_ADD   = "address";

    public static  final String TRIP_ID = "trip_id";
    public static  final String VISITED = "visited";
    public static  final String SLAT = "start_lat";
    public static  final String SLNG = "start_lng";
    public static  final String DLAT = "dest_lat";
    public static  final String DLNG= "dest_lng";
    public static  final String LOC_ARR= "LOC_ARR";

    /**
     * Base URL that subclasses put in front of every endpoint path, so those paths are appended
     * without a leading slash.
     */
    public static  final String api = "http://travelguide.example/";


    /**
     * Created in onCreate and shared by the show and hide helpers, so neither may be called before
     * onCreate has run.
     */
    public ProgressDialog progressDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reuses the one dialog, so a second call only replaces the message and cancel flag; a
     * cancelable dialog can be closed by the user before the request ends.
     */
    public void showProgressdialog(String message,Boolean cancelable){
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Dismisses only if showing, so both the success and error callbacks can call it and repeated
     * calls do nothing.
     */
    public void hideProgressdialog(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true only when an active network exists and reports connected; a null active network
     * gives false. Needs the fragment attached, since it reaches the system service through
     * getActivity().
     */
    public boolean connectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Same check against a caller-supplied context, usable when the fragment has no activity.
     */
    public boolean connectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string when the key has never been set, so a caller building a URL gets an
     * empty value rather than null.
     */
    public static String getSharedPref(Context context, String preferenceName){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(preferenceName, "");
    }

    public static boolean getSharedPrefBoolean(Context context,String preferenceName){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(preferenceName, false);
    }

    /**
     * A missing key reads as 100 rather than 0.
     */
    public static int getSharedPrefInt(Context context, String preferenceName){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(preferenceName,100);
    }

    /**
     * commit writes synchronously and returns only after the file is saved, unlike the apply calls
     * in the list helpers below.
     */
    public static void setSharedPref(Context context, String preferencename, String value){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(preferencename, value).commit();
    }

    public static void setSharedPrefInt(Context context, String preferencename, int value){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putInt(preferencename, value).commit();
    }

    public static void setSharedPrefFloat(Context context, String preferencename, float value){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putFloat(preferencename, value).commit();
    }

    public static void setSharedPrefBoolean(Context context, String preferencename, boolean value){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(preferencename, value).commit();
    }

    /**
     * Joins the list into one string with a fixed delimiter; an element that itself contains the
     * delimiter comes back split into several elements.
     */
    public static void setListString(Context context, String key,ArrayList<String> list) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String[] array = list.toArray(new String[list.size()]);
        settings.edit().putString(key,TextUtils.join("‚‗‚",array)).apply();
    }

    /**
     * Splits the stored string on the same delimiter; a missing key yields an empty string and so
     * an empty list. A new ArrayList is returned, so callers may add or remove items.
     */
    public ArrayList<String> getListString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String[] list = TextUtils.split(settings.getString(key, ""), "‚‗‚");
        return new ArrayList<String>(Arrays.asList(list));
    }

    public void remove(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().remove(key).apply();
    }
}
