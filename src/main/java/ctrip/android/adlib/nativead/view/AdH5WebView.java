/*
 * Shows ad H5 pages in a WebView that sets itself up as it is built: each constructor calls
 * initWebViewSetting, which applies the web settings and then installs the WebViewClient made by
 * getWebClient. That client logs navigations but lets the WebView load them itself, passes the
 * finished page's title to the Callback given through setCallback, and chooses how certificate
 * errors are handled. Every method first asks PatchProxy, and when the returned result reports
 * isSupported, that result is used in place of the method body.
 */
package ctrip.android.adlib.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.AdLogUtil;

public class AdH5WebView extends WebView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String TAG = "AdH5WebView";

    public AdH5WebView(Context context) {
        super(context);
        // Every constructor applies the same settings, so views inflated from XML and views built
        // in code behave the same.
        initWebViewSetting();
    }

    public AdH5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSetting();
    }

    public AdH5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebViewSetting();
    }

    /**
     * Builds a new anonymous client on each call; initWebViewSetting is the only caller, once per
     * instance.
     */
    private WebViewClient getWebClient() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6026, new Class[0]);
        if (proxyResult.isSupported) {
            return (WebViewClient) proxyResult.result;
        }
        return new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Returning false lets the WebView load every URL itself, so this override only logs
            // the URL.
            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 6027, new Class[]{WebView.class, String.class});
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                AdLogUtil.d("AdH5WebView", "shouldOverrideUrlLoading:" + url);
                return false;
            }

            // The request-based variant behaves the same, but its logging sits in a try so an
            // exception while reading the request URL cannot stop the load.
            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect, false, 6028, new Class[]{WebView.class, WebResourceRequest.class});
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                try {
                    AdLogUtil.d("AdH5WebView", "shouldOverrideUrlLoading: request" + request.getUrl());
                } catch (Exception e) {
                }
                return false;
            }

            @Override // android.webkit.WebViewClient
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 6029, new Class[]{WebView.class, String.class, Bitmap.class}).isSupported) {
                    return;
                }
                super.onPageStarted(view, url, favicon);
            }

            // The title is read from the WebView once the page has finished, and the callback is
            // skipped while none has been registered.
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 6030, new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }
                super.onPageFinished(view, url);
                AdLogUtil.d("AdH5WebView", "onPageFinished:" + url);
                if (AdH5WebView.this.callback != null) {
                    AdH5WebView.this.callback.onFinish(view.getTitle());
                }
            }

            @Override // android.webkit.WebViewClient
            public void onLoadResource(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 6031, new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override // android.webkit.WebViewClient
            public void onPageCommitVisible(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 6032, new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }
                super.onPageCommitVisible(view, url);
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (PatchProxy.proxy(new Object[]{view, request, error}, this, changeQuickRedirect, false, 6033, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}).isSupported) {
                    return;
                }
                super.onReceivedError(view, request, error);
            }

            // When the test flag is off, the superclass handling applies, and the platform default
            // cancels the load.
            @Override // android.webkit.WebViewClient
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 6034, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}).isSupported) {
                    return;
                }
                // Certificate errors are only ignored in the test environment
                if (ADContextHolder.isTestEnv) {
                    handler.proceed();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        };
    }

    private void initWebViewSetting() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6025, new Class[0]).isSupported) {
            return;
        }
        WebSettings mWebSetting = getSettings();
        // Pages loaded from file URLs may not read other file URLs or reach other origins.
        mWebSetting.setAllowFileAccessFromFileURLs(false);
        mWebSetting.setAllowUniversalAccessFromFileURLs(false);
        // In compatibility mode a secure page may load some insecure content, as the platform
        // defines for that mode.
        mWebSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Media can start playing without a tap.
        mWebSetting.setMediaPlaybackRequiresUserGesture(false);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        // Over-scroll is switched off, so no edge glow or bounce shows past the content.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebSetting.setAllowContentAccess(true);
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setDomStorageEnabled(true);
        // The database and app-cache paths share one private app directory (mode 0), found through
        // the application context so the path does not depend on this view's Activity.
        if (getContext() != null) {
            String databasePath = getContext().getApplicationContext().getDir("database", 0).getPath();
            mWebSetting.setDatabasePath(databasePath);
            mWebSetting.setAppCachePath(databasePath);
        }
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms out to fit the view.
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setLoadWithOverviewMode(true);
        mWebSetting.setAppCacheEnabled(true);
        mWebSetting.setAppCacheMaxSize(10506250L);
        mWebSetting.setTextSize(WebSettings.TextSize.NORMAL);
        mWebSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // CookieManager is a process-wide singleton, so this turns on cookie acceptance for every
        // WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true);
        // The client is installed after all the settings are in place.
        setWebViewClient(getWebClient());
    }

    public interface Callback {
        void onFinish(String title);
    }

    /**
     * Null until setCallback is called; the client reads it on each page finish, so it can be set
     * or replaced after loading has begun.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
