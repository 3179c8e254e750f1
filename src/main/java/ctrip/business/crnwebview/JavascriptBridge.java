/*
 * Lets scripts in a WebView send a string to JavaScript on the React Native side, wrapping it as a
 * topChange event whose message field holds the text.
 */
package ctrip.business.crnwebview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class JavascriptBridge {
    public static ChangeQuickRedirect changeQuickRedirect;

    private WebView webView;

    public JavascriptBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * As a JavascriptInterface method this runs on the WebView's own bridge thread, and it
     * requires the WebView's context to be a ReactContext or the cast throws.
     */
    @JavascriptInterface
    public void send(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 38122, new Class[]{String.class}).isSupported) {
            return;
        }
        final ReactContext reactContext = (ReactContext) webView.getContext();
        final RCTEventEmitter emmiter = reactContext.getJSModule(RCTEventEmitter.class);
        WritableMap event = Arguments.createMap();
        event.putString("message", data);
        // The WebView's id serves as the view tag the event is routed to.
        emmiter.receiveEvent(webView.getId(), "topChange", event);
    }
}
