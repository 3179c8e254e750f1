/*
 * A WebView subclass used by the payment pages that copies the user's login cookies into the
 * cookie store before ordinary and POST loads. loadUrl, its header variant and postUrl call
 * synCookie, which builds three cookies from UCUtils and hands them to HyWebSynCookieUtil.
 * javascript: URLs and loadJs skip that step. destroy sets isDestroy, which the load methods and
 * onDetachedFromWindow check afterwards.
 */
package com.lantalio.pay.inner.activity.web.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.patch.util.UCUtils;

import java.util.ArrayList;
import java.util.Map;

public class QWebView extends WebView {

    public static final String DOMAIN = "qunar.com";
    /**
     * Set only by destroy and never reset.
     */
    private boolean isDestroy = false;

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both inflating constructors disable file access; the single-argument constructor
        // delegates here.
        getSettings().setAllowFileAccess(false);
    }

    public QWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getSettings().setAllowFileAccess(false);
    }

    public QWebView(Context context) {
        this(context, null);
    }

    @Override
    public void loadUrl(String url) {
        /*
         * 如果检测到已经销毁,不调用底层webview即可
         */
        if (isDestroy) return;
        // The check is case-insensitive, so JAVASCRIPT: also skips the sync. url must be non-null
        // here.
        if (url.toLowerCase().startsWith("javascript:") == false) {
            synCookie();
        }
        super.loadUrl(url);
    }

    /**
     * 加载js，不同步cookie
     */
    public void loadJs(String url) {
        if (isDestroy) return;
        super.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // POST loads always sync cookies first.
        synCookie();
        super.postUrl(url, postData);
    }

    public void synCookie() {
        ArrayList<HyWebSynCookieUtil.QCookie> cookies = new ArrayList<>();

        // The keys _v, _t and _q all share DOMAIN and are added in that order.
        HyWebSynCookieUtil.QCookie _v = new HyWebSynCookieUtil.QCookie();
        HyWebSynCookieUtil.QCookie _t = new HyWebSynCookieUtil.QCookie();
        HyWebSynCookieUtil.QCookie _q = new HyWebSynCookieUtil.QCookie();
        _q.domain = DOMAIN;
        _t.domain = DOMAIN;
        _v.domain = DOMAIN;
        _v.key = "_v";
        _t.key = "_t";
        _q.key = "_q";
        // Logged-out users still get all three cookies, with empty values.
        if (UCUtils.getInstance().userValidate()) {
            String qcookie = UCUtils.getInstance().getQcookie();
            if (!TextUtils.isEmpty(qcookie) && qcookie.contains("@")) {
                // For example, a@b becomes "a@b" with the quotes; values without @ are left bare.
                qcookie = "\"" + qcookie + "\"";// 含@时加引号
            }
            _v.value = UCUtils.getInstance().getVcookie();
            _t.value = UCUtils.getInstance().getTcookie();
            _q.value = qcookie;
        } else {
            _q.value = "";
            _t.value = "";
            _v.value = "";
        }
        cookies.add(_v);
        cookies.add(_t);
        cookies.add(_q);

        HyWebSynCookieUtil.setCookieList(cookies);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After destroy, the base detach handling is skipped.
        if (isDestroy){
            return;
        }
        super.onDetachedFromWindow();
    }

    @TargetApi(8)
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isDestroy) return;
        synCookie();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy, so any load call made afterwards returns early.
        isDestroy = true;
        super.destroy();
    }
}
