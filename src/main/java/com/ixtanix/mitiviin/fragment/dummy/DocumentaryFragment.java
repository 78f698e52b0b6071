/*
 * Shows Documentary contents in a five-column grid, loaded from the content service 30 items per
 * page. onCreateView builds the grid and asks for page 1. Each loadPage call moves the shared page
 * counter on before the answer comes, so parseAndDisplay reads page <= 2 as the first answer and
 * any later value as a page to append. Reaching the end of the grid adds a null loading row and
 * asks for the next page, and the loading flag holds back further requests meanwhile. A failed
 * request goes through onResult like an answer, which ends in the error panel.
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

import androidx.annotation.NonNull;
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

public class DocumentaryFragment extends Fragment implements ResultCallback {

    RecyclerView recyclerView;
    List<Channel> data = new ArrayList<>();
    /**
     * Backing list handed to the adapter, so each change here is followed by a notify call; a null
     * last entry is the loading row added by setLoadingFooter.
     */
    List<Channel> contents = new ArrayList<Channel>();
    /**
     * Buffer for the items of one answer, cleared at the start of each parse.
     */
    List<Channel> newItems = new ArrayList<Channel>();

    ProgressBar progressBar;
    LinearLayout errorContainer;
    TextView noDataText;
    ImageView errorImage;
    int pageSize=30;
    /**
     * Number of the next page to request, not of the page on screen: it is already 2 while the
     * first answer is awaited.
     */
    int page;
    /**
     * Set while a later page is being fetched, and left set after a short page so that no more
     * requests follow.
     */
    boolean loading = false;
    Handler handler = new Handler();
    WorldGridAdapter adapter;
    public DocumentaryFragment() {
        page = 1;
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
        View v = inflater.inflate(R.layout.fragment_world, container, false);
        progressBar = v.findViewById(R.id.world_progress);
        noDataText = v.findViewById(R.id.world_no_data_text);
        recyclerView = v.findViewById(R.id.rvmVertical_w);
        errorContainer = v.findViewById(R.id.error_container);
        errorImage = v.findViewById(R.id.error_img);
        GridLayoutManager manager = new GridLayoutManager(getContext(),5);
        recyclerView.setLayoutManager(manager);
        adapter = new WorldGridAdapter(contents,getContext());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItem = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Fires when the last row is on screen, e.g. first visible position 20 plus 10
                // visible children reaches a total of 30.
                if (!loading && (visibleItemCount + firstVisibleItemPosition >= totalItem)) {
                    // findFirstVisibleItemPosition gives -1 when no item is laid out, so an empty
                    // grid does not trigger a request.
                    if (firstVisibleItemPosition >= 0) {
                        //reached end of the list
                        setLoadingFooter(true);
                        loadPage(page);
                        loading = true;
                    }
                }
            }
        });

        loadPage(page);
        return v;
    }

    private void loadPage(int currentPage) {
        String url = "http://api.video-service.example:8000/read/api/v1.0/subscription/get_contents?category=Documentary&genre=All" + "&"
                + "language=All&"
                + "name=All&status=A&pageno="+currentPage + "&size="+pageSize+"&zone=1";
        RequestTask task = new RequestTask(getContext(), false);
        task.callback = this;
        // Only the first page clears the list and shows the spinner; later pages keep what is
        // shown and rely on the loading row.
        if(page == 1){
            contents.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        // The counter moves on before the answer, so a failed later page has to step it back, as
        // parseAndDisplay does.
        page = page +1;
        // onResult only handles answers whose code equals this last element, 1024.
        task.execute(new String[]{url, null, "BILLING_GET", "false", "1024"});

    }
    /**
     * Adds or removes the null loading row at the end of contents; the remove branch takes off the
     * last entry whatever it is, so callers check that it is null first.
     */
    private void setLoadingFooter(boolean state){
        if(state){
            contents.add(contents.size(),null);
            adapter.notifyItemInserted(contents.size()-1);
        }else{
            contents.remove(contents.size()-1);
            int currentSize = contents.size();
            // After the removal the new size equals the old last index, e.g. 31 entries become 30
            // and position 30 is reported removed.
            adapter.notifyItemRemoved(currentSize);
        }
    }
    private void appendContents(List<Channel> newItems,boolean isLoading){
        try {
            if (newItems != null) {
                int newItemSize = newItems.size();
                // The loading row has to go before the new items are added, or it would sit
                // between the old and the new page.
                if (!contents.isEmpty()&&contents.get(contents.size() - 1)==null) {
                    setLoadingFooter(false);
                }
                int oldSize = contents.size();
                contents.addAll(newItems);
                adapter.notifyItemRangeInserted(oldSize,newItemSize);
                // E.g. 30 items clear the flag and the next scroll asks again; 12 items keep it
                // set and paging stops.
                loading = newItems.size() < pageSize; // a short page is the last
                if(newItems.size()>pageSize){
                    setLoadingFooter(true);
                }
            } else {
                loading = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Type 1 means no data, 2 no connection and any other value a general error; only the last
     * uses the other picture.
     */
    private void showError(boolean show, int type){
        if(show){
            errorContainer.setVisibility(View.VISIBLE);
            int resourceId=R.drawable.no_data_found;
            if(type==1){
                noDataText.setText("No Data Found!");
                errorImage.setImageDrawable(getResources().getDrawable(resourceId));
            } else if (type==2){
                noDataText.setText("no internet connection!");
                errorImage.setImageDrawable(getResources().getDrawable(resourceId));
            }else {
                noDataText.setText("Something Went Wrong!");
                resourceId=R.drawable.something_went_wrong;
                errorImage.setImageDrawable(getResources().getDrawable(resourceId));
            }
        }else{
            errorContainer.setVisibility(View.GONE);
        }
    }

    private void parseAndDisplay(String result) {
        String name = null;
        try {
            newItems.clear();
            JSONObject dataJson = new JSONObject(result);
            JSONArray array = dataJson.getJSONObject("data").getJSONArray("contents");
            for (int i = 0; i < array.length(); i++) {
                Channel content = new Channel();
                JSONObject channelJson = array.getJSONObject(i);
                content.setEntryId(channelJson.getString("_id"));
                name = channelJson.getString("name");
                // getString and getInt throw JSONException when a key is missing, so one
                // incomplete entry turns the whole answer into a failure.
                content.setPlayer(Integer.valueOf(channelJson.getInt("player")));
                content.setTitle(channelJson.getString("name"));
                content.setContentId(channelJson.getString("content_id"));
                content.setUrl(channelJson.getString("url"));
                content.setImageUrl(channelJson.getString("image"));
                content.setDescription(channelJson.getString("description"));
                content.setCategory(channelJson.getString("category"));
                content.setLanguage(channelJson.getString("language"));
                content.setSubPriority(channelJson.getInt("sub_priority"));
                // The placeholder is the entry's index within this page, not within the whole
                // list.
                content.setPlaceholder(""+i);
                content.setExtraInfo(channelJson.getString("genre"));
                newItems.add(content);
            }
            // page is already 2 when the first answer arrives, so this branch covers the first
            // page; an empty first page shows the no-data panel.
            if(page<=2){
                if(array.length()<1){
                    showError(true,1);
                }
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                contents.addAll(newItems);
            }else{
                appendContents(newItems,true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (page > 2) {
                // E.g. page 3 was requested and the counter reads 4; stepping back to 3 lets the
                // next scroll request page 3 again.
                page--;
                if (!contents.isEmpty() && contents.get(contents.size() - 1) == null) setLoadingFooter(false);
                loading = false;
            }
            // Logs the last name read before the failure, or null when no entry was reached.
            Log.e("name",String.valueOf(name));
            // The panel says no connection only when the device reports no network; otherwise it
            // shows the general error.
            if(!NetworkUtils.isNetworkAvailable(getContext())){
                showError(true,2);
            } else {
                showError(true,3);
            }
        }
    }

    @Override
    public void onResult(String result, String code) {
        // Answers with any other code are ignored and leave the spinner as it is.
        if ("1024".equals(code)) {
            progressBar.setVisibility(View.GONE);
            parseAndDisplay(result);
        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String code) {
        onResult("", code);
    }
}
