/*
 * Robolectric tests for the screens the drawer opens: the category page, the web page, the coupon
 * list and the profile. open() seeds PrefsManager with key/value pairs and builds the screen,
 * which reads them during setup. StubServer is started once for the class. The live rows and
 * coupons arrive asynchronously, so those tests poll with Wait.until before they assert.
 */
package com.ixtanix.mitiviin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.Wait;
import com.ixtanix.mitiviin.fragment.dummy.LiveTvFragment3;
import com.ixtanix.mitiviin.fragment.dummy.NewsIndianFragment;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.StubServer;

/** The screens the dashboard's drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {
    /**
     * The shared PrefsManager singleton, so keys written by one test stay until another test
     * overwrites them.
     */
    private final PrefsManager prefs = PrefsManager.getInstance();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * keyValues is read in pairs, key at the even index and value after it. An odd count makes the
     * last key index past the end and throws. For example, ("WEB_LINK", url) gives one putString.
     */
    private <T extends Activity> T open(Class<T> screen, String... keyValues) {
        prefs.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < keyValues.length; i += 2) prefs.putString(keyValues[i], keyValues[i + 1]);
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryPageShowsTheChosenTitlesFragmentAndUpCloses() {
        // The stored mSelectedFragment title picks both the fragment in main_container and the
        // action bar title. Selecting the home item must finish the activity.
        ContentActivity a = open(ContentActivity.class, "mSelectedFragment", "News: Indian");
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NewsIndianFragment);
        assertEquals("News: Indian", a.getSupportActionBar().getTitle().toString());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnknownTitleShowsTheLiveRowsUntitled() {
        // A title with no matching page falls back to LiveTvFragment3 and the app name as title.
        // Its rows load asynchronously, so the test waits for exactly 4.
        ContentActivity a = open(ContentActivity.class, "mSelectedFragment", "Home");
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LiveTvFragment3);
        assertEquals(a.getString(R.string.application_name), a.getSupportActionBar().getTitle().toString());
        RecyclerView rows = a.findViewById(R.id.rvmVertical);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
    }

    @Test
    public void webPageLoadsTheStoredLink() {
        // The page must load exactly the URL stored under WEB_LINK, with JavaScript enabled.
        WebviewActivity a = open(WebviewActivity.class, "WEB_LINK", "http://tvportal.example/Privacy%20Policy.php");
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://tvportal.example/Privacy%20Policy.php", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Before Android 6 a page signals only its start and finish: the finished page is shown.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void couponsShowAndTheirCodeAndLinkWork() {
        CouponActivity a = open(CouponActivity.class);
        assertEquals("Coupons", a.getSupportActionBar().getTitle().toString());
        RecyclerView list = a.findViewById(R.id.coupon_list);
        // The coupon list fills asynchronously, so the test waits until row 0 has a view holder
        // before it reads any row.
        Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Flat ₹100 off", text(row, R.id.tvVTitle));
        assertEquals("Flat ₹100 off on orders above ₹499", text(row, R.id.tvVDescription));
        assertEquals("Voucher / Coupon: SAVE100", text(row, R.id.tvVCouponCode));
        assertEquals("http://shop.tvportal.example/grocer", text(row, R.id.tvVwebsiteLink));
        // Clicking the row must put the bare code, without its label, on the clipboard. Clicking
        // the link text must start ACTION_VIEW on that address.
        row.performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SAVE100", clip.getPrimaryClip().getItemAt(0).getText().toString());
        row.findViewById(R.id.tvVwebsiteLink).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://shop.tvportal.example/grocer", site.getDataString());
        // With activity checking on, a start that no installed app resolves throws. The following
        // click passes only if the screen handles that failure itself.
        shadowOf(a.getApplication()).checkActivities(true); // no app here can open the link
        row.findViewById(R.id.tvVwebsiteLink).performClick();
        // Row 2 is off screen until scrolled to. Its code is expected to be masked as asterisks.
        list.scrollToPosition(2);
        Wait.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Voucher / Coupon: *******", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tvVCouponCode));
    }

    @Test
    public void profileShowsTheStoredUserAndPlan() {
        // The phone line is expected as "+" plus country_code, a space, and mobile. The plan text
        // and expiry are shown exactly as stored.
        UserProfile a = open(UserProfile.class, "name", "Asha Rao", "email", "asha@mail.example", "mobile", "9000000004",
                "country_code", "91", "Plane_Description", "Gold pack, 300 channels", "Plane_Expiry_date", "2026-01-01");
        assertEquals("Asha Rao", text(a.getWindow().getDecorView(), R.id.p_name));
        View v = a.getWindow().getDecorView();
        assertEquals("asha@mail.example", text(v, R.id.p_email));
        assertEquals("+91 9000000004", text(v, R.id.p_phone));
        assertEquals("Gold pack, 300 channels", text(v, R.id.tvAppsubcriptionPackage));
        assertEquals("2026-01-01", text(v, R.id.tvAppsubcriptionExpiry));
        assertEquals("1.1.2IxtaNix", text(v, R.id.tvAppVersion));
    }
}
