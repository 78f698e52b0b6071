/*
 * Lists category names as tappable rows and reports taps to the ItemClickListener by list index.
 * The list is held by reference, so clearCategories empties the caller's list as well. Neither
 * clearing nor outside edits tell RecyclerView anything, so refresh must follow them for the rows
 * to match the data.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<String> categories;
    ItemClickListener listener;


    public CategoryAdapter(List<String> categories, Activity activity, ItemClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.player_category_list, parent, false);

        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private void bindCategory(CategoryHolder holder, final int position) {
        final String category = categories.get(position);

        holder.label.setText(category);

        // The label and its container both take clicks, so a tap on either reports the same index.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the one captured when the row was bound, so it matches the list
                // only until the list changes; refresh rebinds every row with current indices.
                listener.onItemClick(position);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Once refresh follows, getItemCount is 0 and the list shows no rows.
     */
    public void clearCategories() {
        categories.clear();
    }

    public void refresh() {
        // Rebinds all rows, which also renews the positions captured by their click listeners.
        notifyDataSetChanged();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView label;

        public CategoryHolder(View itemView) {
            super(itemView);

            container =itemView.findViewById(R.id.category_main_container);
            label =itemView.findViewById(R.id.vod_categ_epg);
        }
    }
}
