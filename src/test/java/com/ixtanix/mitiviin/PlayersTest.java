package com.ixtanix.mitiviin;

import static com.ixtanix.mitiviin.Playback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixtanix.mitiviin.Activity.EPGActivity;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** A tile opens the player; the list comes from the content API (Live entries 1-24, News 7-12). */
    @Test
    public void playsListsFiltersZapsSharesAndLeaves() {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), EXOPlayerActivity.class)
                .putExtra("link_EXO", stream(1)).putExtra("channel_name", "Entertainment TV 1")
                .putExtra("channel_number", 1).putExtra("number_Exo", 31).putExtra("Id_Exo", "c1");
        EXOPlayerActivity a = Robolectric.buildActivity(EXOPlayerActivity.class, tile).setup().get();
        StyledPlayerView view = a.findViewById(R.id.player_view_one);
        RecyclerView channels = a.findViewById(R.id.channel_list);
        playing(view, stream(1));
        Wait.until(() -> channels.getAdapter().getItemCount() == 24);

        click(a.findViewById(R.id.exo_category_list), "News");
        assertEquals(6, channels.getAdapter().getItemCount());
        click(channels, "1");
        playing(view, stream(8));
        a.findViewById(R.id.content_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hey I'm watching News Live 2. Check it out on StreamBox\n\nhttp://watch.streambox.example"
                + "/play/content/Live/31/4/Hindi/Live/c8/News%20Live%202", share.getStringExtra(Intent.EXTRA_TEXT));

        a.onBackPressed();
        assertFalse(a.isFinishing());
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(view, stream(9));
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        playing(view, stream(8));
        press(a, KeyEvent.KEYCODE_2);
        // Robolectric gives the number field no window focus, so the digits' text is put in directly.
        ((EditText) a.findViewById(R.id.channel_number)).setText("20");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        playing(view, stream(20));

        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 67));
        assertEquals(EPGActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The shared link opens the channel it names; the list then comes from the Live cache. */
    @Test
    public void aShareLinkPlaysItsChannelFromTheCachedList() {
        PrefsManager.getInstance().init(RuntimeEnvironment.getApplication());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://watch.streambox.example"
                + "/play/content/Live/31/4/Hindi/Live/c14/Sports%20Arena%202"));
        EXOPlayerActivity a = Robolectric.buildActivity(EXOPlayerActivity.class, link).setup().get();
        Wait.until(() -> !PrefsManager.getInstance().getString("Live").isEmpty());
        playing(a.findViewById(R.id.player_view_one), stream(14));

        EXOPlayerActivity b = Robolectric.buildActivity(EXOPlayerActivity.class, link).setup().get();
        assertEquals(24, ((RecyclerView) b.findViewById(R.id.channel_list)).getAdapter().getItemCount());
    }
}
