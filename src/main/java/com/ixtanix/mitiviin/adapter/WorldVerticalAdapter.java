/*
 * Declares an adapter for rows made of a title and a horizontal list, but it reports no items and
 * builds no holders.
 */
package com.ixtanix.mitiviin.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixtanix.mitiviin.R;

public class WorldVerticalAdapter extends RecyclerView.Adapter<WorldVerticalAdapter.VerticalRecyclerViewHolder> {

    @NonNull
    @Override
    public VerticalRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalRecyclerViewHolder verticalRecyclerViewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // With a count of zero, RecyclerView never asks for a holder or a bind, so the null from
        // onCreateViewHolder is never reached.
        return 0;
    }

    class VerticalRecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.rvHorizontal)
        RecyclerView rvHorizontal;

        protected VerticalRecyclerViewHolder() {
            super(null);
        }
    }
}
