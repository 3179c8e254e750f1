package ctrip.android.map.google;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/** Told what the web page that shows the Google map does while it loads. */
public interface OnGPageLoadListener {
    void shouldOverrideUrlLoading(WebView view, WebResourceRequest request);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
