/*
 * Shows the "Short Indian Movies" content list from an HTTP API as a five-column grid, loaded a
 * page of pageSize entries at a time. onCreateView requests the first page, and onResult passes
 * each answer to parseResponse (onFailure sends an empty answer the same way). parseResponse
 * builds Channel objects, putting the first page straight into items and passing later pages to
 * appendItems. Scrolling to the end of the grid requests the next page unless isLoading is set.
 * items is the adapter's list, and a trailing null marks the loading row.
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

public class ShortIndianMoviesFragment extends Fragment implements ResultCallback {

    RecyclerView recyclerView;

    WorldGridAdapter adapter;

    List<String> groups = new ArrayList<>();
    /**
     * The adapter's entries. A null may be the last entry while a later page is being fetched.
     */
    List<Channel> items = new ArrayList<>();

    // pagination
    List<Channel> pageItems = new ArrayList<>();
    /**
     * Used as size in each query and as the threshold appendItems compares a later page's length
     * against.
     */
    int pageSize = 30;
    Handler handler = new Handler();
    /**
     * The scroll listener sets it when it asks for a page. appendItems resets it after a full
     * page, and parseResponse's error path resets it after a failed later page. A page shorter
     * than pageSize leaves it true, so no more pages are fetched.
     */
    boolean isLoading = false;
    /**
     * Page number for the next request. It is moved on when a request is sent, so it is one ahead
     * of the page whose answer is being parsed.
     */
    int pageNumber = 1;
    LinearLayout errorContainer;
    ProgressBar progressBar;
    TextView noDataText;
    ImageView errorImage;
    public ShortIndianMoviesFragment() {
        // Required empty public constructor
    }

    /**
     * The first page also clears items and shows the progress bar. pageNumber moves on by one per
     * call; a later page whose request fails or whose answer cannot be read steps it back.
     */
    private void loadPage(int pageNo) {
        // The query varies only in pageNo and pageSize; category, filters and zone are constant.
        String gContentUrl = "http://ottapi.example:8000/read/api/v1.0/subscription/get_contents?category=Short Indian Movies&genre=All&language=All&name=All&status=A&pageno=" +
                pageNo + "&size=" + pageSize + "&zone=1";
        RequestTask task = new RequestTask(this.getActivity(), false);
        // Answers arrive at this fragment's onResult or onFailure.
        task.callback = this;
        // Checks the field, which equals pageNo because both callers pass pageNumber. Only the
        // first call, from onCreateView, sees 1, clears the grid and shows the progress bar.
        if (pageNumber == 1) {
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        // Moved on ahead of the answer, so parseResponse sees 2 for page 1 and anything higher for
        // later pages.
        pageNumber++;
        // The trailing "1024" is returned as request to onResult, which accepts nothing else.
        task.execute(gContentUrl, null, "BILLING_GET", "false", "1024");
    }

    /**
     * Inserts or takes away the null loading row at the end of items, telling the adapter the
     * single affected position. Removing requires a non-empty list ending in that row, which both
     * removing callers check.
     */
    private void toggleLoadingFooter(boolean isFooter) {
        if (isFooter) {
            items.add(items.size(), null);
            adapter.notifyItemInserted(items.size() - 1);
        } else {
            items.remove(items.size() - 1);
            // The new size is the removed row's former index: 46 entries with the row at 45 become
            // 45, and 45 is reported removed.
            int scrollPosition = items.size();
            adapter.notifyItemRemoved(scrollPosition);

        }
    }

    /**
     * Appends a later page after removing any loading row, so new entries follow the last real
     * one. Example: 60 entries plus a row become 60, then a full page is reported at positions 60
     * to 89.
     */
    private void appendItems(List<Channel> newItems, boolean append) {
        try {
            if (newItems != null) {
                int newdataSize = newItems.size();
                if (!items.isEmpty()) {

                    if (items.get(items.size() - 1) == null)
                        toggleLoadingFooter(false);
                }

                int curSize = items.size();

                items.addAll(newItems);
                adapter.notifyItemRangeInserted(curSize, newdataSize);
                // For pageSize 30, a page of 30 leaves isLoading false and allows another request,
                // while a page of 7 sets it true and ends paging.
                isLoading = newItems.size() < pageSize; // a short page is the last

                // add loading footer if more data present
                if (newItems.size() > pageSize) {
                    toggleLoadingFooter(true);
                }
            } else isLoading = true;
        } catch (Exception e) {
            // Exceptions are printed and ignored. One thrown before isLoading is assigned leaves
            // it at the true value set by the scroll listener.
            e.printStackTrace();
        }

    }

    /**
     * Toggles the error panel. status 1 is no entries, 2 no network, and anything else a general
     * failure; parseResponse uses 1 for an empty first page and 2 or 3 on errors.
     */
    private void showStatus(boolean visible, int status) {
        if (visible) {
            errorContainer.setVisibility(View.VISIBLE);
            if (status == 1) {
                noDataText.setText("No Data Found!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
            } else if (status == 2) {
                noDataText.setText("no internet connection!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
            } else {
                noDataText.setText("Something Went Wrong!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.something_went_wrong));
            }
        } else {
            errorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds Channel objects from data.contents. Each field is read with getString or getInt, so a
     * single entry missing a key throws JSONException and no entry of that page is shown.
     */
    private void parseResponse(String response) {

        try {
            // Shared between answers, so it is cleared first; its entries are then copied into
            // items.
            pageItems.clear();
            // The empty answer from onFailure throws here and lands in the error path.
            JSONObject jres = new JSONObject(response);
            JSONArray array = jres.getJSONObject("data").getJSONArray("contents");
            for (int i = 0; i < array.length(); i++) {

                Channel channel = new Channel();
                JSONObject obj = array.getJSONObject(i);
                channel.setEntryId(obj.getString("_id"));
                channel.setPlayer(obj.getInt("player"));
                channel.setTitle(obj.getString("name"));
                channel.setContentId(obj.getString("content_id"));
                channel.setUrl(obj.getString("url"));
                channel.setImageUrl(obj.getString("image"));
                channel.setDescription(obj.getString("description"));
                channel.setCategory(obj.getString("category"));
                channel.setLanguage(obj.getString("language"));
                channel.setSubPriority(obj.getInt("sub_priority"));
                // The entry's position within this page as text, starting at 0 again on each page.
                channel.setPlaceholder("" + i);
                channel.setExtraInfo(obj.getString("genre"));
                pageItems.add(channel);
            }
            // Page 1 is parsed with pageNumber 2 and fills the grid directly; page 2 is parsed
            // with 3 and goes to appendItems.
            if (pageNumber > 2) {
                appendItems(pageItems, true);
            } else {
                // An empty first page shows the no-data panel, and the grid is reset with no
                // entries.
                if (array.length() < 1)
                    showStatus(true, 1);

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // No loading row is removed here because the first page is requested from
                // onCreateView, which adds none.
                items.addAll(pageItems);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (pageNumber > 2) {
                // Makes the failed page the next one requested. Example: page 4 fails while
                // pageNumber is 5, it drops to 4, and the next scroll asks for page 4 again.
                pageNumber--;
                if (!items.isEmpty() && items.get(items.size() - 1) == null) toggleLoadingFooter(false);
                // A failed first page changes neither pageNumber nor isLoading, so pageNumber
                // stays at 2.
                isLoading = false;
            }
            // Status 2 when no network is available, otherwise 3, as for an answer lacking
            // data.contents.
            if (!NetworkUtils.isNetworkAvailable(getActivity()))
                showStatus(true, 2);
            else showStatus(true, 3);
        }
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
        // Looked up before loadPage at the end of this method, because loadPage uses progressBar
        // and the answer handlers use the other views.
        progressBar = view.findViewById(R.id.world_progress);
        noDataText = view.findViewById(R.id.world_no_data_text);
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_img);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets items, the list that loadPage, appendItems and toggleLoadingFooter
        // change before notifying it.
        adapter = new WorldGridAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
        // Requests the next page once visibleItemCount plus pastVisibleItems reaches
        // totalItemCount. isLoading blocks repeat requests until appendItems clears it after a
        // full page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Called on scroll state changes only. Example: 90 entries, 25 child views and
                // first visible position 65 give 90 >= 90, so the next page is requested.
                GridLayoutManager gm = (GridLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = gm.getChildCount();
                int totalItemCount = gm.getItemCount();
                int pastVisibleItems = gm.findFirstVisibleItemPosition();

                if (!isLoading) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when nothing is shown, so an
                        // empty grid never requests a page.
                        if (pastVisibleItems >= 0) {
                            // The row is added before the request, so it is the last entry when
                            // appendItems or the error path looks for it.
                            toggleLoadingFooter(true);
                            loadPage(pageNumber);
                            // Set right after the request so further scroll events wait for this
                            // page.
                            isLoading = true;
                        }
                    }
                }
            }
        });

        // The only call made while pageNumber is still 1.
        loadPage(pageNumber);
        return view;
    }

    @Override
    public void onResult(String response, String request) {
        // Answers carrying any other tag are ignored and leave the progress bar unchanged.
        if ("1024".equals(request)) {
            // Hidden on every accepted answer, including onFailure's empty one and later pages
            // that never showed it.
            progressBar.setVisibility(View.GONE);
            parseResponse(response);
        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String request) {
        onResult("", request);
    }
}
