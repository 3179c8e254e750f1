/*
 * Shows one URL in a web view under a title bar, opened through openUrl with url and title extras.
 * onCreate reads url and title from the saved state if it holds a url, else from the launch
 * extras, and finishes at once when the bundle is missing, empty or has no url. Setting the chrome
 * client and loading the URL go through QASMDispatcher with method signature strings rather than
 * direct calls. Back walks the web history first and closes the activity only when no page is left
 * behind.
 */
package com.lantalio.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.ctrip.jr.R;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.activity.QActivity;
import com.lantalio.core.basectx.webview.QWebView;
import com.lantalio.core.basectx.webview.WebChromeClientSDK8;
import com.lantalio.dispatcher.QunarEntrance;
import com.lantalio.tools.ImmersiveStatusBarUtils;

@UIWatchIgnore
public class WebViewActivity extends QActivity implements QunarEntrance {
    protected QWebView webView;
    protected TextView titleView;

    /**
     * Starts this activity from the given one; an empty title lets the page's own title fill the
     * bar once received.
     */
    public static void openUrl(Activity activity, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setClass(activity, WebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveStatusBar();
        setContentView(R.layout.spider_activity_web);
        webView = findViewById(R.id.spider_layout_web_view);
        titleView = findViewById(R.id.spider_web_title_text);

        // A saved bundle without a url key is replaced by the launch extras, so a recreated
        // activity still finds its url.
        if (savedInstanceState == null || !savedInstanceState.containsKey("url")) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            finish();
            return;
        }
        String url = savedInstanceState.getString("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String title = savedInstanceState.getString("title");
        setTitle(title);
        findViewById(R.id.spider_web_title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                onBackPressed();
            }
        });
        // File access is turned off before any URL is loaded.
        webView.getSettings().setAllowFileAccess(false);
        QASMDispatcher.dispatchVirtualMethod(webView, new WebChromeClientSDK8() {
            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // Fills the title bar from the page only when no title was passed; a given title
                // is kept.
                if (TextUtils.isEmpty(title)) {
                    WebViewActivity.this.setTitle(receivedTitle);
                }
            }
        }, "com.lantalio.core.basectx.webview.QWebView|setWebChromeClient|[android.webkit.WebChromeClient]|void|0");
        QASMDispatcher.dispatchVirtualMethod(webView, url,
                "com.lantalio.core.basectx.webview.QWebView|loadUrl|[java.lang.String]|void|0");
    }

    /**
     * 状态栏沉浸式
     */
    private void setImmersiveStatusBar() {
        // Makes the window draw under the status bar, paints the bar opaque white and sets its
        // text color with the false flag.
        ImmersiveStatusBarUtils.initWindowSetting(this);
        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.parseColor("#FFFFFFFF"));
        ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean needOnCreateSendBroadcast() {
        return false;
    }
}
