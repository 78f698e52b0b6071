/*
 * Builds and runs an ExoPlayer instance for one stream URL, optionally protected by Widevine DRM
 * whose license URL comes from a caller URL plus a MAC id and package read from PrefsManager. play
 * tears down any previous player, sets up DRM, picks a media source by inferred content type and
 * starts playback at the saved position. The class registers itself as the player's listener:
 * onPlayerStateChanged records the state, and onPlayerError posts retryRunnable on its Handler
 * when the stream fell behind the live window, which calls play again. releaseAndSavePosition and
 * onPlaybackParametersChanged store the position that the next play seeks to. getErrorMessage maps
 * renderer decoder failures to string resources.
 */
package com.ixtanix.mitiviin;

import android.content.Context;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.video.VideoListener;
import com.ixtanix.mitiviin.model.IpAddress;
import com.ixtanix.mitiviin.storage.PrefsManager;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.UUID;

/**
 * Playback controller for one stream URL. The FrameworkMediaDrm is held in a static field, so
 * all instances share it and each new one replaces the last.
 */
public final class VideoPlayer implements VideoListener, Player.EventListener, PlaybackPreparer, ErrorMessageProvider<ExoPlaybackException> {

  private static FrameworkMediaDrm frameworkMediaDrm;
  /**
   * Shared by all instances; it is handed to the data source factories as their transfer listener
   * only when createDataSourceFactory is called with true.
   */
  private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
  /**
   * Created in play and set to null by release and releaseAndSavePosition; it also stays null when
   * play returns early after DRM setup fails.
   */
  private SimpleExoPlayer player;

  /**
   * Created on the thread that constructs this object; retryRunnable is posted and re-posted on
   * it.
   */
  private Handler handler = new Handler();
  /**
   * Delay in milliseconds before retryRunnable runs, used both when an error schedules it and when
   * it re-posts itself.
   */
  private int retryDelayMillis = 5000;

  private Context appContext;
  /**
   * Position in milliseconds passed to seekTo by every play; only releaseAndSavePosition and
   * onPlaybackParametersChanged set it, and release keeps it unchanged.
   */
  private long playbackPosition;
  /**
   * Built in the constructor with no transfer listener; play declares and uses its own local
   * factory of the same name.
   */
  private DataSource.Factory dataSourceFactory;
  /**
   * Last state reported through onPlayerStateChanged(). retryRunnable reads it to decide whether to keep re-posting.
   */
  private int playbackState = 0;

  /**
   * Supplies getIp(), which play passes as the override extension for content type detection, so
   * it must be non-null before play reaches that step.
   */
  private IpAddress config = null;

  private Handler handler2 = new Handler();

  /**
   * Media URL that every play prepares, whatever url argument it receives.
   */
  private String streamUrl;

  /**
   * Set by play and reused by retryRunnable so a retry plays into the same view.
   */
  private StyledPlayerView playerView;

  /**
   * Built in the constructor from the application_name string; the HTTP factories from
   * createHttpDataSourceFactory send it.
   */
  private String userAgent;


  /**
   * Last url passed to play; the license URL is built from it.
   */
  String baseUrl =null;


  public VideoPlayer(Context context, String streamUrl, IpAddress ipAddress) {
    this.streamUrl = streamUrl;
    appContext = context;
    config = ipAddress;

    String adTagUrl = context.getString(R.string.ad_tag_url);
    userAgent = Util.getUserAgent(context, context.getString(R.string.application_name));
    DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
    // Runs after userAgent is set because buildDataSourceFactory reaches
    // createHttpDataSourceFactory, which reads userAgent; false means no bandwidth meter is
    // attached.
    this.dataSourceFactory = createDataSourceFactory(false);
  }

