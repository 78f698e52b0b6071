/*
 * Shows a vertical list of sections, each row a bold title above a nested RecyclerView that lays
 * out that section's pages four to a row through its own BrandAdapter. The Activity given to the
 * constructor is kept as the context and cast back to Activity whenever a nested adapter is made.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.Section;

import java.util.List;

public class BrandRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    List<Section> brands;

    public BrandRowAdapter(List<Section> brands, Activity activity) {
        context = activity;
        this.brands = brands;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.brand_title_row, parent, false);

        return new BrandRowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrandRow((BrandRowHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    private void bindBrandRow(BrandRowHolder holder,final int position){
        Section item = brands.get(position);
        holder.title.setText(item.getTitle());
        // Passing the current typeface keeps its family and only adds bold; every bind sets it, so
        // recycled rows look the same.
        holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);


        // A new grid manager and adapter are made on every bind, so a recycled row drops the
        // previous section's nested list; a section with 10 pages shows rows of 4, 4 and 2.
        holder.itemList.setLayoutManager(new GridLayoutManager(context, 4));
        BrandAdapter adapter = new BrandAdapter(item.getPages(), (Activity) context);
        holder.itemList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Caches the title and nested list views, looked up once per inflated row and reused on every
     * later bind.
     */
    public class BrandRowHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView itemList;


        public BrandRowHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tvBrandTittle);
           itemList=view.findViewById(R.id.rvBrandImageCats);

        }
    }

}
