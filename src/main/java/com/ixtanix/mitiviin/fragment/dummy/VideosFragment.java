/*
 * Shows video entries as genre-grouped rows in a vertical list, first from the response cached
 * under the "Videos" preference key and then from a network request. loadCategory parses the cache
 * synchronously and starts a RequestTask. onResult stores the answer tagged "1032" under the same
 * key and parses it again. Every parse clears and refills items and genres, and updateSections
 * rebuilds sections from them and refreshes the adapter. The parse path uses recyclerView and
 * adapter, so onCreateView must assign both before loadCategory runs.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.DashboardVerticalRecyclerViewAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.ChannelGroup;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends Fragment implements ResultCallback
{
    /**
     * Holds the genre of every parsed entry in step with items, so a genre repeats once per entry;
     * uniqueGenres reduces it to distinct values.
     */
    List<String> genres = new ArrayList<>();
    List<Channel> items = new ArrayList<>();
    Set<String> genreSet;
    /**
     * Cleared and refilled in place, so the list given to the adapter constructor is the one
     * holding the current groups.
     */
    ArrayList<ChannelGroup> sections = new ArrayList<>();
    RecyclerView recyclerView;
    DashboardVerticalRecyclerViewAdapter adapter;

    private void loadContents(String response){
        try {
            // Clearing first makes each parse a full replacement of the shown content.
            this.items.clear();
            genres.clear();
            JSONObject jObj = new JSONObject(response);
            JSONObject json = jObj.getJSONObject("data");
            JSONArray jsonArray = json.getJSONArray("contents");
            for (int i=0; i<jsonArray.length(); i++ ) {
                Channel item = new Channel();
                JSONObject jChannel = jsonArray.getJSONObject(i);
                item.setEntryId(jChannel.getString("_id"));
                item.setPlayer(jChannel.getInt("player"));
                item.setTitle(jChannel.getString("name"));
                item.setContentId(jChannel.getString("content_id"));
                item.setUrl(jChannel.getString("url"));

                // bare image names are expanded to a full image URL
                String m_image="";
                m_image=jChannel.getString("image");
                if(!m_image.contains("http://")&&!m_image.contains("https://")&&!m_image.contains(".jpg")&&(!m_image.contains(".png"))){
                    m_image="http://img.streaming.example/img/common/"+jChannel.getString("image")+".jpg";
                }else if(m_image.contains("http://")||m_image.contains(".jpg")||(m_image.contains(".png"))){
                    m_image=jChannel.getString("image");
                }

                item.setImageUrl(m_image);

                item.setDescription(jChannel.getString("description"));
                item.setCategory(jChannel.getString("category"));
                item.setLanguage(jChannel.getString("language"));
                item.setSubPriority(jChannel.getInt("sub_priority"));
                item.setPlaceholder("1");
                item.setExtraInfo(jChannel.getString("genre"));
                genres.add(jChannel.getString("genre"));
                this.items.add(item);
            }

        }catch (JSONException e) {
            // Entries read before a parse error stay in items; updateSections below still runs and
            // displays just those.
            e.printStackTrace();
        }
        updateSections();
    }

    /**
     * The stored response is shown first, synchronously, and the request started next later
     * replaces it through onResult.
     */
    private void loadCategory(String category, String zone, String language, String genre, boolean forDownload) {
        Log.e("frag", "yescal");
        PrefsManager.getInstance().init(getActivity());
        String zoneId=PrefsManager.getInstance().getString("zone_id");
        RequestTask loadTask = new RequestTask(getActivity(), false);
        loadTask.callback = this;
        PrefsManager.getInstance().init(getActivity());
        String json = PrefsManager.getInstance().getString("Videos");
        loadContents(json);
        // The query uses fixed values: category Videos, all genres, languages and names, active
        // status, page 1 of 500 entries, zone 1. "1032" lets onResult recognise the answer.
        loadTask.execute(new String[]{"http://ottapi.streaming.example:8000/read/api/v1.0/subscription/get_contents?"
                + "category=" + "Videos"
                + "&genre=" + "All"
                + "&language=" + "All"
                + "&name=" + "All"
                + "&status=A"
                + "&pageno=" + "1"
                + "&size=" + "500"
                + "&zone=" + "1", null, "BILLING_GET", "false", "1032"});
    }

    public VideosFragment() {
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_tv, container, false);

        // Must be set before loadCategory, since the cached parse ends in updateSections, which
        // uses this view and the adapter.
        recyclerView = view.findViewById(R.id.rvmVertical);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false ));

        // The click listener does nothing.
        adapter = new DashboardVerticalRecyclerViewAdapter(sections, getActivity() , new ItemClickListener() {
            @Override
            public void onItemClick(int position) {}});

        loadCategory("Videos", "All", "All", "All", true);
        return view;
    }

    @Override
    public void onResult(String result, String resultId) {
        Log.e("frag", "yesres"  );
        // Only the "1032" answer is processed. The response is stored first so the next view
        // creation can start from it.
        if ("1032".equals(resultId)) {
            PrefsManager.getInstance().init(getActivity());
            PrefsManager.getInstance().putString("Videos", result);
            loadContents(result);
            return;
        }
    }

    /**
     * Builds one group per distinct genre, each holding the items whose extraInfo equals that
     * genre, in response order. Group order follows HashSet iteration rather than the response.
     */
    public void updateSections() {
        sections.clear();
        genreSet = uniqueGenres(genres);
        for(String genre:genreSet){
            ChannelGroup group = new ChannelGroup();
            String genreCode = genre.toString();
            group.setGroupCode(genreCode);
            ArrayList<Channel> channelList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Channel c = items.get(i);
                if (genreCode.equals(c.getExtraInfo())) {
                    channelList.add(c);
                }
            }
            group.setChannels(channelList);
            sections.add(group);
        }{
            Log.e("frag", "ygh1"  );
            // The adapter is attached again and notified, so the list shows the rebuilt groups.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.e("frag", "ygh2"  );
        }

    }

    /**
     * A new HashSet drops repeated genres; its iteration order is not the insertion order.
     */
    public Set<String> uniqueGenres(List<String> inputList) {
        Set<String > uniqueSet = new HashSet<String>(inputList);
        return uniqueSet;
    }

}
