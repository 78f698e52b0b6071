/*
 * Robolectric tests exercise VideoPlayer against StubServer. The first test checks which media
 * source each URL ending leads to, using the path that MediaApi counts as served and the media
 * item's mime type, and checks the messages getErrorMessage gives for decoder and source failures.
 * The second test checks playing again, saving and restoring the position, and changing the speed.
 */
package com.ixtanix.mitiviin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixtanix.mitiviin.model.IpAddress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Constructor;

import stubs.MediaApi;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void picksTheSourceByTheUrlAndNamesDecoderErrors() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // url, the path its source asks the stand-in for, the media item's mime type
        String[][] kinds = {{"a.mpd", "a.mpd", "application/dash+xml"}, {"a.ism", "a.ism/Manifest", null},
                {"a.m3u8", "a.m3u8", "application/x-mpegURL"}, {"a.mp4", "a.mp4", null}};
        for (String[] kind : kinds) {
            StyledPlayerView view = new StyledPlayerView(a);
            // A new view and player are made for each kind and released at the end of the turn, so
            // each request counted comes from the current kind.
            VideoPlayer player = new VideoPlayer(a, "http://media.streaming.example:8080/stream/v/" + kind[0], new IpAddress());
            player.play(a, view, null);
            Wait.until(() -> MediaApi.served("/stream/v/" + kind[1]) > 0);
            // The .ism and .mp4 URLs carry no mime type on the media item. The .ism source asks
            // for "/Manifest" appended to the URL.
            assertEquals(kind[0], kind[2], view.getPlayer().getCurrentMediaItem().playbackProperties.mimeType);
            player.release();
        }

        VideoPlayer player = new VideoPlayer(a, Playback.stream(1), new IpAddress());
        Format avc = new Format.Builder().setSampleMimeType("video/avc").build();
        // The constructor is reached through reflection and made accessible, so that a query
        // failure can be created as the first error's cause.
        Constructor<DecoderQueryException> query = DecoderQueryException.class.getDeclaredConstructor(Throwable.class);
        query.setAccessible(true);
        MediaCodecInfo codec = MediaCodecInfo.newInstance("c2.avc", "video/avc", "video/avc", null, false, false, false, false, false);
        // The errors are, in order: a query failure, a secure decoder missing, a plain decoder
        // missing, and a named decoder that failed to start. Each matches the message at the same
        // index.
        Exception[] errors = {new DecoderInitializationException(avc, query.newInstance(new Exception()), false, 0),
                new DecoderInitializationException(avc, null, true, 0), new DecoderInitializationException(avc, null, false, 0),
                new DecoderInitializationException(avc, null, false, codec)};
        String[] messages = {"Unable to query device decoders", "This device does not provide a secure decoder for video/avc",
                "This device does not provide a decoder for video/avc", "Unable to instantiate decoder c2.avc"};
        for (int i = 0; i < errors.length; i++) {
            assertEquals(messages[i], player.getErrorMessage(ExoPlaybackException.createForRenderer(errors[i])).second);
        }
        assertEquals("Playback failed", player.getErrorMessage(ExoPlaybackException.createForSource(new IOException())).second);
    }

    @Test
    public void playsAgainFromTheSavedPositionAndKeepsPlayingAtAnotherSpeed() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        StyledPlayerView view = new StyledPlayerView(a);
        VideoPlayer player = new VideoPlayer(a, Playback.stream(1), new IpAddress());
        player.play(a, view, null);
        Player first = view.getPlayer();
        player.play(a, view, null); // as a screen does when the network comes back
        // A second play leaves the first player idle, so two players never run on one view.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());

        view.getPlayer().seekTo(5000);
        player.releaseAndSavePosition(); // the screen pauses
        player.play(a, view, null); // and resumes
        // The 5000 ms position saved before the pause is where playback resumes.
        assertEquals(5000, view.getPlayer().getCurrentPosition());

        Playback.playing(view, Playback.stream(1));
        view.getPlayer().setPlaybackParameters(new PlaybackParameters(1.5f)); // the controller's speed setting
        Wait.until(() -> view.getPlayer().getPlaybackParameters().speed == 1.5f);
        // The player stays out of the idle state after the speed change, so a new speed does not
        // stop playback.
        assertNotEquals(Player.STATE_IDLE, view.getPlayer().getPlaybackState());
        player.release();
    }
}
