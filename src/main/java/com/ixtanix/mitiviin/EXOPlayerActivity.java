/*
 * Plays live channels full screen from a JSON channel list, taken from the "Live" preference cache
 * or fetched through RequestTask, and shows that list as a category column and a three-column
 * channel grid. onCreate wires the views and adapters, chooses the cached or network path, and
 * plays the intent's "link_EXO" unless the activity was started with a data URI; for a URI launch
 * the loaders play the channel whose title matches the URI's last path segment. Grid taps, typed
 * digits and up/down zapping change channel by building a new VideoPlayer for the chosen URL and
 * playing it into the StyledPlayerView, after releasing the old one. Two handlers share the list
 * timeout: hideControlsTask hides the list container, and applyInputTask tunes to the typed number
 * once digit entry stops. A connectivity receiver shows a network icon while offline and retries
 * playback when the connection returns.
 */
package com.ixtanix.mitiviin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixtanix.mitiviin.Activity.EPGActivity;
import com.ixtanix.mitiviin.adapter.CategoryAdapter;
import com.ixtanix.mitiviin.adapter.ContentListAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.IpAddress;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.NetworkStateReceiver;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies arrive through ResultCallback.onResult, and connectivity changes arrive through
 * onConnected and onDisconnected.
 */
public class EXOPlayerActivity extends Activity implements ResultCallback, NetworkStateReceiver.NetworkStateListener {
    /**
     * Rebuilt for each channel change rather than reused; for a URI launch it stays null until a
     * loader creates one.
     */
    private VideoPlayer playbackManager;
    /**
     * Comes from the intent extra "number_Exo" at start and from the chosen channel's "player"
     * field afterwards; types 33 and 31 turn the on-screen controller off.
     */
    private int playerType;
    private NetworkStateReceiver connectivityReceiver;
    TextView macLabel;
    ImageView radioImage, exitImage,
            networkStatusImage, shareButton;
    StyledPlayerView playerView;
    String channelNumber, channelName, link,contentKey;
    /**
     * Starts as an empty Channel, so it is never null before a channel is chosen.
     */
    Channel currentChannel = new Channel();
    Intent intent;
    Uri dataUri;
    Handler inputHandler = new Handler(); // pending channel input queue handler
    Handler controlsHandler = new Handler();
    /**
     * In milliseconds: the list-hide task runs 10 s after it is posted, and typed digits apply 5 s
     * after the last digit.
     */
    private static int CONTROLS_TIMEOUT_MS = 10000, INPUT_TIMEOUT_MS = 5000;
    EditText channelNumberInput;
    /**
     * While it equals "No", keys and Back are handled; any other value swallows keys and makes
     * Back do nothing.
     */
    private String lockState = "No";
    String macId;
    /**
     * If the list is showing, it hides it and stops. Otherwise it cancels its own pending runs and
     * posts itself again, so it polls every CONTROLS_TIMEOUT_MS until a run finds the list
     * visible. A list opened between two runs can therefore close after less than the full
     * timeout.
     */
    private Runnable hideControlsTask = new Runnable(){
        @Override
        public void run() {
            if(listContainer.getVisibility() == View.VISIBLE) {
                keepListOpen(false);
            } else {
                keepListOpen(true);
                controlsHandler.postDelayed(hideControlsTask,CONTROLS_TIMEOUT_MS);
            }
        }
    };

    LinearLayout listContainer;
    RecyclerView channelList, categoryList;
    LinearLayoutManager categoryLayoutManager;
    CategoryAdapter categoryAdapter;
    GridLayoutManager channelLayoutManager;
    ContentListAdapter channelAdapter;
    TextView osdText;
    TextView macBlinkView;
    Handler macHandler = new Handler();

