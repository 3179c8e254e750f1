package com.lantalio.hy.plugin.share.longPic;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the long-picture share page: it shows the page's html given as a string (no
 * remote page is opened from it) and is drawn whole into the picture that is shared.
 */
public class LocalWebView extends WebView {

    public LocalWebView(Context context) {
        super(context);
    }

    public LocalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
