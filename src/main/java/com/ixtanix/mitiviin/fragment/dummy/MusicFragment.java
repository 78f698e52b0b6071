/*
 * Shows music entries in a five-column grid that loads one page of 30 at a time as the user
 * scrolls. page holds the next page number to request: loadPage puts it in the URL and then
 * increments it. So once the first answer arrives, page is 2, and every later answer finds it
 * above 2. The first answer attaches the adapter and fills contents. Later answers go through
 * appendItems, which removes the null footer that was added when the request began. loading blocks
 * new requests while one is pending, and it stays set once a short page arrives. Failed later
 * pages roll page back and show an error panel.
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

import androidx.annotation.NonNull;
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

public class MusicFragment extends Fragment implements ResultCallback {

    WorldGridAdapter gridAdapter;
    RecyclerView recyclerView;
    List<Channel> contents=new ArrayList<>();

    LinearLayout errorContainer;
    ImageView errorImage;

    /**
     * Next page number to request; it is 1 only before the first request.
     */
    int page=1;
    /**
     * Sent to the server as the page size, and compared with each later page's length to decide
     * whether more pages follow.
     */
    int pageSize=30;

    ProgressBar progressBar;
    TextView noDataText;

    /**
     * Set when the scroll listener asks for a page. appendItems or a failed later page clears it
     * again.
     */
    boolean loading = false;
    /**
     * Holds only the entries of the latest answer; it is cleared at each parse before being handed
     * on.
     */
    List<Channel> pageItems=new ArrayList<>();



    public MusicFragment() {
        final Handler handler = new Handler();
    }



    /**
     * Parses one page into pageItems, then hands it on. The first page fills the grid directly,
     * and later pages are appended.
     */
    private void parseResponse(String response){
        try{
            pageItems.clear();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray results = jsonObject.getJSONObject("data")
                    .getJSONArray("contents");

            for (int i = 0; i < results.length(); i++) {
                Channel item = new Channel();
                JSONObject entry = results.getJSONObject(i);
                String id = entry.getString("_id");
                int player = entry.getInt("player");
                String name = entry.getString("name");
                String content_id = entry.getString("content_id");
                String url = entry.getString("url");
                String image = entry.getString("image");
                String description = entry.getString("description");
                String category = entry.getString("category");
                String language = entry.getString("language");
                int sub_priority = entry.getInt("sub_priority");
                item.setEntryId(id);
                item.setPlayer(player);
                item.setTitle(name);
                item.setContentId(content_id);
                item.setUrl(url);
                item.setImageUrl(image);
                item.setDescription(description);
                item.setCategory(category);
                item.setLanguage(language);
                item.setSubPriority(sub_priority);
                // Placeholder holds the index within this page, not the position in contents.
                item.setPlaceholder(i+"");
                item.setExtraInfo(entry.getString("genre"));
                pageItems.add(item);
            }
            // page above 2 means this answer came from the second or a later request.
            if (page > 2) {
                appendItems(pageItems, true);
            }else {
                //if the first page has no data, show "no data found"
                if (pageItems.size()<1) showError(true,1);
                recyclerView.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
                contents.addAll(pageItems);
            }

        }catch (JSONException e){
            e.printStackTrace();
            // a later page: drop its loading row, so that the next scroll asks for it again
            if (page > 2) {
                // Example: the failed request used pageno 2 and left page at 3. Stepping back to 2
                // makes the next scroll ask for pageno 2 again.
                page--;
                if (!contents.isEmpty() && contents.get(contents.size() - 1) == null) toggleFooter(false);
                loading = false;
            }
            // Code 2 shows the offline message. Code 3 falls through to the generic message in
            // showError.
            if (!NetworkUtils.isOnline(getActivity())){
                showError(true,2);
            }else {
                showError(true,3);
            }
        }
    }

    /**
     * contents is cleared and the spinner shown only before the first request. page is raised
     * before the request starts, so the answer is parsed against the incremented value.
     */
    private void loadPage(int page_num){
        String url =  "http://ott.example:8000/read/api/v1.0/subscription/get_contents?category=Music&genre=All&language=All&name=All&status=A&pageno="+page_num+"&size="+pageSize+"&zone=1";
        RequestTask requestTask = new RequestTask(getActivity(), false);
        requestTask.callback = this;
        if (page==1) {
            contents.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        page++;
        requestTask.execute(url ,null, "BILLING_GET" , "false" , "1024");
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
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_world, container, false);

        progressBar = view.findViewById(R.id.world_progress);
        noDataText = view.findViewById(R.id.world_no_data_text);
        recyclerView=view.findViewById(R.id.rvmVertical_w);
        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_img);

        // Five items per row.
        RecyclerView.LayoutManager layoutManager=new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(layoutManager);

        gridAdapter=new WorldGridAdapter(contents, getActivity());
        recyclerView.setAdapter(gridAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();

                //number of child views currently laid out
                int visibleItemCount = layoutManager.getChildCount();

                //total number of items in adapter or grid
                int totalItemCount = layoutManager.getItemCount();

                //position of the first visible item
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // Example: with 30 items, the first visible at 20 and 10 laid out, 20 + 10 reaches
                // 30, so the next page is requested. pastVisibleItems is -1 when nothing is shown,
                // which the inner check skips.
                if (!loading){
                    if ((visibleItemCount+pastVisibleItems)>=totalItemCount) {
                        if (pastVisibleItems>=0){
                            toggleFooter(true);
                            loadPage(page);
                            // Set right after the request starts, so further scroll events do not
                            // start a second request while this one is pending.
                            loading = true;

                        }
                    }
                }
            }
        });

        // Requests pageno 1.
        loadPage(page);

        return view;
    }

    @Override
    public void onResult(String result, String tag) {
        if ("1024".equals(tag)) {
            // The spinner is hidden on every tagged answer, including failures routed here by
            // onFailure.
            progressBar.setVisibility(View.GONE);
            parseResponse(result);
        }
    }

    // no answer at all (no network, a timeout) is taken as an answer that does not parse
    @Override
    public void onFailure(String tag) {
        // new JSONObject on an empty string throws JSONException, so parseResponse takes its error
        // path.
        onResult("", tag);
    }

    /**
     * Called only for a later page, when the footer added by the scroll listener may still be the
     * last element of contents.
     */
    private void appendItems(List<Channel> items, boolean load) {
        try {
            if (items != null){
                int size = items.size();

                if (!contents.isEmpty())
                {
                    if (contents.get(contents.size() - 1) == null) {//Check if Footer is added
                        //If Footer is added, remove it
                        toggleFooter(false);
                    }
                }

                // Inserted positions start after the footer has been removed. Example: 30 entries
                // plus 30 new ones notify positions 30 through 59. A full page of 30 then clears
                // loading, while a page of 12 leaves it set and ends further requests.
                int curSize =  contents.size();
                //Append passed items to contents
                contents.addAll(items);
                //Notify  adapter that all items are inserted(from current position to added items)
                gridAdapter.notifyItemRangeInserted(curSize, size);
                //finish loading, unless this short page is the last
                loading = items.size() < pageSize;
                if (items.size()>pageSize) {
                    toggleFooter(true);
                }

                //if no items passed
            }else {
                //Disable load more
                loading = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * With show false, the panel is hidden whatever the code. Codes 1 and 2 use the no-data image;
     * any other code uses the error image.
     */
    private void showError(boolean show, int code) {
        if (show){
            errorContainer.setVisibility(View.VISIBLE);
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
            }
        }else {
            errorContainer.setVisibility(View.GONE);
        }
    }

    // a null item at the end of the list acts as the loading footer
    private void toggleFooter(boolean show) {
        // Showing adds a null at the end and notifies the new last index. Hiding removes the last
        // element and notifies its old index, which equals the new size: for example, 31 entries
        // become 30 and position 30 is removed. Hiding assumes the list is not empty, so callers
        // first check for a null last element.
        if (show){
            contents.add(contents.size(), null);
            gridAdapter.notifyItemInserted(contents.size() - 1);
        }else {
            contents.remove(contents.size() - 1);
            int itemCount = contents.size();
            gridAdapter.notifyItemRemoved(itemCount);
        }
    }


}
