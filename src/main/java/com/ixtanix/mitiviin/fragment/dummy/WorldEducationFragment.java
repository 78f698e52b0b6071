/*
 * Shows World contents of genre Education in a four-column grid. onCreateView builds the adapter
 * over the contents list, then fetchContents parses the cached response stored under the key
 * "World_Education" right away and sends a request for up to 400 items. onResult caches a response
 * with code "1024" under the same key and parses it again. The adapter is attached to the
 * RecyclerView only when a parse finishes without an exception.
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

public class WorldEducationFragment extends Fragment implements ResultCallback {
    RecyclerView recyclerView;
    WorldGridAdapter gridAdapter;
    List<String> genres = new ArrayList<>();
    /**
     * The adapter holds this list by reference, so each parse clears it and refills it in place
     * rather than replacing it.
     */
    List<Channel> contents = new ArrayList<>();
    Handler handler = new Handler();

    public WorldEducationFragment() {
        // Required empty public constructor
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
        View view=inflater.inflate(R.layout.fragment_world, container, false);
        recyclerView=view.findViewById(R.id.rvmVertical_w);
        // Four columns, so 400 items fill 100 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(),4));
        // The adapter must exist before fetchContents, because the synchronous cache parse calls
        // its refresh, including from the catch.
        gridAdapter = new WorldGridAdapter(contents, getContext());
        fetchContents("Live", "All", "All", "All", true);
        return view;

    }

    @Override
    public void onResult(String result, String responseCode) {

        // Only code "1024" is cached and parsed; any other response leaves the grid showing the
        // cached contents.
        if("1024".equals(responseCode)){
            PrefsManager.getInstance().init(getContext());
            PrefsManager.getInstance().putString("World_Education", result);
            parseContents(result);
        }

    }
    /**
     * Clears contents before parsing. A missing key throws JSONException, which skips setAdapter
     * and refresh there; the catch still refreshes the adapter with the partly filled list.
     */
    private void parseContents(String data) {
        try {
            contents.clear();
            genres.clear();

            JSONObject json = new JSONObject(data);
            JSONObject jsonData = json.getJSONObject("data");
            JSONArray contentArray = jsonData.getJSONArray("contents");
            for (int i=0;i<contentArray.length();i++){
                Channel content = new Channel();
                JSONObject contentObj = contentArray.getJSONObject(i);
                content.setEntryId(contentObj.getString("_id"));
                // The player is fixed at 34 for every entry; this parser does not read the
                // response's "player" value.
                content.setPlayer(34);
                content.setTitle(contentObj.getString("name"));
                content.setContentId(contentObj.getString("content_id"));
                content.setUrl(contentObj.getString("url"));
                content.setImageUrl(contentObj.getString("image"));
                content.setDescription(contentObj.getString("description"));
                content.setCategory(contentObj.getString("category"));
                content.setLanguage(contentObj.getString("language"));
                content.setSubPriority(contentObj.getInt("sub_priority"));
                // Every entry gets the same placeholder "1", unlike the index-based placeholders
                // in LiveTvFragment.
                content.setPlaceholder("1");
                content.setExtraInfo(contentObj.getString("genre"));
                contents.add(content);
            }

            // Each successful parse reattaches the same adapter before refreshing it.
            recyclerView.setAdapter(gridAdapter);
            gridAdapter.refresh();
        } catch (JSONException e) {
            e.printStackTrace();
            gridAdapter.refresh();
        }
    }

    private void fetchContents(String category, String genre, String language, String name, boolean showProgress) {
        String initialZone = 1 + "";
        RequestTask task = new RequestTask(getContext(), false);
        task.callback = this;
        // The query is fixed whatever the arguments: category World, genre Education, all
        // languages and names, status A, page 1 of up to 400 items, zone 1.
        String url = "http://content.example:8000/read/api/v1.0/subscription/get_contents?category=" + "World" +
                "&genre=" + "Education" +
                "&language=" + "All" +
                "&name=" + "All" +
                "&status=" + "A" +
                "&pageno=" + "1" +
                "&size=400" +
                "&zone=" + initialZone;
        String requestType = "BILLING_GET";
        PrefsManager.getInstance().init(getContext());
        String data = PrefsManager.getInstance().getString("World_Education");
        // show cached contents while the fresh list is loading
        parseContents(data);
        // The last argument is the same "1024" code that onResult checks before caching.
        task.execute(url, null, requestType, "false", "1024");
    }

}
