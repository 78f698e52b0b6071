/*
 * Shows world channels in a four-column grid. Building the view creates the adapter and calls
 * loadWorldContents, which parses the response cached under World_General and then requests up to
 * 400 active World/General contents. The reply reaches onResult with tag 1024, replaces the cache
 * and is parsed again. Each parse rebuilds worldItems and then attaches and refreshes the adapter.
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

public class WorldFragment extends Fragment implements ResultCallback {

    RecyclerView worldRecyclerView;
    WorldGridAdapter worldAdapter;
    /**
     * Given to worldAdapter; every parse clears and refills it in place.
     */
    List<Channel> worldItems = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private final Handler handler = new Handler();

    public WorldFragment() {
        // Required empty public constructor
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
        View view = inflater.inflate(R.layout.fragment_world, container, false);

        worldRecyclerView = view.findViewById(R.id.rvmVertical_w);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        worldRecyclerView.setLayoutManager(gridLayoutManager);

        worldAdapter = new WorldGridAdapter(worldItems, getContext());
        loadWorldContents("Live","All","All","All",true);


        return view;
    }

    /**
     * Keeps every channel regardless of genre and sets player to 34 for all of them instead of
     * reading it from the response. A JSONException stops the loop but keeps the entries already
     * added. The catch refreshes the adapter without attaching it, so if no earlier parse reached
     * setAdapter, the grid stays without an adapter.
     */
    private void parseWorldContents(String response) {
        try {
            worldItems.clear();
            titles.clear();

            JSONObject jsonObject = new JSONObject(response);
            JSONObject detailsObject = jsonObject.getJSONObject("data");
            JSONArray contentsJsonArray = detailsObject.getJSONArray("contents");

            for (int i = 0; i < contentsJsonArray.length(); i++){
                Channel channel = new Channel();
                JSONObject channelJsonObject = contentsJsonArray.getJSONObject(i);
                channel.setEntryId(channelJsonObject.getString("_id"));
                channel.setPlayer(34);
                channel.setTitle(channelJsonObject.getString("name"));
                channel.setContentId(channelJsonObject.getString("content_id"));
                channel.setUrl(channelJsonObject.getString("url"));
                channel.setImageUrl(channelJsonObject.getString("image"));
                channel.setDescription(channelJsonObject.getString("description"));
                channel.setCategory(channelJsonObject.getString("category"));
                channel.setLanguage(channelJsonObject.getString("language"));
                channel.setSubPriority(channelJsonObject.getInt("sub_priority"));
                channel.setPlaceholder("1");
                channel.setExtraInfo(channelJsonObject.getString("genre"));

                worldItems.add(channel);

            }
            // The adapter is attached here on every parse that gets through the loop, not in
            // onCreateView.
            worldRecyclerView.setAdapter(worldAdapter);


            worldAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            worldAdapter.notifyDataSetChanged();
        }
    }


    private void loadWorldContents(String category, String genre, String language,
                                     String name,boolean isMainContents) {
        String url =
                "http://ottapi.tvapp.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=General&language=All&name=All&status=A&pageno=1&size=400&zone=1";
        RequestTask task = new RequestTask(getContext(), false);
        task.callback = this;
        PrefsManager.getInstance().init(getContext());
        // show cached contents first, then refresh from the server
        String generalContents = PrefsManager.getInstance().getString("World_General");
        parseWorldContents(generalContents);
        // Tag 1024 routes the reply to onResult's branch; a result with any other tag is dropped.
        task.execute(new String[]{
                url, null, "BILLING_GET", "false", "1024"
        });
    }
    /**
     * The raw reply is stored before it is parsed, so even a reply that fails to parse replaces
     * the cache used by the next view creation.
     */
    @Override
    public void onResult(String result, String tag) {
        if ("1024".equals(tag)) {
            PrefsManager.getInstance().init(getContext());
            PrefsManager.getInstance().putString("World_General", result);
            parseWorldContents(result);
        }

    }


}
