/*
 * Shows channels as tiles with a Glide-loaded icon and a number label. A tap on the tile, its icon
 * or its number is sent to the ItemClickListener as the row's index. The list is held by
 * reference, and refresh rebinds every row after the caller changes it.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.Channel;

import java.util.List;

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Channel> items;
    private ItemClickListener listener;


    public ContentListAdapter(List<Channel> items, Activity activity, ItemClickListener listener) {
        this.context = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.content_list_iteam, parent, false);

        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContent((ContentHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindContent(ContentHolder holder , final int position){
        Channel chanItem = items.get(position);
        // The label is the zero-based list position, not a field of the channel, so the third
        // channel shows "2". Concatenating turns the int into text; passing an int straight to
        // setText would be read as a string resource id.
        String number  = "" + position;
        holder.number.setText(number);

        // Glide.with(context) ties the request to the Activity's lifecycle, and into() on a
        // recycled holder's view replaces any request that view already had.
        com.bumptech.glide.RequestBuilder<Drawable> glideRequest = com.bumptech.glide.Glide.with(context).load(chanItem.getImageUrl());

        // Options are applied before into() starts the load: centerCrop fills the tile, and the
        // placeholder and error drawables cover loading and failure.
        glideRequest.apply(new com.bumptech.glide.request.RequestOptions().centerCrop().error(R.drawable.error_image).placeholder(R.drawable.placeholder));
        glideRequest.into(holder.icon);


        // A click listener on the icon or the number makes that view take its own taps, so each
        // needs one for the tap to reach the listener; all three pass the index captured at bind
        // time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

    }

    public void refresh() {
        notifyDataSetChanged();
    }


    /**
     * Holder caching the icon, the tile container and the number label, looked up once per
     * inflated tile.
     */
    public class ContentHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        CoordinatorLayout container;
        TextView number;


        public ContentHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.ch_icon_img);
            container =  view.findViewById(R.id.ch_view);
            number = view.findViewById(R.id.ch_num_list);

        }
    }

}
