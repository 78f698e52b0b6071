/*
 * Shows one content category per launch: the category name saved under "mSelectedFragment" picks
 * both the toolbar title and the fragment placed into the main container. The name is written by
 * the dashboard's drawer handler just before it starts this activity, so the two must use
 * identical strings. After onCreate the activity only inflates the shared menu and closes itself
 * when the toolbar's up arrow is pressed.
 */
package com.ixtanix.mitiviin.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.fragment.dummy.DevotionalFragment;
import com.ixtanix.mitiviin.fragment.dummy.DocumentaryFragment;
import com.ixtanix.mitiviin.fragment.dummy.GuruDiscourseFragment;
import com.ixtanix.mitiviin.fragment.dummy.InternetTvFragment;
import com.ixtanix.mitiviin.fragment.dummy.LiveDarshanFragment;
import com.ixtanix.mitiviin.fragment.dummy.LiveTvFragment;
import com.ixtanix.mitiviin.fragment.dummy.LiveTvFragment2;
import com.ixtanix.mitiviin.fragment.dummy.LiveTvFragment3;
import com.ixtanix.mitiviin.fragment.dummy.MoviesFragment;
import com.ixtanix.mitiviin.fragment.dummy.MusicFragment;
import com.ixtanix.mitiviin.fragment.dummy.MusicInternationalFragment;
import com.ixtanix.mitiviin.fragment.dummy.NewsIndianFragment;
import com.ixtanix.mitiviin.fragment.dummy.NewsInternationalFragment;
import com.ixtanix.mitiviin.fragment.dummy.PagedContentFragment;
import com.ixtanix.mitiviin.fragment.dummy.PaginatedEducationFragment;
import com.ixtanix.mitiviin.fragment.dummy.ShortIndianMoviesFragment;
import com.ixtanix.mitiviin.fragment.dummy.ShortInternationalMoviesFragment;
import com.ixtanix.mitiviin.fragment.dummy.WebSeriesInternationalFragment;
import com.ixtanix.mitiviin.storage.PrefsManager;

public class ContentActivity extends AppCompatActivity {

    private ActionBar actionBar;

    /**
     * Fixed category names compared with equals() against the stored selection; a stored value
     * differing in case, spacing or punctuation matches none of them and reaches the fallback
     * branch.
     */
    String liveTvCategory = "Live TV";
    String newsIndianCategory = "News: Indian";
    String newsInternationalCategory = "News: International";
    String musicIndianCategory = "Music: Indian";
    String musicInternationalCategory = "Music: International";
    String webSeriesIndianCategory = "Web Series: Indian";
    String webSeriesInternationalCategory = "Web Series: International";
    String moviesIndianCategory = "Movies: Indian";
    String moviesInternationalCategory = "Movies: International";
    String educationIndianCategory = "Education: Indian";
    String educationInternationalCategory = "Education: International";
    String discoursesCategory = "Discourses Of Gurus";
    String liveDarshanCategory = "Live Darshan";
    String spiritualCategory = "Spiritual";
    String shortIndianMoviesCategory = "Short: Indian Movies";
    String shortInternationalMoviesCategory = "Short: International Movies";
    String oldTvShowCategory = "Old TV Show";
    String documentaryCategory = "Documentary";

    /**
     * Overwritten in onCreate by the stored preference, so this initial value only holds before
     * that read.
     */
    String selectedFragment = "Live TV";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // API 23 and later take the theme-aware getColor overload, 21–22 the older one, and below
        // 21 the status bar colour is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.b12, getTheme()));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(getResources().getColor(R.color.b12));

        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns the toolbar; the
        // up arrow it enables is handled in onOptionsItemSelected.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Cached so each branch below can set the title.
        actionBar = getSupportActionBar();

        // The singleton is initialised with this context before any read, so the lookup below
        // works even when this activity is the first to touch preferences.
        PrefsManager.getInstance().init(this);
        selectedFragment = PrefsManager.getInstance().getString("mSelectedFragment");
        Fragment mFragment;

