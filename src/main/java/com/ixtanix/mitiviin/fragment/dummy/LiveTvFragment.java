/*
 * Shows education contents grouped into fixed category rows in a vertical RecyclerView.
 * onCreateView fills the 24 groups and then calls fetchLiveContents. That method parses the cached
 * response stored under the preference key "Education" right away, then starts a network request;
 * onResult stores a fresh response under the same key and parses it again. Each parse replaces
 * contents and calls refreshDisplay, which rebuilds the rows by matching each item's genre against
 * each group name and hands them to the adapter. The groups, recyclerView and dashboardAdapter
 * must all exist before the first parse.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.os.Bundle;
import android.os.Handler;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTvFragment extends Fragment implements ResultCallback {

    RecyclerView recyclerView;
    DashboardVerticalRecyclerViewAdapter dashboardAdapter;
    /**
     * categories holds the fixed groups in row order; displayCategories is the list the adapter
     * was given, rebuilt in place so the adapter keeps the same reference.
     */
    ArrayList<ChannelGroup> categories = new ArrayList<>();
    /**
     * A flat list from the latest parse, cleared at the start of each parse.
     */
    List<Channel> contents=new ArrayList<>();
    ArrayList<ChannelGroup> displayCategories = new ArrayList<>();
    Handler handler = new Handler();

    /**
     * An item lands in a row only when its trimmed "genre" equals one of these strings exactly;
     * any other spelling falls into no row.
     */
    String nurseryCategory="Nursery";
    String standard1Category="Standard 1st";
    String standard2Category="Standard 2nd";
    String standard3Category="Standard 3rd";
    String standard4Category="Standard 4th";
    String standard5Category="Standard 5th";
    String standard6Category="Standard 6th";
    String standard7Category="Standard 7th";
    String standard8Category="Standard 8th";
    String cbseStandard9Category="CBSE Standard 9th";
    String cbseStandard10Category="CBSE Standard 10th";
    String cbseStandard11Category="CBSE Standard 11th";
    String cbseStandard12Category="CBSE Standard 12th";
    String icseStandard9Category="ICSE Standard 9th";
    String icseStandard10Category="ICSE Standard 10th";
    String icseStandard11Category="ICSE Standard 11th";
    String icseStandard12Category="ICSE Standard 12th";
    String stateBoardStandard9Category="STATE BOARD Standard 9th";
    String stateBoardStandard10Category="STATE BOARD Standard 10th";
    String stateBoardStandard11Category="STATE BOARD Standard 11th";
    String stateBoardStandard12Category="STATE BOARD Standard 12th";
    String iitCategory="I.I.T";
    String iimCategory="I.I.M";
    String mbbsCategory="M.B.B.S";

    public LiveTvFragment() {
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

    /**
     * A JSONException stops the loop at the first missing or mistyped key and keeps the entries
     * read so far; refreshDisplay still runs after the catch, so the rows show that partial list,
     * or no items if the string was not valid JSON.
     */
    private void parseContents(String data) {
        try {
            contents.clear();
            JSONObject json = new JSONObject(data);
            JSONObject jsonData = json.getJSONObject("data");
            JSONArray contentArray = jsonData.getJSONArray("contents");
            for (int i=0;i<contentArray.length();i++){
                Channel content = new Channel();
                JSONObject contentObj = contentArray.getJSONObject(i);
                content.setEntryId(contentObj.getString("_id"));
                content.setPlayer(contentObj.getInt("player"));
                content.setTitle(contentObj.getString("name"));
                content.setContentId(contentObj.getString("content_id"));
                content.setUrl(contentObj.getString("url"));
                content.setImageUrl(contentObj.getString("image"));
                content.setDescription(contentObj.getString("description"));
                content.setCategory(contentObj.getString("category"));
                content.setLanguage(contentObj.getString("language"));
                content.setSubPriority(contentObj.getInt("sub_priority"));
                // The placeholder is the item's index in the response as text; for example, the
                // third entry gets "2".
                content.setPlaceholder(i+"");
                // The genre goes into extraInfo, which is the value refreshDisplay matches against
                // group names.
                content.setExtraInfo(contentObj.getString("genre"));
                contents.add(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshDisplay();
    }

    private void fetchLiveContents(String category, String genre, String language, String name, boolean showProgress) {
        String initialZone = 1 + "";
        RequestTask task = new RequestTask(getContext(), true);
        task.callback = this;
        // The query is fixed whatever the arguments: category Education, all genres, languages and
        // names, status A, page 1 of up to 1200 items, zone 1.
        String url = "http://content.example:8000/read/api/v1.0/subscription/get_contents?category=" + "Education" +
                "&genre=" + "All" +
                "&language=" + "All" +
                "&name=" + "All" +
                "&status=" + "A" +
                "&pageno=" + "1" +
                "&size=1200" +
                "&zone=" + initialZone;
        String requestType = "BILLING_GET";
        // The cached string is parsed synchronously here, so rows appear from the last saved
        // response before the request completes.
        PrefsManager.getInstance().init(getContext());
        String data = PrefsManager.getInstance().getString("Education");
        // show cached contents while the fresh list is loading
        parseContents(data);
        // The last argument is the same "1024" code that onResult checks before caching.
        task.execute(url, null, requestType, "false", "1024");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_tv, container, false);
        recyclerView = view.findViewById(R.id.rvmVertical);
        // Only the layout manager is set here; the adapter is attached in refreshDisplay.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(),RecyclerView.VERTICAL,false));
        // The adapter wraps displayCategories by reference, and item clicks do nothing.
        dashboardAdapter = new DashboardVerticalRecyclerViewAdapter(displayCategories, this.getContext(), new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // The groups must be filled before fetchLiveContents, because its cache parse calls
        // refreshDisplay, which builds one row per group; with categories empty, the first display
        // would show no rows.
        populateCategories();
        fetchLiveContents("Live", "All", "All", "All", true);
        return view;
    }
    @Override
    public void onResult(String result, String responseCode) {

        // Only code "1024" is cached and parsed; any other response is ignored, and the rows from
        // the cache stay on screen.
        if("1024".equals(responseCode)){

            PrefsManager.getInstance().init(getContext());
            // The cache is overwritten before parsing, so the next opening starts from this
            // response even if it parses only partly.
            PrefsManager.getInstance().putString("Education", result);
            parseContents(result);
        }
    }
    /**
     * Rebuilds the 24 groups, so a recreated view gets one set again. Add order is row
     * order: Nursery, Standards 1st to 8th, then ICSE, CBSE and State Board for each of 9th to
     * 12th, then I.I.T, I.I.M and M.B.B.S. Code and name are the same string.
     */
    public void populateCategories(){
        categories.clear();
        ChannelGroup nursery=new ChannelGroup();
        nursery.setGroupCode(nurseryCategory);
        nursery.setGroupName(nurseryCategory);
        categories.add(nursery);

        ChannelGroup std1=new ChannelGroup();
        std1.setGroupCode(standard1Category);
        std1.setGroupName(standard1Category);
        categories.add(std1);

        ChannelGroup std2=new ChannelGroup();
        std2.setGroupCode(standard2Category);
        std2.setGroupName(standard2Category);
        categories.add(std2);

        ChannelGroup std3=new ChannelGroup();
        std3.setGroupCode(standard3Category);
        std3.setGroupName(standard3Category);
        categories.add(std3);

        ChannelGroup std4=new ChannelGroup();
        std4.setGroupCode(standard4Category);
        std4.setGroupName(standard4Category);
        categories.add(std4);

        ChannelGroup std5=new ChannelGroup();
        std5.setGroupCode(standard5Category);
        std5.setGroupName(standard5Category);
        categories.add(std5);

        ChannelGroup std6=new ChannelGroup();
        std6.setGroupCode(standard6Category);
        std6.setGroupName(standard6Category);
        categories.add(std6);

        ChannelGroup std7=new ChannelGroup();
        std7.setGroupCode(standard7Category);
        std7.setGroupName(standard7Category);
        categories.add(std7);

        ChannelGroup std8=new ChannelGroup();
        std8.setGroupCode(standard8Category);
        std8.setGroupName(standard8Category);
        categories.add(std8);

        ChannelGroup std9Icse=new ChannelGroup();
        std9Icse.setGroupCode(icseStandard9Category);
        std9Icse.setGroupName(icseStandard9Category);
        categories.add(std9Icse);

        ChannelGroup std9Cbse=new ChannelGroup();
        std9Cbse.setGroupCode(cbseStandard9Category);
        std9Cbse.setGroupName(cbseStandard9Category);
        categories.add(std9Cbse);

        ChannelGroup std9StateBoard=new ChannelGroup();
        std9StateBoard.setGroupCode(stateBoardStandard9Category);
        std9StateBoard.setGroupName(stateBoardStandard9Category);
        categories.add(std9StateBoard);

        ChannelGroup std10Icse=new ChannelGroup();
        std10Icse.setGroupCode(icseStandard10Category);
        std10Icse.setGroupName(icseStandard10Category);
        categories.add(std10Icse);

        ChannelGroup std10Cbse=new ChannelGroup();
        std10Cbse.setGroupCode(cbseStandard10Category);
        std10Cbse.setGroupName(cbseStandard10Category);
        categories.add(std10Cbse);

        ChannelGroup std10StateBoard=new ChannelGroup();
        std10StateBoard.setGroupCode(stateBoardStandard10Category);
        std10StateBoard.setGroupName(stateBoardStandard10Category);
        categories.add(std10StateBoard);

        ChannelGroup std11Icse=new ChannelGroup();
        std11Icse.setGroupCode(icseStandard11Category);
        std11Icse.setGroupName(icseStandard11Category);
        categories.add(std11Icse);

        ChannelGroup std11Cbse=new ChannelGroup();
        std11Cbse.setGroupCode(cbseStandard11Category);
        std11Cbse.setGroupName(cbseStandard11Category);
        categories.add(std11Cbse);

        ChannelGroup std11StateBoard=new ChannelGroup();
        std11StateBoard.setGroupCode(stateBoardStandard11Category);
        std11StateBoard.setGroupName(stateBoardStandard11Category);
        categories.add(std11StateBoard);

        ChannelGroup std12Icse=new ChannelGroup();
        std12Icse.setGroupCode(icseStandard12Category);
        std12Icse.setGroupName(icseStandard12Category);
        categories.add(std12Icse);

        ChannelGroup std12Cbse=new ChannelGroup();
        std12Cbse.setGroupCode(cbseStandard12Category);
        std12Cbse.setGroupName(cbseStandard12Category);
        categories.add(std12Cbse);

        ChannelGroup std12StateBoard=new ChannelGroup();
        std12StateBoard.setGroupCode(stateBoardStandard12Category);
        std12StateBoard.setGroupName(stateBoardStandard12Category);
        categories.add(std12StateBoard);

        ChannelGroup iit=new ChannelGroup();
        iit.setGroupCode(iitCategory);
        iit.setGroupName(iitCategory);
        categories.add(iit);

        ChannelGroup iim=new ChannelGroup();
        iim.setGroupCode(iimCategory);
        iim.setGroupName(iimCategory);
        categories.add(iim);

        ChannelGroup mbbs=new ChannelGroup();
        mbbs.setGroupCode(mbbsCategory);
        mbbs.setGroupName(mbbsCategory);
        categories.add(mbbs);
    }
    /**
     * Builds one row per group in group order, including rows that get no items. Group names are
     * distinct, so each item lands in at most one row. It compares every group with every item,
     * for example 24 × 1200 = 28,800 checks at the full page size. For example, the genre "
     * Standard 5th " trims to "Standard 5th" and lands in the sixth row, while "Standard 5" lands
     * in none.
     */
    public void refreshDisplay() {
        displayCategories.clear();
        ChannelGroup row;
        for (int idx = 0; idx < categories.size(); idx++) {
            row = new ChannelGroup();
            ChannelGroup category = categories.get(idx);
            row.setGroupCode(category.getGroupCode());
            row.setGroupName(category.getGroupName());
            ArrayList<Channel> innerList = new ArrayList<Channel>();

            // group contents whose genre matches the category name
            String cat=category.getGroupName().trim();
            for (int z = 0; z < contents.size(); z++) {
                Channel ch = contents.get(z);
                if (cat.equals(ch.getExtraInfo().trim())) {
                    innerList.add(ch);
                }else{
                    // Each non-matching pair is logged, so an item that matches one group is
                    // logged 23 times per refresh and an unmatched item 24 times.
                    Log.e("kgener",ch.getExtraInfo()+"  "+category.getGroupName());
                }
             }
            row.setChannels(innerList);
            displayCategories.add(row);
        }

        // The same adapter is reattached before each refresh; recyclerView must already be set by
        // onCreateView.
        recyclerView.setAdapter(dashboardAdapter);
        dashboardAdapter.refresh();
    }
}
