/*
 * Shows the World/Movies contents in a four-column grid from a single request for up to 400
 * entries. loadContents draws the answer cached under "World_Movies" in preferences, then sends a
 * fresh request. onResult saves the new answer under that key and parses it, so the grid is filled
 * first from the cache and then from the network. parseContents rebuilds items entirely on every
 * call.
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

public class WorldMoviesFragment extends Fragment implements ResultCallback{

    WorldGridAdapter contentAdapter;
    RecyclerView recyclerView;
    List<String> labels = new ArrayList<String>();
    List<Channel> items =  new ArrayList<Channel>();

    public WorldMoviesFragment() {
        new Handler();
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
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        GridLayoutManager mGrid = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(mGrid);
        // The grid gets this adapter only in parseContents, after a parse succeeds.
        contentAdapter = new WorldGridAdapter(items,getActivity());
        // These arguments are not used; the URL in loadContents fixes the category and genre.
        loadContents("Live","All","All","All",true);
        return view;
    }

    private void loadContents(String category,String genre,String language,String zoneId,boolean cachedUpdate){
        String   url = "http://api.tvservice.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=Movies&language=All&name=All&status=A&pageno=1&size=400&zone=1";
        RequestTask requestTask = new RequestTask(getActivity(), false);
        requestTask.callback = this;
        // show the cached contents until the fresh response arrives
        PrefsManager.getInstance().init(getActivity());
        // items is emptied before parsing, so an unparseable cache leaves the grid blank until the
        // fresh answer arrives.
        parseContents(PrefsManager.getInstance().getString("World_Movies"));
        String[] params = {url, null, "BILLING_GET", "false", "1024"};
        requestTask.execute(params);
    }

    private void parseContents(String response){
        try {
            // Cleared on every call, so the cached and the fresh answer are never combined.
            items.clear();
            labels.clear();
            JSONArray contentsArray = new JSONObject(response).getJSONObject("data").getJSONArray("contents");

            for (int i = 0; i < contentsArray.length(); i++) {
                Channel item =  new Channel();
                JSONObject entry = contentsArray.getJSONObject(i);
                item.setEntryId(entry.getString("_id"));
                // Every entry gets player 34 rather than a value from the answer.
                item.setPlayer(34);
                item.setTitle(entry.getString("name"));
                item.setContentId(entry.getString("content_id"));
                item.setUrl(entry.getString("url"));
                item.setImageUrl(entry.getString("image"));
                item.setDescription(entry.getString("description"));
                item.setCategory(entry.getString("category"));
                item.setLanguage(entry.getString("language"));
                item.setSubPriority(entry.getInt("sub_priority"));
                item.setPlaceholder("1");
                item.setExtraInfo(entry.getString("genre"));


                items.add(item);
            }
            // Set only once a parse succeeds, so the grid stays blank until then.
            recyclerView.setAdapter(contentAdapter);
            contentAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            // items was cleared first, so the grid shows either nothing or the entries parsed
            // before the failure.
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(String result, String requestID) {
        if("1024".equals(requestID)){
            PrefsManager.getInstance().init(getActivity());
            // Saved as received, before parsing, so the next loadContents draws this answer first.
            PrefsManager.getInstance().putString("World_Movies",result);
            parseContents(result);
        }
    }
}
