/*
 * Shows World/Hobby contents in a four-column grid, drawing first from the saved copy of the
 * previous answer and then from a fresh one. onCreateView creates the adapter and calls
 * fetchContents, which parses the text saved under "World_Hobby" in PrefsManager and then sends
 * the request. onResult saves the new answer under that key and then parses it. Every
 * populateFromJson call clears and refills the shared items list, so the fresh answer takes the
 * place of the saved one on screen.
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

public class WorldHobbyFragment extends Fragment implements ResultCallback {

    /**
     * The adapter is created over this list; each populateFromJson call empties and refills it.
     */
    List<Channel> items=new ArrayList<>();
    List<String> genres=new ArrayList<String>();
    WorldGridAdapter adapter;
    RecyclerView recyclerView;
    public WorldHobbyFragment() {
        new Handler();
    }

    private void  populateFromJson(String response){
        try {

            // Emptied before parsing, so a bad answer keeps only the entries read before the
            // failing one.
            items.clear();
            genres.clear();
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("data");
            JSONArray contentsArray = jsonObject.getJSONArray("contents");


            for (int i = 0; i < contentsArray.length(); i++) {

                Channel channel = new Channel();


                JSONObject entry = contentsArray.getJSONObject(i);
                channel.setEntryId(entry.getString("_id"));
                // Every channel receives the same player value; the entry's own player field is
                // ignored.
                channel.setPlayer(34);
                channel.setTitle(entry.getString("name"));
                channel.setContentId(entry.getString("content_id"));
                channel.setUrl(entry.getString("url"));
                channel.setImageUrl(entry.getString("image"));
                channel.setDescription(entry.getString("description"));
                channel.setCategory(entry.getString("category"));
                channel.setLanguage(entry.getString("language"));
                channel.setSubPriority(entry.getInt("sub_priority"));
                channel.setPlaceholder("1");
                channel.setExtraInfo(entry.getString("genre"));
                items.add(channel);
            }

            // Attached only once a parse completes; before that the grid has no adapter.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        } catch (JSONException e) {
            e.printStackTrace();
            // Redraws what a failed parse left behind; without an earlier completed parse the
            // adapter is not attached, so nothing appears.
            adapter.notifyDataSetChanged();
        }
    }


    // Shows the cached response first, then requests fresh contents
    private void fetchContents(String category,String genre,String  language,String name,boolean isCached){
        RequestTask task=new RequestTask(getActivity(),false);
        task.callback = this;

        // Set up with the activity before the cache is read; onResult repeats this before saving.
        PrefsManager.getInstance().init(getActivity());

        // The saved text is parsed right here, before the request is sent, so it fills the grid
        // until the answer comes back.
        populateFromJson(PrefsManager.getInstance().getString("World_Hobby"));


        task.execute("http://api.service.example:8000/read/api/v1.0/subscription/get_contents?category=World&genre=Hobby&language=All&name=All&status=A&pageno=1&size=400&zone=1",null,"BILLING_GET","false","1024");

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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_world, container, false);
        recyclerView = view.findViewById(R.id.rvmVertical_w);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new WorldGridAdapter(items, getActivity());

        fetchContents("Live","All","All","All",true);

        return view;

    }


    @Override
    public void onResult(String response, String tag) {
        if ("1024".equals(tag)){
            PrefsManager.getInstance().init(getActivity());
            // Saved before it is parsed, so any answer tagged "1024", even one that does not
            // parse, becomes the saved text read on the next start.
            PrefsManager.getInstance().putString("World_Hobby", response);

            populateFromJson(response);
        }
    }
}
