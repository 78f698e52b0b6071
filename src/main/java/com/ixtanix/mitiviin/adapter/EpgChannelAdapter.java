/*
 * Lists channels in an EPG column with name, three-digit number and Glide icon. A tap on the icon
 * goes through openItem, which branches on the channel's player code. Codes 31 and 32 go back to
 * the ItemClickListener, code 21 starts WebSeriesActivity, 0 does nothing, and every other code
 * calls into the VodActivity instance from VodActivity.get(). openItem and formatNumber are
 * public, so other code can route or number a channel the same way.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.VodActivity;
import com.ixtanix.mitiviin.WebSeriesActivity;
import com.ixtanix.mitiviin.model.Channel;

import java.text.DecimalFormat;
import java.util.List;

public class EpgChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    List<Channel> channels;
    ItemClickListener listener;

    public EpgChannelAdapter(List<Channel> channels, Activity activity, ItemClickListener listener) {
        this.context = activity;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.epg_channel_list, parent, false);

        return new EpgChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannel((EpgChannelHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    private void bindChannel(EpgChannelHolder holder, final int position) {
        final Channel channel = channels.get(position);

        holder.name.setText(channel.getTitle());
        // formatNumber pads subPriority to at least three digits: 7 shows "007", 42 shows "042",
        // 1234 keeps all four digits, and -7 shows "-007".
        holder.number.setText(formatNumber(channel.getSubPriority()));

        // A plain Glide load with no crop, placeholder or error drawable, so the icon stays empty
        // until the image arrives or if the load fails.
        com.bumptech.glide.Glide.with(context).load(channel.getImageUrl()).into(holder.icon);

        // set onClick listener
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(channel, position);
            }
        });
    }

    /**
     * The position is only used by the listener branch for codes 31 and 32; the other branches
     * work from the channel alone.
     */
    public void openItem(final Channel channel, final int position) {

        final Channel item = channel;
        // items with player 0 are not opened
        if (item.getPlayer() == 0)
            return;

        // get a reference to the VodActivity instance
        final VodActivity activity = VodActivity.get();

        // bundle item data
        final Bundle bundle = new Bundle();
        bundle.putString("Id", item.getEntryId());
        bundle.putString("Category", item.getCategory());
        bundle.putString("Name", item.getTitle());

        // Player 0 has already returned above; codes 31 and 32 leave the playing to the listener,
        // and the rest are handled here.
        if (item.getPlayer() == 31 || item.getPlayer() == 32) {
            listener.onItemClick(position);
        } else if (item.getPlayer() == 50) {
            // Code 50 passes the url, the code itself, title, subPriority and entryId to the
            // activity's openExoPlayer.
            activity.openExoPlayer(item.getUrl(), 50, item.getTitle(),
                    item.getSubPriority(), item.getEntryId());
        } else if (item.getPlayer() == 21) {
            // Code 21 starts WebSeriesActivity with the channel url as "listId" and the title as
            // "nName". The context is the Activity passed to the constructor, so no new-task flag
            // is needed.
            Intent intent = new Intent(context, WebSeriesActivity.class);
            intent.putExtra("listId", item.getUrl());
            intent.putExtra("nName",item.getTitle());
            context.startActivity(intent);
        } else if (item.getPlayer() == 6){
            // Code 6 passes the entry id, not the url, to playYoutubePlaylist.
            activity.playYoutubePlaylist(item.getEntryId());
        } else {
            // Any other nonzero code, such as 5, falls through to openYoutubePlayer with the url
            // and 1.
            activity.openYoutubePlayer(item.getUrl(), 1);
        }
    }

    public String formatNumber(int number){
        return new DecimalFormat("000").format(number);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public class EpgChannelHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name, number;


        public EpgChannelHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.epg_ch_icon_img);
            name = view.findViewById(R.id.epg_ch_name);
            number = view.findViewById(R.id.epg_ch_number);

        }
    }

}
