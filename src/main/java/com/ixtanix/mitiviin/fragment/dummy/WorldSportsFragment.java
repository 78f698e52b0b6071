/*
 * Displays World Sports entries in a four-column grid, first from the response cached under
 * "World_Sports" and then from a fresh request. loadCategory parses the cache synchronously and
 * starts a RequestTask. onResult caches the answer tagged "1024" and parses it again. Parsing
 * refills items in place, then attaches and notifies the grid adapter that was built over that
 * list. Entries are not grouped by genre, and each image value is used as received.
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

public class WorldSportsFragment extends Fragment implements ResultCallback
{

    List<String> genreNames = new ArrayList<>();
    /**
     * Created in the constructor so it exists before onCreateView passes it to WorldGridAdapter;
     * loadContents clears and refills this same list rather than replacing it.
     */
    List<Channel> items;
    RecyclerView recyclerView;
    WorldGridAdapter adapter;


    public WorldSportsFragment() {
        new ArrayList<>();
        items = new ArrayList<>();
        new Handler();
    }

    private void loadContents(String response){
        try {
            this.items.clear();
            genreNames.clear();
            JSONObject jObj = new JSONObject(response);
            JSONObject json = jObj.getJSONObject("data");
            JSONArray jsonArray = json.getJSONArray("contents");
            for (int i=0; i<jsonArray.length(); i++ ) {
                Channel item = new Channel();
                JSONObject jChannel = jsonArray.getJSONObject(i);
                item.setEntryId(jChannel.getString("_id"));
                // Every entry gets player 34 instead of a value read from the response.
                item.setPlayer(34);
                item.setTitle(jChannel.getString("name"));
                item.setContentId(jChannel.getString("content_id"));
                item.setUrl(jChannel.getString("url"));
                item.setImageUrl(jChannel.getString("image"));

                item.setDescription(jChannel.getString("description"));
                item.setCategory(jChannel.getString("category"));
                item.setLanguage(jChannel.getString("language"));
                item.setSubPriority(jChannel.getInt("sub_priority"));
                item.setPlaceholder("1");
                item.setExtraInfo(jChannel.getString("genre"));
                this.items.add(item);
            }
            // The adapter is attached after each successful parse, so this needs recyclerView and
            // adapter from onCreateView.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // On a parse error, items keeps the entries read before the failure, and the adapter
            // is still notified so the grid matches them.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadCategory(String category, String zone, String language, String genre, boolean forDownload) {

        RequestTask loadTask = new RequestTask(getActivity(), false);
        loadTask.callback = this;
        PrefsManager.getInstance().init(getActivity());
        // The cache is parsed before the request starts, so stored entries appear first and the
        // network answer replaces them later.
        loadContents(PrefsManager.getInstance().getString("World_Sports"));
        // The query uses fixed values: category World, genre Sports, all languages and names,
        // active status, page 1 of 400 entries, zone 1. "1024" is the id onResult checks.
        loadTask.execute(new String[]{"http://ottapi.streaming.example:8000/read/api/v1.0/subscription/get_contents?"
                + "category=" + "World"
                + "&genre=" + "Sports"
                + "&language=" + "All"
                + "&name=" + "All"
                + "&status=A"
                + "&pageno=" + "1"
                + "&size=400"
                + "&zone=" + "1", null, "BILLING_GET", "false", "1024"});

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_world, container, false);
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        // The grid lays out four entries per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter is created before loadCategory, whose synchronous cache parse attaches and
        // notifies it.
        adapter = new WorldGridAdapter(this.items, getActivity());

        loadCategory("Live", "All", "All", "All", true);
        return view;
    }

    @Override
    public void onResult(String result, String resultId) {
        // Any result id other than "1024" is ignored. The response is stored before parsing so the
        // next view creation can show it from the cache.
        if ("1024".equals(resultId)) {
            PrefsManager.getInstance().init(getActivity());
            PrefsManager.getInstance().putString("World_Sports", result);
            loadContents(result);
            return;
        }
    }

}
