/*
 * Shows the World/Classic list as a four-column grid filled in one request, not page by page.
 * onCreateView calls fetchContents, which first parses the response saved under "World_Classic"
 * and then starts a network request. onResult saves the new response under the same key and parses
 * it, replacing the grid. Because parseResponse empties items and rebuilds it each time, the grid
 * shows whichever response was parsed last.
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

public class WorldClassicFragment extends Fragment implements ResultCallback {
    public WorldClassicFragment() {
        // Required empty public constructor
    }

    List<String> titles = new ArrayList<>();
    /**
     * The adapter is built over this list, and parseResponse empties and refills it in place so
     * the adapter keeps seeing the same object.
     */
    List<Channel> items = new ArrayList<>();
    RecyclerView recyclerView;

    WorldGridAdapter adapter;

    Handler handler = new Handler();

    /**
     * Every row gets player 34 and placeholder "1" whatever the response holds. On a
     * JSONException, rows added before the failure stay in items and the adapter is only
     * refreshed.
     */
    private void parseResponse(String responseText){
        try {
            items.clear();
            titles.clear();
            JSONObject json = new JSONObject(responseText);
            JSONObject data = json.getJSONObject("data");
            JSONArray array = data.getJSONArray("contents");

            for (int i = 0; i < array.length(); i++) {
                Channel channel = new Channel();

                JSONObject object = array.getJSONObject(i);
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
                channel.setPlaceholder("1");
                channel.setExtraInfo(object.getString("genre"));

                items.add(channel);
            }

            // This is the only place the adapter is attached to the grid, so the grid stays empty
            // until one parse succeeds.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The URL is fixed to category World, genre Classic, page 1 with up to 400 rows, whatever
     * arguments are passed.
     */
    private void fetchContents(final String category, final String genre, final String lang, final String name, boolean useCacheIfPresent){
        String url = "http://api.ott-provider.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=Classic&language=All&name=All&status=A&pageno=1&size=400&zone=1";
        RequestTask task = new RequestTask(getActivity(), false);
        task.callback = this;
        // init is called with the activity before each read or write of PrefsManager here.
        PrefsManager.getInstance().init(getActivity());

            // show the cached response first, then refresh from the server
            parseResponse(PrefsManager.getInstance().getString("World_Classic"));


        // The "1024" tag is what onResult checks before saving and parsing.
        task.execute(url, null, "BILLING_GET", "false", "1024");
    }


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Copies the two optional string arguments when a Bundle was supplied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_world, container, false);

        recyclerView = v.findViewById(R.id.rvmVertical_w);
        // Four columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(manager);
        adapter = new WorldGridAdapter(items, getActivity());

        fetchContents("Live", "All", "All", "All",true);
        return v;
    }

    @Override
    public void onResult(String response, String requestTag) {
        if ("1024".equals(requestTag)) {
            // The raw text is stored before parsing, so the next fetchContents starts from this
            // response.
            PrefsManager.getInstance().init(getActivity());
            PrefsManager.getInstance().putString("World_Classic", response);
            parseResponse(response);

        }
    }

}
