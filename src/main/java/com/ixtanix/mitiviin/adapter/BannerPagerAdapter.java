/*
 * Supplies a ViewPager with one banner page per Channel in the list, each page an ImageView whose
 * image Glide loads from the channel's image URL. instantiateItem builds the view, adds it to the
 * container and returns that same view as the page key. That is why isViewFromObject compares by
 * identity and destroyItem casts the key back to an ImageView to remove it. Tapping a page shows a
 * short toast naming its position.
 */
package com.ixtanix.mitiviin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.Channel;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Channel> banners;

    public BannerPagerAdapter(Context context, List<Channel> banners) {
        this.context = context;
        this.banners=banners;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The pager only asks for positions 0 to getCount() - 1, so an empty list yields no pages
        // and no lookup here.
        final Channel item=banners.get(position);

        ImageView imageView = new ImageView(container.getContext());
        // LayoutParams take raw pixels, so the height is 150 pixels at every screen density, while
        // the width fills the container.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 150));

        com.bumptech.glide.RequestBuilder<Drawable> glideRequest =
                com.bumptech.glide.Glide.with(context).load(item.getImageUrl());
        // centerCrop fills the view, the placeholder shows while loading, and the error drawable
        // replaces it if the load fails; the options are applied to the builder before into()
        // starts the request.
        glideRequest.apply(new com.bumptech.glide.request.RequestOptions().centerCrop().error(R.drawable.error_image).placeholder(R.drawable.placeholder));
        glideRequest.into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is zero-based, so the first banner reads "You clicked: 0. page.".
                Toast.makeText(container.getContext(), "You clicked: "+position+". page.",
                        Toast.LENGTH_SHORT).show();
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
