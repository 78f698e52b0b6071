/*
 * Supplies the pages of a tabbed pager by mapping each tab index to a newly built category
 * fragment. FragmentPagerAdapter asks getCount how many pages exist, then calls getItem for a
 * position only when it needs a fragment it has not created yet. The page count comes from the
 * caller and is not derived from the mapping. The constructor also prepares the shared
 * PrefsManager with the given context.
 */
package com.ixtanix.mitiviin.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixtanix.mitiviin.fragment.dummy.WorldAutoFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldBusinessFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldClassicFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldComedyFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldDocumentaryFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldEducationFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldEntertainmentFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldFamilyFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldFashionFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldFoodFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldHobbyFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldKidsFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldLegislativeFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldLifestyleFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldLocalFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldMoviesFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldMusicFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldNewsFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldReligiousFragment;
import com.ixtanix.mitiviin.fragment.dummy.WorldSportsFragment;
import com.ixtanix.mitiviin.storage.PrefsManager;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    PrefsManager prefManager;
    /**
     * The number of pages reported to the pager. getItem maps positions 0 to 20, which is 21
     * pages, so a larger value reaches its default case.
     */
    int tabCount;



    public SectionsPagerAdapter(Context context,FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
        // The shared instance is fetched and then given the context through init, in that order,
        // which is the same order the grid adapters follow before they read a stored value.
        prefManager = PrefsManager.getInstance();
        prefManager.init(context);
    }

    @Override
    public Fragment getItem(int position) {
        // This stays null unless the position matches one of the cases below.
        Fragment fragment = null;

        // The case numbers fix the tab order, and each position builds a fresh fragment. Position
        // 11 builds the plain WorldFragment rather than a category-named one.
        switch (position) {
            case 0:
                fragment = new WorldNewsFragment();
                break;
            case 1:
                fragment = new WorldSportsFragment();
                break;
            case 2:
                fragment = new WorldMoviesFragment();
                break;
            case 3:
                fragment = new WorldMusicFragment();
                break;
            case 4:
                fragment = new WorldEntertainmentFragment();
                break;
            case 5:
                fragment = new WorldKidsFragment();
                break;
            case 6:
                fragment = new WorldLocalFragment();
                break;
            case 7:
                fragment = new WorldFashionFragment();
                break;
            case 8:
                fragment = new WorldLifestyleFragment();
                break;
            case 9:
                fragment = new WorldEducationFragment();
                break;
            case 10:
                fragment = new WorldBusinessFragment();
                break;
            case 11:
                fragment = new WorldFragment();
                break;
            case 12:
                fragment = new WorldReligiousFragment();
                break;
            case 13:
                fragment = new WorldFoodFragment();
                break;
            case 14:
                fragment = new WorldDocumentaryFragment();
                break;
            case 15:
                fragment = new WorldHobbyFragment();
                break;
            case 16:
                fragment = new WorldLegislativeFragment();
                break;
            case 17:
                fragment = new WorldComedyFragment();
                break;
            case 18:
                fragment = new WorldClassicFragment();
                break;
            case 19:
                fragment = new WorldFamilyFragment();
                break;

            case 20:
                fragment = new WorldAutoFragment();
                break;

            // Any position outside 0 to 20 lands here and the method returns null. For example,
            // position 21 is requested when tabCount is 22.
            default:
                break;
        }

            return fragment;
    }

    @Override
    public int getCount() {
        // This is the value given to the constructor, returned unchanged. A value of 21 fills
        // every page that getItem can build.
        return tabCount;
    }


}
