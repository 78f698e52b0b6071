package com.ixtanix.mitiviin;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtanix.mitiviin.model.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays in a WebView the video service's embed player for the id in "link_YTP" (a playlist id when
 * "itIsAList" is 6), from "start_time" up to "end_time" (0 = to the end). Given a "playlist" of
 * PlaylistItem, it plays the list's videos in order, starting with the first.
 */
public class YTPlayerActivity extends AppCompatActivity {

    WebView webView;

    public static String embedUrl(String id, int listNumber, int startTime, int endTime) {
        if (listNumber == 6) {
            return "https://www.youtube.com/embed/videoseries?list=" + id + "&autoplay=1";
        }
        String url = "https://www.youtube.com/embed/" + id + "?autoplay=1&start=" + startTime;
        if (endTime > 0) {
            url = url + "&end=" + endTime;
        }
        return url;
    }

    /**
     * The first item is the embed's video; the rest follow it through the playlist parameter.
     */
    public static String playlistUrl(List<PlaylistItem> playlist) {
        StringBuilder rest = new StringBuilder();
        for (int i = 1; i < playlist.size(); i++) {
            if (i > 1) {
                rest.append(",");
            }
            rest.append(playlist.get(i).getVideoId());
        }
        return "https://www.youtube.com/embed/" + playlist.get(0).getVideoId() + "?autoplay=1&playlist=" + rest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y_t_player);

        webView = findViewById(R.id.yt_player_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        ArrayList<PlaylistItem> playlist = intent.getParcelableArrayListExtra("playlist");
        if (playlist != null && !playlist.isEmpty()) {
            webView.loadUrl(playlistUrl(playlist));
        } else {
            webView.loadUrl(embedUrl(intent.getStringExtra("link_YTP"),
                    intent.getIntExtra("itIsAList", intent.getIntExtra("number_YTP", 0)),
                    intent.getIntExtra("start_time", 0), intent.getIntExtra("end_time", 0)));
        }
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
