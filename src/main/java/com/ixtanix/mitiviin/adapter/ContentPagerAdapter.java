/*
 * Feeds a fragment pager from a fixed table of screens chosen only by position in getItem, while
 * the constructor's pageCount sets how many pages are shown. FragmentPagerAdapter keeps the
 * fragments it creates in the FragmentManager and calls getItem only when none exists for a
 * position yet. Each call must therefore build a new instance. The constructor also sets up the
 * shared PrefsManager with the given context.
 */
package com.ixtanix.mitiviin.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixtanix.mitiviin.fragment.dummy.AppListFragment;
import com.ixtanix.mitiviin.fragment.dummy.DevotionalFragment;
import com.ixtanix.mitiviin.fragment.dummy.InternetTvFragment;
import com.ixtanix.mitiviin.fragment.dummy.LiveTvFragment;
import com.ixtanix.mitiviin.fragment.dummy.LiveTvFragment3;
import com.ixtanix.mitiviin.fragment.dummy.MoviesFragment;
import com.ixtanix.mitiviin.fragment.dummy.MusicFragment;
import com.ixtanix.mitiviin.fragment.dummy.PayChannelsFragment;
import com.ixtanix.mitiviin.fragment.dummy.RadioFragment;
import com.ixtanix.mitiviin.fragment.dummy.VideosFragment;
import com.ixtanix.mitiviin.fragment.dummy.PagedContentFragment;
import com.ixtanix.mitiviin.storage.PrefsManager;
import com.ixtanix.mitiviin.profile.ProfileFragment;

public class ContentPagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount returns this, so with pageCount 5 the pager shows positions 0 to 4, LiveTvFragment3
     * through PagedContentFragment.
     */
    int pageCount = 0;

    PrefsManager prefs = null;

    /**
     * pageCount is stored as given and is not checked against the twelve positions getItem() can build.
     */
    public ContentPagerAdapter(Context context, FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;

        prefs = PrefsManager.getInstance();
        prefs.init(context);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // The case order sets the page order: position 0 is LiveTvFragment3, while LiveTvFragment
        // sits at position 8.
        switch (position){
            case 0:
                return new LiveTvFragment3();
            case 1:
                return new InternetTvFragment();
            case 2:
                return new MoviesFragment();
            case 3:
                return new MusicFragment();
            case 4:
                return new PagedContentFragment();
            case 5:
                return new RadioFragment();
            case 6:
                return new DevotionalFragment();
            case 7:
                return new VideosFragment();
            case 8:
                return new LiveTvFragment();
            case 9:
                return new PayChannelsFragment();
            case 10:
                return new AppListFragment();
            case 11:
                return  new ProfileFragment();
        }
        // Positions outside 0 to 11 fall through to null; with pageCount 13 the pager would ask
        // for position 12 and get null.
        return null;
    }
}
