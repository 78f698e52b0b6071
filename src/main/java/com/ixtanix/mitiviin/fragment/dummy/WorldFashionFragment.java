/*
 * Shows the World category's Fashion genre as a four-column grid, fetched in one request of up to
 * 400 entries. loadContent first parses the answer kept in PrefsManager under "World_Fashion" so
 * content appears at once, then sends the request. onResult saves the fresh answer under that key
 * and parses it, replacing items. The adapter is attached to the grid only inside parseResponse.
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

public class WorldFashionFragment extends Fragment implements ResultCallback {

    RecyclerView recyclerView;

    WorldGridAdapter adapter;

    List<String> groups = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<Channel> items = new ArrayList<>();
    Handler handler = new Handler();

    public WorldFashionFragment() {
        // Required empty public constructor
    }

    /**
     * Clears items and refills it from data.contents. An answer that fails to parse leaves items
     * empty, or with only the entries before one missing a key, and the catch still has the
     * adapter redraw.
     */
    private void parseResponse(String response) {

        try {
            items.clear();
            titles.clear();
            JSONObject jres = new JSONObject(response);
            JSONArray array = jres.getJSONObject("data").getJSONArray("contents");
            for (int i = 0; i < array.length(); i++) {

                Channel channel = new Channel();
                JSONObject obj = array.getJSONObject(i);
                channel.setEntryId(obj.getString("_id"));
                // Every entry gets player 34 and placeholder "1", whatever the answer contains.
                channel.setPlayer(34);
                channel.setTitle(obj.getString("name"));
                channel.setContentId(obj.getString("content_id"));
                channel.setUrl(obj.getString("url"));
                channel.setImageUrl(obj.getString("image"));
                channel.setDescription(obj.getString("description"));
                channel.setCategory(obj.getString("category"));
                channel.setLanguage(obj.getString("language"));
                channel.setSubPriority(obj.getInt("sub_priority"));
                channel.setPlaceholder("1");
                channel.setExtraInfo(obj.getString("genre"));
                items.add(channel);
            }

            // Reached only after a successful parse, so the grid has no adapter until some answer
            // parses.
            recyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Parses the stored answer before requesting a new one, so a successful request fills the grid
     * twice: from storage, then from onResult.
     */
    private void loadContent(String category, String genre, String lang, String zone, boolean Arrangeby) {

        RequestTask task = new RequestTask(this.getActivity(), false);
        task.callback = this;
        // PrefsManager is initialised with the hosting activity before the stored value is read.
        PrefsManager.getInstance().init(this.getActivity());
        parseResponse(PrefsManager.getInstance().getString("World_Fashion"));
        // onResult accepts the answer only because of this "1024" tag.
        task.execute("http://ottapi.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=Fashion&language=All&name=All&status=A&pageno=1&size=400&zone=1"
                , null, "BILLING_GET", "false", "1024");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String arg1 = getArguments().getString("param1");
            String arg2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_world, container, false);
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        adapter = new WorldGridAdapter(items, getActivity());

        // Runs after the adapter exists, because the stored answer is parsed immediately and uses
        // it.
        loadContent("Live", "All", "All", "All", true);

        return view;
    }

    @Override
    public void onResult(String response, String request) {
        if ("1024".equals(request)) {
            // The answer is saved before parsing, so the next loadContent shows it even if parsing
            // it here fails.
            PrefsManager.getInstance().init(getActivity());
            PrefsManager.getInstance().putString("World_Fashion", response);
            parseResponse(response);
        }
    }
}
