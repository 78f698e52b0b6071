/*
 * Serves as the main browsing screen: a row of twelve text tabs drives a ViewPager whose pages
 * come from ContentPagerAdapter, which is built with the tab count. Swipes on the pager are
 * swallowed, so the tab listener is the only way to change pages, while a
 * TabLayoutOnPageChangeListener keeps the tab indicator in step. onCreate stores the activity in a
 * static field that get() returns. The public helpers either start the ExoPlayer or YouTube player
 * screens with extras, or first load a playlist through ContentLoader.
 */
package com.ixtanix.mitiviin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtanix.mitiviin.Activity.SearchActivity;
import com.ixtanix.mitiviin.Activity.UserProfile;
import com.ixtanix.mitiviin.Activity.worldActivity;
import com.ixtanix.mitiviin.adapter.ContentPagerAdapter;
import com.ixtanix.mitiviin.network.listener.ContentCallback;
import com.ixtanix.mitiviin.network.request.ContentLoader;
import com.ixtanix.mitiviin.fragment.dummy.AppListFragment;
import com.ixtanix.mitiviin.model.PlaylistItem;
import com.ixtanix.mitiviin.network.PrefKeys;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;
import com.ixtanix.mitiviin.util.ContextUtils;

import java.util.ArrayList;

public class VodActivity extends AppCompatActivity  implements ResultCallback,
        AppListFragment.OnFragmentInteractionListener {
    private SpeechRecognizer speechRecognizer = null;
    ViewPager viewPager;
    TabLayout tabLayout;
    ImageView searchButton,profileButton,worldButton;
    TextView macVodView;

    public VodActivity() {
        new Handler();
    }

    /**
     * Returns the activity stored by the most recent onCreate, or null if none has run yet.
     */
    public static VodActivity get() {
        return instance;
    }

    private static VodActivity instance;
    /**
     * Replaces each tab's view with a white 14sp TextView that shows the tab's text; it walks
     * getTabCount, so it has an effect only after the tabs have been added.
     */
    private void setupTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = new TextView(this);
                tab.setCustomView(textView);
                textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setText(tab.getText());
                textView.setTextColor(ContextUtils.getColor(this, R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            }
        }
    }

    /**
     * Sets direction-aware start and end margins on API 17 and up, and plain left and right
     * margins below that, where start and end margins do not exist.
     */
    private void applyMargins(ViewGroup.MarginLayoutParams params, int startMargin, int endMargin) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart(startMargin);
            params.setMarginEnd(endMargin);
        } else {
            params.leftMargin = startMargin;
            params.rightMargin = endMargin;
        }
    }

    /**
     * Loads the playlist at url and, once ContentLoader reports it loaded, opens YTPlayerActivity
     * with the items under the "playlist" key. onStart does nothing, and an exception thrown while
     * the load is being started is only printed.
     */
    public void playYoutubePlaylist(String url){

        try {
            ContentLoader.loadContent(this, url, new ContentCallback() {
                @Override
                public void onStart() {

                }
                @Override
                public void onLoaded(ArrayList<PlaylistItem> items) {
                    Intent intent = new Intent(VodActivity.this,
                            YTPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("playlist", items);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens EXOPlayerActivity and passes every argument as an extra under the keys shown; nothing
     * is checked here, so a null link is passed through as is.
     */
    public void openExoPlayer(String videoLink, int numberExo, String channelName, int channelNumber, String Id_exo) {

        Intent intent = new Intent(VodActivity.this, EXOPlayerActivity.class);

        intent.putExtra("link_EXO", videoLink);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("channel_number", channelNumber);
        intent.putExtra("number_Exo", numberExo);
        intent.putExtra("Id_Exo", Id_exo);
        startActivity(intent);

    }

    /**
     * Opens YTPlayerActivity for one video id. playAList is sent under two keys, number_YTP and
     * itIsAList, and the start time, end time and position are all fixed at 0.
     */
    public void openYoutubePlayer(String videoId, int playAList) {
        Bundle bundle = new Bundle();
        bundle.putString("Id", videoId);

        Intent intent = new Intent(VodActivity.this, YTPlayerActivity.class);
        intent.putExtra("link_YTP", videoId);
        intent.putExtra("number_YTP",  playAList);
        intent.putExtra("start_time", 0);
        intent.putExtra("end_time", 0);
        intent.putExtra("Position", 0);
        intent.putExtra("itIsAList",playAList);
        startActivity(intent);
    }


    /**
     * Adjusts the padding and margins of the tab views inside the tab layout.
     */
    public void setTabPadding(TabLayout tabLayout, int firstLeftMarginDp, int lastRightMarginDp) {
        // The TabLayout's first child is taken as the strip that holds the tab views; if it is not
        // a ViewGroup, nothing is changed.
        View tabStrip = tabLayout.getChildAt(0);
        if (!(tabStrip instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabStripGroup = (ViewGroup) tabStrip;
        int mChildCount = tabStripGroup.getChildCount();
        for (int i = 0; i < mChildCount; i++) {
            View view = tabStripGroup.getChildAt(i);
            //set minimum width to 0 for instead for small texts, indicator is not wrapped as expected
            view.setMinimumWidth(0);
            // no padding on the first tab, 30 on both sides of the others
            int paddingEnd = i > 0 ? 30 : 0;
            // Padding and margins are applied as given, in pixels, because setPadding and the
            // margin fields take pixel values.
            view.setPadding(paddingEnd, view.getPaddingTop(), paddingEnd, view.getPaddingBottom());
            // setting custom margin between tabs
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // With the call from onCreate, (0, 30) and twelve tabs: tab 0 gets start 0 and end
                // 30, tabs 1 to 10 get 30 on both sides, and tab 11 gets start 30 and end 0. With
                // only one tab, only the first branch runs.
                if (i == 0) {
                    // first
                    applyMargins(layoutParams, firstLeftMarginDp, lastRightMarginDp);
                } else if (i == mChildCount - 1) {
                    // last
                    applyMargins(layoutParams, lastRightMarginDp, firstLeftMarginDp);
                } else {
                    // middle
                    applyMargins(layoutParams, lastRightMarginDp, lastRightMarginDp);
                }
            }
        }

        // Requests a new layout so the changed padding and margins take effect.
        tabLayout.requestLayout();
    }

    @Override
    public void onResult(String result, String type) {
        type.equals("1047");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        // From here on, get() returns this instance, until another VodActivity runs onCreate.
        instance = this;

        ProgressBar spinner = findViewById(R.id.pbLoading);
        macVodView = findViewById(R.id.co_mac_vod);
        searchButton = findViewById(R.id.search_activity_btn);

        worldButton=findViewById(R.id.world_activity_btn);
        LinearLayout topLogoLayout=findViewById(R.id.llTopLogoMain);
        profileButton = findViewById(R.id.profile_activity_btn);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        macVodView.setVisibility(View.GONE);

        PrefsManager.getInstance().init(getApplicationContext());
        // The preferences are initialised with the application context before stateKeys[3] is
        // stored under applicationStatusKey.
        PrefsManager.getInstance().putString(PrefKeys.applicationStatusKey, PrefKeys.stateKeys[3]);

        // Tab order fixes page order, because the adapter receives only the tab count and each tab
        // position maps directly to the same pager position.
        tabLayout.addTab(tabLayout.newTab().setText("LIVE TV"));
        tabLayout.addTab(tabLayout.newTab().setText("INTERNET TV"));
        tabLayout.addTab(tabLayout.newTab().setText("MOVIES"));
        tabLayout.addTab(tabLayout.newTab().setText("MUSIC"));
        tabLayout.addTab(tabLayout.newTab().setText("WEB SERIES"));
        tabLayout.addTab(tabLayout.newTab().setText("RADIO"));
        tabLayout.addTab(tabLayout.newTab().setText("DEVOTIONAL"));
        tabLayout.addTab(tabLayout.newTab().setText("VIDEOS"));
        tabLayout.addTab(tabLayout.newTab().setText("EDUCATION"));
        tabLayout.addTab(tabLayout.newTab().setText("PAY CHANNELS"));
        tabLayout.addTab(tabLayout.newTab().setText("APPS"));
        tabLayout.addTab(tabLayout.newTab().setText("PROFILE"));

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VodActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        worldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VodActivity.this, worldActivity.class);
                startActivity(intent);
            }
        });
        // The profile button opens UserProfile and finishes this activity, whereas search and
        // world leave it on the back stack.
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VodActivity.this, UserProfile.class);
                intent.setType("android.settings.SYNC_SETTINGS");
                startActivity(intent);
                finish();
            }
        });

        // Created after all tabs have been added, so it receives the full count of twelve.
        final ContentPagerAdapter adapter = new ContentPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Selecting a tab moves the pager to the same position; reselecting or unselecting a tab
        // does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        // Swallow touches so pages can only be changed through the tabs
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Both tab helpers run last, once every tab and its view exist.
        setupTabViews();
        setTabPadding(tabLayout,0,30);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // If a recognizer is present, it is destroyed before the activity pauses.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
