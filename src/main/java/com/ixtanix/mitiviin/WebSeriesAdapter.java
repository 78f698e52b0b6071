/*
 * Shows a list of ChannelInfo as focusable cards in a RecyclerView, with each null entry drawn as
 * a loading row. getItemViewType returns 1 for null entries and 0 otherwise, and
 * onCreateViewHolder inflates the card or loading layout to match. Binding a card sets its title,
 * loads its thumbnail with Glide, scales the card on focus changes and forwards clicks to the
 * ItemClickListener only while the card container is focused. The list is kept in a static field,
 * so all instances and outside code share the list passed to the latest constructor.
 */
package com.ixtanix.mitiviin;

import android.content.Context;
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

import com.ixtanix.mitiviin.model.ChannelInfo;

import java.util.List;

public class WebSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Public and static: each constructor replaces it for all instances, and a null list shows
     * zero items.
     */
    public static List<ChannelInfo> items;
    /**
     * Receives the bound position when a focused card is clicked.
     */
    ItemClickListener clickListener;

    public WebSeriesAdapter(Context context, List<ChannelInfo> items, ItemClickListener clickListener) {
        this.context = context;
        WebSeriesAdapter.items = items;
        this.clickListener = clickListener;
    }


    /**
     * Holds the card's title, thumbnail and the container that takes focus and clicks.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public TextView titleView;
        public LinearLayout containerView;


        public CardViewHolder(View itemView) {
            super(itemView);


            titleView = itemView.findViewById(R.id.con_title);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            containerView =  itemView.findViewById(R.id.title_container);


        }
    }


    /**
     * Row for a null entry; it only shows a progress bar.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar =  itemView.findViewById(R.id.pbLoading);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 matches getItemViewType for a non-null entry; any other value yields a loading row.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.web_series_card,
                    parent, false);
            return new CardViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row, so a list of a, b, null gives types 0, 0 and 1.
        return (items.get(position) == null) ? 1 : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class rather than the view type; both follow from the same
        // null check.
        if (holder instanceof WebSeriesAdapter.CardViewHolder) {
            bindCardViewHolder(((WebSeriesAdapter.CardViewHolder) holder), position);
        } else if (holder instanceof WebSeriesAdapter.LoadingViewHolder) {
            bindLoadingViewHolder(((WebSeriesAdapter.LoadingViewHolder) holder), position);
        }
    }


    private void bindCardViewHolder(final WebSeriesAdapter.CardViewHolder holder, final int position) {

        // Non-null here, since only non-null entries get a CardViewHolder.
        final ChannelInfo channelsItem = items.get(position);
        holder.titleView.setText(channelsItem.getTitle());

        // Glide loads the thumbnail URL asynchronously into the image view, with the request tied
        // to context.
        com.bumptech.glide.Glide
                .with(context)
                .load(channelsItem.getThumbnailUrl())
                .into(holder.thumbnailView);


        holder.containerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Animation animation = null;
                if (hasFocus) {
                    animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                } else {
                    animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                }
                holder.containerView.startAnimation(animation);
                // fillAfter keeps the final scale once the animation ends, so a focused card stays
                // enlarged until focus leaves.
                animation.setFillAfter(true);
            }
        });

        // Both click listeners check container focus, so a click on an unfocused card is ignored;
        // the position passed on is the one captured when this card was bound.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.containerView.isFocused())
                    clickListener.onItemClick(position);
            }
        });

        // Applies the same focus check to clicks that land on the container itself.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.containerView.isFocused())
                    clickListener.onItemClick(position);
            }
        });
    }

    private void bindLoadingViewHolder(WebSeriesAdapter.LoadingViewHolder holder, int position) {
        // The position is not used; each loading row only shows its progress bar.
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 items instead of throwing.
        return (items == null) ? 0 : items.size();
    }


}
