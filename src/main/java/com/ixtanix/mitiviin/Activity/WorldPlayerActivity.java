/*
 * Full-screen TV player for one stored channel group. It plays the stream passed in the launch
 * Intent, loads the group's channels from a PrefsManager JSON string, and shows an overlay with a
 * category list built from channel languages and a three-column channel grid. Remote keys go
 * through dispatchKeyEvent and handleRemoteKey: up and down step through filteredChannels, centre
 * opens the overlay, and digit keys open a number box that is applied five seconds later. Each
 * channel switch releases the current VideoPlayer and builds a new one.
 */
package com.ixtanix.mitiviin.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.VideoPlayer;
import com.ixtanix.mitiviin.adapter.CategoryAdapter;
import com.ixtanix.mitiviin.adapter.ContentListAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.IpAddress;
import com.ixtanix.mitiviin.storage.NetworkStateReceiver;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldPlayerActivity extends Activity implements NetworkStateReceiver.NetworkStateListener{

    /**
     * Milliseconds before overlayHideTask runs once posted, so 10000 is ten seconds;
     * INPUT_HIDE_DELAY gives the number box five seconds.
     */
    private static int OVERLAY_HIDE_DELAY = 10000;
    private static int INPUT_HIDE_DELAY = 5000;
    StyledPlayerView playerView;

    private VideoPlayer playerController;
    ImageView exitButton;
    RecyclerView channelList,categoryList;
    LinearLayoutManager categoryLayoutManager;
    GridLayoutManager channelLayoutManager;
    LinearLayout listContainer;
    Handler inputHandler = new Handler();
    Handler overlayHandler = new Handler();
    EditText channelNumberInput;
    /**
     * Key handling runs only while this is "No"; any other value makes dispatchKeyEvent swallow
     * every key and move focus to osdText.
     */
    private String remoteBlock = "No";
    ImageView radioImage;
    /**
     * filteredChannels is the list the channel grid shows and that up/down and playChannel index
     * into; allChannels keeps every loaded channel so filterByCategory can rebuild the view from
     * it.
     */
    List<Channel> filteredChannels = new ArrayList<Channel>();
    /**
     * Position of the playing channel; playChannel and the remote handler use it as an index into
     * filteredChannels, while applyChannelNumber sets it from a position in allChannels.
     */
    int selectedIndex;
    String streamLink  ,channelId,channelNumber ;
    private int playerNumber;
    String currentChannelName;
    /**
     * Count key events for up and down; dispatchKeyEvent sees both the press and the release, so
     * the second event of a press is the one that switches, and playChannel resets both to 0.
     */
    int upPressCount =0 ;
    int downPressCount =0 ;
    String chosenCategory,macId  ;
    List<Channel> allChannels =  new ArrayList<Channel>();

    ContentListAdapter channelAdapter;
    String currentUrl = null;
    CategoryAdapter categoryAdapter;
    /**
     * categoryNames gets one language name per loaded channel, duplicates included; categoryItems
     * is the deduplicated list that the CategoryAdapter shows.
     */
    List<String> categoryNames = new ArrayList<String>();

    TextView macView,osdText,macAniView,categoryTitle;
    Set<String> categorySet ;
    List<String> categoryItems = new ArrayList<String>();
    ImageView networkStatus ;
    private NetworkStateReceiver connectivityReceiver ;
    /**
     * focusArea gates item clicks: channel clicks are ignored while it is 3 and category clicks
     * while it is 2, and both click listeners reset it to 0.
     */
    int focusArea = 0,categoryIndex;
    Intent launchIntent = null;


    /**
     * true only cancels a pending overlayHideTask and does not show the list; false hides the list
     * at once without touching the handler.
     */
    private void keepListOpen(boolean keep) {
        if (keep) {
            overlayHandler.removeCallbacks(overlayHideTask);
        } else {
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs INPUT_HIDE_DELAY after a digit key: plays the channel matching the typed number, clears
     * the box, then starts the overlay hide timer.
     */
    private Runnable inputHideTask = new Runnable() {
        @Override
        public void run() {
            applyChannelNumber();
            channelNumberInput.setText("");
            overlayHandler.postDelayed(overlayHideTask,OVERLAY_HIDE_DELAY);
        }
    };

    /**
     * If the overlay is showing, hides it and stops; otherwise drops pending copies of itself and
     * posts itself again, so it checks every ten seconds until the list is visible and then hides
     * it.
     */
    private Runnable overlayHideTask = new Runnable() {
        @Override
        public void run() {
            if (listContainer.getVisibility() == View.VISIBLE) {
                keepListOpen(false);
            } else {
                keepListOpen(true);
                overlayHandler.postDelayed(overlayHideTask, OVERLAY_HIDE_DELAY);
            }
        }
    };

    /**
     * Each call posts another inputHideTask without removing earlier ones, so every digit event
     * schedules its own run five seconds later.
     */
    private void showChannelInput () {
        channelNumberInput.setVisibility( View.VISIBLE);
        channelNumberInput.requestFocus();
        inputHandler.postDelayed(inputHideTask,INPUT_HIDE_DELAY);
        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Compares the typed text with each channel's subPriority as a string and plays the first
     * match. loadChannels gives every channel subPriority 0, so typing 0 picks index 0 of
     * allChannels and other numbers find nothing. Each pass of the loop cancels the overlay hide
     * timer.
     */
    private void applyChannelNumber (){
        Channel channel;
        for (int i=0; i<allChannels.size();i++)   {

            channel = allChannels.get(i);
            // This local channelNumber shadows the field, so the assignment inside the match
            // changes only the local.
            String channelNumber = channelNumberInput.getText().toString();
            String subPriorityText = ""+channel.getSubPriority();

            keepListOpen(true);

            if (subPriorityText.equals( channelNumber )){
                selectedIndex = i;

                playerController.release();
                streamLink      = channel.getUrl();
                channel.getTitle();
                channelNumber   = ""+channel.getSubPriority();
                playerNumber     = channel.getPlayer();

                // Player numbers 31 and 33 play without on-screen controls; all others get them.
                if (playerNumber == 33 || playerNumber == 31) { playerView.setUseController( false ); }
                else { playerView.setUseController( true );}

                channel.getContentId();
                playerController = new VideoPlayer( this, streamLink, new IpAddress() );
                try {
                    playerController.play( this, playerView, null );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                break;

            }
        }
    }

    /**
     * Fills the channel lists from data.contents of the stored JSON. Every channel gets player 34,
     * content id "36", subPriority 0 and its loop index as entry id. A channel is kept only if its
     * category equals chosenCategory and is not "XXX"; it then goes into both lists, and its first
     * language name, or "other", goes into categoryNames. A JSONException ends the loop, keeps the
     * channels added so far, and the category list is still rebuilt.
     */
    private void loadChannels (String jsonString ) {

        try {
            // Only the category lists are cleared here; the channel lists are appended to.
            categoryItems.clear();
            categoryNames.clear();

            JSONObject obj = new JSONObject( jsonString );

            JSONObject subObject = obj.getJSONObject( "data" );

            JSONArray contents = subObject.getJSONArray( "contents" );
            for (int i = 0; i < contents.length(); i++) {
                Channel uitem = new Channel();
                JSONObject object = contents.getJSONObject( i );

                uitem.setEntryId( "" + i );
                uitem.setPlayer( 34 );
                uitem.setTitle( object.getString( "name" ) ); //channel_name
                uitem.setContentId( "36" );
                uitem.setUrl( object.getString( "url" ) );
                uitem.setImageUrl( object.getString( "logo" ) );
                uitem.setDescription( null );
                uitem.setCategory( object.getString( "category" ) );
                // languages is required; an empty array leaves the channel's language unset.
                JSONArray languages = object.getJSONArray( "languages" );
                JSONObject firstLanguage = null;
                if (languages.length() > 0) {
                    firstLanguage = languages.getJSONObject( 0 );
                    uitem.setLanguage( firstLanguage.getString( "name" ) );
                }
                uitem.setSubPriority( 0 );
                uitem.setPlaceholder( "" + i );
                uitem.setExtraInfo( object.getString( "category" ) );

                if (!object.getString( "category" ).equals( "XXX" ) && chosenCategory.equals( uitem.getCategory() )){

                    if (languages.length() > 0)   {
                        categoryNames.add( firstLanguage.getString( "name" ) );
                    }else{
                        categoryNames.add( "other" );
                    }


                    filteredChannels.add( uitem );
                    allChannels.add( uitem );
                }
            }

        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        populateCategories();
    }

    /**
     * Refills filteredChannels in place with the channels whose language equals category, or with
     * every channel for "ALL"; for example Hindi keeps only channels whose first language name is
     * Hindi.
     */
    private void filterByCategory (String category) {

        filteredChannels.clear();
        for (int i = 0; i < allChannels.size(); i++) {
            Channel item = allChannels.get( i );

            if (category.equals( item.getLanguage() )|| category.equals( "ALL" )) {
                filteredChannels.add( item );
            }

        }

        // The adapter is attached again and told the data changed, so the grid redraws the
        // refilled list.
        channelList.setAdapter( channelAdapter );
        channelAdapter.notifyDataSetChanged();

    }


    /**
     * Android passes both the key press and its release here, so handleRemoteKey runs twice for
     * each physical press, and the up/down counters rely on that. The event still goes on to
     * normal dispatch afterwards, so focused views receive it too.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (remoteBlock.equals( "No" ))  {

            int keyCode = event.getKeyCode();

            handleRemoteKey( keyCode );

            int scanCode = event.getScanCode();

            // Scan code 67, checked apart from the key code, opens EPGActivity.
            if (event.getScanCode()==67){
                startActivity(new Intent( this,EPGActivity.class ));
            }

            // Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9; handleRemoteKey has just hidden the
            // number box, so it is shown again here.
            if (keyCode>6 && keyCode<17) {
                showChannelInput();
            }

            return super.dispatchKeyEvent( event );

        } else {

            focusArea = 0;
            osdText.requestFocus();
            return false;
        }
    }

    /**
     * Shows the offline indicator; onConnected hides it again.
     */
    @Override
    public void onDisconnected() {
        networkStatus.setVisibility( View.VISIBLE);
    }

    /**
     * With the overlay hidden, up and down (or 403 and 402) change channel and centre opens the
     * overlay with focusArea 3; other keys return. With it showing, centre lowers focusArea and
     * restarts the hide timer; other keys reset focusArea to 0. Example: pressing up at index 3
     * sends a press event that raises upPressCount to 1, then a release that moves to index 2 and
     * calls playChannel.
     */
    public void handleRemoteKey(int keycode) {
        channelNumberInput.setVisibility( View.GONE);

        if (listContainer.getVisibility() == View.GONE)  { // main player is focused

            if (keycode == KeyEvent.KEYCODE_DPAD_UP || keycode == 403) { //changes focus to up items

                if (upPressCount!=1){
                    upPressCount++;
                    return;
                }else{
                    // At the first channel nothing happens and upPressCount stays 1, so the next
                    // up event is acted on at once.
                    if (selectedIndex<=0) {
                        return;
                    } else{

                        selectedIndex--;
                        playChannel( selectedIndex );
                        return;
                    }
                }
            }

            else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN || keycode == 402) { // changes to next item

                if (downPressCount!=1){
                    downPressCount++;
                    return;
                }

                // At the last filtered channel nothing happens and downPressCount stays 1.
                if (selectedIndex >= filteredChannels.size() - 1) {
                    return;
                } else{

                    selectedIndex++;
                    playChannel( selectedIndex );
                    return;
                }
            }

            else if (keycode ==KeyEvent.KEYCODE_DPAD_CENTER) {  // show different windows
                focusArea = 3;
                categoryList.requestFocus();
                listContainer.setVisibility( View.VISIBLE);
            } else {
                return;
            }

        } else {    // main player not focured

            // A centre press made while the overlay was hidden sets 3 on its press event and
            // lowers it to 2 on its release.
            if (keycode ==KeyEvent.KEYCODE_DPAD_CENTER){
                focusArea--;
                overlayHandler.removeCallbacks(overlayHideTask);
            } else {
                focusArea=0;
                return;
            }

        }

        // Reached only by centre presses, since every other path returns first; restarts the
        // ten-second overlay timer.
        overlayHandler.postDelayed(overlayHideTask,OVERLAY_HIDE_DELAY);
    }

    /**
     * Hides the offline indicator and resumes playback with currentUrl, which onCreate sets to
     * null.
     */
    @Override
    public void onConnected() {
        networkStatus.setVisibility( View.GONE);
        try {
            playerController.play( this , playerView, currentUrl );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes the overlay; only when the overlay is already hidden does it release the
     * player and leave.
     */
    @Override
    public void onBackPressed() {
        if (listContainer.getVisibility() == View.VISIBLE){
            keepListOpen( false );
        }else{
            if (playerController != null) {
                playerController.release();
            }
            super.onBackPressed();
        }

    }

    /**
     * Builds the screen from the launch Intent: link_EXO is the stream to play, number_Exo the
     * player number, and chooseCategory selects which stored channel JSON to load.
     */
    @TargetApi ( Build.VERSION_CODES.M )
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // The no-title and fullscreen window settings have to be made before setContentView.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView( R.layout.activity_vodexo_player );

        CoordinatorLayout player_layout = findViewById( R.id.main_player_contaner_one );
        TextView errorMessage = findViewById( R.id.error_msg );
        categoryTitle = findViewById( R.id.category_world);
        macView =findViewById( R.id.co_mac);
        networkStatus         = findViewById( R.id.network_status);
        radioImage            = findViewById( R.id.radio_image);
        channelNumberInput    = findViewById( R.id.channel_number);

        PrefsManager.getInstance().init( this );
        macId = PrefsManager.getInstance().getString( "Mac_id");
        macAniView =findViewById( R.id.mac_ani);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        listContainer   = findViewById( R.id.list_container );
        categoryList    = findViewById( R.id.exo_category_list );
        PrefsManager.getInstance().init(this);
        String Mac_id = PrefsManager.getInstance().getString("Mac_id");

        osdText = findViewById( R.id.osd_text);
        // Resets the stored mRemoteBlock, isOSDRunning and isFPRunning flags to 0 for this screen.
        PrefsManager.getInstance().putInt("mRemoteBlock", 0 );
        PrefsManager.getInstance().putInt("isOSDRunning", 0 );
        PrefsManager.getInstance().putInt("isFPRunning", 0 );


        String zone_id = PrefsManager.getInstance().getString("zone_id");
        macView.setText( Mac_id );
        Date currentTime = Calendar.getInstance().getTime();
        String pattern = "dd,MMM EEEE";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String specific = simpleDateFormat.format(currentTime);

        launchIntent = getIntent();

        streamLink    = launchIntent.getStringExtra( "link_EXO" );
        launchIntent.getStringExtra( "channel_name" );
        String channelNumberText = ""+launchIntent.getIntExtra( "channel_number", 0 );
        playerNumber  = launchIntent.getIntExtra( "number_Exo", 0);
        String Id_Exo = launchIntent.getStringExtra( "Id_Exo" );

        // The Intent must carry chooseCategory, because it is compared below and used to build a
        // preference key.
        chosenCategory  = launchIntent.getStringExtra( "chooseCategory" );

        if (chosenCategory.equals( "null" )) { }
        categoryTitle.setText( "" );



        playerView = findViewById( R.id.player_view_one );
        exitButton = findViewById( R.id.imageViewExit );
        channelList = findViewById( R.id.channel_list );
        currentUrl = null;

        exitButton.requestFocus();
        keepListOpen(true);

        if (playerNumber==31) playerView.setUseController( false );
        else playerView.setUseController( true );

        if (playerNumber==33) playerView.setUseController( false );
        else playerView.setUseController( true );

        // Player numbers 50 and 11 show radioImage over the player.
        if (playerNumber==50 || playerNumber==11) radioImage.setVisibility( View.VISIBLE);
        else radioImage.setVisibility( View.GONE);

        // The hide timer posted here outlives finish() until onDestroy removes it.
        exitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                overlayHandler.postDelayed(overlayHideTask,OVERLAY_HIDE_DELAY);
                finish();
            }
        });

        // Tapping the player area opens the overlay and starts the ten-second hide timer.
        player_layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                listContainer.setVisibility( View.VISIBLE);
                overlayHandler.postDelayed(overlayHideTask,OVERLAY_HIDE_DELAY);
            }
        });

        // The channel grid has three columns.
        channelLayoutManager = new GridLayoutManager( getApplicationContext(), 3 );
        channelList.setLayoutManager( channelLayoutManager );

        // Channel click: ignored unless the overlay is showing and focusArea is not 3. It then
        // releases the current player, plays the clicked entry of filteredChannels and resets the
        // stored flags; focusArea returns to 0 either way.
        channelAdapter = new ContentListAdapter( filteredChannels, this, new ItemClickListener(){
            @Override
            public void onItemClick( int position )  {
                Log.e( "onclick", listContainer.getVisibility()+"  "+ focusArea );
                if (listContainer.getVisibility() == View.VISIBLE ) {

                    if (focusArea != 3) {

                        Channel channel = filteredChannels.get(position);
                        selectedIndex = position;

                        if (playerController != null) {
                            playerController.release();
                        }

                        streamLink    = channel.getUrl();
                        channelId = channel.getTitle();
                        channelNumber = "" + channel.getSubPriority();
                        playerNumber = channel.getPlayer();

                        if (playerNumber == 33) {
                            playerView.setUseController( false );
                        } else if (playerNumber == 31) {
                            playerView.setUseController( false );
                        } else {
                            playerView.setUseController( false );
                        }

                        PrefsManager.getInstance().init(WorldPlayerActivity.this);
                        PrefsManager.getInstance().putInt("mRemoteBlock", 0 );
                        PrefsManager.getInstance().putInt("isOSDRunning", 0 );
                        PrefsManager.getInstance().putInt("isFPRunning", 0);

                        categoryIndex = 0;
                        currentChannelName = channel.getContentId();

                        playerController = new VideoPlayer( WorldPlayerActivity.this , streamLink, new IpAddress() );
                        try {
                            playerController.play( WorldPlayerActivity.this , playerView, null );
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                }
                focusArea = 0;

            }
        });

        channelList.setAdapter(channelAdapter);

        categoryLayoutManager = new LinearLayoutManager( getApplicationContext() );
        categoryList.setLayoutManager(categoryLayoutManager);

        // Category click: when the overlay is showing and focusArea is not 2, restarts the hide
        // timer, sets selectedIndex to 1 and filters the grid by the clicked name.
        categoryAdapter = new CategoryAdapter(categoryItems, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e("onclick", listContainer.getVisibility() + "  " + focusArea);

                if (listContainer.getVisibility() == View.VISIBLE) {

                    if (focusArea != 2) {

                        overlayHandler.postDelayed(overlayHideTask, OVERLAY_HIDE_DELAY);
                        String category = categoryItems.get(position);
                        selectedIndex = 1;
                        filterByCategory(category);
                    }
                }

                focusArea = 0;

            }
        });

        categoryList.setAdapter(categoryAdapter);


        Log.e( "wwwwww", "World_"+chosenCategory );
        PrefsManager.getInstance().init( this );
        // Loads the channel JSON stored under "World_" plus the category, for example World_Sports
        // for chooseCategory Sports. It must run after both adapters exist, because
        // populateCategories uses categoryAdapter.
        loadChannels(PrefsManager.getInstance().getString("World_"+chosenCategory));
        // The overlay starts open, and the ten-second timer posted below hides it.
        listContainer.setVisibility( View.VISIBLE);
        playerView.setUseController( false );


        overlayHandler.postDelayed(overlayHideTask,OVERLAY_HIDE_DELAY);

        // Listens for connectivity changes to toggle the offline indicator and restart playback;
        // onDestroy removes the listener and unregisters the receiver.
        connectivityReceiver = new NetworkStateReceiver();

        connectivityReceiver.addListener(this);
        this.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        osdText.setVisibility( View.GONE);
        macView.setVisibility( View.GONE);

        PrefsManager.getInstance().init(this);
        PrefsManager.getInstance().putInt("isOSDRunning", 0 );
        PrefsManager.getInstance().putInt("isFPRunning", 0 );

        // Starts the stream passed in the Intent; onResume, which follows onCreate, releases and
        // restarts it.
        playerController = new VideoPlayer( this, streamLink, new IpAddress() );
        try {
            playerController.play( this, playerView, null );
        } catch ( Exception e ) {
            e.printStackTrace();
        }


    }

    /**
     * Releases the player and removes the timers; the receiver is unregistered here because
     * onCreate registered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (playerController != null) {
            playerController.release();
        }
        // Pending digit and overlay timers would otherwise keep running after the screen is gone.
        inputHandler.removeCallbacks(inputHideTask);
        overlayHandler.removeCallbacks(overlayHideTask);

        connectivityReceiver.removeListener(this);
        this.unregisterReceiver(connectivityReceiver);

    }

    /**
     * Releases the player while saving its playback position, so onResume can start playing again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playerController != null) {
            playerController.releaseAndSavePosition();
        }
    }

    /**
     * Also runs on first start, so the player created in onCreate is released and started again
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playerController != null) {
            playerController.releaseAndSavePosition();
            try {
                playerController.play( this, playerView, null );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Plays filteredChannels at index, so index must lie between 0 and the list size minus 1.
     * Resets both press counters, releases the current player and creates a new VideoPlayer for
     * the channel URL; players 31 and 33 play without controls.
     */
    public void playChannel (int index) {
        upPressCount =  0;
        downPressCount = 0;

        Channel item = filteredChannels.get(index);
        playerController.release();

        streamLink      = item.getUrl();
        item.getTitle();
        String number   = ""+item.getSubPriority();
        selectedIndex = index;
        playerNumber = item.getPlayer();

        if (playerNumber==33 || playerNumber==31) playerView.setUseController( false );
        else playerView.setUseController( true );

        item.getContentId();
        item.getContentId();
        playerController = new VideoPlayer( this, streamLink, new IpAddress() );
        try {
            playerController.play( this, playerView, null );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Deduplicates categoryNames through a HashSet and appends the result to categoryItems, which
     * loadChannels cleared. HashSet order is not defined, so the list order can differ from
     * channel order; for example Hindi, English, Hindi gives two entries.
     */
    public void populateCategories () {
        categoryAdapter.clearCategories();
        categorySet = toUniqueSet(categoryNames);
        for (String c  : categorySet) categoryItems.add(c.toString());
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * The returned set drops duplicates and has no defined order.
     */
    public Set<String> toUniqueSet(List<String> list) {
        return new HashSet<String>(list);
    }

}
