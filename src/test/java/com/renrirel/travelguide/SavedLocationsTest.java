package com.renrirel.travelguide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.renrirel.travelguide.Adapter.LocAdapter;
import com.renrirel.travelguide.Fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedLocationsTest {

    @Test
    public void deletingARowRemovesItsLocationAndKeepsTheOther() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HashMap<String, LatLng> locations = new HashMap<>();
        locations.put("Home", new LatLng(28.61, 77.20));
        locations.put("Office", new LatLng(28.55, 77.25));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LocAdapter(locations, activity));
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        RecyclerView.ViewHolder home = list.getChildViewHolder(list.getChildAt(0));
        if (!((TextView) home.itemView.findViewById(R.id.title)).getText().toString().equals("Home")) {
            home = list.getChildViewHolder(list.getChildAt(1));
        }
        home.itemView.findViewById(R.id.delete).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("Office"), new ArrayList<>(locations.keySet()));
        assertEquals(1, list.getChildCount());
        assertEquals("Office", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aListOfStringsIsKeptInOrderAndAnAbsentKeyGivesAnEmptyList() {
        Context context = RuntimeEnvironment.getApplication();
        BaseFragment fragment = new BaseFragment();
        ArrayList<String> places = new ArrayList<>(Arrays.asList("Old Fort", "Lake Garden, north gate", "Market"));

        BaseFragment.setListString(context, BaseFragment.LOC_ARR, places);
        assertEquals(places, fragment.getListString(context, BaseFragment.LOC_ARR));
        fragment.remove(context, BaseFragment.LOC_ARR);
        assertTrue(fragment.getListString(context, BaseFragment.LOC_ARR).isEmpty());
    }
}
