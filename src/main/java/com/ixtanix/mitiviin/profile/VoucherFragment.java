/*
 * Shows a vertical list of voucher brand rows grouped under category titles, built in memory and
 * handed to BrandRowAdapter. onCreateView clears the list and calls setupViews, which creates a
 * slow-scrolling layout manager, fills the categories, binds the adapter and wires the two click
 * listeners. When the fragment becomes visible, setUserVisibleHint starts a timer that
 * smooth-scrolls one row further every 300 ms. The bottom button either closes the host activity,
 * when the intent extra "started_key" is true, or opens a screen chosen by the stored application
 * status, then finishes the host and stores the splash flag. The host context must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package com.ixtanix.mitiviin.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.LoginActivity;
import com.ixtanix.mitiviin.OTPActivity;
import com.ixtanix.mitiviin.PlanActivity;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.VodActivity;
import com.ixtanix.mitiviin.adapter.BrandRowAdapter;
import com.ixtanix.mitiviin.model.PageInfo;
import com.ixtanix.mitiviin.model.Section;
import com.ixtanix.mitiviin.network.PrefKeys;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VoucherFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VoucherFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Assigned in onAttach from the host context; the cast there guarantees the host implements
     * the interface.
     */
    private OnFragmentInteractionListener mListener;

    RecyclerView categoryRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    BrandRowAdapter categoryAdapter;
    TextView addMoreText;
    Button nextButton;

    /**
     * Backing list of category rows passed to BrandRowAdapter; populateCategories only appends, so
     * onCreateView clears it first to keep a re-created view from showing every section twice.
     */
    ArrayList<Section> categories = new ArrayList<>();

    public VoucherFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VoucherFragment.
     */
    public static Fragment newInstance(String param1, String param2) {
        // Arguments go through setArguments so the framework can restore them when it re-creates
        // the fragment with the empty constructor.
        Fragment fragment = new VoucherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Appends seven sections in a fixed order: Lifestyle & Entertainment, Food & Grocery and
     * Travel with ten logos each, Hotels and Furniture with three each, Medicine with four and
     * Other with seven, 47 entries in all. Each PageInfo carries a drawable resource id in its
     * page-number field, which the adapter uses as a logo rather than as a page number.
     */
    private void populateCategories() {
        ArrayList<PageInfo> entertainmentSections = new ArrayList<>();

        Section sct = new Section();
        sct.setTitle("Lifestyle & Entertainment");

        // A fresh PageInfo is created before every add, so each list entry is a separate object
        // even though the variable is reused.
        PageInfo pg = new PageInfo();
        pg.setPageNumber(R.drawable.amazon);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.addidas);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.myntra);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.bata);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.snapdeal);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.jabong);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.ajio);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.tatacliq);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.firstcry);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.bookmyshow);
        entertainmentSections.add(pg);

        // The finished list is attached to the section before the section is added to the shared
        // categories list.
        sct.setPages(entertainmentSections);
        categories.add(sct);

        // A new list is needed for each section; reusing the old one would give two sections the
        // same pages.
        entertainmentSections = new ArrayList<>();
        sct = new Section();
        sct.setTitle("Food & Grocery");

        pg = new PageInfo();
        pg.setPageNumber(R.drawable.mcdonolds);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.pizzahut);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.kfc);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.swiggy);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.bigbasket);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.naturesbasket);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.grofers);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.zomato);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.foodpanda);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.wonderchef);
        entertainmentSections.add(pg);

        sct.setPages(entertainmentSections);
        categories.add(sct);

        entertainmentSections = new ArrayList<>();
        sct = new Section();
        sct.setTitle("Travel");

        pg = new PageInfo();
        pg.setPageNumber(R.drawable.ola);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.uber);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.makemytrip);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.cleartrip);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.goibibo);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.yatra);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.expedia);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.redbus);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.zoomcar);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.akbar);
        entertainmentSections.add(pg);

        sct.setPages(entertainmentSections);
        categories.add(sct);

        entertainmentSections = new ArrayList<>();
        sct = new Section();
        sct.setTitle("Hotels");

        pg = new PageInfo();
        pg.setPageNumber(R.drawable.oyo);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.fabhotels);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.agonda);
        entertainmentSections.add(pg);

        sct.setPages(entertainmentSections);
        categories.add(sct);

        entertainmentSections = new ArrayList<>();
        sct = new Section();
        sct.setTitle("Furniture");

        pg = new PageInfo();
        pg.setPageNumber(R.drawable.pepperfry);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.urbanladder);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.hometown);
        entertainmentSections.add(pg);

        sct.setPages(entertainmentSections);
        categories.add(sct);

        entertainmentSections = new ArrayList<>();
        sct = new Section();
        sct.setTitle("Medicine");

        pg = new PageInfo();
        pg.setPageNumber(R.drawable.netmeds);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.medlife);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.oneimage);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.healthart);
        entertainmentSections.add(pg);

        sct.setPages(entertainmentSections);
        categories.add(sct);

        entertainmentSections = new ArrayList<>();
        sct = new Section();
        sct.setTitle("Other");

        pg = new PageInfo();
        pg.setPageNumber(R.drawable.lencskart);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.urbanclap);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.mobikwik);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.nearbuy);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.thebodyshop);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.fermsnpetals);
        entertainmentSections.add(pg);
        pg = new PageInfo();
        pg.setPageNumber(R.drawable.floweraura);
        entertainmentSections.add(pg);

        sct.setPages(entertainmentSections);
        categories.add(sct);
    }

    private void addMoreCategories() {

    }

    private void setupViews(View view) {
        categoryRecyclerView = view.findViewById(R.id.rvMainCats);
        addMoreText = view.findViewById(R.id.tvAddMore);
        nextButton = view.findViewById(R.id.next_page);

        CardView nextButtonView = view.findViewById(R.id.crdNextButtonView);

        // Vertical LinearLayoutManager whose only change is a slower smoothScrollToPosition, which
        // scrollCategoriesSlowly relies on for its gradual auto-scroll.
        layoutManager = new LinearLayoutManager(getActivity()){

            // Scrolls slower than the default smooth scroller
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                try {
                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(VoucherFragment.this.getActivity()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds spent per pixel, scaled by screen density. At 480 dpi
                            // this gives 2000 / 480, about 4.17 ms per pixel, so a 100 pixel move
                            // takes roughly 417 ms; a larger constant scrolls more slowly.
                            return 2000.0F / displayMetrics.densityDpi;
                        }
                    };
                    // The target must be set before startSmoothScroll, because the scroller uses
                    // it to find the destination view.
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                } catch (Exception e)
                {
                    // Any failure while building or starting the scroller is printed and dropped,
                    // so the list simply does not move.
                    e.printStackTrace();
                }
            }
        };// Creates a vertical Layout Manager

        // Must run before the adapter is built so it starts with the full set of sections.
        populateCategories();

        categoryAdapter = new BrandRowAdapter(categories, getActivity());
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);

        categoryAdapter.notifyDataSetChanged();

        // The link is hidden after its first tap so it cannot fire again, and the adapter is then
        // told how many rows were added after prevSize.
        addMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMoreText.setVisibility(View.GONE);
                int prevSize = categories.size();
                addMoreCategories();
                int newSize = categories.size();
                categoryAdapter.notifyItemRangeInserted(prevSize, newSize);
            }
        });

        // Uses the host activity's own intent; if the extra is absent the default false keeps the
        // button label from the layout.
        if(getActivity().getIntent().getBooleanExtra("started_key", false))
        {
            nextButton.setText("CLOSE");
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label serves as the mode flag, so the label text set above decides
                // whether a tap closes or navigates.
                if(nextButton.getText().equals("CLOSE"))
                    getActivity().finish();
                else {
                    // All four intents are built up front; only the one picked from the stored
                    // status is started.
                    Intent vod = new Intent(getActivity(), VodActivity.class);
                    Intent plan = new Intent(getActivity(), PlanActivity.class);
                    Intent otp = new Intent(getActivity(), OTPActivity.class);
                    Intent login = new Intent(getActivity(), LoginActivity.class);

                    // The preferences singleton is initialised with the activity before any read
                    // or write below.
                    PrefsManager.getInstance().init(getActivity());
                    String key = PrefsManager.getInstance().getString(PrefKeys.applicationStatusKey);
                    // Routing by stored status: stateKeys[1] opens OTP, [3] opens VOD, [2] opens
                    // plans, and anything else ([0] or none) opens login.
                    if (key.equals(PrefKeys.stateKeys[1])) {
                        startActivity(otp);
                    } else if (key.equals(PrefKeys.stateKeys[3])) {
                        // NEW_TASK together with CLEAR_TOP makes the target activity the top of
                        // its task, so the screens in front of it are not left behind.
                        vod.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(vod);
                    } else if (key.equals(PrefKeys.stateKeys[2])) {
                        plan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(plan);
                    } else {
                        startActivity(login);
                    }

                    // The host is finished in every routing case, and the splash flag is then
                    // stored as true.
                    getActivity().finish();
                    PrefsManager.getInstance().putBoolean(PrefKeys.splashKey, true);
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means mListener is never null once the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor rather than
        // newInstance, so they are read only when present.
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_splash_voucher, container, false);
        // Clearing before setupViews keeps the list to exactly the seven sections each time the
        // view is inflated.
        categories.clear();
        setupViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Auto-scroll starts only when the fragment becomes visible; a hidden fragment is not
        // scrolled.
        if(isVisibleToUser)
            scrollCategoriesSlowly();
    }

    // Scrolls through the categories one row every 300 ms
    public void scrollCategoriesSlowly()
    {
        // The Handler is bound to the looper of the calling thread, which for this visibility
        // callback is the UI thread where RecyclerView must be touched.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // The counter belongs to this Runnable, so each call to scrollCategoriesSlowly starts
            // a separate pass from zero.
            int position = 0;
            @Override
            public void run() {
                // position is increased before each scroll, so the targets run from 1 up to the
                // item count. With 7 items the timer fires seven times, scrolling to 1 through 7,
                // and on the eighth check position equals the count and the loop stops.
                if (position<categoryAdapter.getItemCount()&&position!=categoryAdapter.getItemCount())
                {

                    categoryRecyclerView.smoothScrollToPosition(++position);
                    // Reposting the same Runnable keeps the 300 ms rhythm; the loop ends only
                    // because nothing is posted again once the check fails.
                    handler.postDelayed(this, 300);
                }
            }
        }, 300);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
