/*
 * Inflates a tutorial page layout and requires its host to implement
 * OnFragmentInteractionListener. newInstance stores two strings in the arguments Bundle, and
 * onCreate reads them back. onAttach keeps the host as the listener, or throws if the host does
 * not implement the interface.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixtanix.mitiviin.R;

public class TutorialSecondFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;

    public TutorialSecondFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TutorialSecondFragment.
     */
    public static Fragment newInstance(String param1, String param2) {
        Fragment fragment = new TutorialSecondFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check runs at attach time, so a host without the interface fails with a
        // RuntimeException naming the context as soon as the fragment is added.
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
        if (getArguments() != null) {
            // The keys match the ones newInstance wrote; with no arguments set, this block is
            // skipped.
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tutorial_fragment_second, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Declares no methods; a host only has to implement it to pass the check in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }
}
