/*
 * A WebViewClient for third-party payment pages that reports a payment result. When a URL starts
 * with the pay-result page prefix, it extracts the "result" query value with getParameter and
 * passes it, together with the URL, to the ThreePayResultListener given to setPayResultListener.
 * Navigation is offered first to the intent handler from CtripPayInit unless isQunarApp is true.
 * shouldOverrideUrlLoading picks the test or production prefix by Env.isTestEnv, whereas
 * onLoadResource checks only the production prefix. Load errors are logged as a dev trace, and SSL
 * errors proceed only in the test environment.
 */
package ctrip.android.pay.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.paybase.utils.interfaces.IPayIntentHandler;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Http网页封装
 */
public class CtripWebViewClient extends WebViewClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null; every call site checks it before use.
     */
    private ThreePayResultListener payResultListener;
    private boolean isFirstReceivedError = true;
    private boolean isFirstReceivedSslError = true;
    private boolean isFirstPageFinished = true;

    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 22080, new Class[]{WebView.class, String.class}).isSupported) {
            return;
        }
        super.onPageFinished(view, url);
        if (isFirstPageFinished) {
            isFirstPageFinished = false;

        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 22078, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}).isSupported) {
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.d("CtripWebViewClient=="+failingUrl);
        Map<String, Object> traceMap = new HashMap<>();
        traceMap.put("url", failingUrl);
        // Logs the failing URL under the "url" key with the trace name "o_webview_load_fail".
        PayLogUtil.logDevTrace("o_webview_load_fail", traceMap);
        if (isFirstReceivedError) {
            isFirstReceivedError = false;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 22079, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}).isSupported) {
            return;
        }
        // Passing false makes the helper take no action. The handler proceeds only when
        // Env.isTestEnv() returns true.
        handleWebViewSSLError(handler, false);
        if(Env.isTestEnv()){
            handler.proceed();
        }
        if (isFirstReceivedSslError) {
            isFirstReceivedSslError = false;
        }
    }

    public static void handleWebViewSSLError(SslErrorHandler handler, boolean isProceed) {
        if (PatchProxy.proxy(new Object[]{handler, new Byte(isProceed ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 22083, new Class[]{SslErrorHandler.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (isProceed) {
            try {
                // Looks up and invokes the public proceed method by reflection. Any exception is
                // logged and swallowed, leaving the handler untouched.
                Class.forName("android.webkit.SslErrorHandler").getMethod("proceed").invoke(handler);
            } catch (Exception e) {
                LogUtil.d("CtripWebViewClient", "handleWebViewSSLError=====" + e.getMessage());
            }
        }
    }

    /**
     * 重载shouldOverrideUrlLoading()方法
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 22081, new Class[]{WebView.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The intent handler gets the first chance at the URL; returning true stops the WebView
        // from loading it.
        if (!CtripPayInit.INSTANCE.isQunarApp()) {
            IPayIntentHandler intentHandler = CtripPayInit.INSTANCE.getIntentHandler();
            if (intentHandler != null && intentHandler.isJumpByUrl(url)) {
                return true;
            }
        }
        LogUtil.e("Third_Play", url);
        if (Env.isTestEnv()) {
            // The success and fail prefixes fall through on purpose. Only the result page reaches
            // the listener, and every path then returns the super result.
            if (url.startsWith("https://securetest.pay.example/wapSecurity/PaySuccess.aspx")) {
                // 支付成功页面不处理
            } else if (url.startsWith("https://securetest.pay.example/wapSecurity/PayFail.aspx")) {
                // 支付失败页面不处理
            } else if (url.startsWith("https://securetest.pay.example/wapSecurity/PayResult.aspx")) {
                if (payResultListener != null)
                    payResultListener.onSendResult(url, getParameter(url, "result"));
            }
        } else {
            if (url.startsWith("https://secure.pay.example/wapSecurity/PaySuccess.aspx")) {
                // 支付成功页面不处理
            } else if (url.startsWith("https://secure.pay.example/wapSecurity/PayFail.aspx")) {
                // 支付失败页面不处理
            } else if (url.startsWith("https://secure.pay.example/wapSecurity/PayResult.aspx")) {
                if (payResultListener != null)
                    payResultListener.onSendResult(url, getParameter(url, "result"));
            }
        }
        // The base WebViewClient returns false, which lets the WebView load the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 22077, new Class[]{WebView.class, String.class}).isSupported) {
            return;
        }
        super.onLoadResource(view, url);
        LogUtil.d("CtripWebViewClient==" + url);
        // Unlike shouldOverrideUrlLoading, this always compares against the production prefixes
        // and never consults Env.isTestEnv.
        if (url.startsWith("https://secure.pay.example/wapSecurity/PaySuccess.aspx")) {
            // 支付成功页面不处理
        } else if (url.startsWith("https://secure.pay.example/wapSecurity/PayFail.aspx")) {
            // 支付失败页面不处理
        } else if (url.startsWith("https://secure.pay.example/wapSecurity/PayResult.aspx")) {
            if (payResultListener != null)
                payResultListener.onSendResult(url, getParameter(url, "result"));
        }
    }

    /**
     * For "PayResult.aspx?orderId=9&result=1" with name "result", the key "result=" is found,
     * start moves past it, no "&" follows, and "1" is returned. A null or empty name gives "" and
     * a missing key gives null. Matching is a plain substring search, so "id" would also match
     * inside "paid=".
     */
    public static String getParameter(String url, String parameterName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, parameterName}, null, changeQuickRedirect, true, 22082, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (parameterName == null || parameterName.equals(""))
            return "";
        String key = parameterName + "=";
        int start = url.indexOf(key);
        if (start < 0)
            return null;
        start += key.length();
        // The value ends at the next '&' or at the end of the URL, and is returned without URL
        // decoding.
        int end = url.indexOf("&", start);
        return url.substring(start, end == -1 ? url.length() : end);
    }


    /**
     * 第三方支付结果回调
     */
    public interface ThreePayResultListener {
        /**
         * result is whatever getParameter extracted, which is null when the URL has no "result=".
         */
        void onSendResult(String url, String result);
    }

    public void setPayResultListener(ThreePayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    public ThreePayResultListener getPayResultListener() {
        return payResultListener;
    }
}
