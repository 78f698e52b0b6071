/*
 * Plays radio streams through a VideoPlayer into a StyledPlayerView, beside a three-column station
 * grid and a genre list that filters it. onCreate takes the starting stream from the intent and
 * loads stations from the cached "Radio" preference, or else requests them with RequestTask, whose
 * answer comes back through onResult. parseChannels fills allChannels, filteredChannels and
 * allGenres, and updateGenreFilter derives uniqueGenres from allGenres. Grid clicks, prev/next
 * keys and typed numbers all start playback, mostly through playUrl or playChannelAt. Handler
 * timers hide the list and act on typed digits after HIDE_DELAY_MS, and a connectivity receiver
 * toggles the network icon and restarts playback.
 */
package com.ixtanix.mitiviin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixtanix.mitiviin.Activity.DefaultPage;
import com.ixtanix.mitiviin.Activity.EPGActivity;
import com.ixtanix.mitiviin.adapter.CategoryAdapter;
import com.ixtanix.mitiviin.adapter.ContentListAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.IpAddress;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.NetworkStateReceiver;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Radio player screen with a channel grid and a genre filter.
 */
public class ExoRadioActivity extends Activity implements ResultCallback,NetworkStateReceiver.NetworkStateListener{
    Handler channelNumberHandle = new Handler();
    TextView channelNumberText,channelNameText;
    LinearLayout listContainer;
    EditText channelNumberInput;
    private StyledPlayerView playerView;
    /**
     * Position of the playing station: grid clicks and parseChannels set it as an index into
     * filteredChannels, tuneToTypedNumber as an index into allChannels, and playChannelAt reads it
     * against filteredChannels.
     */
    int currentIndex;
    private int exoNumber;
    ImageView radioImage,exitButton,networkStatusIcon;
    ContentListAdapter channelAdapter;
    GridLayoutManager channelLayoutManager;
    RecyclerView channelList;

    String streamUrl,selectedTitle,selectedNumber,exoId;
    CategoryAdapter categoryAdapter;
    LinearLayoutManager categoryLayoutManager;
    RecyclerView categoryList;

    private NetworkStateReceiver connectivityReceiver;
    Handler hideInputHandler = new Handler();
    Handler hideListHandler=new Handler();
    Handler recheckHandler = new Handler();
    /**
     * One delay serves three timers: hiding the list, acting on typed digits and reposting the
     * recheck loop.
     */
    private static int HIDE_DELAY_MS = 10000; // Hide after 10 second
    Handler handler = new Handler();
    /**
     * Only the first run of recheckRunnable waits this long; each later repost uses HIDE_DELAY_MS.
     */
    private int recheckIntervalMs = 20000;

    private VideoPlayer player;
    /**
     * A prev or next key moves only on the second event it counts, because dispatchKeyEvent does
     * not check the action; one press sends down and up, so the down raises the count to 1 and the
     * up moves, and playChannelAt sets both counts back to 0.
     */
    int prevKeyCount = 0, nextKeyCount = 0;
    Set<String> uniqueGenreSet;
    List<Channel> allChannels = new ArrayList<>();
    /**
     * This list object is handed to ContentListAdapter, so it is changed in place and refreshed,
     * never replaced; allChannels keeps every parsed station.
     */
    List<Channel> filteredChannels = new ArrayList<>();

    String playbackUrl = null;
    List<String> allGenres = new ArrayList<>();

    /**
     * The list CategoryAdapter displays; category clicks index into it.
     */
    List<String> uniqueGenres = new ArrayList<>();


