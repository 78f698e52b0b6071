/*
 * Lists the channels of a single category in a five-column grid, fetching them from the contents
 * service in pages of 30. The first page is requested when the view is built, and a scroll
 * listener asks for the next page once the grid's end comes into view. Answers arrive in onResult
 * and go to parseContents, which puts the first page straight into items and passes later pages to
 * appendItems. The adapter reads items directly, pageNumber is raised when each request leaves,
 * and loading holds back new requests. A null entry at the end of items marks the loading row.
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

public class LiveDarshanFragment extends Fragment implements ResultCallback{

    WorldGridAdapter contentAdapter;
    RecyclerView recyclerView;
    /**
     * Shared with the adapter, so it is only modified in place and each change is announced to the
     * adapter. A trailing null is the loading row.
     */
    List<Channel> items =  new ArrayList<Channel>();
    /**
     * Holds the entries of the page being parsed until they are moved into items.
     */
    List<Channel> pageItems =  new ArrayList<Channel>();
    ProgressBar progressBar;
    LinearLayout errorContainer;
    TextView errorText;
    ImageView errorImage;
    /**
     * Page size sent with each request; a page with fewer entries is treated as the last.
     */
    int pageSize=30;
    /**
     * Next page to request. Because loadPage increments it before the answer, it reads n + 1 while
     * page n is parsed.
     */
    int pageNumber=1;
    /**
     * Set while a later page is in flight, and kept set after a short page so that no further page
     * is requested.
     */
    boolean loading=false;

    public LiveDarshanFragment() {
        new Handler();
    }

    /**
     * Requests page pageno. Page 1 first clears items and shows the spinner, which onResult hides.
     */
    private void loadPage(int pageno){
        String   url = "http://api.tvservice.example:8000/read/api/v1.0/subscription/get_contents?category=Live Darshan&genre=All&language=All&name=All&status=A&pageno="+pageno+"&size="+pageSize+"&zone=1";
        RequestTask requestTask = new RequestTask(getActivity(), false);
        requestTask.callback = this;
        if(pageNumber==1){
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        // Incremented at send time. parseContents steps it back if a later page fails to parse.
        pageNumber++;
        // The final argument is the request id that onResult filters on.
        requestTask.execute(url, null, "BILLING_GET", "false", "1024");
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
        View view = inflater.inflate(R.layout.fragment_world, container, false);
        progressBar = view.findViewById(R.id.world_progress);
        errorText = view.findViewById(R.id.world_no_data_text);
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_img);
        GridLayoutManager mGrid = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(mGrid);
        contentAdapter = new WorldGridAdapter(items,getActivity());
        recyclerView.setAdapter(contentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                GridLayoutManager mLayoutManager =(GridLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // request the next page once the end of the grid is reached
                if (!loading && (visibleItemCount+firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0){

                    // Example: 15 visible cells starting at position 45 of 60 give 15 + 45 >= 60,
                    // so the next page is requested. A first position of -1, given while nothing
                    // is laid out, is excluded. The loading row is added before the request, and
                    // setting loading stops repeated requests.
                    setLoadMoreVisible(true);
                    loadPage(pageNumber);
                    loading=true;
                }
            }
        });

        // First page request; the spinner shows until the answer.
        loadPage(pageNumber);
        return view;
    }


    private void parseContents(String response){
        try {
            pageItems.clear();
            // Throws for an empty or malformed answer, such as the empty string passed by
            // onFailure, and the catch takes over.
            JSONArray contentsArray = new JSONObject(response).getJSONObject("data").getJSONArray("contents");

            for (int i = 0; i < contentsArray.length(); i++) {
                Channel item =  new Channel();
                JSONObject entry = contentsArray.getJSONObject(i);
                item.setEntryId(entry.getString("_id"));
                item.setPlayer(entry.getInt("player"));
                item.setTitle(entry.getString("name"));
                item.setContentId(entry.getString("content_id"));
                item.setUrl(entry.getString("url"));
                item.setImageUrl(entry.getString("image"));
                item.setDescription(entry.getString("description"));
                item.setCategory(entry.getString("category"));
                item.setLanguage(entry.getString("language"));
                item.setSubPriority(entry.getInt("sub_priority"));
                // Index of the entry inside its own page, so it restarts at 0 on every page.
                item.setPlaceholder(""+i);
                item.setExtraInfo(entry.getString("genre"));
                pageItems.add(item);
            }

            // pageNumber is already one ahead, so page 1 is parsed at 2 and page 2 at 3. Anything
            // above 2 is a later page.
            if(pageNumber>2){
                appendItems(pageItems,true);
            }else{

                // A first page with no entries shows the no-data message and leaves the grid
                // empty.
                if(contentsArray.length()<1){
                    showErrorState(true,1);
                }
                recyclerView.setAdapter(contentAdapter);
                contentAdapter.notifyDataSetChanged();
                // This path does not change loading, so it remains false after the first page.
                items.addAll(pageItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (pageNumber > 2) {
                pageNumber--;
                if (!items.isEmpty() && items.get(items.size() - 1) == null) setLoadMoreVisible(false);
                loading = false;
            }
            // Message type 2 is shown without a connection and type 3 otherwise.
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                showErrorState(true,2);
            }else{
                showErrorState(true,3);
            }

        }
    }

    /**
     * Puts the null loading row at the end of items or takes the last entry away again. The remove
     * branch does not check that entry, so callers do.
     */
    private void setLoadMoreVisible(final boolean isVisible){
        if(isVisible) {
            items.add(items.size(), null);
            contentAdapter.notifyItemInserted(items.size() - 1);
        }else{
            int lastPosition = items.size() - 1;
            items.remove(lastPosition);
            contentAdapter.notifyItemRemoved(lastPosition);
        }
    }

    /**
     * Swaps the loading row for a later page's entries and notifies just that range. Example: 30
     * items plus the loading row and a page of 30 give removal of the row, insertion at 30, and
     * loading false, so paging continues. A page of 5 leaves loading true and ends paging.
     */
    private void appendItems(List<Channel> newItems,boolean isLoadMore){
        try {


            if (newItems != null) {
                int newItemLength = newItems.size();
                if (!items.isEmpty()) {
                    if (items.get(items.size() - 1) == null) {
                        setLoadMoreVisible(false);
                    }
                }
                // Taken after the loading row is gone, so it marks where the new entries begin.
                int curSize = items.size();
                items.addAll(newItems);

                contentAdapter.notifyItemRangeInserted(curSize, newItemLength);
                loading = newItems.size() < pageSize; // a short page is the last

                if (newItems.size() > pageSize) {
                    setLoadMoreVisible(true);
                }
            }else{
                loading=true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * errType 1 is no data, 2 no connection, and any other value a general failure; each picks its
     * text and image. Passing false only hides the container.
     */
    private void showErrorState(boolean errorState,int errType){
        if(errorState){
            errorContainer.setVisibility(View.VISIBLE);
            int img = R.drawable.no_data_found;
            if(errType==1){
                errorText.setText("No Data Found!");
                img = R.drawable.no_data_found;
                errorImage.setImageDrawable(getResources().getDrawable((img)));
            }else if(errType==2){
                errorText.setText("no internet connection!");
                img = R.drawable.no_data_found;
                errorImage.setImageDrawable(getResources().getDrawable((img)));
            }else{
                errorText.setText("Something Went Wrong!");
                img = R.drawable.something_went_wrong;
                errorImage.setImageDrawable(getResources().getDrawable((img)));
            }

        }else{
            errorContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResult(String result, String requestID) {
        // Answers with any other id are ignored.
        if("1024".equals(requestID)){
            progressBar.setVisibility(View.GONE);
            parseContents(result);
        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String requestID) {
        onResult("", requestID);
    }
}
