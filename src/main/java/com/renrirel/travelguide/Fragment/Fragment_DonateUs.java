/*
 * Shows a static donation screen: the fragment only inflates its layout and adds nothing to the
 * base fragment's helpers.
 */
package com.renrirel.travelguide.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrirel.travelguide.R;

public class Fragment_DonateUs extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_donate_us,null);
    }
}
