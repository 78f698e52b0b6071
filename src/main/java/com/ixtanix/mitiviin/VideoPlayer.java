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
import com.google.android.exoplayer2.upstream.g0;
import com.google.android.exoplayer2.upstream.m;
import com.google.android.exoplayer2.upstream.r;
import com.google.android.exoplayer2.upstream.t;
import com.google.android.exoplayer2.upstream.z;
import com.google.android.exoplayer2.video.v;
import com.ixtanix.mitiviin.model.IpAddress;
import com.ixtanix.mitiviin.storage.PrefsManager;

import f.b.a.a.a2.h_2;
import f.b.a.a.b2.p;
import f.b.a.a.d1;
import f.b.a.a.e1;
import f.b.a.a.e2.r0;
import f.b.a.a.e2.u;
import f.b.a.a.f1;
import f.b.a.a.g1;
import f.b.a.a.g2.f_2;
import f.b.a.a.g2.k_2;
import f.b.a.a.h2.j0;
import f.b.a.a.h2.l_2;
import f.b.a.a.l0;
import f.b.a.a.m0;
import f.b.a.a.q1;
import f.b.a.a.s1;
import f.b.a.a.u0;
import f.b.a.a.z1.d0;
import f.b.a.a.z1.e0;
import f.b.a.a.z1.i0;

import java.util.UUID;

/**
 * Playback controller for one stream URL. The DRM session manager is held in a static field, so
 * all instances share it and each new one replaces the last.
 */
public final class VideoPlayer implements v, g1.a, e1, l_2<m0> {

  private static d0 drmSessionManager;
  private static final r bandwidthMeter = new r();
  private q1 player;

  /**
   * new Handler() binds to the Looper of the constructing thread, so construct this on a thread
   * that has one. retryRunnable is posted here.
   */
  private Handler handler = new Handler();
  /**
   * Delay before a retry, in milliseconds. Used both for the first retry after an error and for
   * each re-post.
   */
  private int retryDelayMillis = 5000;

  private Context appContext;
  private long playbackPosition;
  private m.a dataSourceFactory;
  /**
   * Last state reported through f(). retryRunnable reads it to decide whether to keep re-posting.
   */
  private int playbackState = 0;

  private IpAddress config = null;

  private Handler handler2 = new Handler();

  private String streamUrl;

  private StyledPlayerView playerView;

  private String userAgent;


  String baseUrl =null;


  public VideoPlayer(Context context, String streamUrl, IpAddress ipAddress) {
    this.streamUrl = streamUrl;
    appContext = context;
    config = ipAddress;

    String drmSchemeExtra = context.getString(R.string.ad_tag_url);
    userAgent = j0.j0(context, context.getString(R.string.application_name));
    t defaultBandwidthMeter = new t(context, userAgent);
    this.dataSourceFactory = createDataSourceFactory(false);
  }

  /**
   * Picks the source by j0.m0(uri, url3): 0 is DASH, 1 is SmoothStreaming, 2 is HLS and 3 is
   * progressive. Any other value throws. The message shows extensionType, taken from the last path
   * segment, not the switch value.
   */
  private f.b.a.a.e2.d0 createMediaSource(Uri uri, String url3, m.a dataSourceFactory, Context context) {
    int type =j0.m0(uri, url3);
    int extensionType = j0.n0(uri.getLastPathSegment());

    switch (type) {
      case 0:
        return new DashMediaSource.Factory(new com.google.android.exoplayer2.source.dash.i_2.a(dataSourceFactory),
                new t(context, null, dataSourceFactory))
                .a(uri);

      case 1:
        return new SsMediaSource.Factory(new com.google.android.exoplayer2.source.smoothstreaming.b.a(dataSourceFactory),
                new t(context, null, dataSourceFactory))
                .a(uri);

      case 2:
        // HLS stream.
        return new HlsMediaSource.Factory(dataSourceFactory)
                .a(uri);
      case 3:
        u.b progressiveMediaSourceFactory = new u.b(dataSourceFactory);
        progressiveMediaSourceFactory.c(new h_2());
        return progressiveMediaSourceFactory.a(uri);
      default:
        throw new IllegalStateException("Unsupported type: " + extensionType);
    }
  }

