/*
 * Hosts a payment page in a WebView with a control bar of back, forward, refresh and stop buttons,
 * a progress bar, and loading and network-failure views driven by BusinessStateHelper. The base
 * onCreate reads url and title from the bundle. setContentView wires the WebView and calls
 * initViewById here, and onCreate then reads the open type, caller marker and URL-prefix list.
 * onPostCreate later calls doOpenUrl, which loads the page by GET or POST. With mFrom equal to 1,
 * any URL matching mPayUrlList ends the activity with RESULT_OK instead of loading. A Timer
 * created in onResume and cancelled in onStop keeps invalidating the visible WebView.
 */
package com.lantalio.pay.inner.activity.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.view.QRelativeLayout;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.web.core.WebBaseActivity;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付用的WebView页面，相比WebBaseActivity增加了一个控制的条条
 */
public class WebPayActivity extends WebBaseActivity {
    /**
     * 支付地址
     */
    public final static String PAY_URL_LIST = "pay_url_list";
    /**
     * Bundle keys read in onCreate. When CLEAR_CACHE_HISTORY is true, the WebView drops its cache,
     * history and SSL choices, and it also reloads after an SSL error.
     */
    public final static String CLEAR_CACHE_HISTORY = "clear_cache_history";
    public final static String OPEN_TYPE_KEY = "open_type_key";
    public final static String FROM = "from";
    /**
     * Values for OPEN_TYPE_KEY. For any other value, openAndInitUrl loads nothing.
     */
    public static final int OPEN_TYPE_GET = 0;
    public static final int OPEN_TYPE_POST = 1;
    /**
     * Bundle.getInt returns 0 when the key is missing, so an absent open type still means GET.
     */
    public int mOpenType = OPEN_TYPE_GET; // 默认get类型
    /**
     * Stays -1 only when there is no bundle at all; a bundle without FROM gives 0. Only the value
     * 1 turns on the result-returning paths.
     */
    public int mFrom = -1;
    /**
     * Prefix list that Utils.containsByStartsWith checks each URL against before it loads; it is
     * null when the key is absent.
     */
    public ArrayList<String> mPayUrlList;
    public boolean mClearCacheAndHistory;
    public String mQuery;
    public ImageView mBtnForward, mBtnRefresh, mBtnStop, mBtnBack;
    public ProgressBar mProgressBar;
    public BusinessStateHelper mStateHelper;
    private QRelativeLayout mQrlRoot;
    private LinearLayout mLlControlBar;
    private Button mBtnRetry;
    private NetworkFailedContainer mllNetworkFailed;
    private LoadingContainer mRlLoadingContainer;
    private TextView mTxFilterFailed;
    private TitleBarItem mTitleBarShare;
    /**
     * Created in onResume only when null and set back to null in onStop, so at most one timer runs
     * per visible period.
     */
    public Timer mRefWebViewTimer = null;

