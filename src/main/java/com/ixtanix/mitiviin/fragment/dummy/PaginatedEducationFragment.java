/*
 * Shows education contents in a five-column grid and loads them 30 at a time as the user scrolls
 * to the end. loadPage requests the page it is given, then advances the pageNo field so it names
 * the next page. RequestTask answers through onResult or onFailure, and parseContents either fills
 * the first page or passes later pages to appendItems. The isLoading flag and a null footer entry
 * in items, added by toggleFooter, keep the scroll listener from asking for another page while one
 * is pending. A later page that fails to parse rolls pageNo back so the same page can be asked for
 * again.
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

public class PaginatedEducationFragment extends Fragment implements ResultCallback {

    List<Channel> items=new ArrayList<>();
    WorldGridAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView noDataText;
    LinearLayout errorContainer  ;
    ImageView errorImage;
    // true while a page request is pending or once no further page is expected
    boolean isLoading=false;



    public PaginatedEducationFragment() {
        new Handler();
    }

    /**
     * Reused for every answer; its entries are copied into items, so clearing it for the next
     * answer leaves items as they were.
     */
    List<Channel> parsedItems  = new ArrayList<>();
    /**
     * Sent as the page size and used in appendItems to spot a short, final page.
     */
    int pageSize=30;
    /**
     * The next page to request: 1 before any request, n+1 once page n has been asked for.
     */
    int pageNo=1;

    private void loadPage(int pageNo){
        String  url= "http://api.service.example:8000/read/api/v1.0/subscription/get_contents?category=Education International&genre=All&language=All&name=All&status=A&pageno="+pageNo+"&size="+pageSize+"&zone=1";
        RequestTask task= new RequestTask(getActivity(),false);
        task.callback = this;

        // Only the first request clears the grid and shows the progress bar; later pages rely on
        // the footer instead.
        if (this.pageNo==1){
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }


        // Advanced before the answer arrives; the scroll listener passes this field back in, so
        // pages are requested in order 1, 2, 3.
        this.pageNo++;
        task.execute(url,null,"BILLING_GET","false","1024");
    }


    // Adds (true) or removes (false) the null footer entry at the end of the list
    private void toggleFooter(boolean show) {
        if (show == true) {
            items.add(items.size(), null);
            adapter.notifyItemInserted(items.size() - 1);

        } else {
            // Removes the last entry whatever it is, so both callers first check that the list is
            // non-empty and ends in null.
            items.remove(items.size() - 1);
            // After the removal the size equals the removed index: a list of 31 with its footer at
            // 30 drops to 30, and position 30 is reported.
            int scrollPosition = items.size();
            adapter.notifyItemRemoved(scrollPosition);

        }
    }

    private void appendItems(List<Channel> parsedItems, boolean isLast) {
        try {


            if (parsedItems != null) {

                int innerItemCount = parsedItems.size();

                // A pending footer is removed first so the new channels follow the last real item
                // instead of the null entry.
                if (!items.isEmpty()) {
                    if (items.get(items.size() - 1) == null) {
                        toggleFooter(false);
                    }
                }

                int currentSize = items.size();
                items.addAll(parsedItems);

                // Announces only the new range, starting at the old size: 30 items plus 30 new
                // reports positions 30 to 59.
                adapter.notifyItemRangeInserted(currentSize, innerItemCount);
                // Example: 12 channels against a pageSize of 30 keep isLoading true, so the scroll
                // listener asks for nothing more; exactly 30 clear it.
                isLoading = parsedItems.size() < pageSize; // a short page is the last

                if (parsedItems.size() > pageSize) {
                    toggleFooter(true);
                }
            }

            else {

                // A null list is treated as the end of the data.
                isLoading = true;


            }






        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    private  void showStatus(boolean value,int code){
        if (value){
            errorContainer.setVisibility(View.VISIBLE);
            // Codes used: 1 for an empty first page, 2 for a failure without network; any other
            // value, 3 here, shows the general message.
            switch (code){
                case 1:
                    noDataText.setText("No Data Found!");
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
                    break;
                case 2:
                    noDataText.setText("no internet connection!");
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data_found));
                    break;
                default:
                    noDataText.setText("Something Went Wrong!");
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.something_went_wrong));
                    break;
            }
        }else{
            errorContainer.setVisibility(View.GONE);
        }
    }

    private void parseContents(String response){
        String name="";
        try {

            parsedItems.clear();
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("data");
            JSONArray contentsArray = jsonObject.getJSONArray("contents");



            for (int i = 0; i < contentsArray.length(); i++) {

                Channel channel = new Channel();


                JSONObject contentJson = contentsArray.getJSONObject(i);

                channel.setEntryId(contentJson.getString("_id"));
                name=contentJson.getString("name");
                channel.setPlayer(contentJson.getInt("player"));
                channel.setTitle(contentJson.getString("name"));
                channel.setContentId(contentJson.getString("content_id"));
                channel.setUrl(contentJson.getString("url"));
                channel.setImageUrl(contentJson.getString("image"));
                channel.setDescription(contentJson.getString("description"));
                channel.setCategory(contentJson.getString("category"));
                channel.setLanguage(contentJson.getString("language"));
                channel.setSubPriority(contentJson.getInt("sub_priority"));
                // Holds the index within its own page, so it starts again at 0 for every page.
                channel.setPlaceholder(i + "");
                channel.setExtraInfo(contentJson.getString("genre"));
                parsedItems.add(channel);







            }



            // Above 2 only for page 2 or later, since loadPage has already advanced pageNo: page 1
            // leaves it at 2.
            if (pageNo>2){
                appendItems(parsedItems,true);
            }


            else {

                // An empty first page shows the no-data message; an empty later page only sets
                // isLoading through appendItems.
                if (contentsArray.length()<1){
                    showStatus(true,1);
                }

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                this.items.addAll(parsedItems);
            }




        } catch (JSONException e) {



            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (pageNo > 2) {
                // Example: page 3 fails with pageNo at 4; it goes back to 3, and the next scroll
                // to the end requests page 3 again.
                pageNo--;
                if (!items.isEmpty() && items.get(items.size() - 1) == null) toggleFooter(false);
                isLoading = false;
            }
            // Logs the last name read before the failure; it stays empty when the failure came
            // before the first entry.
            Log.e("name ",name);
            // Code 2 when no network is available, otherwise code 3, which falls to the default
            // branch of showStatus.
            if (!NetworkUtils.isNetworkAvailable(getActivity())){
                showStatus(true,2);
            }
            else {
                showStatus(true,3);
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
        View view = inflater.inflate(R.layout.fragment_world, container, false);

        progressBar = view.findViewById(R.id.world_progress);
        noDataText = view.findViewById(R.id.world_no_data_text);
        recyclerView = view.findViewById(R.id.rvmVertical_w);
        errorContainer=view.findViewById(R.id.error_container);
        errorImage=view.findViewById(R.id.error_img);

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
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // isLoading blocks another request until appendItems clears it after a full page. It
                // is set right after loadPage.
                if (!isLoading) {
                    // End reached: with 30 items, 20 as the first visible position and 10 visible
                    // children, 20 + 10 >= 30 triggers the next page.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        // findFirstVisibleItemPosition gives -1 when no item is shown, which
                        // blocks a request on an empty layout.
                        if (pastVisiblesItems >= 0) {
                            // The null footer goes in before the request; appendItems or the
                            // failure path takes it out when the answer comes.
                            toggleFooter(true);
                            loadPage(pageNo);
                            isLoading = true;

                        }
                    }
                }


            }
        });


        loadPage(pageNo);

        return view;

    }


    @Override
    public void onResult(String response, String tag) {
        if ("1024".equals(tag)){
            // Hidden for every answer, including the empty one onFailure passes in.
            progressBar.setVisibility(View.GONE);

            parseContents(response);

        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String tag) {
        onResult("", tag);
    }
}
