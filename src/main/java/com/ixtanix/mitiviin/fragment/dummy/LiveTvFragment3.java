/*
 * Shows live channels as a vertical list of genre sections. When the view is created, it first
 * parses the cached response stored under "Live", then requests the same listing from the server.
 * The callback stores the new response in the cache and parses it again. Each parse rebuilds the
 * shared contents and genres lists. groupByGenre then turns them into one ChannelGroup per
 * distinct genre inside sections, the list the adapter was built on, and refreshes the view.
 * Because both parse passes go through the same methods, the server data replaces the cached data
 * instead of being added to it.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.os.Bundle;
import android.os.Handler;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTvFragment3 extends Fragment implements ResultCallback {

    /**
     * Built in onCreateView over sections, so it sees each regrouping without being rebuilt.
     */
    DashboardVerticalRecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    List<String> genres=new ArrayList<>();
    /**
     * groupByGenre fills this list in place. The adapter keeps this same list object, so it must
     * be cleared and refilled, never replaced.
     */
    ArrayList<ChannelGroup> sections=new ArrayList<>();
    List<Channel> contents=new ArrayList<>();
    /**
     * Distinct genres from the last parse, in HashSet order rather than the order in which they
     * first appeared.
     */
    Set<String> genreSet;

    public LiveTvFragment3() {
        final Handler handler = new Handler();
    }



    /**
     * A missing key or a wrong type throws JSONException, which ends the loop. Entries parsed
     * before that point stay in contents and genres, and groupByGenre still runs after the catch
     * on whatever was parsed. Clearing both lists first keeps a second parse from doubling them.
     */
    private void parseContents(String response){
        try{
            contents.clear();
            genres.clear();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray results = jsonObject.getJSONObject("data")
                    .getJSONArray("contents");

            for (int i = 0; i < results.length(); i++) {
                Channel item = new Channel();
                JSONObject entry = results.getJSONObject(i);
                String id = entry.getString("_id");
                int player = entry.getInt("player");
                String name = entry.getString("name");
                String content_id = entry.getString("content_id");
                String url = entry.getString("url");
                String image = entry.getString("image");
                String description = entry.getString("description");
                String category = entry.getString("category");
                String language = entry.getString("language");
                int sub_priority = entry.getInt("sub_priority");
                item.setEntryId(id);
                item.setPlayer(player);
                item.setTitle(name);
                item.setContentId(content_id);
                item.setUrl(url);
                item.setImageUrl(image);
                item.setDescription(description);
                item.setCategory(category);
                item.setLanguage(language);
                item.setSubPriority(sub_priority);
                item.setPlaceholder("1");
                // The genre is kept on the channel and also listed in genres; groupByGenre matches
                // the two with equals.
                item.setExtraInfo(entry.getString("genre"));
                genres.add(entry.getString("genre"));

                contents.add(item);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        groupByGenre();
    }

    /**
     * Only the URL sets the query; the arguments do not enter it. Because the cached parse runs
     * before the request, the list fills at once when a cached response exists, and the later
     * answer redraws it.
     */
    private void fetchContents(String category, String genre, String language, String name, boolean paginate){
        RequestTask requestTask = new RequestTask(getActivity(), false);
        requestTask.callback = this;
        String url = "http://ott.example:8000/read/api/v1.0/subscription/get_contents?category=Live&genre=All&language=All&name=All&status=A&pageno=1&size=500&zone=4";
        PrefsManager prefsManager = PrefsManager.getInstance();
        prefsManager.init(getActivity());
        String cache_key = "Live";
        // show the cached response first, then refresh from the server
        parseContents(PrefsManager.getInstance().getString(cache_key));
        // The last argument is the tag that onResult checks.
        requestTask.execute(url ,null, "BILLING_GET" , "false" , "1024");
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
        View view= inflater.inflate(R.layout.fragment_live_tv, container, false);
        // recyclerView must be set before fetchContents runs, because the cached parse reaches
        // groupByGenre, which sets the adapter on it.
        recyclerView=view.findViewById(R.id.rvmVertical);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new DashboardVerticalRecyclerViewAdapter(sections, getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        fetchContents("Live","All","All","All",true);
        return view;
    }

    @Override
    public void onResult(String result, String tag) {
        // The raw result is cached before it is parsed, so the next start shows whatever the
        // server last sent.
        if ("1024".equals(tag)) {
            PrefsManager prefsManager = PrefsManager.getInstance();
            prefsManager.init(getActivity());
            prefsManager.putString("Live",result);
            parseContents(result);
        }
    }

    /**
     * For each distinct genre it scans all of contents and keeps matching channels in their parsed
     * order. Example: genres News, Sports, News give two groups, News holding the first and third
     * channels and Sports the second, and the two groups may appear in either order. An empty
     * parse leaves sections empty.
     */
    public void groupByGenre(){
        sections.clear();
        genreSet = toUniqueSet(genres);
        Iterator itr = genreSet.iterator();
        while (itr.hasNext()) {
            ChannelGroup item=new ChannelGroup();
            String genreName = itr.next().toString();
            item.setGroupCode(genreName);
            ArrayList<Channel> items = new ArrayList<>();
            for (int i = 0 ; i<contents.size() ; i++){
                Channel entry = contents.get(i);
                String extraInfo = entry.getExtraInfo();
                if (genreName.equals(extraInfo)){
                    items.add(entry);
                }
            }
            item.setChannels(items);
            sections.add(item);
        }

        // The adapter is attached only here, once data has been grouped. The notify call makes the
        // view draw rows from the refilled sections.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public Set<String> toUniqueSet(List<String> list) {
        return new HashSet<>(list);
    }
}
