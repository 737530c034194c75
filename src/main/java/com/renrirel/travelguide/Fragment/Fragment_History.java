/*
 * Loads the signed-in user's past trips from the server and shows them in a list. getData runs
 * once when the view is built: it checks connectivity, shows the base progress dialog and sends a
 * GET carrying the stored user id. The response callback hides the dialog, turns each trip object
 * into a string map in array_list and hands that list to a HistoryAdapter. A server-side failure,
 * a network error or a missing connection ends in an alert dialog instead of a list.
 */
package com.renrirel.travelguide.Fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrirel.travelguide.Adapter.HistoryAdapter;
import com.renrirel.travelguide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_History extends BaseFragment {

    ListView listView;
    /**
     * One map per trip, keyed by the same names as the JSON fields; cleared before every parse so
     * a reload does not duplicate rows.
     */
    ArrayList<HashMap<String,String>> array_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, null);
        listView = view.findViewById(R.id.listview);
        // Created before getData because the response callback clears and fills this list.
        array_list = new ArrayList<>();
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getData() {
        if (connectionAvailable()) {
            showProgressdialog("Loading...", false);
            // The user id comes from preferences; if none is stored it is an empty string and the
            // request still goes out with an empty user_id.
            String url = api+"api/trip_history?user_id="+getSharedPref(getActivity(),USER_ID);
            // A fresh queue per call, stopped in both callbacks once the single request has
            // finished.
            final RequestQueue queue = Volley.newRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop();
                    hideProgressdialog();
                    if (response != null) {
                        array_list.clear();
                        Log.d("response", "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString throws if status is absent, which jumps to the catch and
                            // leaves the list empty and without an adapter.
                            String status = obj.getString("status");
                            Log.d("response", obj.toString());
                            // Only status "1" counts as success; any other value shows the
                            // server's message field, or an empty alert if there is none.
                            if (status.equals("1")) {
                                HashMap<String, String> hashMap;
                                JSONArray trips = obj.getJSONArray("trips");
                                for (int i = 0; i < trips.length(); i++) {
                                    // Every field is read with getString, so one trip missing any
                                    // of these keys throws and ends the loop, leaving the earlier
                                    // trips in the list but no adapter set.
                                    JSONObject obj1 = trips.getJSONObject(i);
                                    hashMap = new HashMap<String, String>();
                                    hashMap.put("id", obj1.getString("id"));
                                    hashMap.put("origin_lat", obj1.getString("origin_lat"));
                                    hashMap.put("origin_long", obj1.getString("origin_long"));
                                    hashMap.put("dest_long", obj1.getString("dest_long"));
                                    hashMap.put("mode", obj1.getString("mode"));
                                    hashMap.put("trip_image", obj1.getString("trip_image"));
                                    hashMap.put("trip_pdf", obj1.getString("trip_pdf"));
                                    hashMap.put("status", obj1.getString("status"));
                                    hashMap.put("created_at", obj1.getString("created_at"));
                                    hashMap.put("origin_address", obj1.getString("origin_address"));
                                    hashMap.put("dest_address", obj1.getString("dest_address"));
                                    hashMap.put("determined_distance", obj1.getString("determined_distance"));
                                    hashMap.put("determined_time", obj1.getString("determined_time"));
                                    hashMap.put("taken_distance", obj1.getString("taken_distance"));
                                    hashMap.put("taken_time", obj1.getString("taken_time"));
                                    array_list.add(hashMap);
                                }
                                // A new adapter is set on each successful load, wrapping the same
                                // list object.
                                HistoryAdapter adapter = new HistoryAdapter(getActivity(), array_list);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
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
}
