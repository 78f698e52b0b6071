/*
 * Exercises the video screens under Robolectric against the local server, which is started once
 * for the class. The screens covered are the content tiles, the web series list, the description
 * page, the VOD screen, the player and search. Screens are chained by taking the intent one screen
 * started (next) and launching its target with start, so each step checks the extras the previous
 * screen sent. Server replies arrive on other threads, so every wait goes through Wait.until,
 * which idles the main looper between polls. played() ends a chain by reading the URL the player's
 * WebView loaded.
 */
package com.ixtanix.mitiviin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.Activity.ContentActivity;
import com.ixtanix.mitiviin.Activity.SearchActivity;
import com.ixtanix.mitiviin.Activity.YTDescriptionPage;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Issue 4: web series, description, player, search. Ids are the catalog's: c376/pl00376 "Drama Show 1", c410. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Runs once before any test in the class, so all tests share one server and its catalog.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * setClass overwrites the intent's component with type, so an intent captured from another
     * screen, or a bare new Intent(), launches exactly the class under test; setup() takes the
     * activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so a later
     * call sees only activities started afterwards, and gives null when none was started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Launches the player with the given intent and returns the last URL its WebView was told to
     * load, which is what the tests compare.
     */
    private static String played(Intent intent) {
        WebView web = start(YTPlayerActivity.class, intent).findViewById(R.id.yt_player_web);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Assumes the screen opened a progress dialog for its request; the wait ends once that dialog
     * is dismissed, so the views already hold the response.
     */
    private static void awaitRequest() {
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webSeriesTileListsItsEpisodesAndAnEpisodeOpensItsDescription() {
        PrefsManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Both preferences are written before ContentActivity is created, because they must be in
        // place when it sets itself up.
        PrefsManager.getInstance().putString("Plane_Expire", "No");
        PrefsManager.getInstance().putString("mSelectedFragment", "Web Series: International");
        ContentActivity content = start(ContentActivity.class, new Intent());
        RecyclerView tiles = content.findViewById(R.id.rvmVertical_w);
        // Tiles are filled from a request on another thread, so the test waits until at least one
        // has been laid out before clicking the first.
        Wait.until(() -> tiles.getChildCount() > 0);
        tiles.getChildAt(0).performClick();
        Intent series = next(content);
        assertEquals("pl00376", series.getStringExtra("listId"));

        WebSeriesActivity list = start(WebSeriesActivity.class, series);
        RecyclerView episodes = list.findViewById(R.id.web_series_list);
        // The adapter count alone is not enough, because getChildAt needs rows to be laid out, so
        // the test also waits for a child view.
        Wait.until(() -> episodes.getAdapter().getItemCount() == 10 && episodes.getChildCount() > 0);
        View second = episodes.getChildAt(1).findViewById(R.id.title_container);
        assertEquals("Drama Show 1, Episode 2", ((TextView) second.findViewById(R.id.con_title)).getText().toString());
        second.requestFocus();
        second.performClick();
        Intent description = next(list);
        assertEquals(YTDescriptionPage.class.getName(), description.getComponent().getClassName());
        // The second row (index 1) is episode 2, so the id passed on is the list id with the
        // suffix -2.
        assertEquals("pl00376-2", description.getStringExtra("link_YTP"));
    }

    @Test
    public void descriptionShowsTheVideoAndItsButtonOpensThePlayer() {
        YTDescriptionPage page = start(YTDescriptionPage.class, new Intent().putExtra("link_YTP", "pl00376-2"));
        awaitRequest();
        assertEquals("Drama Show 1, Episode 2", text(page, R.id.yt_list_title));
        assertEquals("Episode 2 of 10 of Drama Show 1. Lives cross in a port city over one summer.",
                text(page, R.id.yt_list_description));
        // The four button texts are joined with single spaces, and each text holds a count, a
        // newline, a space and its label.
        assertEquals("260000\n View 4900\n Like 350\n Dislike 1050\n Comment", text(page, R.id.ytview_activity_btn)
                + " " + text(page, R.id.ytlike_activity_btn) + " " + text(page, R.id.ytdislike_activity_btn)
                + " " + text(page, R.id.ytcomment_activity_btn));
        // Dislikes are no longer given, and a video with comments off has no comment count.
        page.parseVideoDetails("{\"items\":[{\"snippet\":{\"channelId\":\"c\",\"title\":\"T\",\"description\":\"D\","
                + "\"thumbnails\":{\"high\":{\"url\":\"\"}},\"channelTitle\":\"C\"},\"statistics\":{\"viewCount\":\"7\"}}]}");
        // parseVideoDetails is called directly on the main thread, so its result is read without
        // waiting; the statistics hold only viewCount.
        assertEquals("7\n View", text(page, R.id.ytview_activity_btn));

        page.findViewById(R.id.floating_action_button).performClick();
        // The intent started by the floating button is fed straight into the player, which embeds
        // the same id with autoplay=1 and start=0.
        assertEquals("https://www.youtube.com/embed/pl00376-2?autoplay=1&start=0", played(next(page)));
    }

    @Test
    public void vodPlaysAParentsPlaylistFromItsFirstItemAndRefusesAnUnknownParent() {
        // This is built without an intent because playYoutubePlaylist is called directly rather
        // than driven by extras.
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        vod.playYoutubePlaylist("c410");
        // A one-element array lets the lambda, which may capture only effectively final locals,
        // keep the intent it found.
        Intent[] player = new Intent[1];
        Wait.until(() -> (player[0] = next(vod)) != null);
        String url = played(player[0]);
        // The first video plays and the rest follow in the playlist parameter; the URL is passed
        // as the assertion message so a mismatch shows it.
        assertTrue(url, url.startsWith("https://www.youtube.com/embed/pl00410-1?autoplay=1&playlist=pl00410-2,pl00410-3,"));

        vod.playYoutubePlaylist("c1");
        // A toast for an unknown parent arrives asynchronously, so the test waits for any toast
        // text before checking it.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error: Not Found", ShadowToast.getTextOfLatestToast());
        // The player intent from the first half was already taken from the queue by next, so null
        // here means this unknown parent started nothing.
        assertNull(next(vod));
    }

    @Test
    public void aPlaylistIdPlaysAsASeries() {
        Intent intent = new Intent().putExtra("link_YTP", "pl00410").putExtra("number_YTP", 6).putExtra("itIsAList", 6);
        // The id is a playlist, not a video, so the player loads it as a videoseries; 6 is the
        // player number given to playlist entries.
        assertEquals("https://www.youtube.com/embed/videoseries?list=pl00410&autoplay=1", played(intent));
    }

    @Test
    public void searchShowsTheMatchingTilesAndAnEmptyFieldSendsNothing() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        RecyclerView tiles = search.findViewById(R.id.search_results);
        TextView field = search.findViewById(R.id.search_text);
        TextView button = search.findViewById(R.id.search_button);
        // A contrast ratio above 4.5 against the tint for the button's current state is the WCAG
        // AA level for normal text.
        assertTrue(ColorUtils.calculateContrast(button.getCurrentTextColor(),
                button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0)) > 4.5);

        field.setText("crime show 1");
        button.performClick();
        awaitRequest();
        // The name filter matches case-insensitively anywhere within a title, so "crime show 1"
        // also picks up the titles numbered 10 to 16.
        assertEquals(8, tiles.getAdapter().getItemCount()); // Crime Show 1 and 10 to 16
        Dialog progress = ShadowDialog.getLatestDialog();
        field.setText("  ");
        button.performClick();
        // The latest dialog is still the same object after a blank query, which shows that no new
        // request or progress dialog was started and the old tiles stay.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(8, tiles.getAdapter().getItemCount());
        field.setText("no such show");
        button.performClick();
        awaitRequest();
        assertEquals(0, tiles.getAdapter().getItemCount());
    }

    @Test
    public void unknownIdsLeaveTheSeriesEmptyAndTheDescriptionUnfilled() {
        RecyclerView episodes = start(WebSeriesActivity.class, new Intent().putExtra("listId", "pl99999"))
                .findViewById(R.id.web_series_list);
        // pl99999 names no list; the wait idles the looper at least once before it checks, so the
        // activity's first queued work has run.
        Wait.until(() -> episodes.getAdapter().getItemCount() == 0);

        YTDescriptionPage page = start(YTDescriptionPage.class, new Intent().putExtra("link_YTP", "vid99999"));
        // The title is read before the request ends; for an unknown video it must still hold that
        // value afterwards.
        String title = text(page, R.id.yt_list_title);
        awaitRequest();
        assertEquals(title, text(page, R.id.yt_list_title));
    }
}