    /**
     * The adapters must exist before the channel list is loaded, because parseChannels and
     * updateGenreFilter refresh them.
     */
    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vodexo_player);
        TextView textViewError = findViewById(R.id.error_msg);
        networkStatusIcon = findViewById(R.id.network_status);
        radioImage = findViewById(R.id.radio_image);
        channelNumberInput=findViewById(R.id.channel_number);
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listContainer=findViewById(R.id.list_container);
        categoryList=findViewById(R.id.exo_category_list);

        PrefsManager.getInstance().init(this);
        String macId = PrefsManager.getInstance().getString("Mac_id");
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd,MMM EEEE");
        String formattedDate = df.format(c);

        Intent intent= getIntent();
        String cardPlayUrl = intent.getStringExtra("link_EXO");
        String cardMessage = intent.getStringExtra("channel_name");
        String channel = intent.getIntExtra("channel_number", 0)+"";
        exoNumber = intent.getIntExtra("number_Exo", 0);
        exoId = intent.getStringExtra("Id_Exo");

        Log.e("urlId", "" + exoId);


        playerView = findViewById(R.id.player_view_one);
        exitButton=findViewById(R.id.imageViewExit);
        channelList=findViewById(R.id.channel_list);
        playbackUrl=null;

        // focus the exit button
        exitButton.requestFocus();
        // show the list when the screen opens
        setListVisible(true);
        // The radio image shows only for these two values of "number_Exo"; any other value,
        // including the default 0, hides it.
        if (exoNumber == 50 || exoNumber == 11) {
            radioImage.setVisibility(View.VISIBLE);
        }
        else {
            radioImage.setVisibility(View.GONE);
        }

