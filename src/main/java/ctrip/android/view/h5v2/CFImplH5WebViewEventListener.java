/*
 * Extends the inherited WebView event listener so that URL override checks, history updates and
 * HTTP errors are also reported, without changing how the base class handles them. Each report
 * collects its values into a map, sends the map to UBTLogUtil as a trace or metric, and forwards
 * the same map as JSON through Bus to "userCenter/SEND_CUSTOM_LOG" under the same event name. The
 * fragment is held weakly and is read only to attach its load URL, which becomes null once the
 * fragment is gone.
 */
package ctrip.android.view.h5v2;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.android.view.h5v2.view.impl.ImplH5WebViewEventListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CFImplH5WebViewEventListener extends ImplH5WebViewEventListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A separate weak handle to the fragment, read on each report for getLoadURL, so the listener
     * does not keep the fragment alive.
     */
    protected WeakReference<H5Fragment> mFragmentWeakReference;
    public CFImplH5WebViewEventListener(Activity activity, H5Fragment h5Fragment, H5WebView h5WebView) {
        super(activity, h5Fragment, h5WebView);
        mFragmentWeakReference = new WeakReference<>(h5Fragment);
    }



    /**
     * Logs before delegating; the returned decision comes from the base class unless the proxy
     * supplies one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{webView, s}, this, changeQuickRedirect,
                false, 29495, new Class[]{WebView.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // webView.getUrl() is the page currently shown, while s is the URL being navigated to.
        filterLog(webView.getUrl(), s);
        return super.shouldOverrideUrlLoading(webView, s);
    }

    /**
     * Records the fragment's load URL, the current page URL and the target URL; an exception while
     * building or sending is printed, and any sends after the failing step are skipped.
     */
    private void filterLog(String url, String s) {
        if (PatchProxy.proxy(new Object[]{url, s}, this, changeQuickRedirect, false,
                29497, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        H5Fragment mFragment= mFragmentWeakReference.get();
        String mLoadUrl= mFragment!=null?mFragment.getLoadURL():null;
        try{
            HashMap<String,Object> params= new HashMap<>();
            params.put("originUrl",mLoadUrl);
            params.put("pageUrL",url);
            params.put("overrideUrl",s);
            LogUtil.d("CFImplH5WebViewEventListener", "filterLog: "+JSON.toJSONString(params));
            UBTLogUtil.logTrace("o_finance_hy_override_url_loading",params);
            Bus.callData(FoundationContextHolder.getContext(), "userCenter/SEND_CUSTOM_LOG", "o_finance_hy_override_url_loading",JSON.toJSONString(params));
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        if (PatchProxy.proxy(new Object[]{webView, s, new Byte((byte) (b ? 1 : 0))},
                this, changeQuickRedirect, false, 29496, new Class[]{
                        WebView.class, String.class, boolean.class
                }).isSupported) {
            return;
        }
        // Base handling runs before logging, and a failure while logging is printed without
        // affecting it.
        super.doUpdateVisitedHistory(webView, s, b);
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", s);
            UBTLogUtil.logTrace("o_finance_hy_update_history", params);
            Bus.callData(
                    FoundationContextHolder.getContext(),
                    "userCenter/SEND_CUSTOM_LOG",
                    "o_finance_hy_update_history",
                    JSON.toJSONString(params)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView,
                                    WebResourceRequest webResourceRequest,
                                    WebResourceResponse webResourceResponse) {
        if (PatchProxy.proxy(new Object[]{webView, webResourceRequest, webResourceResponse},
                this, changeQuickRedirect, false, 29498, new Class[]{
                        WebView.class, WebResourceRequest.class, WebResourceResponse.class
                }).isSupported) {
            return;
        }
        // The base class reacts to the error before anything is reported.
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        H5Fragment mFragment = mFragmentWeakReference.get();
        String mLoadUrl = (mFragment != null) ? mFragment.getLoadURL() : null;
        // An exception while reading the request or response is printed, and then neither the
        // metric nor the Bus report is sent.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("loadURL", mLoadUrl);
            params.put("requestURL", webResourceRequest.getUrl().toString());
            params.put("responseHeader", webResourceResponse.getResponseHeaders().toString());
            // The status code is both a map entry and the metric value; for example, a 404
            // response logs metric value 404 with httpCode 404.
            params.put("httpCode", webResourceResponse.getStatusCode());
            params.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
            UBTLogUtil.logMetric(
                    "o_finance_hy_received_http_error",
                    Integer.valueOf(webResourceResponse.getStatusCode()),
                    params
            );
            Bus.callData(
                    FoundationContextHolder.getContext(),
                    "userCenter/SEND_CUSTOM_LOG",
                    "o_finance_hy_received_http_error",
                    JSON.toJSONString(params)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
