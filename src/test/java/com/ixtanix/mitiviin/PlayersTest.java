/*
 * Robolectric tests of the live, radio and world players, the EPG and the player fragment, all
 * against StubServer. Each player is opened with a tile() intent or a share link. playing() waits
 * until the view's player is built for the expected catalog stream and the stub has served it.
 * Lists fetched on a first opening are cached, so several tests open a screen twice and expect a
 * later opening to have its rows at once, without waiting. Remote keys are sent with press(), and
 * rows are clicked through their shown text or position.
 */
package com.ixtanix.mitiviin;

import static com.ixtanix.mitiviin.Playback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixtanix.mitiviin.Activity.EPGActivity;
import com.ixtanix.mitiviin.Activity.WorldPlayerActivity;
import com.ixtanix.mitiviin.fragment.dummy.ExoPlayerFragment;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import stubs.StubServer;

/** The players and the EPG; stubs/catalog.tsv: Live 1-24 (News 7-12), Radio 40-54, PayChannels 70-79, World News 614-617. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void livePlaysListsFiltersZapsSharesAndLeaves() {
        // Live is entry 1 with player number 31. The live list is expected to hold all 24 live
        // entries.
        var a = Robolectric.buildActivity(EXOPlayerActivity.class, tile(EXOPlayerActivity.class, stream(1), 31)).setup().get();
        StyledPlayerView view = a.findViewById(R.id.player_view_one);
        playing(view, stream(1));
        Wait.until(() -> rows(a, R.id.channel_list) == 24);
        a.findViewById(R.id.content_share).performClick();
        // The share button starts a chooser. The real share intent is its EXTRA_INTENT, whose text
        // begins with the playing channel's name.
        assertTrue(shadowOf(a).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Hey I'm watching Entertainment TV 1."));

        // The News filter leaves entries 7-12, six rows numbered from 0. So the row showing "1" is
        // entry 8.
        click(a, R.id.exo_category_list, "News");
        assertEquals(6, rows(a, R.id.channel_list));
        click(a, R.id.channel_list, "1");
        playing(view, stream(8));
        a.findViewById(R.id.content_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text carries the channel number (c8) and the URL-encoded channel name.
        assertEquals("Hey I'm watching News Live 2. Check it out on StreamBox\n\nhttp://watch.streambox.example"
                + "/play/content/Live/31/4/Hindi/Live/c8/News%20Live%202", share.getStringExtra(Intent.EXTRA_TEXT));

        // The first back press only hides the list overlay and must not finish the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Down and up step through the current News list: 8 to 9, then back to 8.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN, 0);
        playing(view, stream(9));
        press(a, KeyEvent.KEYCODE_DPAD_UP, 0);
        playing(view, stream(8));
        // After 5 s idle the typed number 20 plays entry 20, although the News filter is still on.
        press(a, KeyEvent.KEYCODE_2, 0);
        // Robolectric gives the number field no window focus, so the digits' text is put in directly.
        ((EditText) a.findViewById(R.id.channel_number)).setText("20");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        playing(view, stream(20));

        // A key with scan code 67 and no key code must open the EPG.
        press(a, KeyEvent.KEYCODE_UNKNOWN, 67);
        assertEquals(EPGActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aShareLinkPlaysTheChannelItNamesAndTheNextListComesFromTheCache() {
        // A share link alone, with no tile extras, must play the channel its path names (c14 gives
        // entry 14).
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://watch.streambox.example/play/content/Live/31/4/Hindi/Live/c14/Sports%20Arena%202"));
        var a = Robolectric.buildActivity(EXOPlayerActivity.class, link).setup().get();
        playing(a.findViewById(R.id.player_view_one), stream(14));

        // A second opening has 24 rows immediately, with no wait, so the list comes from the cache
        // written by the first.
        var b = Robolectric.buildActivity(EXOPlayerActivity.class, link).setup().get();
        assertEquals(24, rows(b, R.id.channel_list));
    }

    @Test
    public void upAndDownStepFromTheChannelATileOpened() {
        for (int n : new int[]{5, 10}) { // the first run fetches the list, the second reads the cache
            var a = Robolectric.buildActivity(EXOPlayerActivity.class, tile(EXOPlayerActivity.class, stream(n), 31)
                    .putExtra("channel_number", n)).setup().get();
            StyledPlayerView view = a.findViewById(R.id.player_view_one);
            Wait.until(() -> rows(a, R.id.channel_list) == 24);
            a.onBackPressed();
            // From entry n, one down gives n+1, and two ups give n-1. So steps follow the channel
            // the tile opened, passed as channel_number.
            press(a, KeyEvent.KEYCODE_DPAD_DOWN, 0);
            playing(view, stream(n + 1));
            press(a, KeyEvent.KEYCODE_DPAD_UP, 0);
            press(a, KeyEvent.KEYCODE_DPAD_UP, 0);
            playing(view, stream(n - 1));
        }
    }

    @Test
    public void radioNextAndPreviousStepFromTheStationATileOpened() {
        for (int n : new int[]{43, 50}) { // the first run fetches the list, the second reads the cache
            var a = Robolectric.buildActivity(ExoRadioActivity.class, tile(ExoRadioActivity.class, stream(n), 50)).setup().get();
            StyledPlayerView view = a.findViewById(R.id.player_view_one);
            Wait.until(() -> rows(a, R.id.channel_list) == 15);
            // In the radio player, scan code 402 steps forward and 403 steps back, as the asserts
            // show.
            press(a, KeyEvent.KEYCODE_UNKNOWN, 402);
            playing(view, stream(n + 1));
            press(a, KeyEvent.KEYCODE_UNKNOWN, 403);
            press(a, KeyEvent.KEYCODE_UNKNOWN, 403);
            playing(view, stream(n - 1));
        }
    }

    @Test
    public void radioPlaysTheStationListsFiltersAndSteps() {
        Intent tile = tile(ExoRadioActivity.class, stream(41), 50);
        var a = Robolectric.buildActivity(ExoRadioActivity.class, tile).setup().get();
        StyledPlayerView view = a.findViewById(R.id.player_view_one);
        playing(view, stream(41));
        Wait.until(() -> rows(a, R.id.channel_list) == 15);
        // The 15 radio stations fall into 3 genres.
        assertEquals(3, rows(a, R.id.exo_category_list));

        // Devotional has 5 stations, and its row "1" is entry 46, so it starts at entry 45. Next
        // and previous then stay around 46.
        click(a, R.id.exo_category_list, "Devotional");
        assertEquals(5, rows(a, R.id.channel_list));
        click(a, R.id.channel_list, "1");
        playing(view, stream(46));
        press(a, KeyEvent.KEYCODE_UNKNOWN, 402);
        playing(view, stream(47));
        press(a, KeyEvent.KEYCODE_UNKNOWN, 403);
        playing(view, stream(46));

        // The same tile opened again has all 15 rows at once, read from the cache.
        var b = Robolectric.buildActivity(ExoRadioActivity.class, tile).setup().get();
        assertEquals(15, rows(b, R.id.channel_list));
    }

    @Test
    public void liveTakesASlowlyTypedNumberWholeStepsInItsGenreAndOpensTheGuideOnce() {
        var c = Robolectric.buildActivity(EXOPlayerActivity.class, tile(EXOPlayerActivity.class, stream(1), 31)).setup();
        var a = c.get();
        StyledPlayerView view = a.findViewById(R.id.player_view_one);
        EditText number = a.findViewById(R.id.channel_number);
        Wait.until(() -> rows(a, R.id.channel_list) == 24);
        click(a, R.id.exo_category_list, "News");
        a.onBackPressed();
        String typed = "";
        for (char digit : "123".toCharArray()) { // 3 s apart, one number, which no channel has
            press(a, KeyEvent.KEYCODE_0 + digit - '0', 0);
            number.setText(typed += digit);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals("123", number.getText().toString()); // not cleared by an earlier digit's timer
        // Two more seconds make 5 s since the last digit. The number is then acted on, and 123
        // matches no channel, so nothing new plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        press(a, KeyEvent.KEYCODE_9, 0);
        number.setText("9");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Typed 9 plays entry 9. Down then gives 10, the next entry in the still-selected News
        // genre.
        playing(view, stream(9));
        press(a, KeyEvent.KEYCODE_DPAD_DOWN, 0);
        playing(view, stream(10));
        a.findViewById(R.id.content_share).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Hey I'm watching News Live 4."));

        // One guide press must start exactly one EPG; the assertNull shows no second start is
        // queued.
        press(a, KeyEvent.KEYCODE_UNKNOWN, 67);
        assertEquals(EPGActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
        // After exit and destroy, 30 s of idling must leave no posted task on controlsHandler.
        a.findViewById(R.id.imageViewExit).performClick();
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(a.controlsHandler.hasMessages(0)); // a posted task is message 0
    }

    @Test
    public void radioOpensTheGuideOnceAndStopsItsRecheckWhenClosed() {
        var c = Robolectric.buildActivity(ExoRadioActivity.class, tile(ExoRadioActivity.class, stream(42), 50)).setup();
        var a = c.get();
        press(a, KeyEvent.KEYCODE_UNKNOWN, 67);
        assertEquals(EPGActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.imageViewExit).performClick();
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(a.recheckHandler.hasMessages(0));
    }

    @Test
    public void liveAndRadioPlayAgainWhenTheScreenComesBack() {
        var live = Robolectric.buildActivity(EXOPlayerActivity.class, tile(EXOPlayerActivity.class, stream(3), 31)).setup();
        var radio = Robolectric.buildActivity(ExoRadioActivity.class, tile(ExoRadioActivity.class, stream(42), 50)).setup();
        // Pausing and resuming each screen must leave it playing its original stream again.
        live.pause().resume();
        radio.pause().resume();
        playing(live.get().findViewById(R.id.player_view_one), stream(3));
        playing(radio.get().findViewById(R.id.player_view_one), stream(42));
    }

    @Test
    public void aCachedListThatDoesNotParseIsDroppedSoTheNextOpeningFetches() {
        // Each cached list holds an error object instead of channels.
        PrefsManager.getInstance().init(RuntimeEnvironment.getApplication());
        for (String list : new String[]{"Live", "Radio"}) { // what a server error's answer left
            PrefsManager.getInstance().putString(list, "{\"error\":\"Server Error\"}");
        }
        Intent liveTile = tile(EXOPlayerActivity.class, stream(3), 31), radioTile = tile(ExoRadioActivity.class, stream(42), 50);
        Robolectric.buildActivity(EXOPlayerActivity.class, liveTile).setup(); // these two parse it and find no channel
        Robolectric.buildActivity(ExoRadioActivity.class, radioTile).setup();
        // The second openings must fetch and show 24 and 15 rows, so the first openings dropped
        // the unparseable cache.
        var live = Robolectric.buildActivity(EXOPlayerActivity.class, liveTile).setup().get();
        var radio = Robolectric.buildActivity(ExoRadioActivity.class, radioTile).setup().get();
        Wait.until(() -> rows(live, R.id.channel_list) == 24 && rows(radio, R.id.channel_list) == 15);
    }

    @Test
    public void worldPlayerListsItsGenreFiltersByLanguageAndPlays() throws Exception {
        // what the World tab caches for its genre
        PrefsManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The "\A" delimiter makes the Scanner's single token the whole response body, which is
        // stored as the World News cache.
        PrefsManager.getInstance().putString("World_News", new Scanner(new URL("http://ott.example:8000/read/api/v1.0"
                + "/subscription/get_contents?category=World&genre=News").openStream()).useDelimiter("\\A").next());
        // chooseCategory names the World genre whose cached list the player reads, which has 4
        // entries (614-617).
        Intent tile = tile(WorldPlayerActivity.class, stream(614), 34).putExtra("chooseCategory", "News");
        var a = Robolectric.buildActivity(WorldPlayerActivity.class, tile).setup().get();
        StyledPlayerView view = a.findViewById(R.id.player_view_one);
        playing(view, stream(614));
        assertEquals(4, rows(a, R.id.channel_list));

        // Spanish has 2 rows. Row "0" is 615, and down then gives 617, so the Spanish rows are 615
        // and 617.
        click(a, R.id.exo_category_list, "Spanish");
        assertEquals(2, rows(a, R.id.channel_list));
        click(a, R.id.channel_list, "0");
        playing(view, stream(615));
        a.onBackPressed();
        press(a, KeyEvent.KEYCODE_DPAD_DOWN, 0);
        playing(view, stream(617));
    }

    @Test
    public void worldPlayerPlaysATypedNumberAndLeavesNoTimerRunningWhenClosed() throws Exception {
        PrefsManager.getInstance().init(RuntimeEnvironment.getApplication());
        PrefsManager.getInstance().putString("World_News", new Scanner(new URL("http://ott.example:8000/read/api/v1.0"
                + "/subscription/get_contents?category=World&genre=News").openStream()).useDelimiter("\\A").next());
        var c = Robolectric.buildActivity(WorldPlayerActivity.class, tile(WorldPlayerActivity.class, stream(614), 34)
                .putExtra("chooseCategory", "News")).setup();
        StyledPlayerView view = c.get().findViewById(R.id.player_view_one);
        c.get().onBackPressed(); // hides the overlay
        // With no language filter, down from 614 steps to 615 in the full genre list.
        press(c.get(), KeyEvent.KEYCODE_DPAD_DOWN, 0);
        playing(view, stream(615));
        press(c.get(), KeyEvent.KEYCODE_0, 0);
        ((EditText) c.get().findViewById(R.id.channel_number)).setText("0"); // every World channel is number 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Typed 0 plays 614, the first entry, since all World channels carry number 0.
        playing(view, stream(614));

        // A digit is pressed and the screen is destroyed before the number timer fires. After a
        // minute of idling the main looper must have nothing scheduled.
        press(c.get(), KeyEvent.KEYCODE_0, 0);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void epgPlaysListsFiltersAndOpensAChannel() {
        // The EPG starts playing its own default stream, then lists 10 channels in 3 categories.
        var a = Robolectric.buildActivity(EPGActivity.class).setup().get();
        StyledPlayerView view = a.findViewById(R.id.epg_player_view);
        playing(view, "http://2533ch3.tvportal.example:8080/live/starbharat/master_1.m3u8");
        Wait.until(() -> rows(a, R.id.epg_content_list) == 10);
        assertEquals(3, rows(a, R.id.epg_content_category));

        // Premium Sports has 5 rows. The icon in row 1 plays entry 76, so that category starts at
        // 75.
        click(a, R.id.epg_content_category, "Premium Sports");
        assertEquals(5, rows(a, R.id.epg_content_list));
        click(a, R.id.epg_content_list, 1, R.id.epg_ch_icon_img);
        playing(view, stream(76));
    }

    @Test
    public void playerFragmentPlaysItsUrlAndReleasesOnPause() {
        // The host is only created and started. commitNow adds the fragment synchronously, so its
        // view and player exist before the listener is attached.
        var host = Robolectric.buildActivity(EPGActivity.class).create().start();
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        Bundle args = new Bundle();
        args.putString("param1", stream(70));
        fragment.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        StyledPlayerView view = fragment.getView().findViewById(R.id.player_view);
        int[] released = {0};
        AnalyticsListener count = new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released[0]++;
            }
        };
        ((SimpleExoPlayer) view.getPlayer()).addAnalyticsListener(count);
        // After resume the fragment must be playing its param1 URL. The listener is attached again
        // to the player the view then holds.
        host.resume();
        playing(view, stream(70));
        ((SimpleExoPlayer) view.getPlayer()).addAnalyticsListener(count);

        // After pause the two attachments together must report two releases.
        host.pause();
        Wait.until(() -> released[0] == 2);
    }
}
