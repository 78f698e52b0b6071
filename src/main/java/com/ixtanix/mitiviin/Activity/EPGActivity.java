/*
 * Shows a programme-guide screen: a channel list loaded from a subscription request, a horizontal
 * genre filter, a programme list and a player view. onCreate builds the three adapters and starts
 * the request tagged "1013"; onResult saves the raw reply under "pay_channel" and parses it into
 * channels and a parallel list of genres. Tapping a genre rebuilds the visible channel list from
 * the full list, and tapping a channel replaces the VideoPlayer instance. The player is set up in
 * onCreate, resumed in onResume, released with its position saved in onPause, and released in
 * onDestroy.
 */
package com.ixtanix.mitiviin.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.VideoPlayer;
import com.ixtanix.mitiviin.adapter.CategoryFilterAdapter;
import com.ixtanix.mitiviin.adapter.EpgChannelAdapter;
import com.ixtanix.mitiviin.adapter.ProgramListAdapter;
import com.ixtanix.mitiviin.fragment.dummy.ExoPlayerFragment;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.IpAddress;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPGActivity extends AppCompatActivity
        implements ResultCallback, ExoPlayerFragment.OnFragmentInteractionListener{

    StyledPlayerView playerView;
    VideoPlayer streamPlayer;

    RecyclerView contentList;
    RecyclerView programList;
    RecyclerView categoryList;

    LinearLayoutManager contentLayoutManager;
    LinearLayoutManager programLayoutManager;
    LinearLayoutManager categoryLayoutManager;

    /**
     * contents is the filtered list the channel adapter shows, allContents the full unfiltered
     * list; genres holds one entry per channel in the same order as allContents, and uniqueGenres
     * backs the category adapter.
     */
    Set<String> uniqueCategories;
    List<Channel> contents = new ArrayList<>();
    List<Channel> allContents = new ArrayList<>();
    List<String> genres = new ArrayList<>();
    List<String> uniqueGenres = new ArrayList<>();
    String mediaUrl = null;

    ProgramListAdapter programAdapter;
    CategoryFilterAdapter categoryAdapter;
    EpgChannelAdapter contentAdapter;

    /**
     * Appends to the existing lists without clearing them, so each parse adds to what is already
     * loaded.
     */
    private void parseContents(String response) {
        Log.e("output", response);
        try{
            // Accepts either an object wrapping the array under data.contents or a bare array;
            // trimming first lets leading whitespace still hit the object case.
            final JSONArray jsonArray = response.trim().startsWith("{") ? new JSONObject(response).getJSONObject("data").getJSONArray("contents") : new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                Channel content = new Channel();
                final JSONObject obj = jsonArray.getJSONObject(i);
                content.setEntryId(obj.getString("_id"));
                content.setPlayer(obj.getInt("player"));
                content.setTitle(obj.getString("name"));
                content.setUrl(obj.getString("url"));
                content.setImageUrl("http://img.tvportal.example/img/paid/" + obj.getString("image") + ".jpg");
                content.setDescription(obj.getString("description"));
                content.setCategory(obj.getString("category"));
                content.setLanguage(obj.getString("language"));
                content.setSubPriority(obj.getInt("sub_priority"));
                content.setPlaceholder(obj.getString("number"));
                // Added in step with allContents, so index i in genres belongs to the channel at
                // index i in allContents; the filter relies on this.
                genres.add(obj.getString("genre"));
                contents.add(content);
                // The same Channel object goes into both lists, so filtering only changes which
                // references contents holds.
                allContents.add(content);
                Log.e("output", content.getCategory() + " " + content.getDescription());
            }

            contentList.setAdapter(contentAdapter);
            contentAdapter.refresh();

            // Runs only after every item parsed; a JSONException part-way skips it, leaving the
            // category list unchanged.
            populateCategories();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }



    public void setupPlayer(){
        playerView = findViewById(R.id.epg_player_view);
        playerView.setUseController(false);
        // Creates an initial player for a fixed stream, so streamPlayer is non-null before
        // onResume and onDestroy use it.
        streamPlayer = new VideoPlayer(this, "http://2533ch3.tvportal.example:8080/live/starbharat/master_1.m3u8", new IpAddress());
    }

    public void populateCategories(){
        // Duplicates are dropped through a HashSet, so the order of genres in the filter follows
        // hash order rather than first appearance; each name found is appended to uniqueGenres.
        uniqueCategories = toSet(genres);

        for (String item: uniqueCategories) {
            uniqueGenres.add(item.toString());
        }

        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.refresh();
    }

    public Set<String> toSet(List<String> list) {
        return new HashSet<>(list);
    }

    @Override
    public void onResult(String result, String flag) {
        if(flag.equals("1013")){
            PrefsManager.getInstance().init(EPGActivity.this);
            PrefsManager.getInstance().putString("pay_channel",result);
            parseContents(result);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_epg);
        contentList = findViewById(R.id.epg_content_list);
        programList = findViewById(R.id.epg_program_list);
        categoryList = findViewById(R.id.epg_content_category);
        setupPlayer();

        contentLayoutManager = new LinearLayoutManager(getApplicationContext());
        programLayoutManager = new LinearLayoutManager(getApplicationContext());
        categoryLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        contentList.setLayoutManager(contentLayoutManager);
        // The click position indexes contents, the filtered list the adapter displays, so it
        // selects the channel actually shown in that row.
        contentAdapter = new EpgChannelAdapter(contents, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                streamPlayer.release();
                // The old player is released before a new one is built for the chosen channel's
                // URL, so only one player is active at a time.
                streamPlayer = new VideoPlayer(EPGActivity.this, contents.get(position).getUrl(), new IpAddress());
                streamPlayer.play(EPGActivity.this, playerView, mediaUrl);
            }
        });
        contentList.setAdapter(contentAdapter);

        categoryList.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new CategoryFilterAdapter(uniqueGenres, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // row 0 is "ALL"; genres runs parallel to allContents
                contents.clear();
                for (int i = 0; i < allContents.size(); i++) {
                    // With uniqueGenres ["News","Music"], tapping position 2 keeps channels whose
                    // genre is "Music", while position 0 keeps every channel.
                    if (position == 0 || genres.get(i).equals(uniqueGenres.get(position - 1))) contents.add(allContents.get(i));
                }
                contentAdapter.refresh();
            }
        });
        categoryList.setAdapter(categoryAdapter);

        programList.setLayoutManager(programLayoutManager);
        // Programme rows are created with a click listener that does nothing.
        programAdapter = new ProgramListAdapter(this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        programList.setAdapter(programAdapter);

        RequestTask loadTask = new RequestTask(this, false);
        loadTask.callback = this;
        // The tag "1013" in the last argument is what onResult checks; the request asks for up to
        // 500 items in one page.
        loadTask.execute(new String[]{"http://ottapi.streaming.example:8000/read/api/v1.0/subscription/get_contents?category=PayChannels&genre=All&language=All&name=All&status=A&pageno=1&size=500", null, "BILLING_GET", "false", "1013"});
    }


    @Override
    public void onDestroy() {
        // Releases the current player before the activity is destroyed.
        streamPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the playback position on release so playback can continue when play is called
        // again in onResume.
        streamPlayer.releaseAndSavePosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exceptions from play are caught and printed, so a failed resume leaves the activity
        // running without playback.
        try {
            streamPlayer.play(this, playerView, mediaUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
