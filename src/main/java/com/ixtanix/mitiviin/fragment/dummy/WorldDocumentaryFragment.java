/*
 * Shows World contents of the Documentary genre in a four-column grid, fetched in one request of
 * up to 400 items. onCreateView creates the adapter over the shared contents list and calls
 * requestContents. That method first renders the answer cached under World_Documentary and then
 * sends the request. onResult stores each accepted answer under the same key before rendering it,
 * so the next opening starts from the latest answer. loadContents rebuilds the list on each call
 * and attaches the adapter only after a full parse.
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

public class WorldDocumentaryFragment extends Fragment implements ResultCallback {
    List<String> names = new ArrayList<String>();
    RecyclerView recyclerView;
    List<Channel> data = new ArrayList<>();
    /**
     * Shared with the adapter and refilled on each loadContents call.
     */
    List<Channel> contents = new ArrayList<Channel>();
    WorldGridAdapter adapter;
    Handler handler = new Handler();

    public WorldDocumentaryFragment() {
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
        View v = inflater.inflate(R.layout.fragment_world, container, false);
        recyclerView = v.findViewById(R.id.rvmVertical_w);
        // The adapter is not attached here; loadContents attaches it once an answer parses.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new WorldGridAdapter(contents,getContext());

        requestContents("Live", "All", "All",
                "All", true);
        return v;
    }

    private void requestContents(String category, String language, String genre,
                                    String name, boolean isApiRequired){

            RequestTask task = new RequestTask(getContext(), false);
            task.callback = this;
            // The URL is fixed to page 1 with size 400, so all contents come in one answer and
            // there is no paging.
            String url = "http://api.video-service.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=Documentary" + "&"
                    + "language=All&"
                    + "name=All&status=A&pageno=1" + "&size=400&zone=1";
            PrefsManager.getInstance().init(getContext());
            // Rendering the cached answer before the request lets the grid fill without waiting
            // for the network; if the cached value does not parse, the grid stays empty until the
            // answer arrives.
            loadContents(PrefsManager.getInstance().getString("World_Documentary"));

            task.execute(new String[]{url, null, "BILLING_GET", "false", "1024"});
    }

    private void loadContents(String result) {
        try {
            // Clearing first makes each call replace the list; if parsing stops part-way, the
            // entries read before the failing one remain.
            contents.clear();
            names.clear();
            JSONObject dataJson = new JSONObject(result);
            JSONArray array = dataJson.getJSONObject("data").getJSONArray("contents");
            for (int i = 0; i < array.length(); i++) {
                Channel content = new Channel();
                JSONObject channelJson = array.getJSONObject(i);
                content.setEntryId(channelJson.getString("_id"));
                // Every entry gets player 34 and placeholder 1, whatever the answer holds.
                content.setPlayer(34);
                content.setTitle(channelJson.getString("name"));
                content.setContentId(channelJson.getString("content_id"));
                content.setUrl(channelJson.getString("url"));
                content.setImageUrl(channelJson.getString("image"));
                content.setDescription(channelJson.getString("description"));
                content.setCategory(channelJson.getString("category"));
                content.setLanguage(channelJson.getString("language"));
                content.setSubPriority(channelJson.getInt("sub_priority"));
                content.setPlaceholder("1");
                content.setExtraInfo(channelJson.getString("genre"));
                contents.add(content);
            }
            // Attaching here means the grid shows nothing until some answer parses in full.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            //loading finished
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onResult(String result, String code) {
        // Only code 1024, the last element passed to execute, is handled; the answer is cached
        // even if it then fails to parse.
        if ("1024".equals(code)) {
            PrefsManager.getInstance().init(getContext());
            PrefsManager.getInstance().putString("World_Documentary",result);
            loadContents(result);
        }
    }
}
