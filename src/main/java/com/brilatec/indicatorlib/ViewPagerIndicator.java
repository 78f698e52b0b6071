/*
 * Shows one ImageView dot per ViewPager page in a LinearLayout and restyles the dots so the
 * current page stands out. setPager makes the view a page-change and adapter-change listener of
 * the pager and registers one AdapterObserver on the adapter. After that, page selection, adapter
 * swaps and adapter data changes all end in createDots or setSelectedIndicator. createDots
 * rebuilds every child and then highlights the pager's current item. Colors, drawables, size and
 * animation come from XML attributes read once in the constructor.
 */
package com.brilatec.indicatorlib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener
{
    private Context context;
    private ViewPager pager;
    private boolean animated;

    /**
     * -1 in the drawable fields means no drawable was set, and setSelectedIndicator tests for it;
     * initAttributes overwrites the color fields.
     */
    private int selectedColor = -1;
    private int unselectedColor = -1;
    private int selectedDrawable = -1;
    private int unselectedDrawable = -1;
    /**
     * Used as the dot gap: each dot gets dotSize / 2 on both sides, so the default 5 gives 2 + 2 =
     * 4 pixels between neighbours.
     */
    private int dotSize = 5;
    private int animDuration = 150;
    private float scaleFactor = 1.5f;
    private int backgroundColor = -1;

    /**
     * One shared instance, so the observer registered on an adapter is the same object later
     * passed to unregisterDataSetObserver.
     */
    private final AdapterObserver adapterObserver = new AdapterObserver(this);


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelectedIndicator(position);
    }

    /**
     * Moves the observer from the old adapter to the new one and rebuilds the dots for the new
     * count. When newAdapter is null the existing dots stay as they are.
     */
    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        Intrinsics.checkNotNullParameter(viewPager, "viewPager");
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(this.adapterObserver);
        }

        if (newAdapter != null) {
            this.createDots(newAdapter.getCount());
            newAdapter.registerDataSetObserver(this.adapterObserver);
        }

    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.initAttributes(context, attrs);
    }

    // Accessors used by AdapterObserver
    public static final ViewPager getPager(ViewPagerIndicator indicator) {
        // Returns the field directly, which is null until setPager has run.
        return indicator.pager;
    }

    public static final void refreshDots(ViewPagerIndicator indicator, int count) {
        // Rebuilds the whole dot row rather than adding or removing single dots.
        indicator.createDots(count);
    }

    /**
     * With resolveRefs set to true, references are followed to the final value and its data is
     * returned. If the attribute is not found, data keeps TypedValue's initial 0, which is a fully
     * transparent color.
     */
    private final int resolveThemeColor(Context context, int themeAttrId) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(themeAttrId, outValue, true);
        return outValue.data;
    }

    private final void createDots(int count) {
        // Clears the old dots first, so each call leaves exactly count children; a count of 0
        // leaves the row empty.
        this.removeAllViewsInLayout();

        int i;
        for (i = 0; i < count; ++i) {
            ImageView v = new ImageView(this.context);
            // Each dot is tagged with its page index.
            v.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(this.dotSize / 2, 0, this.dotSize / 2, 0);
            params.gravity = Gravity.CENTER;
            this.addView(v, params);
        }

        ViewPager currentPager = this.pager;
        // After a rebuild the highlight follows the pager's current page, or page 0 when no pager
        // is set.
        i = currentPager != null ? currentPager.getCurrentItem() : 0;
        this.setSelectedIndicator(i);
    }

    private final void initAttributes(Context context, AttributeSet attrs) {
        // Kept for createDots, which creates each ImageView with this context.
        this.context = context;
        if(attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.indicatorAttrs);
            this.selectedColor = ta.getColor(StyleableIds.selectedColor, this.resolveThemeColor(context, AttrIds.defaultSelectedColor));
            this.unselectedColor = ta.getColor(StyleableIds.unselectedColor, Color.LTGRAY);
            this.selectedDrawable = ta.getResourceId(StyleableIds.selectedDrawable, -1);
            this.unselectedDrawable = ta.getResourceId(StyleableIds.unselectedDrawable, -1);
            // getDimension converts units such as dp to pixels, and the cast truncates, so 4.6 px
            // becomes 4.
            this.dotSize = (int) ta.getDimension(StyleableIds.dotSize, 5.0f);
            this.animated = ta.getBoolean(StyleableIds.animated, false);
            this.animDuration = ta.getInteger(StyleableIds.animDuration, 150);
            this.scaleFactor = ta.getFloat(StyleableIds.scaleFactor, 1.5f);
            this.backgroundColor = ta.getColor(StyleableIds.backgroundColor, 0);
            ta.recycle();
        }

        // The attribute default of 0 leaves the background transparent.
        this.setBackgroundColor(this.backgroundColor);
    }

    /**
     * Works in two passes: first every dot gets the unselected look, then the dot at position gets
     * the selected look. It draws the unselected dot with unselectedDrawable if set. Otherwise it
     * tints selectedDrawable, or the default drawable, with LightingColorFilter(0, color). That
     * filter multiplies RGB by 0 and adds color, so every pixel takes that color and keeps its
     * alpha.
     */
    private final void setSelectedIndicator(int position) {
        int i;
        for (i = 0; i < this.getChildCount(); ++i) {
            ImageView img = (ImageView) this.getChildAt(i);
            if (img != null) {
                if (this.animated) {
                    img.clearAnimation();
                    // Returns every dot to normal size, so the previously selected dot shrinks
                    // back.
                    img.animate().scaleX(1.0f).scaleY(1.0f).setDuration(this.animDuration).start();
                }

                img.clearColorFilter();
                if (this.unselectedDrawable != -1) {
                    img.setImageResource(this.unselectedDrawable);
                } else if (this.selectedDrawable != -1) {
                    img.setImageResource(this.selectedDrawable);
                    img.setColorFilter(new LightingColorFilter(0, this.unselectedColor));
                } else {
                    img.setImageResource(DrawableIds.defaultDotDrawable);
                    img.setColorFilter(new LightingColorFilter(0, this.unselectedColor));
                }
            }
        }

        // getChildAt returns null for an index outside the children, so such a position leaves
        // every dot unselected.
        ImageView selected = (ImageView) this.getChildAt(position);
        if (selected != null) {
            if (this.animated) {
                // With the default scaleFactor of 1.5 the selected dot grows by half over
                // animDuration milliseconds.
                selected.animate().scaleX(this.scaleFactor).scaleY(this.scaleFactor).setDuration(this.animDuration).start();
            }

            // With no selectedDrawable, the dot keeps the image from the first pass and is only
            // recolored. For example, if only unselectedDrawable is set, the selected dot shows
            // that drawable tinted with selectedColor.
            if (this.selectedDrawable != -1) {
                selected.clearColorFilter();
                selected.setImageResource(this.selectedDrawable);
            } else {
                selected.setColorFilter(new LightingColorFilter(0, this.selectedColor));
            }
        }
    }

    /**
     * Detaches listeners and the observer from the previous pager before attaching to the new one.
     * Calling it again with the same pager therefore does not register it twice.
     */
    public final void setPager( ViewPager pager) {
        Intrinsics.checkNotNullParameter(pager, "pager");
        ViewPager previous = this.pager;
        PagerAdapter adapter;

        if (previous != null) {
            previous.removeOnPageChangeListener(this);
            previous.removeOnAdapterChangeListener(this);

            adapter = previous.getAdapter();
            if (adapter != null) {
                adapter.unregisterDataSetObserver(this.adapterObserver);
            }
        }

        this.pager = pager;
        ViewPager current = this.pager;
        if(current == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        PagerAdapter currentAdapter = current.getAdapter();
        // A pager without an adapter gets an empty row.
        this.createDots(currentAdapter != null ? currentAdapter.getCount() : 0);

        current = this.pager;
        if(current == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        current.addOnPageChangeListener(this);

        current = this.pager;
        if(current == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        current.addOnAdapterChangeListener(this);

        current = this.pager;
        if(current == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        adapter = current.getAdapter();
        // Without an adapter the method ends before the observer is attached; onAdapterChanged
        // attaches it to the adapter set later.
        if (adapter == null) {
            return;
        }
        adapter.registerDataSetObserver(this.adapterObserver);

    }
}
