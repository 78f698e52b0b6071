/*
 * Shows the "Discourse Of Guru" category as a five-column grid that pages in more rows as the user
 * scrolls. onCreateView starts page 1 through loadPage. Answers come back through onResult, or
 * through onFailure as an empty text, and parseResponse builds Channel rows from them. The first
 * page is added to items directly, and later pages go through appendItems, with a trailing null in
 * items as the loading row. The pageNumber counter is advanced when each request is sent and read
 * again when its answer is parsed.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.ixtanix.mitiviin.utils.NetworkUtils;

/**
 * Set as the callback of each RequestTask it creates, so results and failures both come back here.
 */
public class GuruDiscourseFragment extends Fragment implements ResultCallback {
    public GuruDiscourseFragment() {
        // Required empty public constructor
    }


    List<String> titles = new ArrayList<>();
    /**
     * Same list the adapter is built over in onCreateView; each change is followed by a notify
     * call, and a null last entry is the loading row.
     */
    List<Channel> items = new ArrayList<>();
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout errorContainer;
    TextView noDataText;
    ImageView errorImage;
    WorldGridAdapter adapter;
    /**
     * Rows of the latest response, emptied at the start of every parse and then copied into items,
     * so one list object is reused for each page.
     */
    List<Channel> pageItems = new ArrayList<>();
    /**
     * Rows requested per page; a page shorter than this is treated as the last.
     */
    int pageSize = 30;
    /**
     * Blocks the scroll listener while a request is outstanding; after a later page it becomes
     * false for a full page and true for a short one, which stops the paging.
     */
    boolean isLoading = false;
    Handler handler = new Handler();
    /**
     * Next page to request, starting at 1; because loadPage increments it before the answer
     * arrives, parseResponse sees 2 for the first page and more for later ones.
     */
    int pageNumber = 1;

