/*
 * Assigns the title TextView and inner RecyclerView of a vertical group row to
 * DashboardVerticalRecyclerViewAdapter's holder, which ButterKnife.bind finds by the holder's
 * class name. A missing or wrongly typed id fails at bind time, and unbind clears nothing.
 */
package com.ixtanix.mitiviin.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtanix.mitiviin.R;

public class DashboardVerticalRecyclerViewAdapter$VerticalRecyclerViewHolder_ViewBinding implements Unbinder {
    public DashboardVerticalRecyclerViewAdapter$VerticalRecyclerViewHolder_ViewBinding(DashboardVerticalRecyclerViewAdapter.VerticalRecyclerViewHolder target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.rvHorizontal = Utils.findRequiredViewAsType(source, R.id.rvHorizontal, "field 'rvHorizontal'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
