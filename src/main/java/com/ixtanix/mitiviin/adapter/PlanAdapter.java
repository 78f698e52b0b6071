/*
 * Renders plans as VideoItem rows. Each shows getRating with a rupee sign as the amount, getTitle
 * as the name, a fixed promo line, and a radio button checked from isFavorite. A click anywhere on
 * the row is reported through getAdapterPosition, read at click time, so the index follows inserts
 * and removals. Binding only reflects isFavorite, so the radio moves only when the listener's side
 * updates the items and the adapter is notified.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {

    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    List<VideoItem> plans = new ArrayList<VideoItem>();
    ItemClickListener listener;

    public PlanAdapter(List<VideoItem> plans, Activity activity, ItemClickListener listener) {
        this.plans = plans;
        this.listener = listener;
    }


    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view  = inflater.inflate(R.layout.plan_layout_iteam, parent, false);

        return new PlanHolder(view);

    }

    @Override
    public void onBindViewHolder(final PlanHolder holder, final int position) {

        final VideoItem plan = plans.get(position);

        // A rating of 199 shows as "₹ 199".
        holder.title.setText("₹ " + plan.getRating());
        holder.subtitle.setText(plan.getTitle());
        holder.promo.setText("To Enjoy StreamBox");
        // Setting the check on every bind overwrites whatever state a recycled row's radio had.
        holder.radio.setChecked(plan.isFavorite());
    }

    public class PlanHolder extends RecyclerView.ViewHolder {

        TextView title, subtitle, promo;
        RadioButton radio;

        public PlanHolder(View view){
            super(view);

            title = view.findViewById(R.id.head_plan_text);
            subtitle = view.findViewById(R.id.head_text);
            promo = view.findViewById(R.id.promo_text);
            radio = view.findViewById(R.id.payment_radio);
            final LinearLayout container = view.findViewById(R.id.main_plan_container);

            // The listener is set once per holder, not per bind. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) if the row is tapped while it is being removed, and
            // that value is passed on as is.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
