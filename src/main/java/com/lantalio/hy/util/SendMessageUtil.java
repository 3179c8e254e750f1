package com.lantalio.hy.util;

import com.lantalio.hy.Project;
import com.lantalio.hy.hywebview.HyWebView;

/**
 * Tells a hy page through its project's bridge that its web view was shown ("webview.onShow") or
 * hidden ("webview.onHide"), e.g. when the home tab holding it is switched to or away from.
 */
public class SendMessageUtil {
    public static final String EVENT_SHOW = "webview.onShow";
    public static final String EVENT_HIDE = "webview.onHide";

    public static void sendShowMessage(HyWebView webView) {
        send(webView, EVENT_SHOW);
    }

    public static void sendHideMessage(HyWebView webView) {
        send(webView, EVENT_HIDE);
    }

    private static void send(HyWebView webView, String event) {
        if (webView == null) {
            return;
        }
        Project project = webView.getProject();
        if (project != null && project.getBridge() != null) {
            project.getBridge().sendTo(webView, event, null);
        }
    }
}