  /**
   * Picks the source by Util.inferContentType(uri, overrideExtension): 0 is DASH, 1 is SmoothStreaming, 2 is HLS and C.TYPE_OTHER
   * (4 since ExoPlayer 2.14, where 3 is RTSP) is progressive. Any other value throws. The message shows extensionType, taken from the last path
   * segment, not the switch value.
   */
  private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri uri, String overrideExtension, DataSource.Factory dataSourceFactory, Context context,
          com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager) {
    // A non-empty overrideExtension replaces the URI's own extension in the detection; with no
    // override, a path ending in .m3u8 yields TYPE_HLS and one ending in .mpd yields TYPE_DASH.
    int type =Util.inferContentType(uri, overrideExtension);
    int extensionType = Util.inferContentType(uri.getLastPathSegment());

    switch (type) {
      case com.google.android.exoplayer2.C.TYPE_DASH:
        // Chunks load through the given factory; the manifest factory wraps it in
        // DefaultDataSourceFactory, which passes network URIs to it and reads local schemes
        // itself. A null drmSessionManager is passed through when play set up no DRM.
        return new DashMediaSource.Factory(new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                new DefaultDataSourceFactory(context, null, dataSourceFactory))
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(uri);

      // Same wiring as the DASH branch, for SmoothStreaming manifests.
      case com.google.android.exoplayer2.C.TYPE_SS:
        return new SsMediaSource.Factory(new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                new DefaultDataSourceFactory(context, null, dataSourceFactory))
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(uri);

      // HLS takes the data source factory directly, with no separate chunk source factory.
      case com.google.android.exoplayer2.C.TYPE_HLS:
        // HLS stream.
        return new HlsMediaSource.Factory(dataSourceFactory)
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(uri);
      case com.google.android.exoplayer2.C.TYPE_OTHER:
        // Progressive sources cover single-file media; DefaultExtractorsFactory lets the container
        // format be chosen by sniffing the data.
        ProgressiveMediaSource.Factory progressiveMediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        progressiveMediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
        progressiveMediaSourceFactory.setDrmSessionManager(drmSessionManager);
        return progressiveMediaSourceFactory.createMediaSource(uri);
      default:
        throw new IllegalStateException("Unsupported type: " + extensionType);
    }
  }

  /**
   * True only when e.type is 0 and some cause in the chain is a BehindLiveWindowException. A null cause ends
   * the walk with false.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    if (e.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
        return true;
      }
      // Following getCause() means a BehindLiveWindowException wrapped inside other exceptions
      // still counts.
      cause = cause.getCause();
    }
    return false;
  }


  /**
   * Scheduled by onPlayerError. It re-posts itself only when the last reported state was
   * STATE_READY, so each run with a ready player schedules another run retryDelayMillis later,
   * while any other state ends the chain after this run.
   */
  private Runnable retryRunnable = new Runnable() {
    @Override
    public void run() {
      if(playbackState == Player.STATE_READY) {
        handler.postDelayed(retryRunnable, retryDelayMillis);
      }
      // streamUrl is passed as url, so on a retry baseUrl and the license URL are built from the
      // stream URL rather than from the url given to the first play.
      play(appContext,playerView,streamUrl);

    }
  };

  /**
   * The url argument only builds the license URL. The media played is always the streamUrl given
   * to the constructor. A player from an earlier call is released first.
   */
  public void play(Context context, StyledPlayerView playerView, String url) {
    // Releases the old player without saving its position, so playback resumes from the last
    // stored playbackPosition, not from where the old player stood.
    release();


    // init runs before the getString calls; the MAC id and package values become query parameters
    // of the license URL.
    PrefsManager.getInstance().init(context);
    String  macId = PrefsManager.getInstance().getString("Mac_id");
    String  mPackage = PrefsManager.getInstance().getString("mPackage");


    this.playerView = playerView;
    // Built with appContext, the constructor's context, while the renderers factory below uses the
    // context argument.
    DefaultTrackSelector trackSelector = new DefaultTrackSelector(appContext);
    baseUrl = url;
    // createDrmSessionManager also sets the static frameworkMediaDrm.
    com.google.android.exoplayer2.drm.DefaultDrmSessionManager drmSessionManager = null;
    if (url != null) {
      // For example, url L with Mac_id M and mPackage P gives L?mac=M&package=P.
      String licenseUrl = baseUrl + "?mac=" + macId + "&package=" + mPackage;
      // Used only to open the MediaDrm below; the session manager gets its UUID from
      // Util.getDrmUuid instead.
      UUID DRM_SCHEME_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);




      MediaDrm mediaDrm = null;
      // An unsupported scheme prints the stack trace and leaves mediaDrm null, which skips the
      // device ID read; play continues either way.
      try {
        mediaDrm = new MediaDrm(DRM_SCHEME_UUID);
      } catch (UnsupportedSchemeException e) {
        e.printStackTrace();
      }
      if (mediaDrm != null) {
        byte[] deviceId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
      }


      // DRM setup is tried only when Util.SDK_INT is at least 18. Otherwise drmSessionManager stays null
      // and play returns below.
      if (Util.SDK_INT >= 18) {
        try {
          // Util.getDrmUuid maps the name "widevine" to its scheme UUID; a null result leaves
          // drmSessionManager null.
          UUID drmSchemeUuid = Util.getDrmUuid("widevine");
          if (drmSchemeUuid != null) {

            // No key request properties and a single session; this call also replaces the shared
            // frameworkMediaDrm.
            drmSessionManager =
                    createDrmSessionManager(
                            drmSchemeUuid,
                            licenseUrl, null, false);
          }

        } catch (UnsupportedDrmException e) {
          // The exception is caught and drmSessionManager stays null, so play returns below.
          int reason = e.reason;
        }

      }

      // Returning here leaves no player, since release already ran; with a null url this check is
      // skipped and playback starts without DRM.
      if (drmSessionManager == null) {
        return;
      }

    }
    // EXTENSION_RENDERER_MODE_OFF limits playback to the built-in MediaCodec renderers.
    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
    SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(appContext, renderersFactory)
            .setTrackSelector(trackSelector);


    player = playerBuilder.build();

    // Always the constructor's streamUrl, not the url argument.
    Uri uri = Uri.parse(streamUrl);


    // file and asset URIs use DefaultDataSourceFactory; any other scheme, content included, goes
    // to an HTTP factory with default timeouts and cross-protocol redirects allowed. Both send the
    // user agent "ExoPlayer" rather than the userAgent field.
    DataSource.Factory dataSourceFactory = isLocalUri(uri) ? new DefaultDataSourceFactory(context,
            "ExoPlayer")
            : new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory("ExoPlayer",
            null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);


    // config.getIp() is the override extension; a non-empty value decides the content type instead
    // of the URI path.
    com.google.android.exoplayer2.source.MediaSource mediaSource = createMediaSource(uri, config.getIp(), dataSourceFactory, context, drmSessionManager);
    playerView.setPlayer(player);
    player.prepare(mediaSource);
    // playbackPosition is 0 until releaseAndSavePosition or a playback parameters change stores
    // a value. This lets a new play resume from there.
    player.seekTo(playbackPosition);
    // Passing false for resetPosition and resetState keeps the seekTo position through this
    // prepare.
    player.prepare(mediaSource, false, false);
    // Registered after prepare; from here on, onPlayerStateChanged and onPlayerError report on
    // this player.
    player.addListener(this);

    // Playback starts as soon as the player reaches STATE_READY.
    player.setPlayWhenReady(true);
  }


  /**
   * Drops the player without touching playbackPosition or the shared frameworkMediaDrm; a
   * retryRunnable already posted on handler stays posted.
   */
  public void release() {
    if (player != null) {
      player.release();
      player = null;

    }
  }

  /**
   * Stores player.getCurrentPosition() before releasing, so the next play can pass it to seekTo. This does nothing when
   * no player is held.
   */
  public void releaseAndSavePosition() {
    if (player != null) {
      playbackPosition = player.getCurrentPosition();
      player.release();
      player = null;

    }
  }

  /**
   * The listener is given both to DefaultDataSourceFactory and to the HTTP factory it wraps, so
   * network reads report to it; userAgent must already be set.
   */
  public DataSource.Factory buildDataSourceFactory(TransferListener listener) {
    return new DefaultDataSourceFactory(appContext, listener, createHttpDataSourceFactory(listener));
  }

  /**
   * Uses the userAgent field; a null listener means no transfer reporting.
   */
  public HttpDataSource.Factory createHttpDataSourceFactory(TransferListener listener) {
    return new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent, listener);
  }

  private static boolean isLocalUri(Uri uri) {
    if (uri == null || uri.getScheme() == null) {
      return false;
    }
    String scheme = uri.getScheme();
    return scheme.equals("file") || scheme.equals("asset");
  }

  /**
   * true attaches the static bandwidthMeter as transfer listener, false attaches none.
   */
  private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
    return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
  }

  /**
   * Releases and clears the shared static FrameworkMediaDrm. It does nothing when none is held.
   */
  private static void releaseMediaDrm() {
    if (frameworkMediaDrm != null)

    {
      frameworkMediaDrm.release();
      frameworkMediaDrm = null;
    }
  }


  /**
   * License requests go through HttpMediaDrmCallback to licenseUrl with the user agent "Media
   * Client". FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks
   * the scheme; the shared instance is already released by then, so the field is left null.
   */
  protected static com.google.android.exoplayer2.drm.DefaultDrmSessionManager createDrmSessionManager(

          UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession) throws
          UnsupportedDrmException {
    com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory httpDataSourceFactory = new
            com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory("Media Client");
    HttpMediaDrmCallback drmCallback =
            new HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory);
    if (keyRequestPropertiesArray != null) {
      // Reads the array as key, value pairs; an odd length drops the last entry, so length 5 sets
      // the pairs at 0 and 1 and at 2 and 3 only.
      for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
        drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                keyRequestPropertiesArray[i + 1]);
      }
    }
    // Releases the instance from the previous call before the shared field is overwritten.
    releaseMediaDrm();
    frameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid);
    // The optional key request parameters are null; multiSession is passed through.
    return new com.google.android.exoplayer2.drm.DefaultDrmSessionManager(uuid, frameworkMediaDrm, drmCallback, null, multiSession);
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
  }

  @Override
  public void onRenderedFirstFrame() {
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
    Log.e("onPositionDiscontinuity", "" + reason);

  }

  @Override
  public void preparePlayback() {
    // Saves the position and releases the player but builds no new one, so a later play call is
    // needed to resume.
    releaseAndSavePosition();
  }

  @Override
  public void onSeekProcessed() {

    Log.e("onSeekProcessed", "gfg");
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    Log.e("onShuffleModeEnabled", "" + shuffleModeEnabled);

  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // STATE_READY is the only value retryRunnable checks; idle, buffering and ended all stop its
    // re-posting.
    this.playbackState = playbackState;
    Log.e("playbackState", playWhenReady + "   " + playbackState);
  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {

    error.printStackTrace();
    Log.e("playbackState", "error");
    // Only behind-live-window errors schedule a retry, after retryDelayMillis; any other error is
    // only logged and the player is left as it is.
    if (isBehindLiveWindow(error)) {
      handler.postDelayed(retryRunnable, retryDelayMillis);
    }
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

  }


  /**
   * A playback parameters change saves the position. The player keeps playing.
   */
  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    Log.e("onPositionDiscontinuity", "" + playbackParameters.speed);
    playbackPosition = player.getCurrentPosition();
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {

    Log.e("onRepeatModeChanged", "" + repeatMode);

  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    Log.e("onTimelineChanged", "" + reason);

  }


  /**
   * Always returns code 0. The message is refined only when e.type is 1 and the cause is a DecoderInitializationException.
   * Otherwise error_generic is returned.
   */
  @Override
  public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
    String errorString = appContext.getString(R.string.error_generic);
    if (e.type == ExoPlaybackException.TYPE_RENDERER) {
      Exception cause = e.getRendererException();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
        // A null codecInfo selects one of the three branches below. A non-null codecInfo is put into
        // error_instantiating_decoder.
        if (decoderInitializationException.codecInfo == null) {
          // DecoderQueryException means listing the device's codecs failed; it is checked before
          // the secure decoder flag.
          if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
            errorString = appContext.getString(R.string.error_querying_decoders);
          } else if (decoderInitializationException.secureDecoderRequired) {
            // The MIME type fills the string's placeholder, so a video/avc stream with no secure
            // decoder names video/avc.
            errorString = appContext.getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
          } else {
            errorString = appContext.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
          }
        } else {
          errorString = appContext.getString(
                  R.string.error_instantiating_decoder,
                  decoderInitializationException.codecInfo);
        }
      }
    }
    return Pair.create(0, errorString);
  }
}
