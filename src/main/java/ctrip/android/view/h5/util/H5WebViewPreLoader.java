/*
 * Preloads one web page in a hidden H5WebView held by a lazily created, process-wide singleton.
 * preLoadURL creates the view if needed and loads the URL, and the listener registered at creation
 * watches that load. When the page finishes or reports an error, the listener destroys the view
 * and clears the field, so the next preLoadURL builds a fresh one. SSL errors during the load are
 * handed to the hybrid business config.
 */
package ctrip.android.view.h5.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * 页面预加载
 */
public class H5WebViewPreLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile H5WebViewPreLoader mInstance;
    /**
     * Non-null only while a preload view exists; it is cleared once a load finishes or fails.
     */
    private H5WebView mWebView;

    /**
     * Instance field initializers, including the listener, run before this body, so initWebView
     * already has a non-null listener to register.
     */
    private H5WebViewPreLoader(Context context) {
        initWebView(context);
    }

    public static H5WebViewPreLoader getInstance() {
        // When PatchProxy reports the call as supported, its result replaces the whole method
        // body; every method below opens with the same guard.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29016, new Class[0]);
        if (result.isSupported) {
            return (H5WebViewPreLoader) result.result;
        }
        // The unlocked check skips the lock once the instance exists, and the second check inside
        // the lock stops two racing threads from both constructing it.
        if (mInstance == null) {
            synchronized (H5WebViewPreLoader.class) {
                if (mInstance == null) {
                    mInstance = new H5WebViewPreLoader(FoundationContextHolder.getContext());
                }
            }
        }
        return mInstance;
    }

    private void initWebView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 29015, new Class[]{Context.class}).isSupported) {
            return;
        }
        if (mWebView == null) {
            mWebView = new H5WebView(context);
        }
        // The listener is registered on every call, including when an existing view is reused.
        mWebView.init(mwebViewEventListener);
    }

    public void preLoadURL(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 29017, new Class[]{String.class}).isSupported) {
            return;
        }
        // After destroyPreLoader has run, the field is null, so a new view is built here before
        // loading.
        if (mWebView == null) {
            initWebView(FoundationContextHolder.getContext());
        }
        // A second call while a page is still loading reuses the same view, so the newer URL
        // replaces the earlier load.
        mWebView.loadUrl(str);
    }

    private void destroyPreLoader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29018, new Class[0]).isSupported) {
            return;
        }
        if (mWebView != null) {
            LogUtil.d("AA", "destroyPreLoader");
            mWebView.destroyWebViewPlugin();
            // Clearing the field is what makes preLoadURL build a new view next time.
            mWebView = null;
        }
    }

    private H5WebView.IWebViewEventListener mwebViewEventListener = new H5WebView.IWebViewEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean handleReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView, sslErrorHandler, sslError}, this, changeQuickRedirect, false, 29020, new Class[]{WebView.class,
                SslErrorHandler.class, SslError.class});
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
            // The SSL decision is left to the shared hybrid business config rather than made here.
            return HybridConfig.getHybridBusinessConfig().handleWebViewSSLError(sslErrorHandler, false);
        }

        @Override
        public boolean overrideUrlLoading(WebView webView, String url) {
            // Returns false for every URL, so no navigation is intercepted by the preloader.
            return false;
        }

        @Override
        public void writeLog(String str) {
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            if (PatchProxy.proxy(new Object[]{webView, str, bitmap}, this, changeQuickRedirect, false, 29021, new Class[]{WebView.class, String.class,
                Bitmap.class}).isSupported) {
                return;
            }
            LogUtil.d("AA", "preloader webview onPageStarted url = " + str);
        }

        @Override
        public void onPageFinished(WebView webView, String str, boolean z, boolean z2) {
            if (PatchProxy.proxy(new Object[]{webView, str, new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1
                : (byte) 0)}, this, changeQuickRedirect, false, 29023, new Class[]{WebView.class, String.class, Boolean.TYPE,
                Boolean.TYPE}).isSupported) {
                return;
            }
            LogUtil.d("AA", "preloader webview onPageFinished");
            // The view is kept for a single load only; once the page finishes, it is torn down.
            destroyPreLoader();
        }

        @Override
        public void updateVisitedHistory(WebView webView, String s, boolean z) {
        }

        @Override
        public void receivedError(WebView webView, int i, String s, String s1) {
            if (PatchProxy.proxy(new Object[]{webView, new Integer(i), s, s1}, this, changeQuickRedirect, false, 29022, new Class[]{WebView.class, Integer.TYPE,
                String.class, String.class}).isSupported) {
                return;
            }
            LogUtil.d("AA", "preloader webview receivedError");
            // A failed load is torn down the same way, so no view is left behind after an error.
            destroyPreLoader();
        }
    };
}
