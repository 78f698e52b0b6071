/*
 * Shows a list of channels as a RecyclerView grid, where a null entry in the list is drawn as a
 * loading row with a progress bar. Binding a channel loads its thumbnail with Glide, sets its
 * title, scales the title container on focus, and attaches click handlers. Each click reads the
 * stored "Plane_Expire" value. Only "No" lets onItemClick route the channel, by its player code,
 * to an Exo, radio, world, web-series or YouTube activity through intent extras. Any other value
 * shows the subscription dialog. The list is shared by reference with the caller, who edits it and
 * then calls refresh so the grid reflects the change.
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

import com.ixtanix.mitiviin.Activity.WorldPlayerActivity;
import com.ixtanix.mitiviin.EXOPlayerActivity;
import com.ixtanix.mitiviin.ExoRadioActivity;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.WebSeriesActivity;
import com.ixtanix.mitiviin.YTPlayerActivity;
import com.ixtanix.mitiviin.fragment.dummy.DashBardFragment;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.List;

public class WorldGridAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries may be null, and each null becomes a loading row. The caller keeps the same list
     * object and changes it in place.
     */
    List<Channel> items;
    private Context context;

    public WorldGridAdapter(List<Channel> items, Context context) {
        this.context = context;
        this.items = items;

    }

    /**
     * Holds a channel cell inflated from world_iteam, with its title in content_title1. The views
     * are looked up once and reused as the holder is recycled.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView thumbnail;
        LinearLayout titleContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.vod_gv_item_img);
            titleView = itemView.findViewById(R.id.content_title1);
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
        // Type 1 marks a null entry and type 0 marks a channel. onCreateViewHolder builds a
        // loading holder for any type other than 0.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no types are asked for and no rows are bound.
        return items == null ? 0 : items.size();
    }

    /**
     * Shows the entries of items after the caller has changed them.
     */
    public void refresh() {
        // This rebinds every row and recomputes the view types. For example, appending a null
        // loading entry shows a progress row only after this call.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class decides the bind path, and it matches the type from getItemViewType.
        if (viewHolder instanceof ItemViewHolder) {
            bindItemView((ItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            bindLoadingView((LoadingViewHolder) viewHolder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.world_iteam, parent, false);
            viewHolder = new ItemViewHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(layoutView);
        }

        return viewHolder;
    }

    private void bindItemView(ItemViewHolder holder, int pos) {
        // The channel is captured as final so the listeners created below open this channel. Each
        // bind replaces the listeners left from the holder's previous position.
        final Channel channel = items.get(pos);
        holder.titleView.setText(channel.getTitle());
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(channel.getImageUrl());
        // No centerCrop is applied here, so the image is sized by the ImageView's own settings.
        // The placeholder shows during loading and error_image shows on failure.
        requestBuilder.apply(new RequestOptions()
                .error(R.drawable.error_image)
                .placeholder(R.drawable.placeholder));
        requestBuilder.into(holder.thumbnail);
        holder.titleContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Animation anim = null;
                if (hasFocus) {
                    anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                } else {
                    anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                }
                holder.titleContainer.startAnimation(anim);
                // setFillAfter keeps the scaled-in or scaled-out size after the animation
                // finishes, so a focused cell stays enlarged until it loses focus.
                anim.setFillAfter(true);
            }
        });

        //Plan Code through On Click Listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored plan value is read again on each click. Only the exact string "No"
                // opens the channel. Any other value creates a DashBardFragment solely to show its
                // subscription dialog with this context.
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
        // The title container repeats the gate of the whole cell, so a click on either leads to
        // the same result.
        holder.titleContainer.setOnClickListener(new View.OnClickListener() {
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

        // Player code 0 starts nothing. Code 31 opens the radio player when the category is
        // exactly "Radio" and the Exo player otherwise. 34 opens the world player, 33 opens the
        // Exo player, 50 opens the radio player, 21 opens WebSeriesActivity, and 6 opens the
        // YouTube player with 6. Other codes apart from 32 open the YouTube player with 1.
        if (channel.getPlayer() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("Id", channel.getEntryId());
            bundle.putString("Category", channel.getCategory());
            bundle.putString("Name", channel.getTitle());
            if (channel.getPlayer() == 31) {
                if(channel.getCategory().equals("Radio")) {
                    // Radio playback sends the entry id as Id_Exo and the number 50, even though
                    // the channel's code was 31.
                    openRadioPlayer(channel.getUrl(),50,channel.getTitle()
                            ,channel.getSubPriority(),channel.getEntryId());
                }else {
                    openExoPlayer(channel.getUrl(), 31, channel.getTitle()
                            , channel.getSubPriority(), channel.getContentId());
                }
            } else if (channel.getPlayer() == 34) {
                // Only this adapter handles code 34, and it also passes the channel's extra info
                // on to the world player.
                openWorldPlayer(channel.getUrl(), 34, channel.getTitle()
                        , channel.getSubPriority(), channel.getContentId(),channel.getExtraInfo());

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
        // openRadioPlayer uses the same five extras as openExoPlayer; only the target activity
        // differs.
        Intent mIntent = new Intent(context, ExoRadioActivity.class);
        mIntent.putExtra("link_EXO", videoLink);
        mIntent.putExtra("channel_name", channelName);
        mIntent.putExtra("channel_number", channelNumber);
        mIntent.putExtra("number_Exo", numberExo);
        mIntent.putExtra("Id_Exo", Id_exo);
        context.startActivity(mIntent);
    }
    public void openWorldPlayer(String videoLink, int numberExo, String channelName, int channelNumber,
                                String Id_exo,String extraInfo) {
        // openWorldPlayer sends the Exo extras plus chooseCategory, which carries the extra info
        // passed in from the channel.
        Intent mIntent = new Intent(context, WorldPlayerActivity.class);
        mIntent.putExtra("link_EXO", videoLink);
        mIntent.putExtra("channel_name", channelName);
        mIntent.putExtra("channel_number", channelNumber);
        mIntent.putExtra("number_Exo", numberExo);
        mIntent.putExtra("Id_Exo", Id_exo);
        mIntent.putExtra("chooseCategory", extraInfo);
        context.startActivity(mIntent);
    }

    public void openYouTubePlayer(String itemId,int experience) {
        Bundle bundle = new Bundle();
        bundle.putString("Id", itemId);
        Intent mIntent = new Intent(context, YTPlayerActivity.class);
        // The experience value is sent as both number_YTP and itIsAList, with start_time, end_time
        // and Position fixed at 0.
        mIntent.putExtra("link_YTP", itemId);
        mIntent.putExtra("number_YTP", experience);
        mIntent.putExtra("start_time", 0);
        mIntent.putExtra("end_time", 0);
        mIntent.putExtra("Position", 0);
        mIntent.putExtra("itIsAList", experience);
        context.startActivity(mIntent);
    }
}
