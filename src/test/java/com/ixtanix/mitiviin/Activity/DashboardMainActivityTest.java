/*
 * Robolectric tests for the dashboard. They cover the banners and category rows loaded from
 * StubServer, the subscription check that stores plan state in PrefsManager and decides what a
 * row's more link does, rebuilding the home view, and the drawer and toolbar search targets.
 * open() stores mobile1 and waits until row 0 is bound and a banner value is stored.
 * Subscription.makePaid marks a number as subscribed on the server. The PrefsManager singleton is
 * shared across the tests and read once asynchronous replies have arrived.
 */
package com.ixtanix.mitiviin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.Wait;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.StubServer;
import stubs.Subscription;

@RunWith(RobolectricTestRunner.class)
public class DashboardMainActivityTest {
    /**
     * The shared singleton is initialised in open() or at the start of a test before it is used.
     */
    private final PrefsManager prefs = PrefsManager.getInstance();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Opens the dashboard for mobile and waits until the banners and rows are in. */
    private DashboardMainActivity open(String mobile) {
        prefs.init(RuntimeEnvironment.getApplication());
        prefs.putString("mobile1", mobile);
        DashboardMainActivity a = Robolectric.buildActivity(DashboardMainActivity.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.rvmVertical);
        // The dashboard counts as ready only once row 0 is bound and the stored banner value is
        // non-empty.
        Wait.until(() -> rows.findViewHolderForAdapterPosition(0) != null && !prefs.getString("banner").isEmpty());
        return a;
    }

    private static TextView rowView(RecyclerView rows, int pos, int id) {
        // Scrolling to the row and idling lay it out, so its holder is bound. Without this, an
        // off-screen position has no holder.
        rows.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void homeShowsBannersAndRowsAndAPaidMobileOpensACategory() {
        // Registers this number as subscribed to the Gold plan with that description.
        Subscription.makePaid("9000000001", "Gold", "Gold pack, 300 channels", "2025-01-01", "2026-01-01");
        DashboardMainActivity a = open("9000000001");
        ViewPager banners = a.findViewById(R.id.viewpager);
        assertEquals(5, banners.getAdapter().getCount());
        // After 6 seconds of main-looper time, the five-page banner pager has advanced exactly one
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, banners.getCurrentItem());

        RecyclerView rows = a.findViewById(R.id.rvmVertical);
        // There are 19 rows. Row 0, Live TV, holds four tiles, the first named Live Pick 1.
        assertEquals(19, rows.getAdapter().getItemCount());
        assertEquals("Live TV", rowView(rows, 0, R.id.tvTitle).getText().toString());
        RecyclerView tiles = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvHorizontal);
        assertEquals(4, tiles.getAdapter().getItemCount());
        TextView tile = tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_name);
        assertEquals("Live Pick 1", tile.getText().toString());

        // The plan status arrives asynchronously. "No" in Plane_Expire marks a live plan, and its
        // description is stored next to it.
        Wait.until(() -> "No".equals(prefs.getString("Plane_Expire")));
        assertEquals("Gold pack, 300 channels", prefs.getString("Plane_Description"));

        // For a paid number, the more link on row 1 opens ContentActivity with mSelectedFragment
        // set to News: Indian. The more link on row 3 opens worldActivity.
        rowView(rows, 1, R.id.tvTitle_more).performClick();
        assertEquals(".Activity.ContentActivity", screen(shadowOf(a).getNextStartedActivity()));
        assertEquals("News: Indian", prefs.getString("mSelectedFragment"));
        rowView(rows, 3, R.id.tvTitle_more).performClick();
        assertEquals(".Activity.worldActivity", screen(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void anUnpaidMobileGetsTheSubscriptionDialogEvenAfterAStoredPlan() {
        // Pre-stored values of a live plan, which the server's unpaid reply must overwrite.
        prefs.init(RuntimeEnvironment.getApplication());
        prefs.putString("Plane_Expire", "No");
        prefs.putString("Plane_Description", "Old pack");
        DashboardMainActivity a = open("9000000002");
        // Waits until the latest dialog, the status request's progress dialog, is no longer
        // showing.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // the status request's progress
        assertEquals("Yes", prefs.getString("Plane_Expire"));
        assertEquals("", prefs.getString("Plane_Description"));
        RecyclerView rows = a.findViewById(R.id.rvmVertical);
        // For an unpaid number, the more link shows the subscription dialog and starts no screen.
        rowView(rows, 0, R.id.tvTitle_more).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Your Subscription", shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void homeRowsShowOnceWhenTheirViewIsBuiltAgain() {
        DashboardMainActivity a = open("9000000003");
        // The home fragment is the first child of the nav host fragment's child manager.
        Fragment home = a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
        // Detaching and then attaching the same fragment tears down its view and builds it again.
        // Rows must still number 19 afterwards, not 38.
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        home.getParentFragmentManager().beginTransaction().attach(home).commitNow();
        RecyclerView rows = a.findViewById(R.id.rvmVertical);
        assertEquals(19, rows.getAdapter().getItemCount());
        // Holds until none of the dialogs shown so far is still showing.
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing())); // its requests' progress
    }

    /** Selects a drawer item as a tap would and returns the screen it starts. */
    private static Intent pick(DashboardMainActivity a, int id) {
        NavigationView nav = a.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the item exists and was handled, so a
        // missing id fails here.
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        // The short name is relative to the package, such as .Activity.worldActivity.
        return i.getComponent().getShortClassName();
    }

    @Test
    public void drawerItemsAndSearchOpenTheirScreens() {
        DashboardMainActivity a = Robolectric.buildActivity(DashboardMainActivity.class).setup().get();
        // The drawer menu has no nav_home item.
        assertEquals(null, ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home));
        assertEquals(".Activity.worldActivity", screen(pick(a, R.id.nav_worldTV)));
        assertEquals(".Activity.WebviewActivity", screen(pick(a, R.id.nav_about_us)));
        // About us and privacy policy both open WebviewActivity and pass the page through the
        // WEB_LINK preference, not through the intent.
        assertEquals("http://tvportal.example/aboutus.php", prefs.getString("WEB_LINK"));
        assertEquals(".Activity.WebviewActivity", screen(pick(a, R.id.nav_privacy_policy)));
        assertEquals("http://tvportal.example/Privacy%20Policy.php", prefs.getString("WEB_LINK"));
        // Share sends an ACTION_SEND intent whose text ends with the app's store link.
        Intent share = pick(a, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out the App at: https://play.google.com/store/apps/details?id=com.ixtanix.mitiviin",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(".Activity.UserProfile", screen(pick(a, R.id.nav_user)));
        assertEquals(".Activity.CouponActivity", screen(pick(a, R.id.nav_coupons)));
        assertEquals(".Activity.ContentActivity", screen(pick(a, R.id.nav_cat_documentary)));
        assertEquals("Documentary", prefs.getString("mSelectedFragment"));
        Toolbar bar = a.findViewById(R.id.toolbar);
        // Idling first lets the pending menu inflation run, so action_search exists on the
        // toolbar's menu.
        shadowOf(Looper.getMainLooper()).idle();
        bar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(".Activity.SearchActivity", screen(shadowOf(a).getNextStartedActivity()));
    }
}
