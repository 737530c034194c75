/*
 * Fills a list of past trips, one row per map in finallist, from string keys such as the origin
 * and destination addresses, time taken, distance and creation date. Each getView call builds a
 * row, writes its text fields, loads the trip image from the server through Glide and wires a
 * button that opens the trip's PDF in an outside viewer. The list is kept as passed, not copied.
 */
package com.renrirel.travelguide.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renrirel.travelguide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAdapter extends BaseAdapter {

    ArrayList<HashMap<String, String>> finallist;
    LayoutInflater inflater;
    private Context mContext;
    /**
     * Display format: day of week, two-digit day, abbreviated month and four-digit year, with
     * names in the device's default locale; dbDateFormat below reads the stored yyyy-MM-dd form so
     * getView can convert one into the other.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
    SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    public HistoryAdapter(Context context, ArrayList<HashMap<String, String>> finallist) {
        this.mContext = context;
        this.finallist = finallist;
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // The row count follows finallist; getItem and getItemId give no per-row object or id, so
        // getView reads rows by position alone.
        return finallist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {


        // Every call inflates a new row, so no text or image carries over from another position.
        View child = inflater.inflate(R.layout.row_history, null);


        TextView dateTime = child.findViewById(R.id.dtime);
        TextView time = child.findViewById(R.id.time);
        TextView distance = child.findViewById(R.id.distance);
        TextView sPoint = child.findViewById(R.id.spoint);
        TextView dPoint = child.findViewById(R.id.dpoint);

        final ImageView map = child.findViewById(R.id.map);
        Button button = child.findViewById(R.id.download);

        time.setText(finallist.get(position).get("taken_time"));
        distance.setText(finallist.get(position).get("taken_distance"));
        sPoint.setText(finallist.get(position).get("origin_address"));
        dPoint.setText(finallist.get(position).get("dest_address"));
        // The stored trip_image value is a path appended to the server's base address; the custom
        // target sets the drawable on the row's ImageView once ready, and thumbnail(0.1f) also
        // requests a tenth-size preview.
        Glide.with(mContext).load("http://travelguide.example/" + finallist.get(position).get("trip_image")).thumbnail(0.1f).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                map.setImageDrawable(resource);
            }
        });

        // parse throws on a null or malformed created_at; the exception is caught and the date
        // view keeps its layout text. parse reads only the leading yyyy-MM-dd part, so any time
        // after it is ignored.
        try {
            dateTime.setText(simpleDateFormat.format(dbDateFormat.parse(finallist.get(position).get("created_at"))));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // position is final so the listener can read this row's trip_pdf key at tap time; the
        // chooser lets the user pick any app that views application/pdf data.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("http://travelguide.example/" + finallist.get(position).get("trip_pdf")), "application/pdf");
                mContext.startActivity(Intent.createChooser(intent, "Open PDF"));
            }
        });


        return child;
    }
}
