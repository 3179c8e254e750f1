/*
 * Runs one HTTP request through a configured adapter and blocks the calling thread until the
 * adapter reports success or failure. Subclasses supply the request, a name used as thread name
 * and log tag, and the response decoding; execute checks the Wi-Fi-only rule, sends the request
 * once, then polls a two-element flag array that the listener callbacks set. Failures inside the
 * callbacks do not escape execute: they cancel the download call by its key through
 * AdFileDownloader, and execute returns normally.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.http.HttpRequest;
import ctrip.android.adlib.filedownloader.http.HttpResponse;
import ctrip.android.adlib.http.ADHttpListener;
import ctrip.android.adlib.http.base.VolleyError;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.NetWorkUtil;

/**
 * BaseHttpTask to process common Http operation.
 */
public abstract class BaseHttpTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    final DefaultDownloadCall mDownloadCall;

    private final HttpAdapter mHttpAdapter;
    private final RetryPolicy mRetryPolicy;

    final boolean mIsWifiOnly;
    final String mUrl;


    /**
     * Adapter, Wi-Fi flag and URL are read once here, so execute uses what the config held at
     * construction.
     */
    BaseHttpTask(DefaultDownloadCall downloadCall) {
        mDownloadCall = downloadCall;
        mHttpAdapter = mDownloadCall.getDownloadConfig().getHttpAdapter();
        mIsWifiOnly = mDownloadCall.getDownloadConfig().isWifiOnly();
        mUrl = mDownloadCall.getDownloadConfig().getUrl();
        mRetryPolicy = new RetryPolicy();
    }

    /**
     * True when Wi-Fi is not required; otherwise asks NetWorkUtil about the current connection.
     * For example, false returns true without checking the network, while true on a non-Wi-Fi
     * connection returns false. The boolean is passed to PatchProxy boxed as a Byte of 1 or 0.
     */
    private static boolean isReadyToPerformRequest(boolean mIsWifiOnly) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(mIsWifiOnly ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 4941, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return !mIsWifiOnly || NetWorkUtil.isWifiConnect(AdFileDownloader.getContext());
    }

    abstract void decodeResponse(HttpResponse response) throws HttpException;

    abstract String name();

    abstract HttpRequest generateRequest();

    void execute() throws HttpException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4940, new Class[0]).isSupported) {
            return;
        }


        // The thread carries name() for the run, and the finally block restores the old name,
        // including when the Wi-Fi check throws.
        final String preName = Thread.currentThread().getName();
        Thread.currentThread().setName(name());

        AdLogUtil.d(name(), String.format("thread %s start run", name()));

        try {
            // isCom[0] marks that a listener callback finished and is written from the adapter's
            // callback thread under the array's lock; isCom[1] marks that the request was handed
            // over and is touched only by this thread.
            final boolean[] isCom = {false, false};
            // send the request once, then wait until a callback marks it completed
            while (true) {
                if (!isCom[1]) {
                    final HttpRequest request = generateRequest();
                    try {
                        if (!isReadyToPerformRequest(mIsWifiOnly)) {
                            // This is rethrown by the handler below, so execute propagates it.
                            throw new HttpException(8, "wifi not connect");
                        }
                        mHttpAdapter.performRequest(request, new ADHttpListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(Object o) {
                                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4944, new Class[]{Object.class}).isSupported) {
                                    return;
                                }

                                // The cast assumes the adapter delivers an HttpResponse; anything
                                // else raises ClassCastException here.
                                onSuccess((HttpResponse) o);
                            }

                            public void onSuccess(HttpResponse response) {
                                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4942, new Class[]{HttpResponse.class}).isSupported) {
                                    return;
                                }

                                try {
                                    decodeResponse(response);
                                } catch (HttpException e) {
                                    AdLogUtil.d(getClass().getName(), "performRequest HttpException call" + e.toString());
                                    AdFileDownloader.getInstance().cancelCall(mDownloadCall.getKey());
                                }
                                synchronized (isCom) {
                                    isCom[0] = true;
                                }
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 4943, new Class[]{VolleyError.class}).isSupported) {
                                    return;
                                }

                                // Completion is flagged before cancelling, so execute can return
                                // even if cancelCall throws.
                                synchronized (isCom) {
                                    isCom[0] = true;
                                }
                                AdLogUtil.d(getClass().getName(), "performRequest VolleyError call" + error);
                                AdFileDownloader.getInstance().cancelCall(mDownloadCall.getKey());
                            }
                        });
                    } catch (HttpException e) {
                        throw e;
                    }
                    // This is set once performRequest has returned, so generateRequest runs at
                    // most once per execute.
                    isCom[1] = true;
                }
                // Checked on every pass with no sleep; if the adapter called the listener
                // synchronously, the flag is already set and the first check returns.
                synchronized (isCom) {
                    if (isCom[0]) {
                        return;
                    }
                }
            }
        } finally {
            Thread.currentThread().setName(preName);
        }
    }
}
