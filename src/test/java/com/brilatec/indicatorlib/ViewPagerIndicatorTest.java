/*
 * Robolectric tests for ViewPagerIndicator. An indicator built with selectedColor and
 * unselectedColor attributes and attached to a ViewPager should hold one child dot per page, with
 * only the current page's dot in the selected colour. The tests check that this holds after a page
 * change, after the adapter's count changes, and when an adapter is set after attachment. dots
 * reads each child's LightingColorFilter add colour, so each assertion compares colours as ints.
 */
package com.brilatec.indicatorlib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtanix.mitiviin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerIndicatorTest {
    /**
     * The opaque ARGB forms of "#FF0000" and "#00FF00", the values given as selectedColor and
     * unselectedColor.
     */
    private static final int ON = 0xFFFF0000, OFF = 0xFF00FF00;
    /**
     * Both adapters read this mutable field in getCount, so a test can change the page count and
     * then notify the adapter.
     */
    private int pages = 3;

    @Test
    public void showsOneDotPerPageAndFollowsTheSelectedPage() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        PagerAdapter adapter = new PagerAdapter() {
            @Override public int getCount() { return pages; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        };
        pager.setAdapter(adapter);
        ViewPagerIndicator indicator = new ViewPagerIndicator(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.selectedColor, "#FF0000").addAttribute(R.attr.unselectedColor, "#00FF00").build());
        indicator.setPager(pager);

        pager.setCurrentItem(1);
        // Page 1 of 3 is selected, so only the middle dot has the selected colour.
        assertEquals(List.of(OFF, ON, OFF), dots(indicator));

        // Raising the count to 4 and notifying should add a fourth unselected dot and keep page 1
        // lit.
        pages = 4;
        adapter.notifyDataSetChanged();
        assertEquals(List.of(OFF, ON, OFF, OFF), dots(indicator));
    }

    @Test
    public void aPagerWithoutAnAdapterHasNoDotsUntilOneIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        ViewPagerIndicator indicator = new ViewPagerIndicator(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.selectedColor, "#FF0000").addAttribute(R.attr.unselectedColor, "#00FF00").build());
        indicator.setPager(pager);
        // Without an adapter the indicator has no dots.
        assertEquals(0, indicator.getChildCount());
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return pages; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        });
        // A newly set adapter starts at item 0, so the first dot is lit.
        assertEquals(List.of(ON, OFF, OFF), dots(indicator));
    }

    /** The colour each dot is painted in. */
    private static List<Integer> dots(ViewPagerIndicator indicator) {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Assumes every child is an ImageView with a LightingColorFilter. Any other child or
            // filter type fails with a ClassCastException instead of an assertion.
            colours.add(((LightingColorFilter) ((ImageView) indicator.getChildAt(i)).getColorFilter()).getColorAdd());
        }
        return colours;
    }
}
