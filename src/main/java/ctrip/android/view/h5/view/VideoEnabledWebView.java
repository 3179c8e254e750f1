/*
 * Remembers the last VideoEnabledWebChromeClient handed to setWebChromeClient and answers
 * isVideoFullscreen from that client.
 */
package ctrip.android.view.h5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView that knows its VideoEnabledWebChromeClient, so it can tell whether a video is playing
 * full screen.
 */
public class VideoEnabledWebView extends WebView {
    /**
     * Null until a VideoEnabledWebChromeClient is installed; a later client of another type leaves
     * it unchanged.
     */
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * False while no video-capable client has been set, otherwise whatever that client reports.
     */
    public boolean isVideoFullscreen() {
        return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Every client still goes to WebView below; only the video-capable kind is also remembered
        // here.
        if (client instanceof VideoEnabledWebChromeClient) {
            videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
        }
        super.setWebChromeClient(client);
    }
}