  /**
   * True only when e.f_4 is 0 and some cause in the chain is an f.b.a.a.e2.l_2. A null cause ends
   * the walk with false.
   */
  private static boolean isBehindLiveWindow(m0 e) {
    if (e.f_4 != 0) {
      return false;
    }
    Throwable cause = e.i();
    while (cause != null) {
      if (cause instanceof f.b.a.a.e2.l_2) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }


  /**
   * While the last reported state is 3, this re-posts itself every retryDelayMillis. It calls play
   * on every run, whatever the state.
   */
  private Runnable retryRunnable = new Runnable() {
    @Override
    public void run() {
      if(playbackState == 3) {
        handler.postDelayed(retryRunnable, retryDelayMillis);
      }
      play(appContext,playerView,streamUrl);

    }
  };

  /**
   * The url argument only builds the license URL. The media played is always the streamUrl given
   * to the constructor.
   */
  public void play(Context context, StyledPlayerView playerView, String url) {


    PrefsManager.getInstance().init(context);
    String  macId = PrefsManager.getInstance().getString("Mac_id");
    String  mPackage = PrefsManager.getInstance().getString("mPackage");


    this.playerView = playerView;
    f_2 trackSelector = new f_2(appContext);
    baseUrl = url;
    if (url != null) {
      // Values are joined without encoding. For url "X", mac "M" and package "P" this gives
      // "X?mac=M&package=P".
      String licenseUrl = baseUrl + "?mac=" + macId + "&package=" + mPackage;
      UUID DRM_SCHEME_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);


      // This local hides the static field of the same name. createDrmSessionManager sets the
      // static one.
      f.b.a.a.z1.r drmSessionManager = null;


      MediaDrm mediaDrm = null;
      try {
        mediaDrm = new MediaDrm(DRM_SCHEME_UUID);
      } catch (UnsupportedSchemeException e) {
        e.printStackTrace();
      }
      if (mediaDrm != null) {
        byte[] deviceId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
      }


      // DRM setup is tried only when j0.a_4 is at least 18. Otherwise drmSessionManager stays null
      // and play returns below.
      if (j0.a_4 >= 18) {
        try {
          UUID drmSchemeUuid = j0.S("widevine");
          if (drmSchemeUuid != null) {

            drmSessionManager =
                    createDrmSessionManager(
                            drmSchemeUuid,
                            licenseUrl, null, false);
          }

        } catch (i0 e) {
          int reason = e.f;
        }

      }

      // When a url is given but no DRM session manager could be built, no player is created. With
      // a null url this check is skipped.
      if (drmSessionManager == null) {
        return;
      }

    }
    l0 example = new l0(context, 0);
    q1.b playerBuilder = new q1.b(appContext, example)
            .v(trackSelector);


    player = playerBuilder.u();

    Uri uri = Uri.parse(streamUrl);


    // Only file and asset schemes use the local factory. A null or missing scheme takes the HTTP
    // branch.
    m.a dataSourceFactory = isLocalUri(uri) ? new t(context,
            "ExoPlayer")
            : new com.google.android.exoplayer2.upstream.v("ExoPlayer",
            null, 8000, 8000, true);


    // config comes from the constructor. A null IpAddress makes this throw.
    f.b.a.a.e2.d0 mediaSource = createMediaSource(uri, config.getIp(), dataSourceFactory, context);
    playerView.setPlayer(player);
    player.S0(mediaSource);
    // playbackPosition is 0 until releaseAndSavePosition stores a value. This lets a new play
    // resume from there.
    player.d0(playbackPosition);
    player.S0(mediaSource);
    player.D(this);

    player.i(true);
  }


  public void release() {
    if (player != null) {
      player.U0();
      player = null;

    }
  }

  /**
   * Stores player.l() before releasing, so the next play can pass it to d0. This does nothing when
   * no player is held.
   */
  public void releaseAndSavePosition() {
    if (player != null) {
      playbackPosition = player.l();
      player.U0();
      player = null;

    }
  }

  public m.a buildDataSourceFactory(g0 listener) {
    return new t(appContext, listener, createHttpDataSourceFactory(listener));
  }

  public z.c createHttpDataSourceFactory(g0 listener) {
    return new com.google.android.exoplayer2.upstream.v(userAgent, listener);
  }

  private static boolean isLocalUri(Uri uri) {
    if (uri == null || uri.getScheme() == null) {
      return false;
    }
    String scheme = uri.getScheme();
    return scheme.equals("file") || scheme.equals("asset");
  }

  private m.a createDataSourceFactory(boolean useBandwidthMeter) {
    m.a l = buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    return l;
  }

  /**
   * Releases and clears the shared static manager. It does nothing when none is held.
   */
  private static void releaseDrmSessionManager() {
    if (drmSessionManager != null)

    {
      drmSessionManager.a();
      drmSessionManager = null;
    }
  }


