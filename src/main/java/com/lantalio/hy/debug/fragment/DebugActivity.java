package com.lantalio.hy.debug.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.hy.hywebview.HyWebView;

/**
 * Hy debug page opened from the debug float button: shows the page of the web view that opened
 * it (handed over through {@link #mCurrentWebView}) and can reload it.
 */
public class DebugActivity extends Activity {

    /** Web view whose float button opened this page; set by DebugFloatViewController. */
    public static HyWebView mCurrentWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        final HyWebView webView = mCurrentWebView;
        TextView urlView = new TextView(this);
        urlView.setTextIsSelectable(true);
        urlView.setText(webView != null ? "url: " + webView.getUrl() : "no hy web view");
        root.addView(urlView);

        if (webView != null) {
            Button reload = new Button(this);
            reload.setText("reload");
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                    finish();
                }
            });
            root.addView(reload);
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is dropped with the page so the web view is not kept alive.
        mCurrentWebView = null;
    }
}
