/*
 * Assigns the txtTitle view to the horizontal holder's field by id. findRequiredViewAsType fails
 * if that id is missing or not a TextView, and unbind leaves the field set.
 */
package com.ixtanix.mitiviin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtanix.mitiviin.R;

public class DashboardHorizontalRecyclerViewAdapter$HorizontalViewHolder_ViewBinding implements Unbinder {
    public DashboardHorizontalRecyclerViewAdapter$HorizontalViewHolder_ViewBinding(DashboardHorizontalRecyclerViewAdapter$HorizontalViewHolder target, View source) {
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
