/*
 * Robolectric tests of DefaultPage, the error screen. open() stores an error number and a server
 * message in PrefsManager and then builds the page, which reads them while it is set up. The first
 * test checks the title and message chosen for each number. The second sends connectivity
 * broadcasts to toggle the network icon, then checks the intents its two buttons start.
 */
package com.ixtanix.mitiviin.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DefaultPageTest {

    /**
     * init must run before putString. Both must run before the activity is built, because the page
     * reads error_number and error_msg during setup(). The server message is expected on screen
     * only for a number with no fixed text, such as 3010.
     */
    private static DefaultPage open(String errorNumber) {
        PrefsManager.getInstance().init(RuntimeEnvironment.getApplication());
        PrefsManager.getInstance().putString("error_number", errorNumber);
        PrefsManager.getInstance().putString("error_msg", "Told by the server");
        return Robolectric.buildActivity(DefaultPage.class).setup().get();
    }

    private static String text(DefaultPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void titleAndMessageFollowTheErrorNumber() {
        // Each row is: stored error number, expected title, expected message. An empty number is
        // expected to give STB NOT ACTIVATED. 3010 has no fixed text, so the title is "ERROR -"
        // plus the number and the message is the stored error_msg.
        String[][] cases = {
            {"3001", "NETWORK CONNECTIVITY ISSUE", "Please Check if your STB is properly connected \n to the network point."},
            {"3002", "STB NOT AUTHENTICATING", "Please Contact your Service Provider"},
            {"", "STB NOT ACTIVATED", "Please Contact your Service Provider."},
            {"3005", "TEMPORARILY DEACTIVATED", "Your account is deactivated.\nPlease Contact your Service Provider."},
            {"3010", "ERROR -3010", "Told by the server"}};
        // Each case overwrites both keys and builds a fresh page, so no case sees the previous
        // one's state.
        for (String[] c : cases) {
            DefaultPage page = open(c[0]);
            assertEquals(c[1], text(page, R.id.title_of_msg));
            assertEquals(c[2], text(page, R.id.default_msg));
        }
    }

    @Test
    public void networkIconSettingsAndRetry() {
        DefaultPage page = open("3001");
        View icon = page.findViewById(R.id.network_status);
        ConnectivityManager cm = page.getSystemService(ConnectivityManager.class);
        // With no active network and a no-connectivity broadcast, the icon must show. The looper
        // is idled so the page's receiver runs before the assert.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon.getVisibility());
        // A connected Wi-Fi network plus a broadcast saying connectivity is back must hide the
        // icon again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, icon.getVisibility());

        // getNextStartedActivity pops started intents in order. The first click must open Wi-Fi
        // settings, and retry must restart StartupActivity.
        page.findViewById(R.id.app_list_page1).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.retry_button).performClick();
        assertEquals(StartupActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
