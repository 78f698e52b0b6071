/*
 * Shows channel groups as a vertical list in which each row has a title and a horizontal list of
 * that group's channels drawn by VodGridAdapter. The groups list is the caller's own object, so
 * after changing it in place the caller calls refresh to redraw. Rows have no click handling here.
 */
package com.ixtanix.mitiviin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.ChannelGroup;

import java.util.ArrayList;

public class DashboardVerticalRecyclerViewAdapter extends RecyclerView.Adapter<DashboardVerticalRecyclerViewAdapter.VerticalRecyclerViewHolder> {

    private Context context;
    private ArrayList<ChannelGroup> items = new ArrayList<>();

    public DashboardVerticalRecyclerViewAdapter(ArrayList<ChannelGroup> items, Context context, ItemClickListener itemClickListener) {
        this.context = context;
        // Kept by reference, so refresh reflects only the edits made to this same list object.
        this.items = items;

    }

    @NonNull
    @Override
    public VerticalRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vertical, viewGroup, false);
        return new VerticalRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalRecyclerViewHolder holder, int i) {
        ChannelGroup channelGroup = items.get(i);
        String title = channelGroup.getGroupCode();
        ArrayList<Channel> contents = channelGroup.getChannels();
        holder.tvTitle.setText(title);
        // create an Object for Adapter
        VodGridAdapter gridAdapter = new VodGridAdapter(contents, context);
        // A fixed size lets the inner list skip re-measuring itself when its adapter's items
        // change.
        holder.rvHorizontal.setHasFixedSize(true);

        // add a layout manager
        holder.rvHorizontal.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // set the adapter object
        // to the Recyclerview
        holder.rvHorizontal.setAdapter(gridAdapter);
        // Keeps the inner horizontal list out of nested scrolling, so vertical drags move the
        // outer list.
        holder.rvHorizontal.setNestedScrollingEnabled(false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows the groups of items after the caller has changed them.
     */
    public void refresh() {
        // Every visible row is rebound, which rebuilds each row's inner adapter and layout
        // manager.
        notifyDataSetChanged();
    }

    class VerticalRecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.rvHorizontal)
        RecyclerView rvHorizontal;

        public VerticalRecyclerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
