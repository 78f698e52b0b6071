/*
 * Robolectric tests of StartupActivity, the splash screen. It asks StubServer for the box status,
 * or times out, and then forwards to DefaultPage and finishes. next() checks that forward and
 * rebuilds DefaultPage from the same intent. The error_number left in PrefsManager shows which
 * case the splash chose. The permission grant in splash() must happen before the activity is
 * built.
 */
package com.ixtanix.mitiviin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.Wait;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * The grant runs before buildActivity, so any permission check made during setup sees
     * READ_PHONE_STATE granted.
     */
    private static StartupActivity splash(boolean phoneState) {
        if (phoneState) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        return Robolectric.buildActivity(StartupActivity.class).setup().get();
    }

    /** The page the splash went to, opened from its intent; DefaultPage must be it. */
    private static DefaultPage next(StartupActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(DefaultPage.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building DefaultPage from the splash's own intent passes along whatever extras the
        // splash put on it.
        return Robolectric.buildActivity(DefaultPage.class, intent).setup().get();
    }

    private static String text(DefaultPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void startAsksForTheBoxStatusAndShowsTheRefusal() {
        // The splash must store Mac_id as 12 uppercase hex digits. The stub's refusal must then
        // show as ERROR -3003 with a message naming that value.
        StartupActivity splash = splash(true);
        assertNotNull(splash.findViewById(R.id.devicedetail));
        String mac = PrefsManager.getInstance().getString("Mac_id");
        assertTrue(mac, mac.matches("[0-9A-F]{12}"));
        Wait.until(splash::isFinishing);
        DefaultPage page = next(splash);
        assertEquals("ERROR -3003", text(page, R.id.title_of_msg));
        assertEquals("Box " + mac + " is not registered with any operator.", text(page, R.id.default_msg));
        assertEquals(mac, text(page, R.id.de_mac_detail));
    }

    @Test
    public void offlineTheSplashShowsTheNetworkIssue() {
        // No active network and an offline stub. After 4.5 s of main-looper time the splash must
        // already have forwarded with the network error.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StubServer.offline(true);
        try {
            StartupActivity splash = splash(true);
            ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
            assertEquals("NETWORK CONNECTIVITY ISSUE", text(next(splash), R.id.title_of_msg));
        } finally {
            // The stub goes back online only after the AsyncTask pool is idle, so no request still
            // running for this test reaches the online stub or leaks into later tests.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            Wait.until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            StubServer.offline(false);
        }
    }

    /** The error number DefaultPage gets for each other box status answer, and online with no answer by 9 s. */
    @Test
    public void otherAnswersAndTheTimerGiveTheirErrorNumbers() {
        // ok is the start of a STATUS 0 answer, and each case appends its customer_status. STATUS
        // 1 is expected to give "", DIS 3005 and CON 3002. A null answer means no call, only 9 s
        // of idling, and expects 3001.
        String ok = "[{\"STATUS\":\"0\",\"Response\":[{\"error_msg\":\"NA\",\"error_number\":\"NA\",\"customer_status\":";
        String[][] cases = {{"[{\"STATUS\":\"1\"}]", ""}, {ok + "\"DIS\"}]}]", "3005"}, {ok + "\"CON\"}]}]", "3002"}, {null, "3001"}};
        for (String[] c : cases) {
            StartupActivity splash = splash(false);
            if (c[0] == null) {
                ShadowLooper.idleMainLooper(9000, TimeUnit.MILLISECONDS);
            } else {
                // The answer is fed straight to onResult, skipping the network.
                splash.onResult(c[0], "1016");
            }
            next(splash);
            // The answer is the assert message, so a failure names its case (null for the timer
            // case).
            assertEquals(c[0], c[1], PrefsManager.getInstance().getString("error_number"));
        }
    }
}
