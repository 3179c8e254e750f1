/*
 * Shows one URL in a web view, with a title bar whose text follows the page title. The URL arrives
 * as the url extra, which systemStart or any other caller sets. With no extras or an empty url,
 * the activity finishes at once. Setting the chrome client and loading the page both go through
 * QASMDispatcher, each with a descriptor naming the QWebView method. The back key walks back
 * through the web history before it leaves the activity.
 */
package com.lantalio.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.activity.QActivity;
import com.lantalio.core.basectx.webview.QWebView;
import com.lantalio.core.basectx.webview.WebChromeClientSDK8;
import com.lantalio.tools.ImmersiveStatusBarUtils;

/**
 * 简单的网页容器<br/>
 */
@SuppressWarnings("unused")
public class SimpleWebActivity extends QActivity implements QunarEntrance {

    protected TextView titleView;
    protected QWebView webView;


    /**
     * Starts this activity from the given activity with an explicit intent that carries the url
     * extra.
     */
    public static void systemStart(Activity activity, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(activity, SimpleWebActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spider_router_simple_web);
        Bundle bundle = null;
        // A restored state bundle is read instead of the intent extras, so after the activity is
        // recreated the url must be found in that bundle.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getIntent().getExtras();
        }
        if (bundle != null && !bundle.isEmpty()) {
            String url = bundle.getString("url");
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                webView = (QWebView) findViewById(R.id.spider_router_web_view);
                titleView = (TextView) findViewById(R.id.spider_router_title_text);
                // The left image in the title bar closes the page; the click is reported through
                // QASMDispatcher before finish is called.
                findViewById(R.id.spider_router_title_left_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QASMDispatcher.dispatchVirtualMethod(this, v,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        finish();
                    }
                });
                QASMDispatcher.dispatchVirtualMethod(webView, new WebChromeClientSDK8() {

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Each title the page reports replaces the text in the title view.
                        showTitle(title);
                    }

                }, "com.lantalio.core.basectx.webview.QWebView|setWebChromeClient|[android.webkit.WebChromeClient]|void|0");
                QASMDispatcher.dispatchVirtualMethod(webView, url,
                        "com.lantalio.core.basectx.webview.QWebView|loadUrl|[java.lang.String]|void|0");
                ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, 0xff00d4e3);
            }
        } else {
            finish();
        }
    }

    private void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected boolean needOnCreateSendBroadcast() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the web view has history. Only when no history is
        // left does the base class handle the key.
        if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
