/*
 * Shows the Music international category as a five-column grid that loads more entries as the user
 * scrolls. onCreateView builds the grid and asks for page 1, and the scroll listener asks for each
 * later page through loadPage. RequestTask answers through onResult or onFailure, and both pass
 * the body to parseContents. pageNumber, the loading flag and items tie these steps together:
 * pageNumber is the next page to ask for, loading blocks requests while one is pending or after
 * the last page, and a trailing null in items marks the footer row.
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

public class MusicInternationalFragment extends Fragment implements ResultCallback {

    WorldGridAdapter adapter;
    RecyclerView recyclerView;

    ProgressBar progressBar;
    TextView noDataText;
    List<String> listItems = new ArrayList<>();
    /**
     * True while a page request is pending, or once a short page has shown there is no more; the
     * scroll listener only sends a request while it is false.
     */
    boolean loading = false;

    /**
     * The adapter reads this same list, so each change to it must be followed by the matching
     * notify call.
     */
    List<Channel> items = new ArrayList<>();
    /**
     * Entries parsed from the latest response; parseContents clears it before each parse.
     */
    List<Channel> pendingItems = new ArrayList<>();
    int pageSize = 30;

    LinearLayout errorContainer;
    ImageView errorImage;


    private Handler uiThreadHandler;

    /**
     * Next page to ask for; loadPage raises it before the answer arrives, so while page n is being
     * parsed it already holds n + 1.
     */
    int pageNumber = 1;

    public MusicInternationalFragment() {
        uiThreadHandler = new Handler();
    }


    /**
     * Sends a request for one page of pageSize entries; "1024", the last argument, is the tag that
     * onResult checks. Only page 1 clears items and shows the spinner, so a scroll load keeps the
     * rows already on screen.
     */
    private void loadPage(int page) {

        String url = "http://ottapi.example:8000/read/api/v1.0/subscription/get_contents?category=Music international&genre=All&language=All&name=All&status=A&pageno=" + page + "&size=" + pageSize + "&zone=1";
        RequestTask task = new RequestTask(getActivity(), false);

        task.callback = this;
        if (pageNumber == 1) {
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        // Raised before the request so parseContents can tell the first page (pageNumber 2) from
        // later ones (3 and up).
        pageNumber++;
        task.execute(url, null, "BILLING_GET", "false", "1024");
    }

    private void setFooterLoading(boolean isVisible) {

        if (isVisible) {
            // a null entry stands for the loading footer row
            items.add(items.size(), null);
            adapter.notifyItemInserted(items.size() - 1);
        } else {
            // Removes the last element without checking it, so callers first make sure it is the
            // null footer.
            items.remove(items.size() - 1);
            int scrollPosition = items.size();
            adapter.notifyItemRemoved(scrollPosition);
        }
    }

    /**
     * Example: with 30 rows plus the footer, the footer goes, curSize is 30 and a full page fills
     * positions 30 to 59, leaving loading false. A page of 12 leaves loading true, so no further
     * request is made.
     */
    private void appendItems(List<Channel> moreItems, boolean isScrolling) {

        try {
            if (moreItems != null) {
                int newItemCount = moreItems.size();

                if (!this.items.isEmpty()) {
                    if (this.items.get(this.items.size() - 1) == null) {
                        //Remove loading item
                        setFooterLoading(false);
                    }
                }

                int curSize = this.items.size();
                this.items.addAll(moreItems);
                adapter.notifyItemRangeInserted(curSize, newItemCount);

                loading = moreItems.size() < pageSize; // a short page is the last

                //More images to load
                if (moreItems.size() > pageSize) {
                    setFooterLoading(true);
                }
            } else {
                // A null page also stops further scroll loads.
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 1 is an empty first page, 2 is no connection and any other value is a general failure;
     * only the last uses a different image.
     */
    private void showErrorView(boolean isVisible, int type) {

        if (isVisible) {
            errorContainer.setVisibility(View.VISIBLE);
            if (type == 1) {
                noDataText.setText("No Data Found!");
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
            } else if (type == 2) {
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
     * Every field is read with getString or getInt, which throw JSONException when a key is
     * missing, so one incomplete entry sends the whole page to the error branch.
     */
    private void parseContents(String response) {
        try {

            pendingItems.clear();
            JSONObject objInput = new JSONObject(response);
            JSONObject objData = objInput.getJSONObject("data");
            JSONArray jsonArray = objData.getJSONArray("contents");

            for (int i = 0; i < jsonArray.length(); i++) {
                Channel channelInfo = new Channel();

                JSONObject json = jsonArray.getJSONObject(i);

                channelInfo.setEntryId(json.getString("_id"));
                channelInfo.setPlayer(json.getInt("player"));
                channelInfo.setTitle(json.getString("name"));
                channelInfo.setContentId(json.getString("content_id"));
                channelInfo.setUrl(json.getString("url"));
                channelInfo.setImageUrl(json.getString("image"));
                channelInfo.setDescription(json.getString("description"));
                channelInfo.setCategory(json.getString("category"));
                channelInfo.setLanguage(json.getString("language"));
                channelInfo.setSubPriority(json.getInt("sub_priority"));
                // The index within this page, so it starts again at "0" on every page.
                channelInfo.setPlaceholder("" + i);
                channelInfo.setExtraInfo(json.getString("genre"));

                pendingItems.add(channelInfo);
            }

            // pageNumber 2 means this is the answer to the first request (see loadPage); a higher
            // value means a scroll load.
            if (pageNumber > 2) {
                appendItems(pendingItems, true);
            } else {

                if (jsonArray.length() < 1) {
                    showErrorView(true, 1);
                }

                recyclerView.setAdapter(adapter);

                adapter.notifyDataSetChanged();

                items.addAll(pendingItems);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (pageNumber > 2) {
                pageNumber--;
                if (!items.isEmpty() && items.get(items.size() - 1) == null) setFooterLoading(false);
                loading = false;
            }

            // Connectivity is checked now, not read from the response, to choose between the
            // no-connection view and the general error view.
            if (!NetworkUtils.isConnected(getActivity())) {
                showErrorView(true, 2);
            } else {
                showErrorView(true, 3);
            }
        }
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
        View rootView = inflater.inflate(R.layout.fragment_world, container, false);

        progressBar = rootView.findViewById(R.id.world_progress);
        noDataText = rootView.findViewById(R.id.world_no_data_text);
        recyclerView = rootView.findViewById(R.id.rvmVertical_w);
        errorContainer = rootView.findViewById(R.id.error_container);
        errorImage = rootView.findViewById(R.id.error_img);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);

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

                if (!loading) {
                    // Loads once the last row is in view: with 30 rows, first visible 20 and 10
                    // children, 10 + 20 >= 30. On an empty grid findFirstVisibleItemPosition gives
                    // -1, and the second test rules that case out.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        setFooterLoading(true);
                        loadPage(pageNumber);
                        // Set straight after the request so later scroll events do nothing until
                        // appendItems or the error branch changes it.
                        loading = true;
                    }
                }
            }
        });

        loadPage(pageNumber);

        return rootView;
    }

    @Override
    public void onResult(String result, String tag) {
        if ("1024".equals(tag)) {
            // Hidden before parsing, so the spinner also goes away when the body fails to parse.
            progressBar.setVisibility(View.GONE);

            parseContents(result);
        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String tag) {
        onResult("", tag);
    }

}
