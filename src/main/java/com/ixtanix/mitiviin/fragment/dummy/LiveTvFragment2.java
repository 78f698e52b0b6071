/*
 * Requests one fixed listing of contents, turns each JSON entry into a Channel and shows the
 * channels as one row per distinct genre in a vertical RecyclerView. onCreateView builds the
 * adapter over the groups list and starts the request. The answer comes back through onResult,
 * which hands it to parseContents, and that calls buildGroups even after a JSON parse failure. The
 * items, genres and groups lists are shared fields that each answer clears and refills, so a later
 * answer replaces the rows rather than adding to them.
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.ChannelGroup;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;

public class LiveTvFragment2 extends Fragment implements ResultCallback {

    RecyclerView recyclerView;
    DashboardVerticalRecyclerViewAdapter groupAdapter;
    Set<String> genreSet;
    /**
     * One entry per parsed channel, duplicates included, in JSON order; distinctGenres collapses
     * it to one entry per genre.
     */
    List<String> genres=new ArrayList<String>();
    /**
     * Cleared and refilled in place by buildGroups rather than replaced, because the adapter was
     * built over this list object.
     */
    ArrayList<ChannelGroup> groups=new ArrayList<ChannelGroup>();
    List<Channel> items = new ArrayList<>();

    public LiveTvFragment2() {
        new Handler();
    }



    private void parseContents(String response){
        try {

            items.clear();
            genres.clear();
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("data");
            JSONArray contentsArray = jsonObject.getJSONArray("contents");

            // Any missing key or wrongly typed value throws and ends the loop, leaving the
            // channels already added in items.
            for (int i = 0; i < contentsArray.length(); i++) {

                Channel channel = new Channel();


                JSONObject contentJson = contentsArray.getJSONObject(i);
                channel.setEntryId(contentJson.getString("_id"));
                channel.setPlayer(contentJson.getInt("player"));
                channel.setTitle(contentJson.getString("name"));
                channel.setContentId(contentJson.getString("content_id"));
                channel.setUrl(contentJson.getString("url"));
                channel.setImageUrl(contentJson.getString("image"));
                channel.setDescription(contentJson.getString("description"));
                channel.setCategory(contentJson.getString("category"));
                channel.setLanguage(contentJson.getString("language"));
                channel.setSubPriority(contentJson.getInt("sub_priority"));
                channel.setPlaceholder("1");
                channel.setExtraInfo(contentJson.getString("genre"));
                // Example: three channels with genre "Drama" and one with "News" add four entries
                // here and later give two rows.
                genres.add(contentJson.getString("genre"));
                this.items.add(channel);
            }



        } catch (JSONException e) {
            e.printStackTrace();

        }

        // Outside the try, so it also runs after a parse failure and shows whatever was parsed
        // before it, or no rows.
        buildGroups();
    }

    private void fetchContents(String category,String genre,String  language,String name,boolean isCached){
        RequestTask task=new RequestTask(getActivity(),false);
        task.callback = this;
        task.execute("http://api.service.example:8000/read/api/v1.0/subscription/get_contents?category=Movies International&genre=All&language=All&name=All&status=A&pageno=1&size=500&zone=1",null,"BILLING_GET","false","1024");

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
        View view = inflater.inflate(R.layout.fragment_live_tv, container, false);
        recyclerView = view.findViewById(R.id.rvmVertical);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        groupAdapter  = new DashboardVerticalRecyclerViewAdapter(groups, getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        // Runs each time the view is created; the rows appear only once onResult has parsed the
        // answer.
        fetchContents("Live","All","All","All",true);




        return view;

    }


    @Override
    public void onResult(String response, String tag) {
        // Only answers tagged "1024", the same string fetchContents passes as the last argument to
        // execute, are parsed.
        if ("1024".equals(tag)){

            parseContents(response);

        }
    }


    // Groups the parsed channels by genre, one row per distinct genre
    public void buildGroups(){

        groups.clear();
        genreSet=distinctGenres(genres);

        // HashSet order is not defined, so row order need not follow the JSON order and can differ
        // between answers.
        Iterator iterator=genreSet.iterator();

        while(iterator.hasNext()){

            ChannelGroup channelGroup = new ChannelGroup();
            String currentGenre=iterator.next().toString();
            channelGroup.setGroupCode(currentGenre);

            int k;
            ArrayList<Channel> channels=new ArrayList<>();

            // Each genre scans every channel, so the work is genres times channels; a channel
            // lands in exactly one row because it holds one genre.
            for (k=0;k<items.size();k++){
                Channel currentItem=items.get(k);
                if (currentGenre.equals(currentItem.getExtraInfo())){
                    channels.add(currentItem);
                }
            }

            channelGroup.setChannels(channels);
            groups.add(channelGroup);


        }

        // The adapter is attached only here, so the list stays empty until the first answer; later
        // answers attach it again before notifying.
        recyclerView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();


    }

    /**
     * A HashSet drops duplicate genres and keeps no order.
     */
    public Set<String> distinctGenres(List<String> genres) {
        return new HashSet<String>(genres);
    }


}
