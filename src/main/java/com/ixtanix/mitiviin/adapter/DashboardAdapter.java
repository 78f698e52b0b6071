/*
 * Shows a vertical list of channel groups in which each row has a title, a horizontal list of that
 * group's channels drawn by VodGridAdapter, and a "more" button. Tapping "more" initialises
 * PrefsManager with the context and checks the stored "Plane_Expire" value. When that value is
 * exactly "No", the "World TV" group opens worldActivity, and any other group is saved under
 * "mSelectedFragment" before ContentActivity opens. Any other stored value shows the subscription
 * dialog through a new DashBardFragment. The groups list is the caller's own object.
 */
package com.ixtanix.mitiviin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtanix.mitiviin.Activity.ContentActivity;
import com.ixtanix.mitiviin.Activity.worldActivity;
import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.fragment.dummy.DashBardFragment;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.ChannelGroup;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.VerticalRecyclerViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which is then held by
     * reference.
     */
    private ArrayList<ChannelGroup> items = new ArrayList<>();

    public DashboardAdapter(ArrayList<ChannelGroup> items, Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;

    }

    @NonNull
    @Override
    public VerticalRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_iteam_layout, viewGroup, false);
        return new VerticalRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalRecyclerViewHolder holder, int i) {
        // Final because the click listener below captures it, so each row's button acts on the
        // group bound at this position; re-binding replaces the previous listener.
        final ChannelGroup channelGroup = items.get(i);
        String title = channelGroup.getGroupCode();
        final ArrayList<Channel> channels = channelGroup.getChannels();
        holder.tvTitle.setText(title);
        // create an Object for Adapter
        VodGridAdapter gridAdapter = new VodGridAdapter(channels, context);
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
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsManager.getInstance().init(context);
                if (PrefsManager.getInstance().getString("Plane_Expire").equals("No")) {
                    if (channelGroup.getGroupCode().equals("World TV")) {
                        Intent intent = new Intent(context, worldActivity.class);
                        context.startActivity(intent);
                    } else {
                        PrefsManager.getInstance().init(context);
                        // The group code is stored before startActivity is called, so the key
                        // already holds this group when ContentActivity is launched.
                        PrefsManager.getInstance().putString("mSelectedFragment", channelGroup.getGroupCode());
                        Intent intent = new Intent(context, ContentActivity.class);
                        context.startActivity(intent);
                    }

                } else {
                    new DashBardFragment().showSubscriptionDialog(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VerticalRecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvTitle_more)
        TextView btnMore;
        @BindView(R.id.rvHorizontal)
        RecyclerView rvHorizontal;

        public VerticalRecyclerViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the matching _ViewBinding class; tvTitle, btnMore
            // and rvHorizontal are set only after this runs.
            ButterKnife.bind(this, view);
        }
    }
}
