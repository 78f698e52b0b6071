/*
 * Shows a list of brand images, one row per PageInfo, with Glide loading each image into that
 * row's single ImageView.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.PageInfo;

import java.util.ArrayList;

public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    ArrayList<PageInfo> brands;

    /**
     * The Activity becomes the Glide context, so image requests follow that Activity's lifecycle.
     */
    public BrandAdapter(ArrayList<PageInfo> brands, Activity activity) {
        this.context = activity;
        this.brands = brands;
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    private void bindBrand(BrandViewHolder holder, int pos) {
        PageInfo brand = brands.get(pos);
        // Glide receives whatever getPageNumber returns as the image source.
        com.bumptech.glide.Glide.with(context) // Context
                .load(brand.getPageNumber())
                .into(holder.brandImage); // ImageView
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BrandViewHolder.
        bindBrand((BrandViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_image_row, parent, false);
        return new BrandViewHolder(view);
    }

    /**
     * Looks up the image view once per row, so each bind reuses it.
     */
    public class BrandViewHolder extends RecyclerView.ViewHolder {

        ImageView brandImage;

        public BrandViewHolder(View v) {
            super(v);
            this.brandImage = v.findViewById(R.id.imgvBrand);
        }
    }

}
