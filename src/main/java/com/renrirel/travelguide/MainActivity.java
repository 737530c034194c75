package com.renrirel.travelguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.renrirel.travelguide.Fragment.Fragment_DonateUs;
import com.renrirel.travelguide.Fragment.Fragment_History;
import com.renrirel.travelguide.Fragment.Fragment_Profile;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            show(new Fragment_History());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 0, 0, "History");
        menu.add(Menu.NONE, 1, 1, "Profile");
        menu.add(Menu.NONE, 2, 2, "Donate Us");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                show(new Fragment_History());
                return true;
            case 1:
                show(new Fragment_Profile());
                return true;
            case 2:
                show(new Fragment_DonateUs());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
