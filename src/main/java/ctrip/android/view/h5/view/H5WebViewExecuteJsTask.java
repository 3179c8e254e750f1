/*
 * Runnable that, when run, hands a JavaScript expression and its result listener to the web view's
 * mUtilEventListener for asynchronous execution. Wrapping the call this way lets it be queued and
 * executed later.
 */
package ctrip.android.view.h5.view;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 通过 H5WebView 的 mUtilEventListener 异步执行 JS 表达式
 */
public class H5WebViewExecuteJsTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final H5WebView h5WebView;
    final String expression;
    final H5WebView.JavaScriptExecuteResultListener resultListener;

    H5WebViewExecuteJsTask(H5WebView h5WebView, String expression, H5WebView.JavaScriptExecuteResultListener resultListener) {
        this.h5WebView = h5WebView;
        this.expression = expression;
        this.resultListener = resultListener;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29364, new Class[0]).isSupported) {
            return;
        }
        // If the listener is null at the moment run executes, the expression is dropped and
        // resultListener is never called.
        if (h5WebView.mUtilEventListener != null) {
            h5WebView.mUtilEventListener.asyncExecuteJS(expression, resultListener);
        }
    }
}
