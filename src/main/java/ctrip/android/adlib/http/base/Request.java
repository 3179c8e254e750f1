package ctrip.android.adlib.http.base;

import java.util.Collections;
import java.util.Map;

/**
 * One request of the ad SDK's HTTP layer. Subclasses parse the server's answer on a worker thread
 * and deliver it on the main thread.
 */
public abstract class Request<T> {

    /** HTTP methods. */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;

    /** Report a redirect as the answer ({"code":..,"moveUrl":..}) instead of following it. */
    public boolean isNeedMove;
    /** Only the status counts; the body is not read. */
    public boolean isNotResponseData;
    /** A file download: the body is handed over as an open stream. */
    public boolean isDownload;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return mMethod + ":" + mUrl;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache && !isDownload && (mMethod == Method.GET);
    }

    public int getTimeoutMs() {
        return DEFAULT_TIMEOUT_MS;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Response.ErrorListener getErrorListener() {
        return mErrorListener;
    }

    /** Parses the answer; runs on a worker thread. */
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands the parsed result to the listener; runs on the main thread. */
    public abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + getUrl();
    }
}