        // Each branch sets the title and builds a new fragment instance; for example a stored
        // "News: Indian" titles the bar "News: Indian" and shows NewsIndianFragment.
        if(selectedFragment.equals(liveTvCategory)){
            actionBar.setTitle(liveTvCategory);
            mFragment = new LiveTvFragment3();
        } else if(selectedFragment.equals(newsIndianCategory)){
            actionBar.setTitle(newsIndianCategory);
            mFragment = new NewsIndianFragment();
        } else if(selectedFragment.equals(newsInternationalCategory)){
            actionBar.setTitle(newsInternationalCategory);
            mFragment = new NewsInternationalFragment();
        }  else if(selectedFragment.equals(musicIndianCategory)){
            actionBar.setTitle(musicIndianCategory);
            mFragment = new MusicFragment();
        } else if(selectedFragment.equals(musicInternationalCategory)){
            actionBar.setTitle(musicInternationalCategory);
            mFragment = new MusicInternationalFragment();
        }  else if(selectedFragment.equals(moviesIndianCategory)){
            actionBar.setTitle(moviesIndianCategory);
            mFragment = new MoviesFragment();
        } else if(selectedFragment.equals(moviesInternationalCategory)){
            actionBar.setTitle(moviesInternationalCategory);
            mFragment = new LiveTvFragment2();
        } else if(selectedFragment.equals(webSeriesIndianCategory)){
            actionBar.setTitle(webSeriesIndianCategory);
            mFragment = new PagedContentFragment();
        } else if(selectedFragment.equals(webSeriesInternationalCategory)){
            actionBar.setTitle(webSeriesInternationalCategory);
            mFragment = new WebSeriesInternationalFragment();
        } else if(selectedFragment.equals(educationIndianCategory)){
            actionBar.setTitle(educationIndianCategory);
            mFragment = new LiveTvFragment();
        } else if(selectedFragment.equals(educationInternationalCategory)){
            actionBar.setTitle(educationInternationalCategory);
            mFragment = new PaginatedEducationFragment();
        } else if(selectedFragment.equals(discoursesCategory)){
            actionBar.setTitle(discoursesCategory);
            mFragment = new GuruDiscourseFragment();
        } else if(selectedFragment.equals(liveDarshanCategory)){
            actionBar.setTitle(liveDarshanCategory);
            mFragment = new LiveDarshanFragment();
        } else if(selectedFragment.equals(spiritualCategory)){
            actionBar.setTitle(spiritualCategory);
            mFragment = new DevotionalFragment();
        } else if(selectedFragment.equals(shortIndianMoviesCategory)){
            actionBar.setTitle(shortIndianMoviesCategory);
            mFragment = new ShortIndianMoviesFragment();
        } else if(selectedFragment.equals(shortInternationalMoviesCategory)){
            actionBar.setTitle(shortInternationalMoviesCategory);
            mFragment = new ShortInternationalMoviesFragment();
        } else if(selectedFragment.equals(oldTvShowCategory)){
            actionBar.setTitle(oldTvShowCategory);
            mFragment = new InternetTvFragment();
        }  else if(selectedFragment.equals(documentaryCategory)){
            actionBar.setTitle(documentaryCategory);
            mFragment = new DocumentaryFragment();
        }else {
            mFragment = new LiveTvFragment3();
        }

        //replace the fragment into main_container
        FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();
        // replace() removes any fragment already in main_container, so only the chosen category's
        // fragment is shown.
        fragmentTrans.replace(R.id.main_container, mFragment);
        fragmentTrans.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow ends this activity, returning to whichever screen started it.
        if(id == android.R.id.home){
            finish();
        }

        // Every item, including home, is still passed to the superclass for default handling.
        return super.onOptionsItemSelected(item);
    }
}
