package ctrip.base.ui.videoplayer.player.core.exo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.Map;

/**
 * Builds ExoPlayer media sources for the video player: local files, assets and http(s) URLs
 * (with the caller's request headers). Progressive files (mp4 and the like) get a
 * ProgressiveMediaSource; other stream types go through DefaultMediaSourceFactory.
 */
public final class ExoMediaSourceHelper {
    private static final String USER_AGENT_NAME = "CTVideoPlayer";

    private static volatile ExoMediaSourceHelper sInstance;

    private final Context mAppContext;
    private final String mUserAgent;

    private ExoMediaSourceHelper(Context context) {
        mAppContext = context.getApplicationContext();
        mUserAgent = Util.getUserAgent(mAppContext, USER_AGENT_NAME);
    }

    public static ExoMediaSourceHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExoMediaSourceHelper.class) {
                if (sInstance == null) {
                    sInstance = new ExoMediaSourceHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Media source for the given URL or path; headers (may be null) are sent with every http
     * request.
     */
    public MediaSource getMediaSource(String uri, Map<String, String> headers) {
        Uri contentUri = Uri.parse(uri == null ? "" : uri);
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(mUserAgent)
                .setAllowCrossProtocolRedirects(true);
        if (headers != null && !headers.isEmpty()) {
            httpFactory.setDefaultRequestProperties(headers);
        }
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mAppContext, httpFactory);
        MediaItem mediaItem = MediaItem.fromUri(contentUri);
        if (inferContentType(uri) == C.TYPE_OTHER) {
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
        return new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem);
    }

    /**
     * ExoPlayer content type of the URL: C.TYPE_DASH (0), C.TYPE_SS (1), C.TYPE_HLS (2) or
     * C.TYPE_OTHER (3) for progressive files. -1 for an empty URL.
     */
    public static int inferContentType(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        return Util.inferContentType(Uri.parse(url));
    }
}
