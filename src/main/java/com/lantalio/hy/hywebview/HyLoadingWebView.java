/*
 * Wraps one HyWebView and a loading view in a frame and drives the loading view from the web
 * view's own load events. The loading view appears when a page starts and goes away when the page
 * finishes, fails or reaches full progress. The other methods pass through to the inner web view,
 * with two exceptions: setProject also registers the web view with the project, and sendTo routes
 * an event through a project's bridge.
 */
package com.lantalio.hy.hywebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.controller.LoadingViewManager;

/**
 * A HyWebView with a loading view over it until the page has loaded (the host's view from
 * LoadingViewManager, else a progress spinner). Embeds hy pages in
 * native screens (e.g. the cashier's loan views).
 */
public class HyLoadingWebView extends FrameLayout {
    private HyWebView hyWebView;
    private View loadingView;

    public HyLoadingWebView(Context context) {
        super(context);
        init(context);
    }

    public HyLoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyLoadingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        hyWebView = new HyWebView(context);
        // The web view is added first, so the loading view added after it is drawn on top of it in
        // the frame.
        addView(hyWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View hostLoading = LoadingViewManager.getInstance().createLoadingView(context);
        // A host view fills the frame and covers the page. The fallback spinner keeps its natural
        // size and is centered.
        if (hostLoading != null) {
            loadingView = hostLoading;
            addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            loadingView = new ProgressBar(context);
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Hidden until the first page starts, so nothing shows before loadUrl is called.
        loadingView.setVisibility(View.GONE);
        hyWebView.addWebViewState(new WebViewState() {
            @Override
            public void onPageStarted(IHyWebView webView, String url) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStopped(IHyWebView webView, String url) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(IHyWebView webView, int errorCode, String description, String failingUrl) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(IHyWebView webView, String title) {
            }

            @Override
            public void onProgressChanged(IHyWebView webView, int newProgress) {
                // Hides the view as soon as progress reaches 100, without waiting for the finish
                // event.
                if (newProgress >= 100) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onJsPrompt(IHyWebView webView, String message) {
            }
        });
    }

    public HyWebView getHyIWebView() {
        return hyWebView;
    }

    public void setProject(Project project) {
        hyWebView.setProject(project);
        // The web view's setProject only stores the project, so the web view is also added to the
        // project here. With null, nothing is registered.
        if (project != null) {
            project.addHyWebView(hyWebView);
        }
    }

    public Project getProject() {
        return hyWebView.getProject();
    }

    public void appendUserAgent(String ua) {
        hyWebView.appendUserAgent(ua);
    }

    public void setPluginHandler(PluginHandler pluginHandler) {
        hyWebView.setPluginHandler(pluginHandler);
    }

    public void addWebViewState(WebViewState state) {
        hyWebView.addWebViewState(state);
    }

    public void loadUrl(String url) {
        hyWebView.loadUrl(url);
    }

    /**
     * Sends an event to the page of the given web view through its project's bridge.
     */
    public void sendTo(IHyWebView webView, String type, JSONObject data) {
        // A null target means this frame's own web view. When the target has no project, the event
        // is dropped without notice.
        IHyWebView target = webView != null ? webView : hyWebView;
        Project project = target.getProject();
        if (project != null) {
            project.getBridge().sendTo(target, type, data);
        }
    }

    /**
     * Destroys the inner web view. The frame cannot load pages afterwards.
     */
    public void onDestory() {
        hyWebView.onDestory();
    }
}
