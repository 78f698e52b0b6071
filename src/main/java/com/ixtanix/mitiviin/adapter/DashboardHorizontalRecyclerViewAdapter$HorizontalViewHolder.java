/*
 * Declares a holder with one title TextView, txtTitle, which the matching ViewBinding class fills
 * from the view with id txtTitle.
 */
package com.ixtanix.mitiviin.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixtanix.mitiviin.R;

class DashboardHorizontalRecyclerViewAdapter$HorizontalViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txtTitle)
    TextView txtTitle;

    protected DashboardHorizontalRecyclerViewAdapter$HorizontalViewHolder() {
        super(null);
    }
}
