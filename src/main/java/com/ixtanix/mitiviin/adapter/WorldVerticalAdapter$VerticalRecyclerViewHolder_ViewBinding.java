/*
 * Assigns tvTitle and rvHorizontal of WorldVerticalAdapter's holder by id; ButterKnife.bind
 * locates this binding class from that holder's class name. A missing or wrongly typed view fails
 * at bind time, and unbind leaves the fields set.
 */
package com.ixtanix.mitiviin.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtanix.mitiviin.R;

public class WorldVerticalAdapter$VerticalRecyclerViewHolder_ViewBinding implements Unbinder {
    public WorldVerticalAdapter$VerticalRecyclerViewHolder_ViewBinding(WorldVerticalAdapter.VerticalRecyclerViewHolder target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.rvHorizontal = Utils.findRequiredViewAsType(source, R.id.rvHorizontal, "field 'rvHorizontal'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
