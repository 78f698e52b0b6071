/*
 * Lists category names behind a leading "ALL" row. Taps report the adapter position, not the list
 * index, so 0 means ALL and position n means categories.get(n - 1); the listener has to undo that
 * shift itself. refresh rebinds all rows after the caller changes the shared list.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;

import java.util.List;

public class CategoryFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<String> categories;
    ItemClickListener listener;


    public CategoryFilterAdapter(List<String> categories, Activity activity, ItemClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.category_iteam, parent, false);

        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilter((FilterHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the "ALL" row, so an empty list still shows one row.
        return categories.size() + 1;
    }

    private void bindFilter(FilterHolder holder, final int position) {
        String category;
        // the first row is the "ALL" entry, the others are shifted by one
        if (position == 0){
            category = "ALL";
        } else {
            // With ["News", "Sports"], position 2 shows "Sports".
            category = categories.get(position - 1);
        }
        holder.label.setText(category);
        // The raw adapter position is passed on, so tapping "Sports" above reports 2, not 1.
        holder.label.setOnClickListener(v -> listener.onItemClick(position));
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public class FilterHolder extends RecyclerView.ViewHolder {

        TextView label;


        public FilterHolder(View view) {
            super(view);

            label =view.findViewById(R.id.vod_categ_epg);

        }
    }
}
