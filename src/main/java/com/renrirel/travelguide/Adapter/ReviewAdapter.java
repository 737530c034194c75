/*
 * Binds customer reviews from a list of string maps to RecyclerView rows: review text, reviewer
 * name, avatar and posting date. Rows are inflated from customer_review and reused by the
 * RecyclerView, so onBindViewHolder sets each of the four views on every bind. Avatars load
 * through Glide with a default profile drawable, and dates are converted from the stored
 * yyyy-MM-dd form to a readable one.
 */
package com.renrirel.travelguide.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renrirel.travelguide.R;
import com.renrirel.travelguide.utils.ExpandableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> finallist;
    /**
     * The first formatter builds the display text (day of week, day, short month, year) in the
     * default locale; the second parses the stored date.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
    SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Activity activity;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView user_name, time;
        ExpandableTextView review;
        CircleImageView user_image;


        public MyViewHolder(View view) {
            super(view);

            review = view.findViewById(R.id.expand_text_view);

            user_name= view.findViewById(R.id.user_name);
            time= view.findViewById(R.id.time);
            user_image= view.findViewById(R.id.user_image);

        }
    }

    public ReviewAdapter(ArrayList<HashMap<String, String>> finallist, Activity activity) {
        this.finallist = finallist;
        this.activity = activity;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.review.setText(finallist.get(position).get("review"));
        holder.user_name.setText(finallist.get(position).get("name"));
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.user_profile)
                .error(R.drawable.user_profile);

        // user_image is loaded as given, with no host prefix; the placeholder shows while loading,
        // so a reused holder does not keep the previous user's avatar, and the error drawable
        // replaces a failed load.
        Glide.with(activity).load(finallist.get(position).get("user_image")).thumbnail(0.1f).apply(requestOptions).into(holder.user_image);

        // A null or unparseable "created_at" throws here; the exception is caught and the time
        // view is cleared, so a recycled holder shows no previous review's date.
        try {
            holder.time.setText(simpleDateFormat.format(dbDateFormat.parse(finallist.get(position).get("created_at"))));

        } catch (Exception e) {
            holder.time.setText("");
            e.printStackTrace();
        }

    }

    @Override
    @NonNull
    public ReviewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_review, parent, false);

        return new ReviewAdapter.MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return finallist.size();
    }
}
