/*
 * Shows coupons as animated cards with title, formatted description and offer, a masked or plain
 * code, website link and store name. Each bind reads "start_trail" from the shared PrefsManager.
 * Unless it equals "start_trail_start", a tap on the card passes the code to
 * NetworkUtils.handleCoupon and a tap on the link opens it with ACTION_VIEW. With that value,
 * binding attaches no listeners.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.Coupon;
import com.ixtanix.mitiviin.storage.PrefsManager;
import com.ixtanix.mitiviin.utils.NetworkUtils;

import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    PrefsManager prefs;

    List<Coupon> vouchers;

    public VoucherAdapter(List<Coupon> vouchers, Activity activity) {
        context = activity;
        this.vouchers=vouchers;
        // The shared preferences are set up with the Activity here so each bind can read the
        // start_trail value.
        prefs=PrefsManager.getInstance();
        prefs.init(activity);

    }
    public class VoucherHolder extends RecyclerView.ViewHolder   {
        TextView title;
        TextView description;
        TextView offer;
        TextView couponCode;
        TextView websiteLink;
        TextView storeName;


        public VoucherHolder(View view) {
            super(view);

            title= view.findViewById(R.id.tvVTitle);
            description= view.findViewById(R.id.tvVDescription);
            offer= view.findViewById(R.id.tvVOffer);
            couponCode= view.findViewById(R.id.tvVCouponCode);
            websiteLink= view.findViewById(R.id.tvVwebsiteLink);
            storeName= view.findViewById(R.id.tvVStoreName);


        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.voucher_row, parent, false);

        return new VoucherHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindVoucher((VoucherHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }


    private void bindVoucher(VoucherHolder holder, final  int position){
        final Coupon coupon= vouchers.get(position);
        holder.title.setText(coupon.getTitle());

        // Only the description is guarded: a formatting exception is logged and leaves that view's
        // previous text. The offer and store name calls below are unguarded, so an exception there
        // leaves onBindViewHolder.
        try{
            holder.description.setText(NetworkUtils.formatText(coupon.getDescription()));
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.offer.setText(NetworkUtils.formatText(coupon.getOffer()));

        String couponCode = coupon.getCode();

        // getCode must be non-null because isEmpty is called on it. An empty code is masked,
        // giving "Voucher / Coupon: *******", while "SAVE10" shows "Voucher / Coupon: SAVE10".
        if (couponCode.isEmpty() || couponCode.length() < 1){
            holder.couponCode.setText("Voucher / Coupon: *******");
        } else {
            holder.couponCode.setText("Voucher / Coupon: "+coupon.getCode());
        }

        holder.websiteLink.setText(coupon.getWebsiteLink());
        holder.storeName.setText(NetworkUtils.formatText(coupon.getTitle()));

        // Slides in from 50 pixels right and half the row's height below. getHeight is 0 for a row
        // not yet laid out, so such rows only slide sideways, while a laid-out 200-pixel row
        // starts 100 pixels lower.
        Animation animation =new TranslateAnimation(50,0,holder.itemView.getHeight()/2,0);
        animation.setDuration(800);

        AlphaAnimation alphaAnimation =new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(1000);

        // AnimationSet(false) lets each child keep its own settings: the fade decelerates over
        // 1000 ms and the slide runs over 800 ms with the default interpolator.
        AnimationSet animationSet =new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(animation);

        // setAnimation attaches the set without calling start, so it plays when the view is next
        // drawn.
        holder.itemView.setAnimation(animationSet);

        // The value is read on each bind, so a change takes effect on rows bound afterwards.
        String trail_mode= prefs.getString("start_trail");

        // Only the exact value "start_trail_start" suppresses the listeners; any other value
        // attaches both.
        if(!trail_mode.equals("start_trail_start")){

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's context is the Activity given to the constructor, and it goes
                    // to handleCoupon together with the coupon's code.
                    NetworkUtils.handleCoupon(context,coupon.getCode());
                }
            });

            holder.websiteLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no installed app handles the link, startActivity throws
                    // ActivityNotFoundException, and the tap does nothing.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(coupon.getWebsiteLink()));
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Rebinds every card after the caller changes the list, which also reruns the entry animation
     * and the start_trail check.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

}
