/*
 * Shows the details of one YouTube video. onCreate reads the video id and list data from the
 * intent, binds the views, styles the collapsing title and calls fetchVideoDetails. The reply
 * comes back to onResult under the code "1042", and parseVideoDetails then fills the title,
 * description, banner and counts. Until that reply arrives, the title field is null, so the
 * toolbar starts with no title. The floating button calls openPlayer, which passes the video on to
 * YTPlayerActivity.
 */
package com.ixtanix.mitiviin.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.YTPlayerActivity;
import com.ixtanix.mitiviin.model.ChannelInfo;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YTDescriptionPage extends AppCompatActivity implements ResultCallback {
    private TextView titleText;
    private TextView descriptionText;
    private TextView likeText;
    private TextView dislikeText;
    private TextView viewCountText;
    private TextView commentText;


    CollapsingToolbarLayout collapsingToolbar;
    private String title;
    private ImageView bannerImage;
    FloatingActionButton floatingButton;

    ArrayList<String> channelListSP = new ArrayList<>();
    ArrayList<String> channelLinkSP = new ArrayList<>();
    Handler handler = new android.os.Handler();


    String videoId;
    /**
     * Filled from the intent in onCreate; only listNumber is passed on by openPlayer.
     */
    int listNumber,startTime,endTime,Position;

    // Sets font and colour of the collapsing title through the layout's private text helper
    private void styleCollapsingTitle(CollapsingToolbarLayout collapsingToolbar) {
        try {
            // Reaches into the layout's private fields by name. If a field is not found, or the
            // font asset is missing, the exception is swallowed and the default title style stays.
            Field field = collapsingToolbar.getClass().getDeclaredField("mCollapsingTextHelper");
            field.setAccessible(true);

            Object mCollapsingTextHelper = field.get(collapsingToolbar);

            Field textPaintField = mCollapsingTextHelper.getClass().getDeclaredField("mTextPaint");
            textPaintField.setAccessible(true);

            Typeface typeface = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");
            ((TextPaint) textPaintField.get(mCollapsingTextHelper)).setTypeface(typeface);
            ((TextPaint) textPaintField.get(mCollapsingTextHelper)).setColor(getResources().getColor(R.color.white));
        } catch (Exception ignored) {
        }
    }

    public void fetchVideoDetails() {
        RequestTask requestTask = new RequestTask(this, true);
        requestTask.callback = this;
        // The fields filter keeps the reply down to id, snippet and statistics, which are the only
        // parts parseVideoDetails reads.
        String url = "https://www.googleapis.com/youtube/v3/videos?id=" + videoId + "&key=YOUR_YOUTUBE_API_KEY&part=snippet,statistics&fields=items(id,snippet,statistics)";
        Log.e("ytd",url);
        // The code "1042" must match the check in onResult, or the reply is ignored.
        requestTask.execute(url, null, "GET", "true", "1042");
    }


    public void openPlayer() {
        Bundle args = new Bundle();
        args.putString("Id",videoId);


        Intent playerIntent = new Intent(this, YTPlayerActivity.class);
        // Sends the video id and list number; start_time, end_time and Position are always 0 here,
        // and listNumber is also sent as itIsAList.
        playerIntent.putExtra("link_YTP", videoId);
        playerIntent.putExtra("number_YTP", listNumber);
        playerIntent.putExtra("start_time", 0);
        playerIntent.putExtra("end_time", 0);
        playerIntent.putExtra("Position",0);

        playerIntent.putExtra("itIsAList", listNumber);
        startActivity(playerIntent);
    }
    /**
     * Fills the views from the first item of the response. A missing key other than a count, or an
     * empty "items" array, throws JSONException. That exception is only logged, so views not yet set
     * keep their layout text.
     */
    public void parseVideoDetails(String apiResponse) {
        try {
            JSONObject jsonObject = new JSONObject(apiResponse);
            JSONArray items = jsonObject.getJSONArray("items");

            ChannelInfo channelInfo = new ChannelInfo();

            // Only the first item is read; a request by a single id yields at most one.
            JSONObject item = items.getJSONObject(0);
            JSONObject snippet = item.getJSONObject("snippet");

            channelInfo.setChannelId(snippet.getString("channelId"));

            title = snippet.getString("title");
            String description = snippet.getString("description");

            titleText.setText(title);
            // Sets the same title on the body text and the collapsing toolbar, replacing the null
            // title set in onCreate.
            collapsingToolbar.setTitle(title);
            descriptionText.setText(description);

            // Uses the "high" thumbnail as the banner; Glide shows the placeholder while loading
            // and error_image if the load fails.
            String bannerUrl = snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url");
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(bannerUrl);
            requestBuilder.apply(
                    new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.error_image)
                            .placeholder(R.drawable.placeholder)
            );
            requestBuilder.into(bannerImage);

            channelInfo.setChannelTitle(snippet.getString("channelTitle"));

            // All five statistics are read before any count is shown. One that is absent, such as
            // dislikes or the comments of a video that has them off, reads as "" and shows its
            // label alone, while the others still show their counts.
            JSONObject statistics = item.getJSONObject("statistics");
            String viewCount = statistics.optString("viewCount");
            String likeCount = statistics.optString("likeCount");
            String dislikeCount = statistics.optString("dislikeCount");
            String commentCount = statistics.optString("commentCount");
            String favoriteCount = statistics.optString("favoriteCount");

            // Each count sits above its label, for example "1500\n View" shows 1500 on one line
            // and View on the next.
            viewCountText.setText(viewCount+"\n View");
            likeText.setText(likeCount+"\n Like");
            commentText.setText(commentCount+"\n Comment");
            dislikeText.setText(dislikeCount+"\n Dislike");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String requestCode) {
        // Comparing from the literal means a null requestCode is simply ignored.
        if ("1042".equals(requestCode)) {
            Log.e("output122",""+result);
            parseVideoDetails(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y_t_description_page);

        Intent intent = getIntent();
        videoId = intent.getStringExtra("link_YTP");
        Position = intent.getIntExtra("Position", 0);
        listNumber = intent.getIntExtra("number_YTP", 0);

        startTime = intent.getIntExtra("start_time", 0);
        endTime = intent.getIntExtra("end_time", 0);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout);
        floatingButton  = findViewById(R.id.floating_action_button);
        titleText = findViewById(R.id.yt_list_title);
        descriptionText = findViewById(R.id.yt_list_description);

        likeText = findViewById(R.id.ytlike_activity_btn);
        dislikeText = findViewById(R.id.ytdislike_activity_btn);
        viewCountText = findViewById(R.id.ytview_activity_btn);
        commentText = findViewById(R.id.ytcomment_activity_btn);



        bannerImage = findViewById(R.id.ytbanner_img);

        TextView webSTitle = findViewById(R.id.webs_title);
        TextView webSCount = findViewById(R.id.webs_totalcount);

        // The title is still null at this point; parseVideoDetails sets the real one.
        collapsingToolbar.setTitle(title);
        styleCollapsingTitle(collapsingToolbar);





        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openPlayer();
            }
        });

        fetchVideoDetails();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