    /**
     * Runs INPUT_TIMEOUT_MS after the last digit key, tunes to the typed number, then clears the
     * field so the next digits start a new number, and restarts the hide timer.
     */
    private Runnable applyInputTask = new Runnable() {
        @Override
        public void run() {
            applyChannelInput();
            channelNumberInput.setText("");
            controlsHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);
        }
    };
    List<Channel> channels = new ArrayList<Channel>(); // global content list
    List<Channel> visibleChannels = new ArrayList<Channel>(); // channel list by category
    /**
     * Distinct genres from the last refreshCategories call; a HashSet has no fixed order, so
     * categories do not follow feed order.
     */
    Set<String> categories;
    /**
     * applyChannelInput sets this to -1 when the typed channel is not in the current filter.
     */
    int selectedIndex; // index of the current channel
    /**
     * Each up or down press counter arms on its first press and zaps on the second; playChannelAt
     * resets both. The up and down counters are separate, so up then down leaves both at 1.
     */
    int upPresses = 0, downPresses = 0, navigatedByKey = 0;

    String pendingUrl = null;
    /**
     * genres gets every entry's genre, duplicates included; categoryNames is the de-duplicated
     * list the category adapter shows, refilled by refreshCategories.
     */
    List<String> genres = new ArrayList<>();
    List<String> categoryNames = new ArrayList<>();

    /**
     * The last path segment of the launching URI, matched against channel titles; null when the
     * activity was started without a URI.
     */
    String contentSlug = null;
    /**
     * The centre key that opens the list sets this to 3, and each later centre key lowers it. A
     * grid tap is skipped while it is 3 and a category tap while it is 2, and both reset it to 0.
     */
    int focusState = 0;
    /**
     * true only cancels pending hideControlsTask runs and leaves visibility as it is; false hides
     * the list at once and leaves the timer alone.
     */
    private void keepListOpen(boolean keep) {
        if(keep) {
            controlsHandler.removeCallbacks(hideControlsTask);
        } else {
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each digit cancels and re-posts applyInputTask, so the number is applied 5 s after the last
     * digit, not the first. The soft-input mode asks the window to keep the keyboard hidden while
     * the field has focus.
     */
    private void showChannelInput() {
        channelNumberInput.setVisibility(View.VISIBLE);
        channelNumberInput.requestFocus();
        inputHandler.removeCallbacks(applyInputTask);
        inputHandler.postDelayed(applyInputTask, INPUT_TIMEOUT_MS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Scans the whole list and keeps the last channel whose sub-priority equals number, writing it
     * to selectedIndex as well. With no match it returns 0 and leaves selectedIndex unchanged. The
     * index refers to channels, which lines up with visibleChannels only while no category filter
     * is applied.
     */
    private int findChannelIndex(int number) {
        int index = 0;
        for (int i = 0; i < channels.size(); i++) {
            Channel channelApp = channels.get(i);
            channelNumberInput.getText().toString();
            int subPriority = channelApp.getSubPriority();
            // This runs on every iteration, so after any non-empty scan the hide timer stays off
            // until something posts it again.
            keepListOpen(true);

            if (subPriority == number ) {
                selectedIndex = i;
                index = i;
            }
        } return index;
    }

    /**
     * Compares the typed text with each sub-priority as a string, so "07" never matches 7. The
     * first match wins, unlike findChannelIndex, which keeps the last. On a match it releases the
     * player and plays that URL; with no match nothing changes.
     */
    private void applyChannelInput() {
        for (int i = 0; i < channels.size(); i++) {
            Channel channelApp = channels.get(i);
            String typedNumber = channelNumberInput.getText().toString();
            String subPriorityText = channelApp.getSubPriority() + "";
            keepListOpen(true);
            if(subPriorityText.equals(typedNumber)) {
                // indexOf returns -1 when the channel is filtered out. In that case an up press
                // then returns early, and a down press moves to index 0.
                selectedIndex = visibleChannels.indexOf(channelApp);
                currentChannel = channelApp;
                playbackManager.release();
                link = channelApp.getUrl();
                channelApp.getTitle();
                String number = channelApp.getSubPriority() + "";
                playerType = channelApp.getPlayer();
                if (playerType == 33 || playerType == 31) {
                    playerView.setUseController(false);
                } else {
                    playerView.setUseController(true);
                }
                channelApp.getContentId();
                // A fresh VideoPlayer for the new URL; the released one is not reused.
                playbackManager = new VideoPlayer(this, link, new IpAddress());
                try {
                    playbackManager.play(this, playerView, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    /**
     * Expects {"data":{"contents":[...]}}. Every field is required, so a missing key throws and
     * drops the remaining entries, while those already added stay; the cached "Live" payload is
     * dropped too, so the next start fetches the list again.
     */
    private void loadChannelsFromJsonObject (String data) {
        try {
            categoryNames.clear();
            JSONArray jsonArray1 = new JSONArray();
            JSONObject root = new JSONObject(data);
            JSONObject dataObject = root.getJSONObject("data");
            JSONArray jsonArray = dataObject.getJSONArray("contents");
            for(int j = 0; j < jsonArray.length(); j++) {
                Channel channelApp = new Channel();
                JSONObject json = jsonArray.getJSONObject(j);
                channelApp.setEntryId(json.getString("_id"));
                channelApp.setPlayer(json.getInt("player"));
                channelApp.setTitle(json.getString("name"));
                channelApp.setContentId(json.getString("content_id"));
                channelApp.setUrl(json.getString("url"));
                channelApp.setImageUrl(json.getString("image"));
                channelApp.setDescription(json.getString("description"));
                channelApp.setCategory(json.getString("category"));
                channelApp.setLanguage(json.getString("language"));
                channelApp.setSubPriority(json.getInt("sub_priority"));
                channelApp.setExtraInfo(json.getString("genre"));
                String linkName = json.getString("name");
                // Only spaces are escaped, and other characters go into the link as they are; for
                // example "News 24" becomes "News%2024".
                linkName = linkName.replace(" ", "%20");
                // The tag is the share link built from language, category, id and the escaped
                // name; shareChannel sends it.
                channelApp.setTag("http://watch.streambox.example/play/content/Live/31/4/"+ json.getString("language") +"/" + json.getString("category") +"/" + json.getString("_id") + "/" + linkName);
                genres.add(json.getString("genre"));
                visibleChannels.add(channelApp);
                channels.add(channelApp);
                // The deep-link slug is compared with the trimmed title here, but the array loader
                // compares it with the title as it is. Without a link, the channel opened is current.
                if(contentSlug != null ? contentSlug.equals(channelApp.getTitle().trim()) : channelApp.getUrl().equals(link)) {
                    currentChannel = channelApp;
                }
            }
            channelList.setAdapter(channelAdapter);
            channelAdapter.notifyDataSetChanged();
            refreshCategories();
            // Only a URI launch plays here, because onCreate skips its own play when dataUri is
            // set. If no title matched, currentChannel keeps its earlier value, which at first is
            // the empty Channel the field starts with.
            if(contentSlug != null && dataUri != null && currentChannel != null) {
                playbackManager = new VideoPlayer(this, currentChannel.getUrl(),new IpAddress());
                try {
                    if(playerType == 33)
                        playbackManager.play(this, playerView, null);
                    else
                        playbackManager.play(this, playerView, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("jsonArray1",jsonArray1 + "");
        } catch (JSONException e) {
            e.printStackTrace();
            PrefsManager.getInstance().putString("Live", null);
        }
        // This also runs after the catch, so categories from entries parsed before a failure still
        // appear.
        refreshCategories();
    }



    /**
     * onCreate passes the "Live" cache here. When that cache holds the object form that onResult
     * stores, new JSONArray throws, the exception is caught, and the object loader below reads the
     * same text. This loader also requires a "number" field, which it stores as the placeholder.
     */
    private void loadChannelsFromJsonArray(String data) {
        try {
            categoryNames.clear();
            JSONArray jsonArray = new JSONArray(data);
            for(int j = 0; j < jsonArray.length(); j++) {
                Channel channelApp = new Channel();
                JSONObject json = jsonArray.getJSONObject(j);
                channelApp.setEntryId(json.getString("_id"));
                channelApp.setPlayer(json.getInt("player"));
                channelApp.setTitle(json.getString("name"));
                channelApp.setContentId(json.getString("content_id"));
                channelApp.setUrl(json.getString("url"));
                channelApp.setImageUrl(json.getString("image"));
                channelApp.setDescription(json.getString("description"));
                channelApp.setCategory(json.getString("category"));
                channelApp.setLanguage(json.getString("language"));
                channelApp.setSubPriority(json.getInt("sub_priority"));
                channelApp.setPlaceholder(json.getString("number"));
                channelApp.setExtraInfo(json.getString("genre"));
                genres.add(json.getString("genre"));
                visibleChannels.add(channelApp);
                channels.add(channelApp);
                if(contentSlug != null && contentSlug.equals(channelApp.getTitle())) {
                    currentChannel = channelApp;
                }
            }
            channelList.setAdapter(channelAdapter);
            channelAdapter.notifyDataSetChanged();
            if(contentSlug != null && dataUri != null) {
                playbackManager = new VideoPlayer(this, currentChannel.getUrl(),new IpAddress());
                try {
                    if(playerType == 33)
                        playbackManager.play(this, playerView, null);
                    else
                        playbackManager.play(this, playerView, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshCategories();
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Runs whether or not the array parse succeeded.
        PrefsManager.getInstance().init(this);
        String livePayload = PrefsManager.getInstance().getString("Live");
        // An empty cache skips the object load and the index lookup.
        if (!livePayload.isEmpty()) {
            loadChannelsFromJsonObject(livePayload);
            // With no "channel_number" extra this looks for sub-priority 0; findChannelIndex sets
            // selectedIndex only when it finds a match.
            int channelNumber = intent.getIntExtra("channel_number", 0);
            int destination = findChannelIndex(channelNumber);
        }
    }



    /**
     * Parses the cached payload first; an empty cache throws inside the loader and is caught
     * there. The fresh list arrives later in onResult, which marks the opened channel selected.
     */
    private void fetchChannels() {
        // Setting callback routes the reply to this activity's onResult.
        RequestTask requestTask = new RequestTask(this, false);
        requestTask.callback = this;
        PrefsManager.getInstance().init(this);
        loadChannelsFromJsonObject(PrefsManager.getInstance().getString("Live"));
        // The query asks for the Live category, with all genres, languages and names, page 1 and
        // size 500.
        String url = "http://ottapi.streambox.example:8000/read/api/v1.0/subscription/get_contents?category=Live&genre=All&language=All&name=All&status=A&pageno=1&size=500&zone=4";

        // onResult acts only on request code "1024", which matches the last argument here.
        requestTask.execute(new String[] { url, null, "BILLING_GET", "false", "1024" } );
    }


    /**
     * Rebuilds visibleChannels from channels in feed order. It keeps entries whose genre, stored
     * as extra info, equals the category, or every entry for "ALL". selectedIndex is not
     * recomputed here.
     */
    private void filterByCategory(String category) {
        visibleChannels.clear();
        for (int i = 0; i < channels.size(); i++) {
            Channel channelApp = channels.get(i);
            if (category.equals(channelApp.getExtraInfo()) || category.equals("ALL")) {
                visibleChannels.add(channelApp);
            }
        }
        channelList.setAdapter(channelAdapter);
        channelAdapter.notifyDataSetChanged();
    }


    /**
     * Every key event, down and up alike, goes through handleKey before normal dispatch, so a
     * click raised during dispatch sees the focusState that handleKey has just set.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (lockState.equals("No") ) {
            int keyCode = event.getKeyCode();
            handleKey(keyCode);

            // This tests the scan code, not keyCode, and only on key-down; the event still reaches
            // handleKey and normal dispatch.
            if (event.getScanCode() == 67 && event.getAction() == KeyEvent.ACTION_DOWN){

                startActivity(new Intent(EXOPlayerActivity.this, EPGActivity.class));
            }

            // Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9. handleKey has just hidden the input
            // field, so it is shown again only for digits.
            if (keyCode > 6 && keyCode < 17) {
                showChannelInput();
            }

            return super.dispatchKeyEvent(event);
        }
        else {

            // While locked, no handler or view gets the key: focus moves to the OSD text and false
            // is returned without dispatch.
            focusState = 0;
            osdText.requestFocus();
            return false;
        }
    }


    @Override
    public void onDisconnected() {
        networkStatusImage.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResult(String result, String requestCode) {

        // The raw response is cached under "Live" before parsing, so the next start takes the
        // cached path in onCreate; the loader drops it again if it does not parse.
        if ("1024".equals(requestCode)) {

            PrefsManager.getInstance().init(this);
            PrefsManager.getInstance().putString("Live", result);
            loadChannelsFromJsonObject(result);
            findChannelIndex(intent.getIntExtra("channel_number", 0));
        }
    }


    /**
     * Wires views and adapters, then loads channels from the cache or the network. Playback starts
     * here only for an intent without a URI.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vodexo_player);
        CoordinatorLayout root = findViewById(R.id.main_player_contaner_one);
        TextView noNetwork = findViewById(R.id.error_msg);
        macLabel = findViewById(R.id.co_mac);
        networkStatusImage = findViewById(R.id.network_status);
        radioImage = findViewById(R.id.radio_image);
        channelNumberInput = findViewById(R.id.channel_number);
        PrefsManager.getInstance().init(this);
        macId = PrefsManager.getInstance().getString("Mac_id");
        macBlinkView = findViewById(R.id.mac_ani);
        shareButton = findViewById(R.id.content_share);

        InputMethodManager inputManagers = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        listContainer = findViewById(R.id.list_container);
        categoryList = findViewById(R.id.exo_category_list);
        PrefsManager.getInstance().init(EXOPlayerActivity.this);
        String mac = PrefsManager.getInstance().getString("Mac_id");
        osdText = findViewById(R.id.osd_text);
        macLabel.setText(mac);
        List<String> pathSegments;
        dataUri = getIntent().getData();
        // The last path segment becomes contentSlug, which the loaders compare with channel
        // titles.
        if (dataUri != null) {
            pathSegments = dataUri.getPathSegments();
            contentSlug = pathSegments.get(pathSegments.size() - 1);
        }
        intent = getIntent();
        link = intent.getStringExtra("link_EXO");
        String  ChannelName = intent.getStringExtra("channel_name");
        String number = new StringBuilder().append(intent.getIntExtra("channel_number", 0)).append("").toString();
        playerType = intent.getIntExtra("number_Exo", 0);
        String channelIdExo = intent.getStringExtra("Id_Exo");
        playerView = findViewById(R.id.player_view_one);
        exitImage = findViewById(R.id.imageViewExit);
        channelList = findViewById(R.id.channel_list);
        pendingUrl = null;
        exitImage.requestFocus();
        keepListOpen(true);

        if (playerType == 31) {
            playerView.setUseController(false);
        } else {
            playerView.setUseController(true);
        }

        if (playerType == 33) {
            playerView.setUseController(false);
        } else {
            playerView.setUseController(true);
        }

        // Only the intent's player type decides this; later channel changes do not update the
        // radio image.
        if (playerType == 50 || playerType == 11) {
            radioImage.setVisibility(View.VISIBLE);
        } else {
            radioImage.setVisibility(View.GONE);
        }

        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);
                EXOPlayerActivity.this.finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareChannel();
            }
        });

        // Tapping the player area shows the list and queues another hide run; runs already queued
        // are not cancelled.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listContainer.setVisibility(View.VISIBLE);
                controlsHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);
            }
        });

        // The grid shows visibleChannels in three columns, so a category filter changes what it
        // lists.
        channelLayoutManager = new GridLayoutManager(getApplicationContext(), 3);// set LayoutManager to RecyclerView
        channelList.setLayoutManager(channelLayoutManager);
        channelAdapter = new ContentListAdapter(visibleChannels, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Log.e("onclick", listContainer.getVisibility() + "  " + focusState);
                // A tap plays only while the list is visible and focusState is not 3; otherwise
                // the tap just resets focusState.
                if (listContainer.getVisibility() == View.VISIBLE) {
                    if (focusState != 3) {
                        Channel channelApp = visibleChannels.get(position);

                        selectedIndex = position;

                        if (playbackManager != null)
                            playbackManager.release();

                        currentChannel = channelApp;
                        link = channelApp.getUrl();
                        channelName = channelApp.getTitle();
                        channelNumber = channelApp.getSubPriority() + "";
                        playerType = channelApp.getPlayer();

                        if (playerType == 33 || playerType == 31) {
                            playerView.setUseController(false);
                        } else {
                            playerView.setUseController(true);
                        }

                        PrefsManager.getInstance().init(EXOPlayerActivity.this);
                        PrefsManager.getInstance().putInt("mRemoteBlock", 0);
                        PrefsManager.getInstance().putInt("isOSDRunning", 0);
                        PrefsManager.getInstance().putInt("isFPRunning", 0);

                        navigatedByKey = 0;
                        contentKey = channelApp.getContentId();

                        focusState = 0;

                        if (navigatedByKey == 1) {
                            keepListOpen(false);
                        } else {
                            keepListOpen(true);
                        }
                        // Restarts the hide countdown that keepListOpen(true) cancelled, so a
                        // later hideControlsTask run closes the list.
                        controlsHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);

                        if (playbackManager != null) playbackManager.release();
                        playbackManager = new VideoPlayer(EXOPlayerActivity.this, link, new IpAddress());
                        try {
                            if (playerType == 33)
                                playbackManager.play(EXOPlayerActivity.this, playerView, null);
                            else
                                playbackManager.play(EXOPlayerActivity.this, playerView, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                focusState = 0;

            }

        });
        channelList.setAdapter(channelAdapter);

        categoryLayoutManager = new LinearLayoutManager(getApplicationContext());// set LayoutManager to RecyclerView
        categoryList.setLayoutManager(categoryLayoutManager);
        // The category column shows categoryNames, which refreshCategories refills after every
        // load.
        categoryAdapter = new CategoryAdapter(categoryNames, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e("onclick", listContainer.getVisibility() + "  " + focusState);
                if (listContainer.getVisibility() == View.VISIBLE) {
                    // The centre press that opens the list sets 3 on key-down, and handleKey
                    // lowers it to 2 on key-up. A category click dispatched with that key-up sees
                    // 2 and is skipped.
                    if (focusState != 2) {
                        controlsHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);
                        String category = categoryNames.get(position);
                        // Example: after a filter with five entries, the next down zap plays the
                        // third entry (index 2) and the next up zap plays the first (index 0).
                        selectedIndex = 1;
                        filterByCategory(category);
                    }
                }
                focusState = 0;
            }

        });
        categoryList.setAdapter(categoryAdapter);

        PrefsManager.getInstance().init(EXOPlayerActivity.this);
        String stringData = PrefsManager.getInstance().getString("Live");

        // An empty cache takes the network path; otherwise the cached text goes to the array
        // loader, which falls back to the object loader.
        if (stringData.isEmpty()){
            fetchChannels();
        }
        else {
            loadChannelsFromJsonArray(stringData);
        }
        listContainer.setVisibility(View.VISIBLE);
        // The controller starts off for every type; channel changes set it again per player type.
        playerView.setUseController(false);
        controlsHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);
        // Registered here and unregistered in onDestroy, so the receiver lasts for the whole
        // activity.
        connectivityReceiver = new NetworkStateReceiver();
        connectivityReceiver.addListener(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        osdText.setVisibility(View.GONE);
        macLabel.setVisibility(View.GONE);
        // A URI launch skips this, because the loaders start playback for the matched title
        // instead.
        if (dataUri == null) {
            playbackManager = new VideoPlayer(this, link,new IpAddress());
            try {
                playbackManager.play(this, playerView, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The first Mac_id blink runs one second after start.
        macHandler.postDelayed(macBlinkTask, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playbackManager != null) {
            playbackManager.release();
        }
        controlsHandler.removeCallbacks(hideControlsTask);
        inputHandler.removeCallbacks(applyInputTask);
        connectivityReceiver.removeListener(this);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onPause() {
        if (playbackManager != null) {
            playbackManager.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // This also runs right after onCreate, so a player onCreate has just started goes through
        // releaseAndSavePosition and is played again with the same VideoPlayer and URL.
        super.onResume();
        if (playbackManager != null) {
            playbackManager.releaseAndSavePosition();
            try {
                playbackManager.play(this, playerView, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnected() {
        networkStatusImage.setVisibility(View.GONE);
        try {
            playbackManager.play(this, playerView, pendingUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the list hidden, up and down zap within visibleChannels on every second press, and the
     * centre key opens the list with focus on the categories; other keys return without touching
     * the timer. With the list showing, the centre key lowers focusState and cancels the hide
     * timer, and any other key resets focusState to 0 and returns.
     */
    public void handleKey(int keyCode) {

        // Hidden on every key; dispatchKeyEvent shows it again for digits.
        channelNumberInput.setVisibility(View.GONE);

        if (listContainer.getVisibility() == View.GONE) {

            // 403 and 402 are extra up/down key codes sent by the remote
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == 403) {
                if (upPresses == 1) {
                    // At the first entry the press does nothing and upPresses stays at 1, so the
                    // next up press also returns here.
                    if (selectedIndex <= 0) return;
                    selectedIndex--;
                    playChannelAt(selectedIndex);
                    navigatedByKey = 1;
                    return;

                } else {
                    upPresses++;
                    return;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == 402) {
                if (downPresses == 1) {
                    // At the last entry downPresses stays at 1, so later down presses also stop
                    // here.
                    if (selectedIndex >= visibleChannels.size() - 1) return;
                    selectedIndex++;
                    playChannelAt(selectedIndex);
                    navigatedByKey = 1;
                    return;

                } else {
                    downPresses++;
                    return;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                navigatedByKey = 0;
                focusState = 3;
                categoryList.requestFocus();
                listContainer.setVisibility(View.VISIBLE);
            }
            else return;
        }




        else {

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                focusState--;
                controlsHandler.removeCallbacks(hideControlsTask);

            }else { focusState = 0; return; }

        }
        // Reached only by the centre key, in either state. With the list open, the removeCallbacks
        // above makes this the only pending run.
        controlsHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);
    }


    @Override
    public void onBackPressed() {
        if (lockState.equals("No")) {
            if (listContainer.getVisibility() == View.VISIBLE) {
                keepListOpen(false);
            } else {
                if (playbackManager != null)
                    playbackManager.release();
                super.onBackPressed();
            }
        }
    }


    /**
     * Alternates the Mac_id label: shown for 6 s, then hidden for an hour (3,600,000 ms), then
     * shown again. The first run starts from whatever visibility the layout gives it.
     */
    final Runnable macBlinkTask = new Runnable() {
        @Override
        public void run() {
            macBlinkView.setText(macId);
            int delay;
            if (macBlinkView.getVisibility() == View.VISIBLE) {
                macBlinkView.setVisibility(View.GONE);
                delay = 3600000;
            } else {
                macBlinkView.setVisibility(View.VISIBLE);
                delay = 6000;
            }
            macBlinkView.postDelayed(this, delay);
        }
    };

    /**
     * Plays visibleChannels at index. It resets both press counters so the next zap again needs
     * two presses, then releases the player and builds a new one for the channel URL. handleKey
     * checks the bounds before calling.
     */
    public void playChannelAt(int index) {
        upPresses = 0;
        downPresses = 0;
        Channel channelApp = visibleChannels.get(index);
        currentChannel = channelApp;
        playbackManager.release();
        link = channelApp.getUrl();
        channelApp.getTitle();
        String number = channelApp.getSubPriority() + "";
        selectedIndex = index;
        playerType = channelApp.getPlayer();
        if (playerType == 33 || playerType == 31) {
            playerView.setUseController(false);
        } else {
            playerView.setUseController(true);
        }
        channelApp.getContentId();
        channelApp.getContentId();
        playbackManager = new VideoPlayer(this, link, new IpAddress());
        try {
            playbackManager.play(this, playerView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds categoryNames from the distinct genres. The adapter's clearCategories runs first,
     * and both loaders also clear categoryNames when they start, so because genres keeps
     * duplicates the set still yields each genre once.
     */
    public void refreshCategories() {
        categoryAdapter.clearCategories();
        categories = toSet(genres);
        Iterator it = categories.iterator();
        while (it.hasNext()) {
            categoryNames.add(it.next().toString());
        }
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Removes duplicates; the HashSet gives no fixed order.
     */
    public Set<String> toSet(List<String> categories) {
        return new HashSet<String>(categories);
    }

    /**
     * Sends the current channel's title and tag link as plain text through the system chooser.
     * Before a channel is chosen, both values come from the empty Channel that currentChannel
     * starts with.
     */
    public void shareChannel() {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_TEXT, "Hey I'm watching "+currentChannel.getTitle()+". Check it out on StreamBox\n\n" + Uri.parse(currentChannel.getTag()));
        i.setType("text/plain");
        i.setAction(Intent.ACTION_SEND);
        startActivity(Intent.createChooser(i, null));
    }
}
