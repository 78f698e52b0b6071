/*
 * Shows a four-column grid of World / Lifestyle entries, filled from a stored copy and then
 * refreshed from the server. onCreateView creates the adapter over items and calls fetchContents,
 * which parses the text saved in PrefsManager under World_Lifestyle and then asks for one page of
 * up to 400 entries. When the answer arrives, onResult stores it under the same key and parses it.
 * Every parse clears items and refills it, and a failed parse is only logged.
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

public class WorldLifestyleFragment extends Fragment implements ResultCallback {
    RecyclerView recyclerView;
    List<String> titles = new ArrayList<>();
    /**
     * The adapter reads this list directly; parseResponse replaces its contents each time.
     */
    List<Channel> items = new ArrayList<>();
    WorldGridAdapter adapter;

    public WorldLifestyleFragment() {
        // Required empty public constructor
        new ArrayList<>();
        new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }


    }

    /**
     * Replaces the list with one response's entries; it is called for the stored copy and again
     * for the server's answer.
     */
    private void parseResponse(String response) {

        try {
            // Cleared first, so a failure midway leaves just the entries parsed up to that point,
            // or none.
            items.clear();
            titles.clear();
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("contents");

            for (int i = 0; i < jsonArray.length(); i++) {
                Channel c = new Channel();
                JSONObject jObj = jsonArray.getJSONObject(i);

                String entrId = jObj.getString("_id");
                // All entries share player 34 regardless of the JSON, and placeholder "1" further
                // down.
                int playertype = 34;
                String title = jObj.getString("name");
                String cId = jObj.getString("content_id");
                String url = jObj.getString("url");
                String imgUrl = jObj.getString("image");
                String description = jObj.getString("description");
                String category = jObj.getString("category");
                String language = jObj.getString("language");
                int subType = jObj.getInt("sub_priority");

                c.setEntryId(entrId);
                c.setPlayer(playertype);
                c.setTitle(title);
                c.setContentId(cId);
                c.setUrl(url);
                c.setImageUrl(imgUrl);
                c.setDescription(description);
                c.setCategory(category);
                c.setLanguage(language);
                c.setSubPriority(subType);
                c.setPlaceholder("1");
                c.setExtraInfo(jObj.getString("genre"));

                items.add(c);
            }
            // Attaching the adapter here is the only place it is set on the grid, on every parse.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            // Even on failure the grid is refreshed to match what items now holds.
            adapter.notifyDataSetChanged();
        }
    }

    private void fetchContents(String category, String genre, String language, String name, boolean isSubscribed) {
        final RequestTask requestTask = new RequestTask(getActivity(), false);
        requestTask.callback = this;
        // Fixed query for page 1 with size 400; no further pages are requested.
        String url = "http://api.videoservice.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=Lifestyle&language=All&name=All&status=A&pageno=1&size=400&zone=1";
        // Show the cached response first, then refresh from the network
        PrefsManager.getInstance().init(getActivity());
        // Parsed before the network call goes out, so the stored entries appear while the refresh
        // is pending.
        parseResponse(PrefsManager.getInstance().getString("World_Lifestyle"));
        requestTask.execute(url, null, "BILLING_GET", "false", "1024");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_world, container, false);
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        // Created before fetchContents, since parsing notifies the adapter at once.
        adapter = new WorldGridAdapter(items, getActivity());
        fetchContents("Live", "All", "All", "All", true);
        return view;

    }
    @Override
    public void onResult(String response, String requestId) {
        if ("1024".equals(requestId)) {
            PrefsManager.getInstance().init(getActivity());
            // Saved ahead of parsing, so the next fetchContents starts from this answer.
            PrefsManager.getInstance().putString("World_Lifestyle", response);
            parseResponse(response);
        }
    }
}
