/*
 * Shows a grid of apps: building the view inflates the layout, lays a RecyclerView out in five
 * columns and fills it with an AppListAdapter over the package names that AppDataStore returns.
 * Attaching checks that the host context implements the nested listener interface, and any other
 * host is refused with an exception.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.AppListAdapter;
import com.ixtanix.mitiviin.util.AppDataStore;

/**
 * A {@link Fragment} subclass that displays the app list.
 * Activities that contain this fragment must implement the
 * {@link AppListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */

public class AppListFragment extends Fragment {


    /**
     * Host context, set in onAttach once it has passed the interface check.
     */
    private OnFragmentInteractionListener listener;

    RecyclerView appRecyclerView;
    RecyclerView.LayoutManager gridLayoutManager;
    RecyclerView.Adapter appAdapter;

    public AppListFragment() {
        // Required empty public constructor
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
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);

        appRecyclerView = view.findViewById(R.id.app_recycler_view);

        // Five columns per row, so items run left to right and then wrap to the next row.
        gridLayoutManager = new GridLayoutManager(getContext(),5);
        appRecyclerView.setLayoutManager(gridLayoutManager);

        // The package name list is read once for each view creation, so apps installed later
        // appear only after the view is built again.
        appAdapter = new AppListAdapter(getContext(),
                new AppDataStore(getContext()).getPackageNames());

        appRecyclerView.setAdapter(appAdapter);



        return view;
    }






    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attachment fail with a
        // RuntimeException that names that context, so this fragment can only live in hosts that
        // declare it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Has no methods; a host only has to declare it to pass the onAttach check.
     */
    public interface OnFragmentInteractionListener {
    }
}