// close the screen
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideListHandler.postDelayed(hideListRunnable, HIDE_DELAY_MS);
                finish();
            }
        });
        // channels
        channelLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        channelList.setLayoutManager(channelLayoutManager);

        // Click positions index filteredChannels, so they always refer to the stations currently
        // shown under the active genre.
        channelAdapter = new ContentListAdapter(filteredChannels, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Channel channelClicked = filteredChannels.get(position);
                currentIndex = position;
                streamUrl=channelClicked.getUrl();
                selectedTitle=channelClicked.getTitle();
                selectedNumber=channelClicked.getTag()+"";
                // exoId is replaced by the clicked station's entry id, so it no longer holds the
                // "Id_Exo" extra.
                exoId = channelClicked.getEntryId();
                playUrl(channelClicked.getUrl());
            }

        });

        channelList.setAdapter(channelAdapter);

        categoryLayoutManager = new LinearLayoutManager(getApplicationContext());
        categoryList.setLayoutManager(categoryLayoutManager);

        // The clicked genre is compared by filterByGenre with each station's extraInfo, which
        // parseChannels fills from "genre".
        categoryAdapter = new CategoryAdapter(uniqueGenres, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                hideListHandler.postDelayed(hideListRunnable, HIDE_DELAY_MS);
                String selected = uniqueGenres.get(position);
                Log.e("selected", "" + selected);
                filterByGenre(selected);

            }

        });

        categoryList.setAdapter(categoryAdapter);

        PrefsManager.getInstance().init(this);
        String radioCache = PrefsManager.getInstance().getString("Radio");
        // use the cached channels, or fetch them when there are none
        if (radioCache.isEmpty()) {
            fetchChannels();
        } else {
            parseChannels(radioCache);
        }
        // Playback starts from the intent URL without waiting for the station list, since playUrl
        // needs only the URL.
        playUrl(cardPlayUrl);

        hideListHandler.postDelayed(hideListRunnable, HIDE_DELAY_MS);
        // network
        connectivityReceiver = new NetworkStateReceiver();
        connectivityReceiver.addListener(this);
        // NetworkStateReceiver reports changes from this broadcast through onConnected and
        // onDisconnected.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // start the periodic recheck loop
        recheckHandler.postDelayed( recheckRunnable, recheckIntervalMs);

    }

    // release the player and the connectivity receiver
    @Override
    public void onDestroy() {
        // The receiver registered in onCreate must be unregistered here, and the recheck loop
        // stopped, or both would outlive the activity.
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        recheckHandler.removeCallbacks(recheckRunnable);
        connectivityReceiver.removeListener(this);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onPause(){
        super.onPause();
        if (player != null) {
            player.releaseAndSavePosition();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        if (player != null) {

            // onCreate has already created a player through playUrl, so even the first onResume
            // releases it and starts it again.
            player.releaseAndSavePosition();
            try {
                player.play(ExoRadioActivity.this, playerView, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reposts itself, so the loop keeps running until removeCallbacks is called in onResult,
     * onBackPressed or onDestroy.
     */
    private Runnable recheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The body does nothing but repost itself, waiting HIDE_DELAY_MS (10 s) each time.
            recheckHandler.postDelayed(recheckRunnable, HIDE_DELAY_MS);

        }
    };

    private Runnable hideInputRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs HIDE_DELAY_MS after the last digit key; it tunes to the typed number and then
            // empties the field for the next entry.
            tuneToTypedNumber();
            channelNumberInput.setText("");
        }
    };
    private Runnable hideListRunnable = new Runnable() {
        @Override
        public void run() {
            setListVisible(false);
        }
    };


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        int scanCode = event.getScanCode();
        // Checking ACTION_DOWN means one press opens EPGActivity once, not again on the key's up
        // event.
        if (event.getScanCode() == 67 && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent epgIntent = new Intent(getApplicationContext(), EPGActivity.class);
            startActivity(epgIntent);
        }
        if (event.getScanCode() == 403) { // prev
            if (prevKeyCount == 1) {
                currentIndex--;
                // playChannelAt checks the index against filteredChannels itself, so stepping past
                // either end plays nothing, but currentIndex keeps the stepped value.
                if ((currentIndex) > 1 || (currentIndex < allChannels.size())) {
                    playChannelAt(currentIndex);
                }
            } else {
                prevKeyCount++;
            }

        }
        if (event.getScanCode() == 402) { // next

            if (nextKeyCount == 1) {
                currentIndex++;
                if ((currentIndex) > 1 || (currentIndex < allChannels.size())) {
                    playChannelAt(currentIndex);
                }
            } else {
                nextKeyCount++;
            }

        }
        // Show the input field when any digit key is pressed
        if (code > 6 && code < 17) {
            showChannelInput();
        }
        // Reset the hide timer whenever list_container is visible, but only if a relevant key was pressed
        if (listContainer.getVisibility() != View.GONE && (code == KeyEvent.KEYCODE_DPAD_DOWN || code == KeyEvent.KEYCODE_DPAD_LEFT 
                || code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_DPAD_UP)) {
            // setListVisible(true) cancels pending hides before a new one is posted, so the list
            // closes 10 s after the last arrow key, not after the first.
            setListVisible(true);
            hideListHandler.postDelayed(hideListRunnable, HIDE_DELAY_MS);

        }
        // if list_container is hidden, show list_container and focus the channel list when ok-button is clicked.
        if (listContainer.getVisibility() == View.GONE && code == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Returning true consumes the OK press, so it only opens the list and does not also
            // activate the view that had focus.
            channelList.requestFocus();
            setListVisible(true);
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onConnected() {
        networkStatusIcon.setVisibility(View.GONE);
        try {
            playbackUrl = null;
            player.play(ExoRadioActivity.this, playerView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected() {
        networkStatusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * An index outside filteredChannels plays nothing, but the counters are still reset.
     */
    public void playChannelAt(int index) { // for prev and next key
        prevKeyCount = 0;
        nextKeyCount = 0;
        if (index >= 0 && index < filteredChannels.size()) {
            Channel channel = filteredChannels.get(index);
            playUrl(channel.getUrl());
        }

    }


// show or hide the list container
    private void setListVisible(boolean visible) {
        // Showing cancels pending hides, so callers wanting the list to close again must post
        // hideListRunnable afterwards; hiding cancels nothing.
        if (visible) {
            listContainer.setVisibility(View.VISIBLE);
            hideListHandler.removeCallbacks(hideListRunnable);
        } else {
            listContainer.setVisibility(View.GONE);
        }
    }

// show EditText
    private void showChannelInput() {
        channelNumberInput.setVisibility(View.VISIBLE);
        channelNumberInput.requestFocus();
        // Each digit restarts the timeout: typing 1 and then 2 within 10 s makes the field read
        // "12" and tunes once, 10 s after the 2.
        hideInputHandler.removeCallbacks(hideInputRunnable);
        hideInputHandler.postDelayed(hideInputRunnable, HIDE_DELAY_MS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // to change channel by typing number in EditText

    private void tuneToTypedNumber() {
        // Scans allChannels in order and tunes to the first station whose tag, as a string, equals
        // the typed text, then stops. If nothing matches, nothing plays; the list is still shown
        // whenever allChannels is non-empty, since the call sits inside the loop.
        for (int i = 0; i < allChannels.size(); i++) {
            Channel ch = allChannels.get(i);
            String typedNumber = channelNumberInput.getText().toString();

            String tagText = ch.getTag() + "";
            setListVisible(true);
            if (tagText.equals(typedNumber)) {
                // Update channel number text view with the matched tag number
                if (channelNumberText != null) {
                    channelNumberText.setText(ch.getTag() + "");
                }

                if (channelNameText != null) {
                    channelNameText.setText(ch.getTitle());
                }
                currentIndex = i;
                if (player != null) {
                    player.release();
                }

                // Same release-and-recreate steps as playUrl, but without showing the list and
                // queueing its hide.
                player = new VideoPlayer(this, ch.getUrl(), new IpAddress());
                try {
                    playbackUrl = null;
                    player.play(ExoRadioActivity.this, playerView, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    // fetch the radio channels from the server
    public void fetchChannels() {
        // With callback set to this activity, the response reaches onResult together with the tag
        // "1020" passed below.
        RequestTask requestTask = new RequestTask(ExoRadioActivity.this, false);
        requestTask.callback = this;

        String url = "http://api.example:8000/read/api/v1.0/subscription/get_contents?category=Radio&genre=All" +
                "&language=All&name=All&status=A&pageno=1&size=500&zone=1";
        String data = null;
        String flag = "BILLING_GET";
        String failover = "false";
        String tag = "1020";
        // RequestTask takes its arguments in order: URL, request body (none here), method flag,
        // failover flag and result tag.
        requestTask.execute(url, data, flag, failover, tag);
    }

    @Override
    public void onResult(String response, String tag) {
        // The tag tells which request produced the response.
        if (tag.equals("1020")) {
            // Cache the radio data
            PrefsManager.getInstance().init(ExoRadioActivity.this);
            // The raw response is stored before parsing, so the next onCreate reads it from
            // "Radio" instead of fetching; parseChannels drops it again if it does not parse.
            PrefsManager.getInstance().putString("Radio", response);
            parseChannels(response);
        } else if ("1016".equals(tag)) {
            try {
                // Drops the first and last characters before parsing, so a response "[{...}]"
                // becomes "{...}"; any parse failure or missing key is only printed.
                String jsonResponse = response.substring(1, response.length() - 1);
                JSONObject jsonRes = new JSONObject(jsonResponse);
                String status = jsonRes.getString("STATUS");
                if (status.equals("0")) {
                    JSONArray jsonArray = jsonRes.getJSONArray("Response");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    PrefsManager.getInstance().putString("error_msg", jsonObject.getString("error_msg"));
                    PrefsManager.getInstance().putString("error_number", jsonObject.getString("error_number"));
                    String errorNumber = jsonObject.getString("error_number");
                    String customerStatus = jsonObject.getString("customer_status");
                    // Only this pair of values leaves the screen: the recheck loop stops,
                    // "error_number" is overwritten with "3005" and DefaultPage opens.
                    if (errorNumber.equals("NA") && customerStatus.equals("DIS")) {
                        recheckHandler.removeCallbacks(recheckRunnable);
                        PrefsManager.getInstance().putString("error_number", "3005");
                        Intent intent = new Intent(ExoRadioActivity.this, DefaultPage.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

// getting unique data from total streams
    public Set<String> toUniqueSet(List<String> list) {
        // Duplicates collapse and order is unspecified, as with any HashSet.
        return new HashSet<>(list);
    }


    /**
     * Builds one Channel per array element and appends it to both lists. A missing key or wrong
     * type throws JSONException, which stops the loop; channels already added stay in the lists,
     * and the cached "Radio" list is dropped, so the next opening fetches it again.
     * "genre" goes into extraInfo, which is the field filterByGenre compares.
     */
    private void parseChannels(String response) {
        try {
            // Only uniqueGenres is emptied; allChannels, filteredChannels and allGenres keep their
            // contents and new entries are appended.
            uniqueGenres.clear();
            // Accepts either an object holding data.contents or a bare array, so a cached copy of
            // either form parses.
            JSONArray jsonArray = response.trim().startsWith("{") ? new JSONObject(response).getJSONObject("data").getJSONArray("contents") : new JSONArray(response);
            for (int j = 0; j < jsonArray.length(); j++) {
                Channel channel = new Channel();
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                channel.setEntryId(jsonObject.getString("_id"));
                channel.setPlayer(jsonObject.getInt("player"));
                channel.setTitle(jsonObject.getString("name"));
                channel.setUrl(jsonObject.getString("url"));
                channel.setImageUrl("http://img.example/img/radio/" + jsonObject.getString("image") + ".jpg");
                channel.setDescription(jsonObject.getString("description"));
                channel.setCategory(jsonObject.getString("category"));
                channel.setLanguage(jsonObject.getString("language"));
                channel.setSubPriority(jsonObject.getInt("sub_priority"));
                channel.setPlaceholder(jsonObject.getString("number"));
                channel.setExtraInfo(jsonObject.getString("genre"));
                allGenres.add(jsonObject.getString("genre"));
                filteredChannels.add(channel);
                allChannels.add(channel);
                // The station the screen was opened with is the one next and previous step from.
                if (channel.getUrl().equals(getIntent().getStringExtra("link_EXO"))) currentIndex = filteredChannels.size() - 1;
            }
            // The adapter is set again and refreshed after filteredChannels was filled in place.
            channelList.setAdapter(channelAdapter);
            channelAdapter.refresh();
            updateGenreFilter();
        } catch (JSONException e) {
            e.printStackTrace();
            PrefsManager.getInstance().putString("Radio", null);
        }
    }

    public void updateGenreFilter() {
        // Example: allGenres ["Pop", "News", "Pop"] gives two entries, in no set order; they are
        // appended, which depends on parseChannels having emptied uniqueGenres first.
        uniqueGenreSet = toUniqueSet(allGenres);
        Iterator<String> iterator = uniqueGenreSet.iterator();
        while (iterator.hasNext()) {
            // adding unique genres to the list
            uniqueGenres.add(iterator.next().toString());
        }
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.refresh();

    }

    /**
     * Every call releases the previous VideoPlayer and builds a new one with a fresh IpAddress,
     * shows the list and queues its hide; a failure to play is only printed.
     */
    public void playUrl(String url) {

        setListVisible(true);
        hideListHandler.postDelayed(hideListRunnable, HIDE_DELAY_MS);
        if (player != null) {
            player.release();
        }

        player = new VideoPlayer(this, url, new IpAddress());
        try {
            playbackUrl = null;
            player.play(ExoRadioActivity.this, playerView, null);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void filterByGenre(String category) {
        // The list is emptied and refilled in place because the grid adapter holds this same
        // object. Matching is exact and case-sensitive; a genre no station has gives an empty
        // grid. currentIndex is left as it was, so prev and next then step through the filtered
        // list from that position.
        filteredChannels.clear();

        for (int i = 0; i < allChannels.size(); i++) {
            Channel channel = allChannels.get(i);
            if (category.equals(channel.getExtraInfo())) {
                filteredChannels.add(channel);
            }
        }
        channelList.setAdapter(channelAdapter);
        channelAdapter.refresh();
    }

    // hide the list first, otherwise leave the screen
    @Override
    public void onBackPressed() {
        if (listContainer.getVisibility() == View.VISIBLE) {
            setListVisible(false);
        } else {
            recheckHandler.removeCallbacks(recheckRunnable);
            super.onBackPressed();
        }
    }
}