    /**
     * The argument becomes the pageno value while the field is advanced; callers pass the field
     * itself. Example: field 1 requests pageno=1, clears items, shows progress and leaves the
     * field at 2.
     */
    private void loadPage(int pageNumber) {
        String url = "http://api.ott-provider.example:8000/read/api/v1.0/subscription/get_contents?category=Discourse Of Guru&genre=All&language=All&name=All&status=A&pageno=" + pageNumber + "&size=" + pageSize + "&zone=1";
        RequestTask task = new RequestTask(getActivity(), false);
        task.callback = this;

        if (this.pageNumber == 1) {
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        // parseResponse uses the advanced value to decide between the first-page path and
        // appendItems.
        this.pageNumber = this.pageNumber + 1;

        // onResult parses only answers carrying tag "1024".
        task.execute(url, null, "BILLING_GET", "false", "1024");
    }

    /**
     * Removal expects the last entry to be the null row, as callers check first. After removal the
     * size equals the removed position: 31 entries become 30 and position 30 is reported removed.
     */
    private void updateLoadingFooter(boolean showLoading){
        if(showLoading){
            items.add(items.size(), null);
            adapter.notifyItemInserted(items.size()-1);
        }else{
            items.remove(items.size()-1);
            int size = items.size();
            adapter.notifyItemRemoved(size);
        }
    }

    /**
     * Example with pageSize 30: 30 rows plus footer become 30, the next 30 rows fill positions
     * 30..59 and isLoading turns false for another scroll; a page of 12 sets it true and paging
     * stops. The footer is re-added only if a page is larger than pageSize.
     */
    private void appendItems(List<Channel> newItems, boolean showLoading){
        try {
            if (newItems != null){
                int currentPageSize = newItems.size();
                if(!items.isEmpty() && items.get(items.size()-1) == null){
                    updateLoadingFooter(false);
                }

                int prevSize = items.size();
                items.addAll(newItems);
                adapter.notifyItemRangeInserted(prevSize, currentPageSize);
                isLoading = newItems.size() < pageSize; // a short page is the last
                if(newItems.size() > pageSize){
                    updateLoadingFooter(true);
                }
            }else {
                // A null list stops the listener from asking for more.
                isLoading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Code 1 gives the no-data text, 2 the no-connection text, any other value the generic text
     * and image; show false just hides the container.
     */
    private void showStatus(boolean show, int error) {
        if (show) {
            errorContainer.setVisibility(View.VISIBLE);
            if(error == 1) {
                noDataText.setText("No Data Found!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
            }else if(error == 2){
                noDataText.setText("no internet connection!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
            }else {
                noDataText.setText("Something Went Wrong!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.something_went_wrong));
            }
        } else {
            errorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A non-JSON text, such as the empty text from onFailure, or a missing key goes to the
     * JSONException branch; rows are built in pageItems first, so items is left as it was.
     */
    private void parseResponse(String responseText){
        try {
            pageItems.clear();
            JSONObject json = new JSONObject(responseText);
            JSONObject data = json.getJSONObject("data");
            JSONArray array = data.getJSONArray("contents");

            for (int i = 0; i < array.length(); i++) {
                Channel channel = new Channel();

                JSONObject object = array.getJSONObject(i);
                channel.setEntryId(object.getString("_id"));
                channel.setPlayer(object.getInt("player"));
                channel.setTitle(object.getString("name"));
                channel.setContentId(object.getString("content_id"));
                channel.setUrl(object.getString("url"));
                channel.setImageUrl(object.getString("image"));
                channel.setDescription(object.getString("description"));
                channel.setCategory(object.getString("category"));
                channel.setLanguage(object.getString("language"));
                channel.setSubPriority(object.getInt("sub_priority"));
                // The placeholder holds the row's index inside its page, so each page starts again
                // at "0".
                channel.setPlaceholder(i+"");
                channel.setExtraInfo(object.getString("genre"));
                pageItems.add(channel);
            }
            // The counter is already one ahead of the page that answered, so 2 means page 1 and
            // larger values a later page.
            if (pageNumber > 2) {
                appendItems(pageItems, true);
            }else{
                // An empty first page shows the no-data status; the adapter is still attached.
                if (array.length() < 1) {
                    showStatus(true, 1);
                }
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                items.addAll(pageItems);

            }

        }catch (JSONException e) {
            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (pageNumber > 2) {
                // Example: page 3 fails with the counter at 4; stepping back to 3 makes the next
                // loadPage ask for pageno=3 again.
                pageNumber--;
                if (!items.isEmpty() && items.get(items.size() - 1) == null) updateLoadingFooter(false);
                isLoading = false;
            }
            // Code 2 when the device has no network, code 3 for every other failure.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showStatus(true, 2);
            } else {
                showStatus(true, 3);
            }

        }
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Copies the two optional string arguments when a Bundle was supplied; otherwise both stay
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The views are bound before loadPage because it shows progressBar and the answer path uses
     * the grid and the status views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_world, container, false);
        progressBar = v.findViewById(R.id.world_progress);
        noDataText = v.findViewById(R.id.world_no_data_text);
        recyclerView = v.findViewById(R.id.rvmVertical_w);
        errorContainer = v.findViewById(R.id.error_container);
        errorImage = v.findViewById(R.id.error_img);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(manager);
        adapter = new WorldGridAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);

        // Runs only when the scroll state changes, so the end check happens when a drag or fling
        // starts or settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState){
                super.onScrollStateChanged(recyclerView, newState);

                GridLayoutManager layoutManager = ((GridLayoutManager)recyclerView.getLayoutManager());
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Example: 30 rows, first visible 20 and 10 children on screen: 20 + 10 >= 30
                // counts as reaching the bottom.
                int fistItemVisiblePosition =layoutManager.findFirstVisibleItemPosition();

                // findFirstVisibleItemPosition returns -1 when nothing is visible
                if (!isLoading && (visibleItemCount + fistItemVisiblePosition) >= totalItemCount && fistItemVisiblePosition >= 0) {
                    //if it has scrolled to bottom, then set the loading icon visible
                    updateLoadingFooter(true);
                    loadPage(pageNumber);
                    // Set right after the request so that further state changes cannot start a
                    // second one before the answer.
                    isLoading = true;
                }
            }

        });
        // First request, made with the current counter.
        loadPage(pageNumber);
        return v;
    }

    @Override
    public void onResult(String response, String requestTag) {
        // The progress bar is hidden for every answer with this tag, before the text is parsed.
        if ("1024".equals(requestTag)) {
            progressBar.setVisibility(View.GONE);
            parseResponse(response);
        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String requestTag) {
        onResult("", requestTag);
    }
}
