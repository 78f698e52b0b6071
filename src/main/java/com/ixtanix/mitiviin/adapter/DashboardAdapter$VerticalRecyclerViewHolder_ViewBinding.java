/*
 * Assigns the three views of a dashboard group row to that holder's fields by id. ButterKnife.bind
 * finds this class by the holder's class name. findRequiredViewAsType fails at bind time if an id
 * is absent or of another type, and unbind leaves the fields set.
 */
package com.ixtanix.mitiviin.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtanix.mitiviin.R;

public class DashboardAdapter$VerticalRecyclerViewHolder_ViewBinding implements Unbinder {
    public DashboardAdapter$VerticalRecyclerViewHolder_ViewBinding(DashboardAdapter.VerticalRecyclerViewHolder target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.rvHorizontal = Utils.findRequiredViewAsType(source, R.id.rvHorizontal, "field 'rvHorizontal'", RecyclerView.class);
        target.btnMore = Utils.findRequiredViewAsType(source, R.id.tvTitle_more, "field 'btnMore'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