  /**
   * keyRequestPropertiesArray is a flat list of name/value pairs. A trailing odd element is
   * ignored: with length 5 only indexes 0-1 and 2-3 are added. The previous static manager is
   * released before it is replaced, so only one is held at a time.
   */
  protected static f.b.a.a.z1.r createDrmSessionManager(

          UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession) throws
          i0 {
    com.google.android.exoplayer2.upstream.v httpDataSourceFactory = new
            com.google.android.exoplayer2.upstream.v("Media Client");
    e0 dr =
            new e0(licenseUrl, httpDataSourceFactory);
    if (keyRequestPropertiesArray != null) {
      for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
        dr.e(keyRequestPropertiesArray[i],
                keyRequestPropertiesArray[i + 1]);
      }
    }
    releaseDrmSessionManager();
    drmSessionManager = d0.A(uuid);
    return new f.b.a.a.z1.r(uuid, drmSessionManager, dr, null, multiSession);
  }

  @Override
  public void K(r0 trackGroups, k_2 trackSelections) {

  }

  @Override
  public void G(boolean playWhenReady, int playbackState) {
    f1.f(this, playWhenReady, playbackState);
  }

  @Override
  public void g(boolean isLoading) {
  }

  @Override
  public void F(int state) {
    f1.h(this, state);
  }

  @Override
  public void O(int width, int height) {
    com.google.android.exoplayer2.video.u.a(this, width, height);
  }

  @Override
  public void R(boolean enabled) {
    f1.a(this, enabled);
  }

  @Override
  public void t() {
  }

  @Override
  public void i(int reason) {
    Log.e("onPositionDiscontinuity", "" + reason);

  }

  /**
   * Any call here releases the player and keeps its position.
   */
  @Override
  public void b() {
    releaseAndSavePosition();
  }

  @Override
  public void u() {

    Log.e("onSeekProcessed", "gfg");
  }

  @Override
  public void N(boolean shuffleModeEnabled) {

    Log.e("onShuffleModeEnabled", "" + shuffleModeEnabled);

  }

  @Override
  public void e(int repeatModeEnabled) {
    f1.i(this, repeatModeEnabled);
  }

  @Override
  public void v(u0 mediaItem, int reason) {
    f1.e(this, mediaItem, reason);
  }

  /**
   * Records the state that retryRunnable checks.
   */
  @Override
  public void f(boolean play, int playbackState) {
    this.playbackState = playbackState;
    Log.e("playbackState", play + "   " + playbackState);
  }

  /**
   * Only errors that isBehindLiveWindow accepts schedule a retry. Other errors are just logged.
   */
  @Override
  public void o(m0 error) {

    error.printStackTrace();
    Log.e("playbackState", "error");
    if (isBehindLiveWindow(error)) {
      handler.postDelayed(retryRunnable, retryDelayMillis);
    }
  }

  @Override
  public void r(boolean isPlaying) {
    f1.b(this, isPlaying);
  }

  @Override
  public void c(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

  }


  /**
   * A position discontinuity releases the player here and saves the position.
   */
  @Override
  public void d(d1 oldPosition) {

    Log.e("onPositionDiscontinuity", "" + oldPosition.b);
    releaseAndSavePosition();
  }

  @Override
  public void h(int repeatMode) {

    Log.e("onRepeatModeChanged", "" + repeatMode);

  }

  @Override
  public void n(s1 timeline, Object manifest, int reason) {

    Log.e("onTimelineChanged", "" + reason);

  }

  @Override
  public void X(boolean shuffleModeEnabled) {
    f1.c(this, shuffleModeEnabled);

  }

  @Override
  public void B(s1 timeline, int reason) {
    f1.p(this, timeline, reason);

  }


  /**
   * Always returns code 0. The message is refined only when e.f_4 is 1 and the cause is a p.a.
   * Otherwise error_generic is returned.
   */
  @Override
  public Pair<Integer, String> a(m0 e) {
    String errorString = appContext.getString(R.string.error_generic);
    if (e.f_4 == 1) {
      Exception cause = e.h();
      if (cause instanceof p.a) {
        p.a decoderInitializationException = (p.a) cause;
        // A null h selects one of the three branches below. A non-null h is put into
        // error_instantiating_decoder.
        if (decoderInitializationException.h == null) {
          if (decoderInitializationException.getCause() instanceof f.b.a.a.b2.r.c) {
            errorString = appContext.getString(R.string.error_querying_decoders);
          } else if (decoderInitializationException.g) {
            errorString = appContext.getString(R.string.error_no_secure_decoder, decoderInitializationException.f_4);
          } else {
            errorString = appContext.getString(R.string.error_no_decoder, decoderInitializationException.f_4);
          }
        } else {
          errorString = appContext.getString(
                  R.string.error_instantiating_decoder,
                  decoderInitializationException.h);
        }
      }
    }
    return Pair.create(0, errorString);
  }
}
