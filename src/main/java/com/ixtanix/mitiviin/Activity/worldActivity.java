/*
 * Shows a "World TV" screen with a fixed strip of genre tabs driving a pager, plus a vertical list
 * fed from JSON channel responses. onResult routes each response by its id either to
 * replaceContents or to appendContents, and caches the raw text in PrefsManager. Both parse paths
 * fill the shared contents and genres lists and then call refreshSections, which regroups the
 * channels by genre and resets the RecyclerView adapter. onCreate must run first, because
 * refreshSections uses recyclerView and adapter, which are only assigned there.
 */
package com.ixtanix.mitiviin.Activity;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.SectionsPagerAdapter;
import com.ixtanix.mitiviin.adapter.WorldVerticalAdapter;
import com.ixtanix.mitiviin.utils.NetworkUtils;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.ChannelGroup;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class worldActivity extends AppCompatActivity implements ResultCallback {

    WorldVerticalAdapter adapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    RecyclerView recyclerView;
    /**
     * Every parsed channel, across all responses received since the last replace.
     */
    List<Channel> contents = new ArrayList<>();
    /**
     * One genre string per channel, added in the same loop as contents, so duplicates are
     * expected.
     */
    List<String> genres = new ArrayList<>();
    /**
     * Distinct genres, rebuilt from genres on each refreshSections call.
     */
    Set<String> categories;
    /**
     * One ChannelGroup per distinct genre, cleared and rebuilt on each refresh.
     */
    ArrayList<ChannelGroup> sections = new ArrayList<>();
    private ActionBar actionBar;


    /**
     * Adds a response's channels after any already held. A missing key or wrong type throws
     * JSONException and stops the loop. Channels added before that point stay in contents and
     * genres, and refreshSections still runs.
     */
    private void appendContents(String response) {

        try {
            JSONObject dataJsonObject = new JSONObject(response);

            // Expects a top-level "data" object holding a "contents" array. Without either,
            // nothing is added.
            JSONArray contentsArray = dataJsonObject.getJSONObject("data").getJSONArray("contents");

            for (int i = 0; i < contentsArray.length(); i++) {
                Channel channel = new Channel();
                JSONObject jsonObject = contentsArray.getJSONObject(i);

                channel.setEntryId(jsonObject.getString("_id"));
                channel.setPlayer(jsonObject.getInt("player"));
                channel.setTitle(jsonObject.getString("name"));
                channel.setContentId(jsonObject.getString("content_id"));

                channel.setUrl(jsonObject.getString("url"));
                channel.setImageUrl(jsonObject.getString("image"));
                channel.setDescription(jsonObject.getString("description"));
                channel.setCategory(jsonObject.getString("category"));
                channel.setLanguage(jsonObject.getString("language"));
                channel.setSubPriority(jsonObject.getInt("sub_priority"));
                channel.setPlaceholder("1");
                // The genre goes into extraInfo because refreshSections groups channels by that
                // field.
                channel.setExtraInfo(jsonObject.getString("genre"));
                genres.add(jsonObject.getString("genre"));

                contents.add(channel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshSections();

    }

    /**
     * Same parsing as appendContents, but it first empties contents and genres. If a "1045" or
     * "1046" response was handled before this one, its channels are dropped.
     */
    private void replaceContents(String response) {

        try {
            // The clears are inside the try, so they happen before the response is parsed. If
            // parsing fails, the lists stay empty or partly filled.
            contents.clear();
            genres.clear();
            JSONObject dataJsonObject = new JSONObject(response);

            JSONArray contentsArray = dataJsonObject.getJSONObject("data").getJSONArray("contents");

            for (int i = 0; i < contentsArray.length(); i++) {
                Channel channel = new Channel();
                JSONObject jsonObject = contentsArray.getJSONObject(i);

                channel.setEntryId(jsonObject.getString("_id"));
                channel.setPlayer(jsonObject.getInt("player"));
                channel.setTitle(jsonObject.getString("name"));
                channel.setContentId(jsonObject.getString("content_id"));

                channel.setUrl(jsonObject.getString("url"));
                channel.setImageUrl(jsonObject.getString("image"));
                channel.setDescription(jsonObject.getString("description"));
                channel.setCategory(jsonObject.getString("category"));
                channel.setLanguage(jsonObject.getString("language"));
                channel.setSubPriority(jsonObject.getInt("sub_priority"));
                channel.setPlaceholder("1");
                channel.setExtraInfo(jsonObject.getString("genre"));
                genres.add(jsonObject.getString("genre"));

                contents.add(channel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshSections();

    }



    /**
     * Replaces each tab's label with a white 14sp TextView carrying the same text.
     */
    private void styleTabTitles() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                TextView textView = new TextView(this);
                // The custom view is set before getLayoutParams is read, so the TextView already
                // has layout params when it is resized below.
                tab.setCustomView(textView);
                textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setText(tab.getText());
                textView.setTextColor(NetworkUtils.getColor(this, R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }
        }
    }

    /**
     * From API 17, start and end margins are set, so they flip for right-to-left layouts. Older
     * versions only have left and right.
     */
    private void setHorizontalMargins(ViewGroup.MarginLayoutParams layoutParams, int startMargin, int endMargin) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(startMargin);
            layoutParams.setMarginEnd(endMargin);
        } else {
            layoutParams.leftMargin = startMargin;
            layoutParams.rightMargin = endMargin;
        }
    }

    /**
     * Groups channels by genre. For example, genres [News, Sports, News] gives two sections, with
     * News holding two channels. HashSet order is unspecified, so section order can change between
     * refreshes.
     */
    public void refreshSections() {
        sections.clear();
        categories = toUniqueSet(genres);
        Iterator it = categories.iterator();
        while (it.hasNext()) {
            ChannelGroup newSection = new ChannelGroup();
            final String category = it.next().toString();
            newSection.setGroupCode(category);
            ArrayList<Channel> channelsMix = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                Channel chl = contents.get(i);
                // Checks each channel against each genre: genres times channels in total.
                if (category.equals(chl.getExtraInfo())) {
                    channelsMix.add(chl);
                }
            }
            newSection.setChannels(channelsMix);
            sections.add(newSection);
        }
        // Resetting the adapter and notifying makes the list redraw after every parse.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public Set<String> toUniqueSet(List<String> list) {
        return new HashSet<String>(list);
    }


    /**
     * Removes tab minimum widths and sets spacing. Every tab after the first gets 30px horizontal
     * padding. Margins are mirrored at the ends. With the call (0, 30): first tab start 0 / end
     * 30, middle tabs 30 / 30, last tab start 30 / end 0.
     */
    public void applyTabSpacing(TabLayout tabLayout,int lefMargin,int rightMargin) {
        // The TabLayout's first child is expected to be the strip holding one view per tab. If it
        // is not a ViewGroup, nothing changes.
        View root = tabLayout.getChildAt(0);
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            int tabCount = viewGroup.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View tabView = viewGroup.getChildAt(i);

                tabView.setMinimumWidth(0);
                int padding = i > 0 ? 30 : 0;
                tabView.setPadding(padding,
                        tabView.getPaddingTop(),
                        padding,
                        tabView.getPaddingBottom());
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    if (i == 0) {
                        // set margins for the first tab
                        setHorizontalMargins(layoutParams, lefMargin, rightMargin);
                    } else if (i == tabCount - 1) {
                        // set margins for the last tab
                        setHorizontalMargins(layoutParams, rightMargin, lefMargin);
                    } else {
                        // set margins for all other tabs
                        setHorizontalMargins(layoutParams, rightMargin, rightMargin);
                    }
                }
            }
            // Asks for a new layout pass so the changed padding and margins take effect.
            tabLayout.requestLayout();
        }
    }

    /**
     * Handles responses by id. "1040" replaces the content and "1045"/"1046" append to it. Each id
     * is cached under its own prefs key, and any other id is ignored.
     */
    @Override
    public void onResult(String result, String id) {

        if ("1040".equals(id)) {
            // PrefsManager is initialised with this context before each write.
            PrefsManager.getInstance().init(this);
            PrefsManager.getInstance().putString("world",result);
            replaceContents(result);
        } else if ("1045".equals(id)) {
            PrefsManager.getInstance().init(this);
            PrefsManager.getInstance().putString("world2",result);
            appendContents(result);
        } else if ("1046".equals(id)) {
            PrefsManager.getInstance().init(this);
            PrefsManager.getInstance().putString("world3",result);
            appendContents(result);
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world);

        // From API 23 the themed color lookup is used. API 21–22 use the older overload, and below
        // 21 the status bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.b12,getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.b12));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Called after setSupportActionBar, so the toolbar serves as the action bar.
        actionBar = getSupportActionBar();
        actionBar.setTitle("World TV");

        tabLayout = findViewById(R.id.tabLayout_w);
        viewPager = findViewById(R.id.viewPager_w);
        recyclerView = findViewById(R.id.rvmVertical);
        adapter = new WorldVerticalAdapter();


        // Twenty-one fixed tabs. They must all be added before the pager adapter reads
        // getTabCount, and before styling and spacing run.
        tabLayout.addTab(tabLayout.newTab().setText("NEWS"));
        tabLayout.addTab(tabLayout.newTab().setText("SPORTS"));
        tabLayout.addTab(tabLayout.newTab().setText("MOVIES"));

        tabLayout.addTab(tabLayout.newTab().setText("MUSIC"));

        tabLayout.addTab(tabLayout.newTab().setText("ENTERTAINMENT"));
        tabLayout.addTab(tabLayout.newTab().setText("KIDS"));
        tabLayout.addTab(tabLayout.newTab().setText("LOCAL"));

        tabLayout.addTab(tabLayout.newTab().setText("FASHION"));
        tabLayout.addTab(tabLayout.newTab().setText("LIFE STYLE"));

        tabLayout.addTab(tabLayout.newTab().setText("EDUCATION"));
        tabLayout.addTab(tabLayout.newTab().setText("BUSINESS"));
        tabLayout.addTab(tabLayout.newTab().setText("GENERAL"));
        tabLayout.addTab(tabLayout.newTab().setText("DEVOTIONAL"));
        tabLayout.addTab(tabLayout.newTab().setText("FOOD"));

        tabLayout.addTab(tabLayout.newTab().setText("DOCUMENTARY"));


        tabLayout.addTab(tabLayout.newTab().setText("HOBBY"));
        tabLayout.addTab(tabLayout.newTab().setText("LEGISLATIVE"));
        tabLayout.addTab(tabLayout.newTab().setText("COMEDY"));
        tabLayout.addTab(tabLayout.newTab().setText("CLASSIC"));
        tabLayout.addTab(tabLayout.newTab().setText("FAMILY"));
        tabLayout.addTab(tabLayout.newTab().setText("AUTO"));


        // The adapter gets the tab count, so the number of pages matches the tabs.
        final SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Links both ways: swipes or programmatic page changes update the selected tab, and tab
        // selection moves the pager below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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


        // Consume all touches so pages change only through the tabs
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Runs after all tabs exist, since both methods loop over the current tabs.
        styleTabTitles();
        applyTabSpacing(tabLayout, 0, 30);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen. super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
