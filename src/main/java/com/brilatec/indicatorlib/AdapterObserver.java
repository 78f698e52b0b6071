/*
 * Rebuilds a ViewPagerIndicator's dots whenever the adapter it is registered on reports a data
 * change. It reads the new page count through the indicator's static accessors.
 */
package com.brilatec.indicatorlib;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class AdapterObserver extends DataSetObserver {
    final ViewPagerIndicator indicator;

    @Override
    public void onChanged() {
        super.onChanged();
        // The lookup throws NullPointerException when the pager or its adapter is null, so this
        // observer only works while the indicator's pager has an adapter.
        ViewPager pager = ViewPagerIndicator.getPager(this.indicator);
        if (pager == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        ViewPagerIndicator.refreshDots(this.indicator, adapter.getCount());
    }

    AdapterObserver( ViewPagerIndicator indicator) {
        super();
        this.indicator = indicator;
    }
}
