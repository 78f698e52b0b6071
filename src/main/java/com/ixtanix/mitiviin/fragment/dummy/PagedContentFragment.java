/*
 * Shows Web Series contents in a five-column grid that fills 30 entries per page as the user
 * scrolls. onCreateView requests page 1. Each answer comes back through onResult, or through
 * onFailure, which passes an empty string, and goes into parseResponse. That method builds a
 * Channel per JSON entry and either lays out the first page or hands a later page to appendItems.
 * The scroll listener, appendItems and the parse error path share pageNo, loading and the items
 * list behind the adapter, where a trailing null stands for a loading row.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class PagedContentFragment extends Fragment implements ResultCallback {


    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView noDataText;
    LinearLayout errorContainer;
    ImageView errorImage;
    List<String> titles = new ArrayList<>();
    /**
     * Backs the adapter directly, so each change here is followed by the matching notify call; a
     * null at the end is the loading row added by setLoadingFooter.
     */
    List<Channel> items = new ArrayList<>();
    /**
     * Holds only the most recently parsed page; parseResponse clears it at the start of every
     * call.
     */
    List<Channel> pageItems = new ArrayList<>();
    WorldGridAdapter adapter;
    /**
     * Sent as the size parameter of each request, and also used by appendItems to judge a short,
     * final page.
     */
    int pageSize = 30;
    Handler handler = new Handler();
    /**
     * Number of the next page to request. loadPage increments it before the answer arrives, so
     * parseResponse sees one more than the page it is parsing: 2 for page 1, 3 for page 2.
     */
    int pageNo = 1;
    /**
     * While true the scroll listener requests nothing; set when a page is requested, cleared by
     * appendItems or by a failed later page.
     */
    private boolean loading = false;

    public PagedContentFragment() {
    }

    /**
     * Sends one page request whose answer arrives later through onResult with tag 1024. The pageNo
     * field, not the pageno argument, decides whether the list is reset; both calls in this class
     * pass pageNo, so the two agree.
     */
    private void loadPage(int pageno) {
        String url = "http://content.example:8000/read/api/v1.0/subscription/get_contents?category=Web Series&genre=All"
                +"&language=All&name=All&status=A&pageno="+pageno+"&size="+pageSize+"&zone=1";
        RequestTask requestTask = new RequestTask(getActivity(), false);
        requestTask.callback = this;

        // Only the first page empties the list and shows the spinner; later pages keep what is
        // already loaded.
        if (pageNo == 1) {
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        // Incremented before the request is sent; the parse error path decrements it again when a
        // later page fails.
        pageNo++;
        requestTask.execute(url, null, "BILLING_GET", "false", "1024");
    }

    /**
     * Adds or removes the null loading row at the end of items. Removing takes off the last
     * element whatever it is and needs a non-empty list, so the callers that remove first check
     * that the last entry is null.
     */
    private void setLoadingFooter(final boolean shouldAdd) {
        if (shouldAdd) {
            items.add(items.size(), null);
            adapter.notifyItemInserted(items.size() - 1);
        } else {
            items.remove(items.size() - 1);
            // After the removal the size equals the index the row had: 31 entries with the row at
            // 30 become 30, so position 30 is reported removed.
            int scrollPosition = items.size();
            adapter.notifyItemRemoved(scrollPosition);
        }
    }

    /**
     * The parameter hides the field of the same name, so items here is the new page and this.items
     * the whole list. A null page sets loading to true, which stops the scroll listener from
     * asking for more.
     */
    private void appendItems(List<Channel> items, boolean isLoadMore) {
        try {
            if (items != null) {
                int newItemsCount = items.size();
                if (!this.items.isEmpty()) {
                    // Drops the loading row before the new entries go in, so they start where the
                    // row was.
                    if (this.items.get(this.items.size() - 1) == null) {
                        setLoadingFooter(false);
                    }
                }
                int currentSize = this.items.size();
                this.items.addAll(items);
                // Example: 30 loaded entries and a new page of 30 give currentSize 30 and a
                // notified range covering positions 30 to 59.
                adapter.notifyItemRangeInserted(currentSize, newItemsCount);
                // Lets the scroll listener request the next page again, unless this short page is
                // the last.
                loading = items.size() < pageSize;

                // Only a page longer than pageSize gets a loading row here; a page of exactly 30
                // leaves none, and the scroll listener adds one with the next request.
                if (items.size() > pageSize) {
                    setLoadingFooter(true);
                }
            } else {
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 means an empty first page, 2 no network, and any other value a general failure; codes
     * 1 and 2 share one image.
     */
    private void showStatus(boolean show, int code) {
        if (show) {
            errorContainer.setVisibility(View.VISIBLE);
            if (code == 1) {
                noDataText.setText("No Data Found!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
            } else if (code == 2) {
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
     * Any missing field or unparsable text, including the empty string from onFailure, lands in
     * the catch block; entries parsed before that stay in pageItems but never reach items.
     */
    private void parseResponse(String response) {
        // Keeps the last name read, so the error log shows the entry reached before the failure;
        // it stays null if no entry was read.
        String name = null;
        try {
            pageItems.clear();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("contents");

            for (int i = 0; i < jsonArray.length(); i++) {
                Channel channel = new Channel();
                JSONObject object = jsonArray.getJSONObject(i);
                channel.setEntryId(object.getString("_id"));
                channel.setPlayer(21);
                channel.setTitle(object.getString("name"));
                name = object.getString("name");
                channel.setContentId(object.getString("content_id"));
                channel.setUrl(object.getString("url"));
                channel.setImageUrl(object.getString("image"));
                channel.setDescription(object.getString("description"));
                channel.setCategory(object.getString("category"));
                channel.setLanguage(object.getString("language"));
                channel.setSubPriority(object.getInt("sub_priority"));
                // The placeholder is the entry's index within this page, so it restarts at 0 on
                // every page.
                channel.setPlaceholder("" + i);
                channel.setExtraInfo(object.getString("genre"));
                pageItems.add(channel);
            }
            // pageNo above 2 means this answer is for page 2 or later, because loadPage has
            // already incremented it.
            if (pageNo > 2) {
                appendItems(pageItems, true);
            } else {
                // An empty first page shows the no-data panel, and the grid is still reattached
                // below.
                if (jsonArray.length() < 1) {
                    showStatus(true, 1);
                }

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                items.addAll(pageItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (pageNo > 2) {
                // Puts pageNo back on the failed page: after page 2 fails it is 3, becomes 2, and
                // the next scroll requests page 2 again.
                pageNo--;
                if (!items.isEmpty() && items.get(items.size() - 1) == null) setLoadingFooter(false);
                loading = false;
            }
            Log.e("name ", String.valueOf(name));
            // Every failed parse, whether for the first page or a later one, shows the error
            // panel; the network check only picks the message.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showStatus(true, 2);
            } else {
                showStatus(true, 3);
            }
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_world, container,
                false);

        progressBar = view.findViewById(R.id.world_progress);
        noDataText = view.findViewById(R.id.world_no_data_text);
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_img);

        GridLayoutManager verticalLayout = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(verticalLayout);
        adapter = new WorldGridAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when the scroll state changes, not for every scrolled pixel. Example:
                // 30 entries, first visible 25 and 5 visible children give 30 >= 30, so the next
                // page is requested. findFirstVisibleItemPosition gives -1 with nothing on screen,
                // which the second test rules out.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // Request the next page once the end of the grid is reached
                    if ((visibleItemCount + pastVisibleItem) >= totalItemCount && pastVisibleItem >= 0) {
                        // The loading row goes in before the request, so appendItems or the error
                        // path can find it at the end and remove it.
                        setLoadingFooter(true);
                        loadPage(pageNo);
                        // Stays true until appendItems or a failed page clears it, so further scroll
                        // events do nothing meanwhile.
                        loading = true;
                    }
                }
            }
        });
        loadPage(pageNo);
        return view;
    }


    @Override
    public void onResult(String result, String tag) {
        // Only the tag sent by loadPage is handled, and the spinner is hidden for any such answer,
        // parsed or not.
        if ("1024".equals(tag)) {
            progressBar.setVisibility(View.GONE);
            parseResponse(result);
        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String tag) {
        onResult("", tag);
    }
}
