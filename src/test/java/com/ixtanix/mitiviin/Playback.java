package com.ixtanix.mitiviin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.MediaApi;

/** What the player tests share: the catalog's stream URLs, "plays", keys and clicks on list rows. */
public final class Playback {
    private Playback() { }

    /** The catalog's stream for entry n (stubs/catalog.tsv, counted from its first line). */
    public static String stream(int n) {
        return "http://media.streaming.example:8080/stream/" + n + "/index.m3u8";
    }

    /**
     * Waits until view plays url: the player attached to it was built for url and is not released
     * (idle), and the stand-in has served url's playlist.
     */
    public static void playing(StyledPlayerView view, String url) {
        Wait.until(() -> {
            Player p = view.getPlayer();
            return p != null && p.getPlaybackState() != Player.STATE_IDLE && p.getCurrentMediaItem() != null
                    && url.equals(String.valueOf(p.getCurrentMediaItem().playbackProperties.uri))
                    && MediaApi.served(Uri.parse(url).getPath()) > 0;
        });
    }

    /** A tile's intent for a player screen: the stream and the player number. */
    public static Intent tile(Class<? extends Activity> screen, String url, int player) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("link_EXO", url).putExtra("number_Exo", player);
    }

    /** The number of rows in the list with this id. */
    public static int rows(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /** One press of a remote key, its down and up events; scanCode 0 for none. */
    public static void press(Activity a, int key, int scanCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            a.dispatchKeyEvent(new KeyEvent(0, 0, action, key, 0, 0, 0, scanCode));
        }
    }

    /** Lays the list out and clicks the row text shown (a genre's name, a channel row's number). */
    public static void click(Activity a, int id, String text) {
        RecyclerView list = a.findViewById(id);
        layout(list);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Lays the list out and clicks the view with this id in row position. */
    public static void click(Activity a, int listId, int position, int id) {
        RecyclerView list = a.findViewById(listId);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
    }
}
