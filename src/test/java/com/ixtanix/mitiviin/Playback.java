package com.ixtanix.mitiviin;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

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
     * Waits until view plays url: the player attached to it was built for url, and the stand-in
     * has served url's playlist.
     */
    public static void playing(StyledPlayerView view, String url) {
        Wait.until(() -> {
            Player p = view.getPlayer();
            return p != null && p.getCurrentMediaItem() != null
                    && url.equals(String.valueOf(p.getCurrentMediaItem().playbackProperties.uri))
                    && MediaApi.served(Uri.parse(url).getPath()) > 0;
        });
    }

    /** One press of a remote key: its down and up events. */
    public static void press(Activity a, int key) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** Lays the list out and clicks the row text shown (a genre's name, a channel row's number). */
    public static void click(RecyclerView list, String text) {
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
    public static void click(RecyclerView list, int position, int id) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
    }
}
