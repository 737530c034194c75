/*
 * Shows saved places, held in a HashMap from name to LatLng, in a RecyclerView, one row per key
 * with the key as its title. Because a HashMap has no index, each bind copies the key set into a
 * list and takes the entry at the row's position, so row order is the map's iteration order. The
 * delete icon removes that key from the map and redraws the list.
 */
package com.renrirel.travelguide.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.travelguide.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocAdapter extends RecyclerView.Adapter<LocAdapter.MyViewHolder> {

    /**
     * Kept as passed and edited in place by the delete icon, so the caller's map loses removed
     * entries too.
     */
    HashMap<String, LatLng> finallist;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, add;
        public ImageView delete, icon;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            add = view.findViewById(R.id.add);
            icon = view.findViewById(R.id.icon);
            delete = view.findViewById(R.id.delete);
        }
    }

    public LocAdapter(HashMap<String, LatLng> finallist, Activity activity) {
        this.finallist = finallist;
        this.activity = activity;
    }

    @Override
    public LocAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fav, parent, false);

        return new LocAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LocAdapter.MyViewHolder holder, final int position) {

        final List<String> keys = new ArrayList<String>(finallist.keySet());
        holder.title.setText(keys.get(position));

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> keys = new ArrayList<String>(finallist.keySet());
                // Removal acts on the map itself; notifyDataSetChanged then rebinds every row,
                // since no single-item change is signalled.
                finallist.remove(keys.get(position));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return finallist.size();
    }
}
