/*
 * Shows the World Kids listing in a four-column grid from a single request for up to 400 entries,
 * with no paging. loadWorldKids first fills the grid from the JSON stored under "World_Kids" and
 * then sends the request. onResult stores the new body under the same key and parses it, so the
 * list shown from the cache is replaced by the fresh one. The adapter is only attached to the
 * RecyclerView inside populateItems.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.WorldGridAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

public class WorldKidsFragment extends Fragment implements ResultCallback {

    WorldGridAdapter adapter;
    RecyclerView recyclerView;
    List<String> titles = new ArrayList<>();

    List<Channel> items = new ArrayList<>();
    private Handler uiThreadHandler;


    public WorldKidsFragment() {
        uiThreadHandler = new Handler();
    }

    /**
     * Rebuilds items from a response body. The list is cleared first, so a second call replaces
     * the entries rather than adding to them. If parsing stops partway, the entries read before
     * the error stay and are shown.
     */
    private void populateItems(String response) {
        try {

            items.clear();
            titles.clear();

            JSONObject objInput = new JSONObject(response);
            JSONObject objData = objInput.getJSONObject("data");
            JSONArray jsonArray = objData.getJSONArray("contents");
            for (int i = 0; i < jsonArray.length(); i++) {
                Channel channelInfo = new Channel();

                JSONObject json = jsonArray.getJSONObject(i);

                channelInfo.setEntryId(json.getString("_id"));
                // player is not read from the response; every entry gets this same value and the
                // placeholder "1".
                channelInfo.setPlayer(34);
                channelInfo.setTitle(json.getString("name"));
                channelInfo.setContentId(json.getString("content_id"));
                channelInfo.setUrl(json.getString("url"));
                channelInfo.setImageUrl(json.getString("image"));
                channelInfo.setDescription(json.getString("description"));
                channelInfo.setCategory(json.getString("category"));
                channelInfo.setLanguage(json.getString("language"));
                channelInfo.setSubPriority(json.getInt("sub_priority"));
                channelInfo.setPlaceholder("1");
                channelInfo.setExtraInfo(json.getString("genre"));

                items.add(channelInfo);
            }

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }


    private void loadWorldKids(String category, String genre, String language, String name, boolean validate) {

        String url = "http://ottapi.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=Kids&language=All&name=All&status=A&pageno=1&size=400&zone=1";
        RequestTask task = new RequestTask(getActivity(), false);
        task.callback = this;

        // show the cached list first, then refresh it from the server
        PrefsManager.getInstance().init(getActivity());
        populateItems(PrefsManager.getInstance().getString("World_Kids"));

        task.execute(url, null, "BILLING_GET", "false", "1024");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_world, container, false);

        recyclerView = rootView.findViewById(R.id.rvmVertical_w);
        // Four columns, one fewer than the paged category grids.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        adapter = new WorldGridAdapter(items, getActivity());

        loadWorldKids("Live", "All", "All", "All", true);

        return rootView;
    }

    @Override
    public void onResult(String result, String tag) {
        // Only the "1024" tag sent by loadWorldKids is handled. The body is stored as received,
        // before it is parsed, so the next visit shows it from the cache first.
        if ("1024".equals(tag)) {
            PrefsManager.getInstance().init(getActivity());
            PrefsManager.getInstance().putString("World_Kids", result);

            populateItems(result);
        }
    }

}
