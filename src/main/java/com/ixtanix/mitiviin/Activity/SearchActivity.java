/*
 * search clears the grid, then sends the trimmed name to the contents API in a RequestTask tagged
 * "1024" with this activity as callback. onResult turns the reply into Channel objects through
 * parseResponse and replaces the items that WorldGridAdapter shows in a five-column grid. The
 * search button and the keyboard's search action both call search with the field's text.
 */
package com.ixtanix.mitiviin.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.WorldGridAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the contents by name and shows the matches as tiles, which open like any other tile.
 * An empty field sends no request.
 */
public class SearchActivity extends AppCompatActivity implements ResultCallback {

    EditText searchText;
    /**
     * The list the adapter was built on, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    List<Channel> items = new ArrayList<>();
    WorldGridAdapter adapter;

    public void search(String name) {
        // Whitespace-only text counts as empty: nothing is cleared and no request goes out.
        if (name.trim().isEmpty()) {
            return;
        }
        // Old results disappear as soon as a new search starts, before the reply arrives.
        items.clear();
        adapter.notifyDataSetChanged();
        try {
            // The name is trimmed and UTF-8 form-encoded, so "star wars" travels as
            // name=star+wars.
            String url = "http://ott.example:8000/read/api/v1.0/subscription/get_contents?category=All&genre=All&language=All&name=" + URLEncoder.encode(name.trim(), "UTF-8") + "&status=A&pageno=1&size=100&zone=1";
            RequestTask task = new RequestTask(this, true);
            task.callback = this;
            task.execute(url, null, "BILLING_GET", "false", "1024");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private List<Channel> parseResponse(String responseText) {
        List<Channel> found = new ArrayList<>();
        try {
            // A JSONException, from bad text or any missing key, ends the loop; channels read
            // before it are returned, and a reply that fails at once gives an empty list.
            JSONArray array = new JSONObject(responseText).getJSONObject("data").getJSONArray("contents");
            for (int i = 0; i < array.length(); i++) {
                Channel channel = new Channel();

                JSONObject object = array.getJSONObject(i);
                channel.setEntryId(object.getString("_id"));
                channel.setPlayer(object.getInt("player"));
                channel.setTitle(object.getString("name"));
                channel.setContentId(object.getString("content_id"));
                channel.setUrl(object.getString("url"));
                channel.setImageUrl(object.getString("image"));
                channel.setDescription(object.getString("description"));
                channel.setCategory(object.getString("category"));
                channel.setLanguage(object.getString("language"));
                channel.setSubPriority(object.getInt("sub_priority"));
                channel.setExtraInfo(object.getString("genre"));
                found.add(channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return found;
    }

    @Override
    public void onResult(String response, String requestTag) {
        // Only the reply tagged "1024", the tag search passes to execute, is handled; its channels
        // replace whatever the grid held.
        if ("1024".equals(requestTag)) {
            items.clear();
            items.addAll(parseResponse(response));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchText = findViewById(R.id.search_text);
        Button searchButton = findViewById(R.id.search_button);
        RecyclerView recyclerView = findViewById(R.id.search_results);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new WorldGridAdapter(items, this);
        recyclerView.setAdapter(adapter);

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchText.getText().toString());
                    // Returning true consumes the search action; other editor actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchText.getText().toString());
            }
        });
    }
}
