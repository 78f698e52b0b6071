/*
 * Builds a dashboard with a rotating banner pager above a vertical list of channel sections.
 * Creating the view clears the stored subscription plan values, fills a fixed list of nineteen
 * categories, and then loadBanners parses the cached contents response and starts a network
 * request. Each parse splits channels into banner and content lists by genre, and buildSections
 * files content channels under the category whose name equals their genre. When the contents
 * request returns, onResult caches it, posts the stored mobile number for subscription details and
 * parses again; a successful subscription reply then stores the plan values.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.BannerPagerAdapter;
import com.ixtanix.mitiviin.adapter.DashboardAdapter;
import com.ixtanix.mitiviin.model.Channel;
import com.ixtanix.mitiviin.model.ChannelGroup;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;
import com.ixtanix.mitiviin.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBardFragment extends Fragment
                                implements ResultCallback {


    private AutoScrollViewPager bannerPager;
    DashboardAdapter dashboardAdapter;
    /**
     * Rows handed to the DashboardAdapter. buildSections clears and refills this list in place and
     * never reassigns it, so the list passed to the adapter is the one being filled.
     */
    ArrayList<ChannelGroup> sections = new ArrayList();
    /**
     * Channels whose genre is anything other than Banner; every section is built from this list.
     */
    List<Channel> contentItems = new ArrayList<>();
    /**
     * Channels whose genre is exactly Banner. This same list object is given to bannerAdapter,
     * which is notified after each parse.
     */
    List<Channel> bannerItems = new ArrayList<>();
    /**
     * Fixed section definitions built by populateCategories, each with its code from a *Title
     * field and its name from a *Category field.
     */
    List<ChannelGroup> categories = new ArrayList<>();
    BannerPagerAdapter bannerAdapter;
    private final Handler handler = new Handler();

    RecyclerView recyclerView;

    /**
     * Values stored as each group's code in populateCategories; they play no part in matching
     * channels to sections.
     */
    String liveTvTitle = "Live TV";
    String newsIndianTitle = "News: Indian";
    String newsInternationalTitle = "News: International";
    String worldTvTitle = "World TV";
    String musicIndianTitle = "Music: Indian";
    String musicInternationalTitle = "Music: International";
    String webSeriesIndianTitle = "Web Series: Indian";
    String webSeriesInternationalTitle = "Web Series: International";
    String moviesIndianTitle = "Movies: Indian";
    String moviesInternationalTitle = "Movies: International";
    String educationIndianTitle = "Education: Indian";
    String educationInternationalTitle = "Education: International";
    String gurusDiscoursesTitle = "Discourses Of Gurus";
    String liveDarshanTitle = "Live Darshan";
    String spiritualTitle = "Spiritual";
    String shortIndianMoviesTitle = "Short: Indian Movies";
    String shortInternationalMoviesTitle = "Short: International Movies";
    String oldTvShowTitle = "Old TV Show";
    String documentaryTitle = "Documentary";

    /**
     * Values stored as group names. buildSections compares these, trimmed, with each channel's
     * trimmed genre, so they must equal the genre strings in the response, including case. For
     * example, genre "News Indian" fills the group coded "News: Indian".
     */
    String liveCategory = "Live";
    String newsIndianCategory = "News Indian";
    String newsInternationalCategory = "News International";
    String musicIndianCategory = "Music India";
    String musicInternationalCategory = "Music International";
    String indianWebSeriesCategory = "Indian Web Series";
    String webSeriesInternationalCategory= "Web Series International";
    String moviesIndianCategory = "Movies India";
    String moviesInternationalCategory = "Movies International";
    String educationIndianCategory = "Education: Indian";
    String educationInternationalCategory = "Education: International";
    String gurusDiscoursesCategory = "Discourses Of Gurus";
    String liveDarshanCategory = "Live Darshan";
    String worldTvCategory = "World Tv";
    String spiritualCategory = "Spiritual";
    String shortIndianMoviesCategory = "Short Indian Movies";
    String shortInternationalMoviesCategory = "Short International Movies";
    /**
     * Paired with oldTvShowTitle, so channels whose genre is Internet TV fill the Old TV Show
     * section.
     */
    String internetTvCategory = "Internet TV";
    String documentaryCategory = "Documentary";


    public DashBardFragment() {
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_fragment_layout, container, false);

        bannerAdapter = new BannerPagerAdapter(getContext(),bannerItems);
        bannerPager = view.findViewById(R.id.viewpager);
        bannerPager.setAdapter(bannerAdapter);
        // Auto scrolling starts while bannerItems may still be empty; pages appear once a parse
        // fills the list and notifies bannerAdapter.
        bannerPager.startAutoScroll();
        bannerPager.setInterval(6000);
        bannerPager.setCycle(true);


        recyclerView = view.findViewById(R.id.rvmVertical);

        // Every view creation clears the stored distributor and plan fields and sets Plane_Expire
        // to Yes. Only a successful reply in parseSubscriptionResponse writes real values back, so
        // until then these keys hold no plan.
        PrefsManager.getInstance().init(getContext());
        PrefsManager.getInstance().putString("User_Distributor", null);
        PrefsManager.getInstance().putString("Plane_Name", null);
        PrefsManager.getInstance().putString("Plane_Description", null);
        PrefsManager.getInstance().putString("Plane_Start_date", null);
        PrefsManager.getInstance().putString("Plane_Expiry_date", null);
        PrefsManager.getInstance().putString("Plane_Expire", "Yes");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is created here but attached to the RecyclerView only in buildSections; its
        // item click handler does nothing.
        dashboardAdapter = new DashboardAdapter(sections, getContext(),new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });



        // Categories must be filled before loadBanners, because the cached parse inside it calls
        // buildSections, and that method reads categories.
        populateCategories();
        loadBanners();

        return view;
    }


    /**
     * Requests up to 500 active contents in the Banner category. The response stored under banner
     * is parsed first, so the last fetched contents show before the request returns.
     */
    private void loadBanners() {
        String hostIp = "http://ottapi.tvapp.example:8000/read/api/v1.0/subscription/get_contents?category=Banner&language=All&genre=All&name=All&status=A&pageno=1&size=500&zone=1";
        RequestTask task = new RequestTask(getContext(),true);
        task.callback = this;
        PrefsManager.getInstance().init(getContext());
        // show cached banners first, then refresh from the server
        String banner = PrefsManager.getInstance().getString("banner");
        parseBannerContents(banner);
        // Arguments are the URL, no body, the method BILLING_GET, "false" and the tag 1023, which
        // onResult uses to route the reply.
        task.execute(new String[] {
                hostIp, null, "BILLING_GET", "false", "1023"
        });
    }


    /**
     * Rebuilds both channel lists from a contents response by walking data.contents in order; each
     * entry becomes a Channel whose genre is stored as extra info. A missing key or a wrong type
     * throws JSONException, which stops the loop but keeps the channels already added. The adapter
     * refresh and the section rebuild come after the catch, so they still run.
     */
    private void parseBannerContents(String response) {
        try {
            // Both lists are cleared first so that a cached parse followed by a fresh one does not
            // duplicate entries.
            bannerItems.clear();
            contentItems.clear();

            JSONObject jsonObject = new JSONObject(response);
            JSONObject detailsObject = jsonObject.getJSONObject("data");
            JSONArray contentsJsonArray = detailsObject.getJSONArray("contents");
            for (int i = 0; i < contentsJsonArray.length(); i++){
                Channel channel = new Channel();
                JSONObject channelJsonObject = contentsJsonArray.getJSONObject(i);
                channel.setEntryId(channelJsonObject.getString("_id"));
                channel.setPlayer(channelJsonObject.getInt("player"));
                channel.setTitle(channelJsonObject.getString("name"));
                channel.setContentId(channelJsonObject.getString("content_id"));
                channel.setUrl(channelJsonObject.getString("url"));
                channel.setImageUrl(channelJsonObject.getString("image"));
                channel.setDescription(channelJsonObject.getString("description"));
                channel.setCategory(channelJsonObject.getString("category"));
                channel.setLanguage(channelJsonObject.getString("language"));
                channel.setSubPriority(channelJsonObject.getInt("sub_priority"));
                channel.setPlaceholder("1");
                channel.setExtraInfo(channelJsonObject.getString("genre"));

                // Only an exact, case-sensitive "Banner" genre goes to the pager. Anything else,
                // including " Banner" with a leading space, becomes section content.
                if (channelJsonObject.getString("genre").equals("Banner")) {
                    bannerItems.add(channel);
                } else {
                    contentItems.add(channel);
                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }


        bannerAdapter.notifyDataSetChanged();
        buildSections();
    }

    /**
     * Posts a JSON body of {"mobile": value stored under mobile1} to the subscription endpoint
     * with tag 1018; onResult hands the reply to parseSubscriptionResponse. A null mobile value
     * leaves the key out, so the body is then {}.
     */
    private void postSubscription() {
        String hostIp = "https://portal.tvapp.example/api/tvappIndia/subscription";
        RequestTask task = new RequestTask(getContext(),true);
        task.callback = this;
        JSONObject params = new JSONObject();

        PrefsManager.getInstance().init(getContext());
        String userMobile = PrefsManager.getInstance().getString("mobile1");
        try {
            params.put("mobile",userMobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task.execute(new String[] {
                hostIp, params.toString(), "POST", "false", "1018"
        });

    }


    /**
     * For each category, in populateCategories order, builds a new group with the same code and
     * name. It fills the group with the content channels whose trimmed genre equals the trimmed
     * group name, keeping their response order. A channel that matches no group appears in no
     * section, while a group with no matches is still added with an empty list. The work is 19 × n
     * comparisons for n content channels.
     */
    public void buildSections(){

        sections.clear();
        for (int i = 0; i < categories.size();i++) {
            ChannelGroup section = new ChannelGroup();

            ChannelGroup group = categories.get(i);

            section.setGroupCode(group.getGroupCode());
            section.setGroupName(group.getGroupName());

            ArrayList<Channel> channelItems = new ArrayList<>();
            String groupName = group.getGroupName().trim();

            // collect the channels whose genre matches this group
            for (int y = 0; y < contentItems.size(); y++) {
                Channel channel = contentItems.get(y);
                String itemGroup = channel.getExtraInfo().trim();

                if (groupName.equals(itemGroup)) {
                    channelItems.add(channel);

                }
            }

            section.setChannels(channelItems);
            sections.add(section);
        }

        // This is the only place the list receives its adapter, and it happens again on every
        // rebuild.
        recyclerView.setAdapter(dashboardAdapter);

        dashboardAdapter.notifyDataSetChanged();
    }

    /**
     * Routes replies by tag. For 1023, the raw response is cached under banner before anything
     * else, then the subscription request is sent and the response is parsed. Tags other than 1023
     * and 1018 are ignored.
     */
    @Override
    public void onResult(String result, String status) {

        if ("1023".equals(status)) {
            PrefsManager.getInstance().init(getContext());
            PrefsManager.getInstance().putString("banner", result);
            postSubscription();
            parseBannerContents(result);
        } else if ("1018".equals(status)) {
            parseSubscriptionResponse(result);
        }
    }


    public void populateCategories() {
        categories.clear(); // a view built again fills the list once more


        // Groups are added in the order their sections are listed on screen, because buildSections
        // walks categories from first to last.
        ChannelGroup liveTvGroup = new ChannelGroup();
        liveTvGroup.setGroupCode(liveTvTitle);
        liveTvGroup.setGroupName(liveCategory);
        categories.add(liveTvGroup);


        ChannelGroup newsIndianGroup = new ChannelGroup();
        newsIndianGroup.setGroupCode(newsIndianTitle);
        newsIndianGroup.setGroupName(newsIndianCategory);
        categories.add(newsIndianGroup);


        ChannelGroup newsInternationalGroup = new ChannelGroup();
        newsInternationalGroup.setGroupCode(newsInternationalTitle);
        newsInternationalGroup.setGroupName(newsInternationalCategory);
        categories.add(newsInternationalGroup);


        ChannelGroup worldTvGroup = new ChannelGroup();
        worldTvGroup.setGroupCode(worldTvTitle);
        worldTvGroup.setGroupName(worldTvCategory);
        categories.add(worldTvGroup);


        ChannelGroup musicIndianGroup = new ChannelGroup();
        musicIndianGroup.setGroupCode(musicIndianTitle);
        musicIndianGroup.setGroupName(musicIndianCategory);
        categories.add(musicIndianGroup);


        ChannelGroup musicInternationalGroup = new ChannelGroup();
        musicInternationalGroup.setGroupCode(musicInternationalTitle);
        musicInternationalGroup.setGroupName(musicInternationalCategory);
        categories.add(musicInternationalGroup);


        ChannelGroup webSeriesIndianGroup = new ChannelGroup();
        webSeriesIndianGroup.setGroupCode(webSeriesIndianTitle);
        webSeriesIndianGroup.setGroupName(indianWebSeriesCategory);
        categories.add(webSeriesIndianGroup);


        ChannelGroup webSeriesInternationalGroup = new ChannelGroup();
        webSeriesInternationalGroup.setGroupCode(webSeriesInternationalTitle);
        webSeriesInternationalGroup.setGroupName(webSeriesInternationalCategory);
        categories.add(webSeriesInternationalGroup);

        ChannelGroup moviesIndianGroup = new ChannelGroup();
        moviesIndianGroup.setGroupCode(moviesIndianTitle);
        moviesIndianGroup.setGroupName(moviesIndianCategory);
        categories.add(moviesIndianGroup);

        ChannelGroup moviesInternationalGroup = new ChannelGroup();
        moviesInternationalGroup.setGroupCode(moviesInternationalTitle);
        moviesInternationalGroup.setGroupName(moviesInternationalCategory);
        categories.add(moviesInternationalGroup);

        ChannelGroup educationIndianGroup = new ChannelGroup();

        educationIndianGroup.setGroupCode(educationIndianTitle);
        educationIndianGroup.setGroupName(educationIndianCategory);
        categories.add(educationIndianGroup);

        ChannelGroup educationInternationalGroup = new ChannelGroup();
        educationInternationalGroup.setGroupCode(educationInternationalTitle);
        educationInternationalGroup.setGroupName(educationInternationalCategory);
        categories.add(educationInternationalGroup);

        ChannelGroup gurusDiscourses = new ChannelGroup();
        gurusDiscourses.setGroupCode(gurusDiscoursesTitle);
        gurusDiscourses.setGroupName(gurusDiscoursesCategory);
        categories.add(gurusDiscourses);

        ChannelGroup liveDarshan = new ChannelGroup();
        liveDarshan.setGroupCode(liveDarshanTitle);
        liveDarshan.setGroupName(liveDarshanCategory);
        categories.add(liveDarshan);

        ChannelGroup spiritual = new ChannelGroup();
        spiritual.setGroupCode(spiritualTitle);
        spiritual.setGroupName(spiritualCategory);
        categories.add(spiritual);

        ChannelGroup shortIndianMovies = new ChannelGroup();
        shortIndianMovies.setGroupCode(shortIndianMoviesTitle);
        shortIndianMovies.setGroupName(shortIndianMoviesCategory);
        categories.add(shortIndianMovies);

        ChannelGroup shortInternationalMovies = new ChannelGroup();
        shortInternationalMovies.setGroupCode(shortInternationalMoviesTitle);
        shortInternationalMovies.setGroupName(shortInternationalMoviesCategory);
        categories.add(shortInternationalMovies);

        ChannelGroup oldTvShows = new ChannelGroup();
        oldTvShows.setGroupCode(oldTvShowTitle);
        oldTvShows.setGroupName(internetTvCategory);
        categories.add(oldTvShows);

        ChannelGroup documentary = new ChannelGroup();
        documentary.setGroupCode(documentaryTitle);
        documentary.setGroupName(documentaryCategory);
        categories.add(documentary);

    }

    /**
     * Shows a one-button alert saying the user is not subscribed to this content; OK only
     * dismisses it.
     */
    public void showSubscriptionDialog(Context context) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Choose Your Subscription")
                .setMessage("You have not subscribed to this content."
                        + "To subscribe, Please contact the service provider.")



                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).show();

    }

    /**
     * Reads the Response object and its is_sucsses flag. On true, it reads all six plan fields
     * before storing any, so a missing field throws JSONException and leaves the values cleared in
     * onCreateView in place. Otherwise they are stored under keys of the same names. On false,
     * nothing is written to preferences.
     */
    public void parseSubscriptionResponse(String result) {
        try {
            JSONObject resultJsonObject = new JSONObject(result);

            JSONObject infoObject = resultJsonObject.getJSONObject("Response");

            boolean status = infoObject.getBoolean("is_sucsses");


            if (status) {

                String userDistributor = infoObject.getString("User_Distributor");
                String planeName = infoObject.getString("Plane_Name");
                String planeDescription = infoObject.getString("Plane_Description");
                String planeStartDate = infoObject.getString("Plane_Start_date");
                String planeExpiryDate = infoObject.getString("Plane_Expiry_date");
                String planeExpire = infoObject.getString("Plane_Expire");

                PrefsManager.getInstance().init(getContext());
                PrefsManager.getInstance().putString("User_Distributor", userDistributor);
                PrefsManager.getInstance().putString("Plane_Name", planeName);
                PrefsManager.getInstance().putString("Plane_Description", planeDescription);
                PrefsManager.getInstance().putString("Plane_Start_date", planeStartDate);
                PrefsManager.getInstance().putString("Plane_Expiry_date", planeExpiryDate);
                PrefsManager.getInstance().putString("Plane_Expire", planeExpire);



                return;
            }

            if (!status) {

                String message = infoObject.getString("error_msg");
                String errorCode = infoObject.getString("error_code");
                String error = "ERROR " + errorCode;


                return;
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }




    }

}
