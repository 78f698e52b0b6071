/*
 * onCreate finds the pager in activity_intro and gives it an adapter that serves two pages.
 * Position 0 is a VoucherFragment and the other position a TutorialSecondFragment, each built only
 * when the pager first needs it.
 */
package com.ixtanix.mitiviin.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.fragment.dummy.TutorialSecondFragment;
import com.ixtanix.mitiviin.profile.VoucherFragment;

/**
 * The phone's start: the voucher page, then the tutorial page, in a swipeable pager.
 */
public class IntroActivity extends AppCompatActivity implements VoucherFragment.OnFragmentInteractionListener,
        TutorialSecondFragment.OnFragmentInteractionListener {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        viewPager = findViewById(R.id.intro_pager);
        viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
    }

    static class IntroPagerAdapter extends FragmentPagerAdapter {

        IntroPagerAdapter(FragmentManager fm) {
            // The page shown gets setUserVisibleHint(true), which starts the voucher page's scrolling.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
         * each page is built once and then kept by the fragment manager.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return VoucherFragment.newInstance("", "");
            }
            return TutorialSecondFragment.newInstance("", "");
        }

        @Override
        public int getCount() {
            // Fixed at two, so the fall-through in getItem serves only position 1.
            return 2;
        }
    }
}
