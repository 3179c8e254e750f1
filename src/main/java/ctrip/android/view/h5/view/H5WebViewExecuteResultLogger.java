/*
 * JavaScript execution result listener that only writes each result to the error log, prefixed
 * with "windowName- js execute:".
 */
package ctrip.android.view.h5.view;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;

/**
 * 记录 H5WebView 中 JS 执行结果的监听器
 */
public class H5WebViewExecuteResultLogger implements H5WebView.JavaScriptExecuteResultListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final H5WebView h5WebView;

    H5WebViewExecuteResultLogger(H5WebView h5WebView) {
        this.h5WebView = h5WebView;
    }
    
    @Override
    public void onResult(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 29357, new Class[]{String.class}).isSupported) {
            return;
        }
        // For example, a result "1" is logged at error level as "windowName- js execute:1".
        LogUtil.e("windowName- js execute:" + result);
    }
}
