/*
 * Base listener whose methods do nothing by default, so a subclass overrides only the web-chrome
 * callbacks it needs; the boolean defaults return false. The one method with a body,
 * onConsoleMessage(ConsoleMessage), unpacks the message and forwards its text, line and source to
 * the deprecated three-argument overload. Code overriding either form of onConsoleMessage
 * therefore receives console output.
 */
package ctrip.android.view.h5v2.interfaces;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class H5FragmentWebChromeClientListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void showLoadFailViewWithCode(int code) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{consoleMessage}, this, changeQuickRedirect, false, 29587,
                new Class[]{ConsoleMessage.class});
        if (proxyResult.isSupported) {
            // A patch that replaces this method supplies its own Boolean, which is returned
            // instead of forwarding.
            return ((Boolean) proxyResult.result).booleanValue();
        }
        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}
