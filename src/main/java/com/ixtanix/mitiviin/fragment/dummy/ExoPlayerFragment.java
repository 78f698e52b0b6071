/*
 * Hosts a StyledPlayerView and drives a VideoPlayer wrapper through the fragment lifecycle.
 * onCreate reads the media URL from the "param1" argument. onCreateView builds the wrapper with
 * that URL and starts playback on the view. onPause releases the player, and onResume releases and
 * plays again on the same view, so every return to the foreground rebuilds playback. onDestroy
 * releases the wrapper, and onAttach throws unless the host context implements
 * OnFragmentInteractionListener.
 */
package com.ixtanix.mitiviin.fragment.dummy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.VideoPlayer;
import com.ixtanix.mitiviin.model.IpAddress;

public class ExoPlayerFragment extends Fragment {
    private StyledPlayerView playerView; //real exoplayer
    private VideoPlayer videoPlayer; //player wrapper

    private String mediaUrl;
    String streamUrl;
    private OnFragmentInteractionListener listener;

    public ExoPlayerFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach time with a RuntimeException, so listener
        // is never left null.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // This must be set before onCreateView, which passes it to the VideoPlayer
            // constructor; with no arguments it stays null.
            mediaUrl = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result=inflater.inflate(R.layout.fragment_exo_player, container, false);
        playerView = result.findViewById(R.id.player_view);
        playerView.setUseController(true);
        // A new wrapper, with a new IpAddress, is built each time the view is created.
        videoPlayer = new VideoPlayer(getContext(), mediaUrl, new IpAddress()); //get instance of video player
        // Exceptions from play are printed and swallowed, so the view is still returned if
        // playback fails to start.
        try {
            videoPlayer.play(getContext(), playerView,streamUrl); //initialize player
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroy() {
       videoPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
         // This pairs with onResume, which plays again on the same playerView after this release.
         videoPlayer.releaseAndSavePosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Also runs on first display, right after the play call in onCreateView, so the player
            // built there is released first.
            videoPlayer.releaseAndSavePosition();
            videoPlayer.play(getContext(), playerView,streamUrl); //initialize player
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The interface has no methods; a host only has to declare it to pass the check in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }
}
