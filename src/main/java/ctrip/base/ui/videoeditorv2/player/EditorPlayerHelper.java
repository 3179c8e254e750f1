/*
 * Turns a URL string and optional request headers into a ProgressiveMediaSource, picking either
 * the shared HTTP factory or one built for that call. EditorPlayerCore constructs its own
 * instance, while getInstance offers one lazily created, process-wide instance.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

/**
 * Builds progressive media sources for a URL. Each helper creates its HTTP data source factory
 * once and reuses it for requests without headers. Requests with headers get their own factory.
 */
public final class EditorPlayerHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by getInstance. Instances built with the public constructor are independent of it.
     */
    private static EditorPlayerHelper sInstance;
    private Context mAppContext;
    private final String mUserAgent;
    private HttpDataSource.Factory mHttpDataSourceFactory;

    public EditorPlayerHelper(Context context) {
        mAppContext = context.getApplicationContext();
        // The user agent is built once from the application's info and reused by every HTTP
        // factory this helper creates.
        mUserAgent = Util.getUserAgent(mAppContext, mAppContext.getApplicationInfo().name);
    }

    private DataSource.Factory getDataSourceFactory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35426, new Class[0]);
        if (result.isSupported) {
            return (DataSource.Factory) result.result;
        }
        // The wrapper serves file, asset and content URIs locally and sends http and https URIs
        // through the HTTP factory.
        return new DefaultDataSourceFactory(mAppContext, getHttpDataSourceFactory());
    }

    private DataSource.Factory getHttpDataSourceFactory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35427, new Class[0]);
        if (result.isSupported) {
            return (DataSource.Factory) result.result;
        }
        // Created on first use and returned unchanged afterwards.
        if (mHttpDataSourceFactory == null) {
            mHttpDataSourceFactory = newHttpDataSourceFactory();
        }
        return mHttpDataSourceFactory;
    }

    private DefaultHttpDataSourceFactory newHttpDataSourceFactory() {
        // Uses no transfer listener and the library's default connect and read timeouts. The final
        // true allows redirects that switch between http and https.
        return new DefaultHttpDataSourceFactory(mUserAgent,
                null,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
    }

    public static EditorPlayerHelper getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 35424,
                new Class[]{Context.class});
        if (result.isSupported) {
            return (EditorPlayerHelper) result.result;
        }
        // The context from the first call builds the instance. Contexts passed on later calls are
        // ignored.
        if (sInstance == null) {
            synchronized (EditorPlayerHelper.class) {
                if (sInstance == null) {
                    sInstance = new EditorPlayerHelper(context);
                }
            }
        }
        return sInstance;
    }

    public MediaSource getMediaSource(String url, Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, headers}, this, changeQuickRedirect, false, 35425,
                new Class[]{String.class, Map.class});
        if (result.isSupported) {
            return (MediaSource) result.result;
        }
        Uri contentUri = Uri.parse(url);
        DataSource.Factory dataSourceFactory;
        // A fresh factory carries the headers, so they never leak into the shared factory used by
        // header-less requests. A null or empty map takes the shared path.
        if (headers != null && !headers.isEmpty()) {
            DefaultHttpDataSourceFactory httpFactory = newHttpDataSourceFactory();
            httpFactory.getDefaultRequestProperties().set(headers);
            dataSourceFactory = new DefaultDataSourceFactory(mAppContext, httpFactory);
        } else {
            dataSourceFactory = getDataSourceFactory();
        }
        // Progressive sources play single-file media such as MP4, not adaptive streaming
        // manifests.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(contentUri);
        return mediaSource;
    }
}
