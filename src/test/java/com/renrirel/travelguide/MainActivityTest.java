package com.renrirel.travelguide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.Menu;

import com.renrirel.travelguide.Fragment.Fragment_DonateUs;
import com.renrirel.travelguide.Fragment.Fragment_History;
import com.renrirel.travelguide.Fragment.Fragment_Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHistoryAndTheMenuOpensProfileAndDonateUs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof Fragment_History);

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(1));
        assertTrue(shown(activity) instanceof Fragment_Profile);
        activity.onOptionsItemSelected(menu.getItem(2));
        assertTrue(shown(activity) instanceof Fragment_DonateUs);
        assertTrue(shown(activity).getView().isShown());
    }

    private static Fragment shown(MainActivity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
