/*
 * Robolectric tests drive VodActivity and worldActivity against StubServer, which the class setup
 * starts once before any test runs. Screens and assertions share one PrefsManager singleton, so
 * cached answers can be put in before a screen is built and read back after it answers. Pager
 * pages are found by their fragment tag, not by what is on screen. shown() reads a list by
 * creating and binding a view holder for each adapter position. Wait.until polls for answers that
 * arrive off the main thread, and started() and route() each take one intent from the activity's
 * queue of started intents.
 */
package com.ixtanix.mitiviin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtanix.mitiviin.Activity.worldActivity;
import com.ixtanix.mitiviin.adapter.VodGridAdapter;
import com.ixtanix.mitiviin.adapter.WorldGridAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubs.BoxPacks;
import stubs.StubServer;

/** Issue 5: the TV home, its category pages, World TV and the tile click, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TvHomeJobsTest {
    /**
     * The activities under test read and write the same instance, so a value put here is what a
     * screen shows before its network answer comes.
     */
    private final PrefsManager prefs = PrefsManager.getInstance();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshPrefs() {
        // Robolectric builds a new application for each test, so init binds the singleton to the
        // current test's context instead of a previous one.
        prefs.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tvHomeShowsTwelveTabsAndOpensItsButtons() {
        // setup() takes the activity through create, start and resume, so the tab layout and pager
        // already exist when the test looks them up.
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals(12, tabs.getTabCount());
        // The three labels are joined with spaces so that one assertion checks positions 0, 8 and
        // 11 together.
        assertEquals("LIVE TV EDUCATION PROFILE", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(8).getText() + " " + tabs.getTabAt(11).getText());
        assertEquals("LiveTvFragment3", page(a, 0).getClass().getSimpleName());
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("MusicFragment", page(a, 3).getClass().getSimpleName());
        // Each click must start exactly one activity, because started() takes the next queued
        // intent and would fail with nothing queued.
        a.findViewById(R.id.search_activity_btn).performClick();
        assertEquals("SearchActivity", started(a));
        a.findViewById(R.id.world_activity_btn).performClick();
        assertEquals("worldActivity", started(a));
        // The World button leaves the home running, while the profile button below both starts
        // UserProfile and finishes the home.
        assertTrue(!a.isFinishing());
        a.findViewById(R.id.profile_activity_btn).performClick();
        assertEquals("UserProfile", started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void genreRowsShowTheCacheFirstThenTheAnswerAndCacheIt() {
        // The cache is put in before the activity is built, so the Movies page first binds one
        // cached genre with one tile. The test then waits for the network answer to replace it
        // with three genres of five tiles each, and for that answer to be stored back under the
        // same key.
        prefs.putString("Movies", "{\"data\":{\"contents\":[{\"_id\":\"x\",\"player\":33,\"name\":\"Old\",\"content_id\":\"1\","
                + "\"url\":\"u\",\"image\":\"i\",\"description\":\"d\",\"category\":\"Movies\",\"language\":\"Hindi\","
                + "\"sub_priority\":1,\"genre\":\"Cached\"}]}}");
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecyclerView rv = page(a, 2).getView().findViewById(R.id.rvmVertical);
        // shown() gives a row as its title, a space and its tile count, so "Cached 1" is the
        // Cached genre holding one tile.
        assertEquals(List.of("Cached 1"), shown(rv));
        Wait.until(() -> shown(rv).size() == 3);
        assertEquals(Set.of("Action 5", "Comedy 5", "Drama 5"), new HashSet<>(shown(rv)));
        assertTrue(prefs.getString("Movies").contains("\"name\":\"Drama Movie 5\""));
    }

    @Test
    public void pagedGridShowsThirtyThenTheNextPageBehindALoadingRow() {
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        // Internet TV, then Web Series, whose grid ContentActivity shows too: first tile, tile 34
        String[][] tabs = {{"1", "Classic Serial 1", "Comedy Show 16"}, {"4", "Drama Series 1", "Thriller Series 16"}};
        // Each entry holds the tab position, the title of the first tile and the title of tile 34,
        // which is index 33.
        for (String[] tab : tabs) {
            RecyclerView rv = tabPage(a, Integer.parseInt(tab[0])).getView().findViewById(R.id.rvmVertical_w);
            Wait.until(() -> shown(rv).size() == 30);
            assertEquals(tab[1], shown(rv).get(0));
            List<String> changes = new ArrayList<>();
            // The observer is registered after the first page is shown, so only changes caused by
            // scrolling are recorded. Each insert is written as "+from x count", with " loading"
            // added when the first inserted item has view type 1.
            rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int from, int n) {
                    changes.add("+" + from + "x" + n + (rv.getAdapter().getItemViewType(from) == 1 ? " loading" : ""));
                }

                @Override
                public void onItemRangeRemoved(int from, int n) {
                    changes.add("-" + from);
                }
            });
            rv.smoothScrollToPosition(29);
            Wait.until(() -> changes.contains("+30x4"));
            // The expected sequence is: a one-item loading row inserted at 30, that row removed,
            // then four tiles inserted at 30. This gives 30 + 4 = 34 items.
            assertEquals(List.of("+30x1 loading", "-30", "+30x4"), changes.subList(0, 3));
            assertEquals(tab[2], shown(rv).get(33));
            rv.smoothScrollToPosition(33); // page 2 was short, so it was the last: no page 3 is asked for
            // The test waits for the scroll to settle at the very bottom, so any request for
            // another page would already have been made before the count below is checked.
            Wait.until(() -> rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1));
            assertEquals(3, changes.size());
        }
    }

    @Test
    public void aLaterPageThatFailsDropsItsLoadingRowAndComesOnTheNextScroll() {
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        for (int tab : new int[]{1, 4}) { // Internet TV, then Web Series, whose grid ContentActivity shows too
            View grid = tabPage(a, tab).getView();
            RecyclerView rv = grid.findViewById(R.id.rvmVertical_w);
            Wait.until(() -> shown(rv).size() == 30);
            // The server is put back online in finally, so a failed wait cannot leave it offline
            // for the next tab or the next test.
            StubServer.offline(true); // page 2's request gets no answer
            try {
                rv.smoothScrollToPosition(29);
                Wait.until(() -> "Something Went Wrong!".equals(text(grid, R.id.world_no_data_text)));
            } finally {
                StubServer.offline(false);
            }
            // A loading row would appear in shown() as an extra "loading" entry. A size of 30
            // therefore means the failed page's loading row was removed and nothing was added.
            assertEquals(30, shown(rv).size());
            // A short extra scroll is enough to ask for the failed page again, and it then adds
            // its four tiles.
            rv.smoothScrollBy(0, 100);
            Wait.until(() -> shown(rv).size() == 34);
        }
    }

    @Test
    public void aPagedGridBuiltAgainShowsItsTilesAndTheNextPage() {
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        Wait.until(() -> shown(page(a, 1).getView().findViewById(R.id.rvmVertical_w)).size() == 30);
        pager.setCurrentItem(4, false); // far enough that the pager drops page 1's view
        Wait.until(() -> shown(page(a, 4).getView().findViewById(R.id.rvmVertical_w)).size() == 30);
        // This checks that the pager really dropped page 1's view, so that going back to position
        // 1 has to build a new one.
        assertNull(page(a, 1).getView());
        pager.setCurrentItem(1, false); // and now Web Series' view, whose grid ContentActivity shows too
        RecyclerView rv = page(a, 1).getView().findViewById(R.id.rvmVertical_w);
        // 34 is the 30 tiles of the first page plus the 4 of the second. The rebuilt grid must
        // show both, not only the first page.
        Wait.until(() -> shown(rv).size() == 34);
        assertNull(page(a, 4).getView());
        pager.setCurrentItem(4, false);
        RecyclerView webSeries = page(a, 4).getView().findViewById(R.id.rvmVertical_w);
        Wait.until(() -> shown(webSeries).size() == 34);
    }

    @Test
    public void pagedGridShowsNoDataOrTheErrorPicture() {
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        Fragment grid = page(a, 1);
        RecyclerView rv = grid.getView().findViewById(R.id.rvmVertical_w);
        ImageView picture = grid.getView().findViewById(R.id.error_img);
        // Waiting for the first page keeps its answer from arriving after the cases below and
        // overwriting their message.
        Wait.until(() -> shown(rv).size() == 30);
        String url = "http://api.tvservice.example:8000/read/api/v1.0/subscription/get_contents?category=";
        // an empty category, then an answer the content API fails on (size is no number)
        String[][] cases = {{"Nothing&size=30", "No Data Found!", "" + R.drawable.no_data_found},
                {"Internet TV&size=x", "Something Went Wrong!", "" + R.drawable.something_went_wrong}};
        for (String[] c : cases) {
            // The request is sent directly with the grid fragment as its callback, so the grid
            // handles an answer that its own scrolling never asked for.
            RequestTask task = new RequestTask(a, false);
            task.callback = (ResultCallback) grid;
            task.execute(url + c[0], null, "BILLING_GET", "false", "1024");
            Wait.until(() -> c[1].equals(text(grid.getView(), R.id.world_no_data_text)));
            // The shadow tells which drawable resource the error image was created from. Both
            // sides are compared as strings, because the expected id was built by string
            // concatenation.
            assertEquals(c[2], "" + shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void educationShowsItsFixedRowsInOrderEachFromItsGenre() {
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(8).select();
        RecyclerView rv = page(a, 8).getView().findViewById(R.id.rvmVertical);
        // The expected rows, each showing 2 tiles, are Nursery, then Standard 1st to 8th, then
        // ICSE, CBSE and State Board for each of 9th to 12th, then three rows for professional
        // courses. That makes 1 + 8 + 12 + 3 = 24 rows, and equals() checks them in order.
        List<String> want = new ArrayList<>(List.of("Nursery 2"));
        for (String n : "1st 2nd 3rd 4th 5th 6th 7th 8th".split(" ")) want.add("Standard " + n + " 2");
        for (String n : "9th 10th 11th 12th".split(" ")) {
            for (String board : new String[]{"ICSE", "CBSE", "STATE BOARD"}) want.add(board + " Standard " + n + " 2");
        }
        want.addAll(List.of("I.I.T 2", "I.I.M 2", "M.B.B.S 2"));
        Wait.until(() -> shown(rv).equals(want));
    }

    @Test
    public void worldTvLoadsAndCachesEachOfItsTwentyOneTabsAndUpCloses() throws Exception {
        worldActivity w = Robolectric.buildActivity(worldActivity.class).setup().get();
        TabLayout tabs = w.findViewById(R.id.tabLayout_w);
        String[] names = ("News Sports Movies Music Entertainment Kids Local Fashion Lifestyle Education Business General"
                + " Religious Food Documentary Hobby Legislative Comedy Classic Family Auto").split(" ");
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            tabs.getTabAt(i).select();
            // World TV uses its own pager id, so the three-argument page() is used with
            // viewPager_w.
            RecyclerView grid = page(w, R.id.viewPager_w, i).getView().findViewById(R.id.rvmVertical_w);
            String key = "World_" + names[i];
            // The test waits for both the four tiles and the cache entry, because the lines below
            // read both.
            Wait.until(() -> shown(grid).size() == 4 && !prefs.getString(key).isEmpty());
            assertEquals("World " + names[i] + " 1", shown(grid).get(0));
            // a tile opens the World player on its genre, which reads the list cached under World_<genre>
            JSONArray cached = new JSONObject(prefs.getString(key)).getJSONObject("data").getJSONArray("contents");
            // Every cached item must carry this tab's genre, so the player opened from a tile sees
            // only that genre's list.
            for (int k = 0; k < cached.length(); k++) assertEquals(names[i], cached.getJSONObject(k).getString("genre"));
        }
        // a channel answer for the screen itself (tag 1040) is kept under "world" and its sections rebuilt
        w.onResult(prefs.getString("World_Auto"), "1040");
        // The answer given with tag 1040 must be stored unchanged under "world".
        assertEquals(prefs.getString("World_Auto"), prefs.getString("world"));
        // Clicking the home menu item finishes the activity.
        shadowOf(w).clickMenuItem(android.R.id.home);
        assertTrue(w.isFinishing());
    }

    @Test
    public void worldTabTellsItsGridWhenAnAnswerFailsToParse() {
        worldActivity w = Robolectric.buildActivity(worldActivity.class).setup().get();
        Fragment news = page(w, R.id.viewPager_w, 0);
        RecyclerView grid = news.getView().findViewById(R.id.rvmVertical_w);
        // The first answer is awaited before the observer is added, so the observer records only
        // the change caused by the failing answer.
        Wait.until(() -> shown(grid).size() == 4);
        List<List<String>> changes = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Each onChanged call records a snapshot of what the grid then shows.
                changes.add(shown(grid));
            }
        });
        RequestTask task = new RequestTask(w, false);
        task.callback = (ResultCallback) news;
        // an answer the content API fails on (size is no number): the grid is told its list is now empty
        task.execute("http://ott.example:8000/read/api/v1.0/subscription/get_contents?category=World&size=x", null, "BILLING_GET", "false", "1024");
        // The failing answer is also stored under the tab's cache key, and its error text there is
        // what tells the test that the answer was handled.
        Wait.until(() -> prefs.getString("World_News").contains("error"));
        // This expects exactly one onChanged call, made after the list was emptied.
        assertEquals(List.of(List.of()), changes);
    }

    @Test
    public void tileClickAsksForASubscriptionUntilPaidThenRoutesByPlayer() {
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        RecyclerView live = page(a, 0).getView().findViewById(R.id.rvmVertical);
        Wait.until(() -> shown(live).size() == 4);
        // This binds row 0 of the live page, then tile 0 of that row's horizontal list. The tile
        // is a new bound view that is not attached to the screen, so its click handlers are the
        // ones set when it was bound.
        View tile = bind(bind(live, 0).findViewById(R.id.rvHorizontal), 0);
        tile.performClick();
        tile.findViewById(R.id.title_container).performClick();
        // Both the tile and its title area ask for a subscription while the plan has not been
        // paid, so two dialogs are shown and no activity starts.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Choose Your Subscription", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(a).getNextStartedActivity());
        prefs.putString("Plane_Expire", "No");
        tile.performClick();
        assertEquals("EXOPlayerActivity", started(a));

        VodGridAdapter vod = new VodGridAdapter(null, a);
        WorldGridAdapter world = new WorldGridAdapter(null, a);
        String exo = " channel_name=t channel_number=7 link_EXO=u number_Exo=";
        // Each row gives a player code, a category and the expected route, and both adapters must
        // give the same route. For example, player 31 with category "Radio" opens ExoRadioActivity
        // with the entry id "e" and number 50, while "Live" opens EXOPlayerActivity with the
        // content id "c" and number 31. Players 0 and 32 start nothing.
        Object[][] table = {{31, "Radio", "ExoRadioActivity Id_Exo=e" + exo + 50}, {31, "Live", "EXOPlayerActivity Id_Exo=c" + exo + 31},
                {33, "", "EXOPlayerActivity Id_Exo=c" + exo + 33}, {50, "", "ExoRadioActivity Id_Exo=e" + exo + 50},
                {21, "", "WebSeriesActivity listId=u nName=t"}, {6, "", yt(6)}, {1, "", yt(1)}, {0, "", "none"}, {32, "", "none"}};
        for (Object[] row : table) {
            vod.onItemClick(channel((int) row[0], (String) row[1]));
            assertEquals("vod " + row[0], row[2], route(shadowOf(a).getNextStartedActivity()));
            world.onItemClick(channel((int) row[0], (String) row[1]));
            assertEquals("world " + row[0], row[2], route(shadowOf(a).getNextStartedActivity()));
        }
        // Player 34 is where the two adapters differ. The VOD grid opens the YouTube player as a
        // list of 1, and the World grid opens WorldPlayerActivity with chooseCategory set to the
        // extra info "g".
        vod.onItemClick(channel(34, ""));
        assertEquals(yt(1), route(shadowOf(a).getNextStartedActivity()));
        world.onItemClick(channel(34, ""));
        assertEquals("WorldPlayerActivity Id_Exo=c" + exo.replace(" link", " chooseCategory=g link") + 34,
                route(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void pagerPagesNineToElevenShowPayChannelsAppsAndTheProfile() {
        String mac = "00E0A0B1C2D3";
        String[][] details = {{"Mac_id", mac}, {"boxid", "B7"}, {"userinfo_name", "Asha"}, {"operinfo_name", "Op One"}, {"zone_id", "3"}};
        for (String[] kv : details) prefs.putString(kv[0], kv[1]);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName radio = new ComponentName("org.radio", "org.radio.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The fake app is registered with a launcher filter so that the apps page lists it among
        // the launchable apps.
        shadowOf(pm).addActivityIfNotPresent(radio);
        shadowOf(pm).addIntentFilterForActivity(radio, launcher);
        VodActivity a = Robolectric.buildActivity(VodActivity.class).setup().get();
        RecyclerView rows = tabPage(a, 9).getView().findViewById(R.id.rvmVertical);
        Wait.until(() -> shown(rows).size() == 2);
        // The pay-channel page shows two genres of five channels each, and caches the raw answer
        // under "Pay Channels".
        assertEquals(Set.of("Premium Movies 5", "Premium Sports 5"), new HashSet<>(shown(rows)));
        assertTrue(prefs.getString("Pay Channels").contains("Cinema Plus 5"));

        RecyclerView list = tabPage(a, 10).getView().findViewById(R.id.app_recycler_view);
        View app = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The loop keeps the view of the last item whose package text is "org.radio".
            if (text(bind(list, i), R.id.Apk_Package_Name).equals("org.radio")) app = bind(list, i);
        }
        app.findViewById(R.id.card_view).performClick();
        assertEquals(radio, shadowOf(a).getNextStartedActivity().getComponent());
        shadowOf(pm).removeActivity(radio);
        // After the app is removed, the same card's click fails to start it and shows an error
        // toast instead.
        shadowOf(pm).removePackage("org.radio");
        app.findViewById(R.id.card_view).performClick();
        assertEquals("org.radio Error, Please Try Again.", ShadowToast.getTextOfLatestToast());

        View v = tabPage(a, 11).getView();
        assertEquals("B7 Asha Op One 3 " + mac + " " + Build.MODEL, String.join(" ", text(v, R.id.tvUserName), text(v, R.id.tvFullName),
                text(v, R.id.tv_op_name), text(v, R.id.tv_zone_number), text(v, R.id.tv_android_mac), text(v, R.id.tv_android_model)));
        // The end date and the voucher total come from a request, so they are awaited. A box with
        // no packs shows "No Plan" and 0.
        Wait.until(() -> text(v, R.id.tvEndDate).equals("No Plan"));
        assertEquals("0", text(v, R.id.tvVoucherPlan));
        TextView manage = v.findViewById(R.id.btnManageAccount);
        // The text color is measured against the background tint for the button's current state,
        // and must have a contrast ratio above 4.5.
        assertTrue(ColorUtils.calculateContrast(manage.getCurrentTextColor(),
                manage.getBackgroundTintList().getColorForState(manage.getDrawableState(), 0)) > 4.5);
        // Two packs are given to this box: 199 + 50 gives the expected voucher total of 249, and
        // the end date lists the pack names.
        BoxPacks.give(mac, "Basic", 199);
        BoxPacks.give(mac, "Sports", 50);
        tabPage(a, 0); // far enough that the pager drops the profile page, so choosing it again builds it anew
        View again = tabPage(a, 11).getView();
        Wait.until(() -> text(again, R.id.tvEndDate).equals("Basic, Sports"));
        assertEquals("249", text(again, R.id.tvVoucherPlan));
    }

    /** The page that choosing the tab at position shows. */
    private static Fragment tabPage(VodActivity a, int position) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // This checks that selecting the tab actually moved the pager, so the fragment returned is
        // the one now shown.
        assertEquals(position, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        return page(a, position);
    }

    private static Fragment page(VodActivity a, int position) {
        return page(a, R.id.viewPager, position);
    }

    private static Fragment page(FragmentActivity a, int pager, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
        // findFragmentByTag returns null for a page the adapter never created.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    /** What each item of a list shows, bound as the list binds it: a row's title and tile count, a tile's title. */
    private static List<String> shown(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The list comes back empty when no adapter has been set yet, which lets polling start
        // before the first answer.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View item = bind(rv, i);
            TextView row = item.findViewById(R.id.tvTitle), tile = item.findViewById(R.id.content_title1);
            RecyclerView tiles = item.findViewById(R.id.rvHorizontal);
            // An item with a row title reports its title and tile count, and a tile reports its
            // title. Anything else, such as the loading row, reports "loading".
            out.add(row != null ? row.getText() + " " + tiles.getAdapter().getItemCount() : tile != null ? tile.getText().toString() : "loading");
        }
        return out;
    }

    private static View bind(RecyclerView rv, int i) {
        // This creates a holder of the position's view type and binds it outside layout, so every
        // position can be read, not only the visible ones.
        RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(vh, i);
        return vh.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started(VodActivity a) {
        // The greedy pattern removes everything up to the last dot, which leaves the simple class
        // name. The next queued intent is taken from the queue.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static String yt(int n) {
        return "YTPlayerActivity Position=0 end_time=0 itIsAList=" + n + " link_YTP=u number_YTP=" + n + " start_time=0";
    }

    /**
     * Fixed values make each route predictable. The sub-priority 7 appears as channel_number=7,
     * and the extra info "g" appears as chooseCategory.
     */
    private static Channel channel(int player, String category) {
        Channel c = new Channel();
        c.setPlayer(player);
        c.setCategory(category);
        c.setEntryId("e");
        c.setContentId("c");
        c.setUrl("u");
        c.setTitle("t");
        c.setSubPriority(7);
        c.setExtraInfo("g");
        return c;
    }

    /** The started screen and its extras, sorted by key; "none" when nothing started. */
    private static String route(Intent i) {
        if (i == null) return "none";
        StringBuilder b = new StringBuilder(i.getComponent().getClassName().replaceAll(".*\\.", ""));
        // The keys are sorted through a TreeSet, so the extras are listed in the same order
        // whatever order the intent holds them in.
        for (String k : new TreeSet<>(i.getExtras().keySet())) b.append(' ').append(k).append('=').append(i.getExtras().get(k));
        return b.toString();
    }
}
