package ctrip.business.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fresco's OkHttp fetcher with the image loader's request headers: the given User-Agent, the UBT
 * visit id ("x-ctx-ubt-vid") and, when the callback asks for it for an image's URI, a Referer of
 * that image's own site (scheme://host/).
 */
public class CtripOkHttpNetworkFetcher extends OkHttpNetworkFetcher {
    private static final String HEADER_UBT_VID = "x-ctx-ubt-vid";

    private final String userAgent;
    private volatile String ubtVid;
    private volatile ImgOkHttpReqCallback imgOkHttpReqCallback;

    public CtripOkHttpNetworkFetcher(OkHttpClient client, String userAgent) {
        super(client);
        this.userAgent = userAgent;
    }

    public void setUBTVid(String ubtVid) {
        this.ubtVid = ubtVid;
    }

    public void setImgOkHttpReqCallback(ImgOkHttpReqCallback callback) {
        this.imgOkHttpReqCallback = callback;
    }

    /** Decides per image request whether a Referer header is sent. */
    public interface ImgOkHttpReqCallback {
        boolean needAddReferer(Uri uri);
    }

    @Override
    protected void fetchWithRequest(OkHttpNetworkFetchState fetchState, NetworkFetcher.Callback callback, Request request) {
        Request.Builder builder = request.newBuilder();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        String vid = ubtVid;
        if (!TextUtils.isEmpty(vid)) {
            builder.header(HEADER_UBT_VID, vid);
        }
        Uri uri = fetchState.getUri();
        ImgOkHttpReqCallback reqCallback = imgOkHttpReqCallback;
        if (uri != null && reqCallback != null && !TextUtils.isEmpty(uri.getHost()) && reqCallback.needAddReferer(uri)) {
            builder.header("Referer", uri.getScheme() + "://" + uri.getHost() + "/");
        }
        super.fetchWithRequest(fetchState, callback, builder.build());
    }
}
