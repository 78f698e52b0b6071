/*
 * Shows a list of channels as a RecyclerView grid, where a null entry in the list is drawn as a
 * loading row with a progress bar. Binding a channel loads its thumbnail with Glide, sets its
 * title, scales the title container on focus, and attaches click handlers. Each click first reads
 * the stored "Plane_Expire" value. Only "No" passes the channel to onItemClick, which picks an
 * activity from the channel's player code and starts it with intent extras. Any other value shows
 * the subscription dialog instead. The list is held by reference, so the caller owns its contents.
 */
package com.ixtanix.mitiviin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.ixtanix.mitiviin.EXOPlayerActivity;
import com.ixtanix.mitiviin.ExoRadioActivity;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.WebSeriesActivity;
import com.ixtanix.mitiviin.YTPlayerActivity;
import com.ixtanix.mitiviin.fragment.dummy.DashBardFragment;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.List;

public class VodGridAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries may be null, and each null becomes a loading row rather than a channel. The list is
     * stored as passed, not copied.
     */
    List<Channel> items;
    private Context context;

    public VodGridAdapter(List<Channel> items, Context context) {
        this.context = context;
        this.items = items;

    }

    /**
     * Holds a channel cell inflated from vod_gridview_item. Its three views are looked up once
     * here and reused each time RecyclerView recycles the holder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView thumbnail;
        LinearLayout titleContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.vod_gv_item_img);
            titleView = itemView.findViewById(R.id.content_name);
            titleContainer = itemView.findViewById(R.id.title_container);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pbLoading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a null entry (a loading row) and type 0 marks a channel. onCreateViewHolder
        // branches on these two values, so adding a new type also needs a branch there.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls getItemViewType or a bind
        // method for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class, not the position, decides the bind path, and it matches the type
        // chosen in getItemViewType.
        if (viewHolder instanceof ItemViewHolder) {
            bindItemView((ItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            bindLoadingView((LoadingViewHolder) viewHolder, position);
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than 0 inflates the loading layout.
        if (viewType == 0) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_gridview_item, parent, false);
            viewHolder = new ItemViewHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(layoutView);
        }

        return viewHolder;
    }

    private void bindItemView(ItemViewHolder itemView, int pos) {
        // The channel is captured as final so the listeners below open this channel. Each bind
        // sets new listeners that replace those from the holder's previous position.
        final Channel channel = items.get(pos);
        itemView.titleView.setText(channel.getTitle());
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(channel.getImageUrl());
        // centerCrop fills the cell. The placeholder shows while the image loads, and error_image
        // shows if the load fails.
        requestBuilder.apply(new RequestOptions()
                .centerCrop()
                .error(R.drawable.error_image)
                .placeholder(R.drawable.placeholder));
        requestBuilder.into(itemView.thumbnail);
        itemView.titleContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Animation anim = null;
                if (hasFocus) {
                    anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                } else {
                    anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                }
                // The container scales in when it gains focus and scales out when it loses it.
                // setFillAfter keeps the final scale after the animation ends instead of snapping
                // back.
                itemView.titleContainer.startAnimation(anim);
                anim.setFillAfter(true);
            }
        });

        //Plan Code through On Click Listener
        itemView.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored plan value is read on every click, so a value saved elsewhere takes
                // effect on the next click without rebinding. Only the exact string "No" opens the
                // channel. Any other value builds a DashBardFragment just to show its subscription
                // dialog with this adapter's context.
                PrefsManager.getInstance().init(context);
                String expiredDate =  PrefsManager.getInstance().getString("Plane_Expire");
                if(expiredDate.equals("No")){
                    onItemClick(channel);
                }else {
                    DashBardFragment dashBardFragment = new DashBardFragment();
                    dashBardFragment.showSubscriptionDialog(context);
                }

            }
        });
        // The title container gets the same gate as the whole cell, so a click on either one leads
        // to the same result.
        itemView.titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsManager.getInstance().init(context);
                String expiredDate =  PrefsManager.getInstance().getString("Plane_Expire");
                if(expiredDate.equals("No")){
                    onItemClick(channel);
                }else {
                    DashBardFragment dashBardFragment = new DashBardFragment();
                    dashBardFragment.showSubscriptionDialog(context);
                }
            }
        });
    }

    private void bindLoadingView(LoadingViewHolder loadingViewHolder, int pos) {
        // This only makes the progress bar visible; pos is not used.
        loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
    }


    public void onItemClick(Channel channel) {

        // Player code 0 starts nothing. Otherwise the code picks the target: 31 opens the radio
        // player (passing 50) when the category is "Radio", and EXOPlayerActivity (passing 31)
        // otherwise. 33 opens EXOPlayerActivity, 50 opens the radio player, 21 opens
        // WebSeriesActivity with the URL as the list id, and 6 opens the YouTube player with 6.
        // Other codes apart from 32 open the YouTube player with 1.
        if (channel.getPlayer() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("Id", channel.getEntryId());
            bundle.putString("Category", channel.getCategory());
            bundle.putString("Name", channel.getTitle());
            if (channel.getPlayer() == 31) {
                // The category is compared exactly, so case matters.
                if(channel.getCategory().equals("Radio")) {
                    // The radio path sends the entry id as Id_Exo, while the Exo paths send the
                    // content id.
                    openRadioPlayer(channel.getUrl(),50,channel.getTitle()
                            ,channel.getSubPriority(),channel.getEntryId());
                }else {
                    openExoPlayer(channel.getUrl(), 31, channel.getTitle()
                            , channel.getSubPriority(), channel.getContentId());
                }
            } else if (channel.getPlayer() == 33) {
                openExoPlayer(channel.getUrl(), 33, channel.getTitle()
                        , channel.getSubPriority(), channel.getContentId());
            }else if (channel.getPlayer() == 50) {
                openRadioPlayer(channel.getUrl(), 50, channel.getTitle()
                        , channel.getSubPriority(), channel.getEntryId());
            }else {
                if (channel.getPlayer() == 32) {

                }else if (channel.getPlayer()== 21) {
                    Intent mIntent = new Intent(context, WebSeriesActivity.class);
                    mIntent.putExtra("listId", channel.getUrl());
                    mIntent.putExtra("nName", channel.getTitle());
                    context.startActivity(mIntent);

                }else if (channel.getPlayer() == 6) {
                    openYouTubePlayer(channel.getUrl(),6);
                }
                else {
                    openYouTubePlayer(channel.getUrl(),1);
                }
            }
        }


    }
    /**
     * Callers pass the channel's sub priority as its number. The extras are those of
     * VodActivity.openExoPlayer.
     */
    public void openExoPlayer(String videoLink, int numberExo, String channelName, int channelNumber,
                              String Id_exo) {
        // openExoPlayer and openRadioPlayer put the same five extra keys; only the target activity
        // differs.
        Intent mIntent = new Intent(context, EXOPlayerActivity.class);
        mIntent.putExtra("link_EXO", videoLink);
        mIntent.putExtra("channel_name", channelName);
        mIntent.putExtra("channel_number", channelNumber);
        mIntent.putExtra("number_Exo", numberExo);
        mIntent.putExtra("Id_Exo", Id_exo);
        context.startActivity(mIntent);
    }
    public void openRadioPlayer(String videoLink, int numberExo, String channelName, int channelNumber,
                              String Id_exo) {
        Intent mIntent = new Intent(context, ExoRadioActivity.class);
        mIntent.putExtra("link_EXO", videoLink);
        mIntent.putExtra("channel_name", channelName);
        mIntent.putExtra("channel_number", channelNumber);
        mIntent.putExtra("number_Exo", numberExo);
        mIntent.putExtra("Id_Exo", Id_exo);
        context.startActivity(mIntent);
    }

    public void openYouTubePlayer(String itemId,int experience) {
        Bundle bundle = new Bundle();
        bundle.putString("Id", itemId);
        Intent mIntent = new Intent(context, YTPlayerActivity.class);
        // The experience value is sent as both number_YTP and itIsAList, and start_time, end_time
        // and Position are all 0. For example, code 6 sends 6 under both keys.
        mIntent.putExtra("link_YTP", itemId);
        mIntent.putExtra("number_YTP", experience);
        mIntent.putExtra("start_time", 0);
        mIntent.putExtra("end_time", 0);
        mIntent.putExtra("Position", 0);
        mIntent.putExtra("itIsAList", experience);
        context.startActivity(mIntent);
    }
}
