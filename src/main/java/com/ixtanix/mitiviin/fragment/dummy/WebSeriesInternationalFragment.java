/*
 * Shows a five-column grid of Web Series International entries, loaded page by page from the
 * content service and extended as the user scrolls down. loadPage sends the request for the
 * current page and advances pageNumber ahead of the answer. The RequestTask answers through
 * onResult, and onFailure forwards an empty body there too; a matching answer goes to
 * parseResponse. parseResponse builds Channel objects from the JSON contents array, fills the grid
 * from the first page and passes later pages to appendItems. items is the adapter's own list, a
 * trailing null in it marks the loading row, and isLoading stops new page requests while one is
 * pending or after a short page.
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

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.WorldGridAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSeriesInternationalFragment extends Fragment implements ResultCallback {
    RecyclerView recyclerView;
    /**
     * Shared with the adapter; changes made here are announced with the matching notify call.
     */
    List<Channel> items = new ArrayList<>();
    WorldGridAdapter adapter;
    TextView noDataText;
    ProgressBar progressBar;
    ImageView errorImage;
    LinearLayout errorLayout;


    /**
     * Page size sent to the server, and the count below which a page is taken as the last.
     */
    private int pageSize = 30;
    /**
     * Blocks the scroll listener while a request is pending or when no further pages are expected.
     */
    private boolean isLoading = false;
    /**
     * Next page to ask for; it is raised as soon as a request goes out, so page n in flight means
     * it already reads n + 1.
     */
    private int pageNumber = 1;

    public WebSeriesInternationalFragment() {
        // Required empty public constructor
        new ArrayList<>();
        new Handler();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    private void loadPage(int page) {
        // Page and pageSize are placed in the query, e.g. page 3 gives pageno=3&size=30.
        String url = "http://api.videoservice.example:8000/read/api/v1.0/subscription/get_contents?category=Web Series International&genre=All&language=All&name=All&status=A&pageno="+ page +"&size="+ pageSize +"&zone=1";
        final RequestTask requestTask = new RequestTask(getActivity(),false);
        requestTask.callback = this;

        // Only the first request empties the list and shows the spinner; later pages use the
        // footer row.
        if (pageNumber == 1) {
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        // Raised before the answer comes, so parseResponse sees 2 for the first page and 3 or more
        // for later ones.
        pageNumber += 1;
        // The final argument is the request id; onResult acts only on this id.
        requestTask.execute(url, null, "BILLING_GET", "false", "1024");
    }
    private void setFooterVisible(boolean isFooterVisible) {
        if (isFooterVisible)
        {
            // A null entry at the end serves as the loading row, announced at the new last
            // position.
            items.add(items.size(), null);
            adapter.notifyItemInserted(items.size() - 1);
        }else {
            // Drops the last entry unchecked; callers make sure it is the null loading row, since
            // an empty list would throw here.
            items.remove(items.size() - 1);
            int scrollPosition = items.size();
            adapter.notifyItemRemoved(scrollPosition);
        }
    }

    /**
     * Appends a later page, first taking off the loading row so the new entries directly follow
     * the existing ones.
     */
    private void appendItems(List<Channel> newItems, boolean apiCall) {
        try {
            if (newItems!=null) {
                int newItemCount = newItems.size();
                if (!items.isEmpty()) {
                    if (items.get(items.size() - 1) == null) {
                        setFooterVisible(false);
                    }
                }
                // Start of the new range after the footer is removed: 60 entries plus footer
                // become 60, and a page of 30 is announced at 60 to 89.
                int adapterCurrentSize = items.size();
                items.addAll(newItems);
                adapter.notifyItemRangeInserted(adapterCurrentSize, newItemCount);
                isLoading = newItems.size() < pageSize; // a short page is the last
                // The loading row returns only for a page longer than pageSize; otherwise the
                // scroll listener adds the next one.
                if (newItems.size() > pageSize) {
                    setFooterVisible(true);
                }
            }else{
                // No page at all stops further loading.
                isLoading = true;
            }

        } catch (Exception e) {
            // Failures are only logged; changes already made to the list stay.
            e.printStackTrace();
        }
    }

    /**
     * Toggles the error panel; type 1 is an empty first page, 2 no network, and anything else a
     * general error (3 from parseResponse).
     */
    private void showError(boolean isVisible, int type) {
        if (isVisible) {
            errorLayout.setVisibility(View.VISIBLE);

            if (type == 1) {
                noDataText.setText("No Data Found!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
            } else if (type != 2) {
                noDataText.setText("Something Went Wrong!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.something_went_wrong));
            } else {
                noDataText.setText("no internet connection!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
            }
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Reused for each parse and emptied first; its entries reach items through addAll, so later
     * clearing does not affect the grid.
     */
    List<Channel> parsedList = new ArrayList<>();

    private void parseResponse(String response) {

        try {
            parsedList.clear();
            JSONObject json = new JSONObject(response);
            JSONObject jsonObject1 = json.getJSONObject("data");
            JSONArray jsonArray = jsonObject1.getJSONArray("contents");

            for (int i = 0; i < jsonArray.length(); i++) {
                Channel c = new Channel();
                JSONObject jObj = jsonArray.getJSONObject(i);

                // Each field must be present with the right type, or JSONException sends the whole
                // page to the error path.
                String entrId = jObj.getString("_id");
                int playertype = jObj.getInt("player");
                String title = jObj.getString("name");
                String cId = jObj.getString("content_id");
                String url = jObj.getString("url");
                String imgUrl = jObj.getString("image");
                String description = jObj.getString("description");
                String category = jObj.getString("category");
                String language = jObj.getString("language");
                int subPriority = jObj.getInt("sub_priority");

                c.setEntryId(entrId);
                c.setPlayer(playertype);
                c.setTitle(title);
                c.setContentId(cId);
                c.setUrl(url);
                c.setImageUrl(imgUrl);
                c.setDescription(description);
                c.setCategory(category);
                c.setLanguage(language);
                c.setSubPriority(subPriority);
                // The placeholder holds the entry's position within its own page, restarting at
                // "0" per page.
                c.setPlaceholder(String.valueOf(i));
                c.setExtraInfo(jObj.getString("genre"));

                parsedList.add(c);
            }
            // The first answer sees pageNumber 2 and fills the grid; the second sees 3 and is
            // appended.
            if (pageNumber > 2) {
                appendItems(parsedList,true);
            }else {
                // No entries on the first page shows the no-data message.
                if (jsonArray.length() < 1) {
                    showError(true, 1);
                }
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The first page is copied into the list the adapter reads.
                items.addAll(parsedList);
            }





        } catch (JSONException e) {
            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (pageNumber > 2) {
                // Reverses the increment from loadPage, so a failed page 3 (pageNumber 4) is
                // requested again as page 3.
                pageNumber--;
                if (!items.isEmpty() && items.get(items.size() - 1) == null) setFooterVisible(false);
                // Allows the next scroll to retry.
                isLoading = false;
            }
            // Any parse failure shows the error panel, with the text picked by whether a network
            // is available.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showError(true, 2);

            } else {
                showError(true, 3);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All views are found before the first loadPage, which with its response handlers relies
        // on them.
        View view = inflater.inflate(R.layout.fragment_world, container, false);
        progressBar = view.findViewById(R.id.world_progress);
        noDataText = view.findViewById(R.id.world_no_data_text);
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        errorLayout = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_img);

        // Five columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(layoutManager);
        // Built on items itself, so edits to that list are what the grid displays.
        adapter = new WorldGridAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


                // Triggers when idle and the last item is visible: 61 items, first visible 41, 20
                // visible gives 61 >= 61. It is checked only when the scroll state changes.
                if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // Footer first, then the request; isLoading is set straight after so no second
                    // page is asked for meanwhile.
                    setFooterVisible(true);
                    loadPage(pageNumber);
                    isLoading = true;
                }
            }
        });
        // Starts with page 1 as soon as the view is built.
        loadPage(pageNumber);

        return view;

    }
    @Override
    public void onResult(String response, String requestId) {
        if ("1024".equals(requestId)) {
            // Hides the spinner for every matching answer, the empty one from onFailure included.
            progressBar.setVisibility(View.GONE);
            parseResponse(response);

        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String requestId) {
        onResult("", requestId);
    }
}