    @Override
    protected void initViewById() {
        // super finds the WebView first. Every field below must be set before onCreate builds
        // mStateHelper and attaches click listeners.
        super.initViewById();
        mllNetworkFailed = (NetworkFailedContainer) findViewById(R.id.pub_pay_pub_pay_ll_network_failed);
        mRlLoadingContainer = (LoadingContainer) findViewById(R.id.pub_pay_rl_loading_container);
        // The retry button lives inside the network-failed container, so that container has to be
        // found first.
        mBtnRetry = mllNetworkFailed.getBtnNetworkFailed();
        mTxFilterFailed = (TextView) findViewById(R.id.pub_pay_tx_filter_failed);
        mBtnBack = (ImageView) findViewById(R.id.pub_pay_btnBack);
        mBtnRefresh = (ImageView) findViewById(R.id.pub_pay_btnRefresh);
        mBtnForward = (ImageView) findViewById(R.id.pub_pay_btnForward);
        mBtnStop = (ImageView) findViewById(R.id.pub_pay_btnStop);
        mProgressBar = (ProgressBar) findViewById(R.id.pub_pay_progressBar);
        mQrlRoot = (QRelativeLayout) findViewById(R.id.pub_pay_qrl_root);
        mLlControlBar = (LinearLayout) findViewById(R.id.pub_pay_llControlBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already read url and title from myBundle and created the
        // CookieSyncManager instance.
        super.onCreate(savedInstanceState);
        // The base class overrides setContentView to call initViewById and configure the WebView,
        // so webview and the view fields are usable only after this line.
        setContentView(R.layout.pub_pay_browser);
        if (myBundle != null) {
            mOpenType = myBundle.getInt(OPEN_TYPE_KEY);
            mFrom = myBundle.getInt(FROM);
            mPayUrlList = myBundle.getStringArrayList(PAY_URL_LIST);
            mClearCacheAndHistory = myBundle.getBoolean(CLEAR_CACHE_HISTORY, false);
            // Clearing needs webview, which exists only after the setContentView call above.
            if (mClearCacheAndHistory) {
                webview.clearCache(true);
                webview.clearHistory();
                webview.clearSslPreferences();
            }
        }
        mStateHelper = new BusinessStateHelper(this,
                mQrlRoot, mRlLoadingContainer, mllNetworkFailed, mTxFilterFailed, null);
        mStateHelper.setViewShown(5);
        // The title is fixed here rather than in doOpenUrl, because the override below skips the
        // base class's title-bar setup.
        setTitleBar("PayPal", true, new TitleBarItem[]{});

        mTitleBar.getBackImageView().setImageResource(R.drawable.pub_pay_titlebar_close_bg);
        // Every control button and the retry button route to this activity's onClick, each wrapped
        // in a SynchronousOnClickListener.
        mBtnBack.setOnClickListener(new SynchronousOnClickListener(this));
        mBtnRefresh.setOnClickListener(new SynchronousOnClickListener(this));
        mBtnForward.setOnClickListener(new SynchronousOnClickListener(this));
        mBtnStop.setOnClickListener(new SynchronousOnClickListener(this));
        mBtnRetry.setOnClickListener(new SynchronousOnClickListener(this));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void doOpenUrl() {
        // Runs from the base onPostCreate, after onCreate has read the bundle and built the views.
        QLog.d("Web", "defaultOpenUrl -> " + url);
        openAndInitUrl(url, mQuery); // 开始加载
    }

    private void openAndInitUrl(String openUrl, String query) {
        // A null or empty URL falls back to a fixed default page.
        this.url = openUrl;
        if (this.url == null || this.url.length() == 0) {
            this.url = "http://touch.qunar.com";
        }

        // Replaces the title-bar back action. With mFrom 1 it returns RESULT_OK to the caller;
        // otherwise it finishes with the slide-out animation from finish().
        mTitleBar.setBackButtonClickListener(new SynchronousOnClickListener
                (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                if (mFrom == 1) {
                    qBackForResult(Activity.RESULT_OK, null);
                } else {
                    finish();
                }
            }
        }));

        // GET goes through QWebView.loadUrl, which syncs login cookies first. POST sends the query
        // as the request body.
        if (mOpenType == OPEN_TYPE_GET) {
            QASMDispatcher.dispatchVirtualMethod(webview, this.url,
                    "com.lantalio.pay.inner.activity.web.core.QWebView|loadUrl|[java.lang.String]|void|0");
        } else if (mOpenType == OPEN_TYPE_POST) {
            try {
                // A null query posts an empty body of zero bytes.
                String q = (query != null) ? query : "";
                String e = (query != null) ? "utf-8" : "UTF-8";
                QASMDispatcher.dispatchVirtualMethod(webview, openUrl, q.getBytes(e),
                        "com.lantalio.pay.inner.activity.web.core.QWebView|postUrl|[java.lang.String, byte[]]|void|0");
            } catch (UnsupportedEncodingException e1) {
                // The error is only logged, and the page is then not loaded.
                QLog.e(e1);
            }
        }

        QLog.d("webview_url", this.url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopSync in the base onPause.
        CookieSyncManager.getInstance().startSync();
        if (mRefWebViewTimer == null) {
            mRefWebViewTimer = new Timer();
            // The first run comes after 200 ms and then every 140 ms, on the Timer's own thread.
            // postInvalidate is the View call allowed off the UI thread, and it is skipped while
            // the WebView is hidden.
            mRefWebViewTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (webview != null && webview.getVisibility() == View.VISIBLE) {
                        webview.postInvalidate();
                    }
                }
            }, 200, 140);
        }
    }

    @Override
    protected boolean needLoginRequset() {
        return false;
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // The base onClick only repeats the same dispatcher call.
        super.onClick(view);
        // Restores the default page, so a retry after an empty URL still loads something.
        if (url == null || url.length() == 0) {
            url = "http://touch.qunar.com";
        }

        // Each matched button returns, so at most one action runs per click. Back or forward with
        // no history falls through and does nothing, because that view is not the retry button.
        if (view.getId() == mBtnBack.getId() && webview.canGoBack()) {
            webview.goBack();
            return;
        }
        if (view.getId() == mBtnRefresh.getId()) {
            webview.reload();
            QLog.d("webview_url_reload", url);
            return;
        }
        if (view.getId() == mBtnForward.getId() && webview.canGoForward()) {
            webview.goForward();
            return;
        }
        if (view.getId() == mBtnStop.getId()) {
            webview.stopLoading();
            return;
        }

        // Retry goes through openAndInitUrl again rather than reload, so the same open type and
        // query are used and a POST is sent again.
        if (view.equals(mBtnRetry)) {
            openAndInitUrl(url, mQuery);
        }
    }

    @Override
    public void finish() {
        // Also reached from the back listeners, so every exit path gets this animation.
        super.finish();
        overridePendingTransition(0, R.anim.pub_pay_slide_out_right);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the timer's creation in onResume. The try keeps a failure here from breaking
        // onStop.
        try {
            // 停止定时重刷WebView的Timer
            if (mRefWebViewTimer != null) {
                mRefWebViewTimer.cancel();
                mRefWebViewTimer = null;
            }
        } catch (Throwable e) {
            QLog.e(e);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Any progress above 80, for example 81, switches the state helper and registers a new
        // touch listener. This repeats on every such callback, and each new listener replaces the
        // previous one.
        if (newProgress > 80) { // 进度超过80，换成Success
            mStateHelper.setViewShown(1);

            webview.requestFocus(View.FOCUS_DOWN);
            // Gives the WebView focus again on each touch down or up. Returning false leaves the
            // event for the WebView's own handling.
            webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        // The bar shows only for 1 to 99; 0 and 100 hide it, so a finished load removes it.
        if (newProgress > 0 && newProgress < 100) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A title passed in the bundle always wins over the page's own title.
        if (!TextUtils.isEmpty(this.title)) {
            setTitleText(this.title);
        } else {
            setTitleText(title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With mFrom 1, a matching URL ends the page with RESULT_OK and is not loaded. Otherwise
        // the base rules for phone, map and app-scheme links apply.
        if (mFrom == 1 && Utils.containsByStartsWith(url, mPayUrlList)) {
            qBackForResult(Activity.RESULT_OK, null);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The same check is repeated for loads reported as started, so a matching URL also closes
        // the page from here.
        if (mFrom == 1 && Utils.containsByStartsWith(url, mPayUrlList)) {
            qBackForResult(Activity.RESULT_OK, null);
            return;
        }
        // back button control
        if (webview.canGoBack()) {
            mBtnBack.setEnabled(true);
        } else {
            mBtnBack.setEnabled(false);
        }
        // forward button control
        if (webview.canGoForward()) {
            mBtnForward.setEnabled(true);
        } else {
            mBtnForward.setEnabled(false);
        }
        // While loading, stop replaces refresh; onPageFinished swaps them back.
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnStop.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.GONE);
        // The base onPageStarted is empty.
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // back button control
        if (webview.canGoBack()) {
            mBtnBack.setEnabled(true);
        } else {
            mBtnBack.setEnabled(false);
        }
        // forward button control
        if (webview.canGoForward()) {
            mBtnForward.setEnabled(true);
        } else {
            mBtnForward.setEnabled(false);
        }
        // History buttons are re-evaluated because the finished load may have changed history, and
        // refresh replaces stop.
        mProgressBar.setVisibility(View.GONE);
        mBtnStop.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.VISIBLE);

        // The base call syncs cookies through CookieSyncManager.
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Only forwards to the base, which does nothing.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // The base cancels the handler, so the load is refused. When cache clearing is on, the
        // page is then reloaded.
        super.onReceivedSslError(view, handler, error);
        if (mClearCacheAndHistory) {
            view.reload();
        }
    }

}
