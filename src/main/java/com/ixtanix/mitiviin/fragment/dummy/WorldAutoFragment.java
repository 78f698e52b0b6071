/*
 * Shows World/Auto contents in a four-column grid, first from a stored copy of the last answer and
 * then from a fresh request. onCreateView builds the adapter over items and calls loadContents.
 * That method parses the text stored under "World_Auto" right away and then sends the request.
 * onResult stores the new answer under the same key and parses it, and the new answer replaces the
 * cached entries in the same list.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.WorldGridAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldAutoFragment extends Fragment implements ResultCallback {

    RecyclerView recyclerView;
    List<String> titles = new ArrayList<>();
    /**
     * Backs the adapter directly; parseResponse clears and refills this same list in place.
     */
    List<Channel> items = new ArrayList<>();
    WorldGridAdapter adapter;
    Handler handler = new Handler();

    public WorldAutoFragment() {
    }

    /**
     * None of the parameters are read: the request always asks for World/Auto, page 1 with up to
     * 400 entries. The stored text is parsed before the request is sent, so the grid can show the
     * last saved list while the request is pending.
     */
    private void loadContents(String category, String genre, String language, String name, boolean isCache) {
        String url = "http://content.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=Auto&language=All&name=All&status=A&pageno=1&size=400&zone=1";
        RequestTask requestTask = new RequestTask(getActivity(), false);
        requestTask.callback = this;
        // Show the cached contents while the fresh list is requested
        PrefsManager.getInstance().init(getActivity());
        // Reads the raw answer text that onResult saved under this key.
        String content = PrefsManager.getInstance().getString("World_Auto");
        parseResponse(content);
        requestTask.execute(url, null, "BILLING_GET", "false", "1024");
    }

    /**
     * Each call replaces the whole list, so the network response overwrites the cached entries
     * rather than adding to them. A missing field throws JSONException; entries parsed before it
     * stay in items, and the adapter is still notified.
     */
    private void parseResponse(String response) {
        try {
            items.clear();
            titles.clear();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("contents");

            for (int i = 0; i < jsonArray.length(); i++) {
                Channel channel = new Channel();
                JSONObject object = jsonArray.getJSONObject(i);
                channel.setEntryId(object.getString("_id"));
                channel.setPlayer(34);
                channel.setTitle(object.getString("name"));
                channel.setContentId(object.getString("content_id"));
                channel.setUrl(object.getString("url"));
                channel.setImageUrl(object.getString("image"));
                channel.setDescription(object.getString("description"));
                channel.setCategory(object.getString("category"));
                channel.setLanguage(object.getString("language"));
                channel.setSubPriority(object.getInt("sub_priority"));
                // Every entry gets the same placeholder, "1".
                channel.setPlaceholder("1");
                channel.setExtraInfo(object.getString("genre"));
                items.add(channel);
            }
            // The grid gets its adapter only from a parse that succeeds; the catch path notifies
            // the adapter without attaching it.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_world, container,
                false);


        recyclerView = view.findViewById(R.id.rvmVertical_w);

        // The adapter is created over items before loadContents runs, because parseResponse
        // notifies it at once.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new WorldGridAdapter(items, getActivity());
        // These arguments have no effect on what is loaded.
        loadContents("Live", "All", "All", "All", true);

        return view;
    }

    @Override
    public void onResult(String result, String tag) {
        // The raw text is saved before it is parsed, whatever it holds, so it becomes the cached
        // list that loadContents parses next time; the parse then replaces what is on screen.
        if ("1024".equals(tag)) {
            PrefsManager.getInstance().init(getActivity());
            PrefsManager.getInstance().putString("World_Auto", result);
            parseResponse(result);
        }
    }
}
