/*
 * onCreate reads the playlist id and title, shows a four-column grid holding a single null entry,
 * and calls loadEpisodes. loadEpisodes asks the video service's playlistItems API for up to 50
 * items under tag "1043"; onResult parses them with parseEpisodes and replaces the whole list,
 * null entry included. The adapter shares the items list, so each change is followed by
 * notifyDataSetChanged.
 */
package com.ixtanix.mitiviin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.Activity.YTDescriptionPage;
import com.ixtanix.mitiviin.model.ChannelInfo;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the episodes of the series whose playlist id comes as "listId", titled "nName". An episode
 * click opens YTDescriptionPage for that episode's video id.
 */
public class WebSeriesActivity extends AppCompatActivity implements ResultCallback, ItemClickListener {

    List<ChannelInfo> items = new ArrayList<>();
    WebSeriesAdapter adapter;
    /**
     * The playlist id from the "listId" extra, put into the request URL as it is, without
     * encoding.
     */
    String listId;

    public void loadEpisodes() {
        RequestTask requestTask = new RequestTask(this, false);
        requestTask.callback = this;
        // maxResults=50 caps this single request; no further page is requested, so a longer
        // playlist shows only its first 50 items.
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?playlistId=" + listId + "&part=snippet&maxResults=50&key=YOUR_YOUTUBE_API_KEY";
        requestTask.execute(url, null, "GET", "true", "1043");
    }

    /**
     * Reads items[].snippet: title, thumbnails.high.url, resourceId.videoId, channelId and
     * channelTitle.
     */
    public List<ChannelInfo> parseEpisodes(String apiResponse) {
        List<ChannelInfo> episodes = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(apiResponse).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                // A missing key anywhere in an item throws, ending the loop; episodes parsed
                // before it are still returned.
                JSONObject snippet = array.getJSONObject(i).getJSONObject("snippet");
                ChannelInfo episode = new ChannelInfo();
                episode.setTitle(snippet.getString("title"));
                episode.setThumbnailUrl(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                episode.setVideoId(snippet.getJSONObject("resourceId").getString("videoId"));
                episode.setChannelId(snippet.getString("channelId"));
                episode.setChannelTitle(snippet.getString("channelTitle"));
                episodes.add(episode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return episodes;
    }

    @Override
    public void onResult(String result, String requestCode) {
        if ("1043".equals(requestCode)) {
            // The null entry is the loading row added in onCreate.
            items.clear();
            items.addAll(parseEpisodes(result));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, YTDescriptionPage.class);
        // Positions index the same list the adapter shows, so position 2 opens the third episode.
        // The extras use the names YTPlayerActivity reads (link_YTP, number_YTP, start_time,
        // end_time), where a start and end of 0 mean the whole video.
        intent.putExtra("link_YTP", items.get(position).getVideoId());
        intent.putExtra("number_YTP", 1);
        intent.putExtra("start_time", 0);
        intent.putExtra("end_time", 0);
        intent.putExtra("Position", position);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_series);

        listId = getIntent().getStringExtra("listId");
        setTitle(getIntent().getStringExtra("nName"));

        RecyclerView recyclerView = findViewById(R.id.web_series_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Added before the adapter and the request, so the grid shows a row while the reply is
        // pending.
        items.add(null);
        adapter = new WebSeriesAdapter(this, items, this);
        recyclerView.setAdapter(adapter);

        // Called last, after the adapter exists, because onResult notifies it.
        loadEpisodes();
    }
}
