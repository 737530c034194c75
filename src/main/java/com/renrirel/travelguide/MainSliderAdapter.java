package com.renrirel.travelguide;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * One slide per place image; "Place_img" holds the image's path under the server.
 */
public class MainSliderAdapter extends SliderAdapter {

    ArrayList<HashMap<String, String>> images;

    public MainSliderAdapter(Context context, ArrayList<HashMap<String, String>> images) {
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        viewHolder.bindImageSlide(BaseActivity.api + images.get(position).get("Place_img"));
    }
}
