/*
 * Base for the HTTP work of one download call. execute builds a request through generateRequest,
 * sends it via the call's HttpAdapter and hands the response to decodeResponse. Any HttpException
 * goes to a RetryPolicy, which either allows another pass or ends execute by rethrowing.
 * Subclasses supply the request, the decoding and a thread name. The adapter, the Wi-Fi-only flag
 * and the URL are read once from the call's config in the constructor.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public abstract class BaseHttpTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    final DefaultDownloadCall mDownloadCall;
    private final HttpAdapter mHttpAdapter;
    final boolean mIsWifiOnly;
    final String mUrl;
    /**
     * Created per task, so its retry decisions are not shared with other tasks.
     */
    private final RetryPolicy mRetryPolicy;

    BaseHttpTask(DefaultDownloadCall call) {
        mDownloadCall = call;
        mHttpAdapter = call.getDownloadConfig().getHttpAdapter();
        mIsWifiOnly = call.getDownloadConfig().isWifiOnly();
        mUrl = call.getDownloadConfig().getUrl();
        mRetryPolicy = new RetryPolicy();
    }

    /**
     * Returns true when the task is not Wi-Fi-only or Wi-Fi is connected. For example, a
     * Wi-Fi-only task on mobile data gets false.
     */
    private static boolean isReadyToPerformRequest(boolean isWifiOnly) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isWifiOnly ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 38263, new Class[]{Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!isWifiOnly || Utils.isWifiConnect(FileDownloader.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * An HttpException thrown here is treated like a network failure and goes through the retry
     * policy.
     */
    abstract void decodeResponse(HttpResponse httpResponse) throws HttpException;

    void execute() throws HttpException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38262, new Class[0]).isSupported) {
            return;
        }
        // The caller's thread name is saved so the finally block can restore it, because the
        // thread carries the task's name only while execute runs.
        final String name = Thread.currentThread().getName();
        Thread.currentThread().setName(name());
        LogUtil.d(name(), String.format("thread %s start run", name()));
        try {
            while (true) {
                // The request is rebuilt on every pass, so each retry sends a freshly generated
                // request rather than reusing the previous one.
                HttpRequest request = generateRequest();
                try {
                    if (isReadyToPerformRequest(mIsWifiOnly)) {
                        decodeResponse(mHttpAdapter.performRequest(request));
                        return;
                    }
                    // A missing Wi-Fi connection takes the same retry path as a failed request, so
                    // a Wi-Fi-only task keeps trying until the policy gives up.
                    throw new HttpException(8, "wifi not connect");
                } catch (HttpException e) {
                    // the retry policy rethrows once no more attempts are allowed
                    try {
                        mRetryPolicy.retry(e);
                        // A retry metric is logged only after retry returns normally; the loop
                        // then starts another attempt.
                        Map<String, Object> extraMap = Utils.getActionLogExtraMap(mIsWifiOnly, mUrl);
                        UBTLogUtil.logMetric("c_thread_new_download_retry", Double.valueOf(1.0), extraMap);
                    } catch (HttpException retryException) {
                        Map<String, Object> extraMap = Utils.getActionLogExtraMap(mIsWifiOnly, mUrl);
                        // Once retries are exhausted, an exception metric is logged before the
                        // exception leaves execute.
                        UBTLogUtil.logMetric("c_thread_new_download_exception", Double.valueOf(1.0), extraMap);
                        throw retryException;
                    }
                }
            }
        } finally {
            Thread.currentThread().setName(name);
        }
    }

    abstract HttpRequest generateRequest();

    abstract String name();
}
