/*
 * Configures a WebView for hy pages and routes everything it receives. Page messages, posted
 * through the JS interface or sent as bridge prompts, are moved to the main thread and handed to
 * the project's bridge. Resource requests go first to local files behind plugin ids and then to
 * FilterControler, and navigations go to FilterControler. Load, progress, title and prompt events
 * are passed on to WebViewState listeners. The project is set by the host, or the default one is
 * chosen on the first page message. onDestory undoes the registrations made in onAttachedToWindow
 * and with the project, and must be the last call on the view.
 */
package com.lantalio.hy.hywebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.bridge.DefaultBridge;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.filter.FilterControler;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.QHepburnMimeTypeUtils;
import com.lantalio.hy.util.URLHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hy web view: a WebView wired to its Project's JS bridge. Page messages arrive through the
 * DefaultBridge.JS_INTERFACE_NAME interface or a "hybridge:" prompt and go to the project's
 * plugins; load events go to the WebViewState listeners; page-status listeners are kept for the
 * host page to feed.
 */
public class HyWebView extends WebView implements IHyWebView {
    private static final String TAG = "HyWebView";
    /** Project used when the host sets none. */
    public static final String DEFAULT_HYBRID_ID = "hy_default";

    /**
     * Moves work to the main thread, where script evaluation and bridge handling run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Records the current page url and project id. The url is also passed to filters as the page
     * that makes each request.
     */
    private final HyWebViewInfo hyWebViewInfo = new HyWebViewInfo();
    private final Set<IHyPageStatus> pageStatusSet = new LinkedHashSet<>();
    /**
     * Copy-on-write, so a listener may remove itself while an event is being delivered.
     */
    private final List<WebViewState> webViewStates = new CopyOnWriteArrayList<>();
    private Project project;
    private PluginHandler pluginHandler;

    public HyWebView(Context context) {
        super(context);
        init();
    }

    public HyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Appended at construction, so the first request already carries the container's user
        // agent.
        appendUserAgent(ProjectManager.getInstance().getUserAgent());
        addJavascriptInterface(new JsInterface(), DefaultBridge.JS_INTERFACE_NAME);
        setWebViewClient(new HyWebViewClient());
        setWebChromeClient(new HyChromeClient());
    }

    public void appendUserAgent(String ua) {
        // An empty ua is ignored, and a ua already contained is not added again. Current A with ua
        // B becomes "A B", and a second call with B leaves it as "A B".
        if (TextUtils.isEmpty(ua)) {
            return;
        }
        WebSettings settings = getSettings();
        String current = settings.getUserAgentString();
        if (current == null) {
            settings.setUserAgentString(ua);
        } else if (!current.contains(ua)) {
            settings.setUserAgentString(current + " " + ua);
        }
    }

    @Override
    public void loadUrl(String url) {
        // A javascript: url runs script in the current page and is not recorded as the page url,
        // so filters keep seeing the real page.
        if (url != null && !url.startsWith("javascript:")) {
            hyWebViewInfo.setUrl(url);
        }
        super.loadUrl(url);
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public void setProject(Project project) {
        // Only stores the project and its id. Registering the view with the project is left to the
        // caller, as HyLoadingWebView and projectOrDefault do.
        this.project = project;
        hyWebViewInfo.setHybridId(project == null ? null : project.getHybridId());
    }

    @Override
    public HyWebViewInfo getHyWebViewInfo() {
        return hyWebViewInfo;
    }

    @Override
    public PluginHandler getPluginHandler() {
        return pluginHandler;
    }

    @Override
    public void setPluginHandler(PluginHandler pluginHandler) {
        this.pluginHandler = pluginHandler;
    }

    @Override
    public synchronized void addHyPageStatus(IHyPageStatus status) {
        if (status != null) {
            pageStatusSet.add(status);
        }
    }

    @Override
    public synchronized void removePageStatus(IHyPageStatus status) {
        pageStatusSet.remove(status);
    }

    /** A copy, so listeners may remove themselves while the host iterates. */
    @Override
    public synchronized Set<IHyPageStatus> getHyPageStatusSet() {
        return new LinkedHashSet<>(pageStatusSet);
    }

    @Override
    public void addWebViewState(WebViewState state) {
        // Null and already added listeners are ignored, so each listener is told once per event.
        if (state != null && !webViewStates.contains(state)) {
            webViewStates.add(state);
        }
    }

    public void removeWebViewState(WebViewState state) {
        webViewStates.remove(state);
    }

    @Override
    public void runJavaScript(final String script) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        };
        // evaluateJavascript has to run on the main thread, so calls from other threads are posted
        // there. On the main thread the script runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private Project projectOrDefault() {
        // The first use without a project takes the default project and registers this view with
        // it, so later messages reuse it.
        if (project == null) {
            setProject(ProjectManager.getInstance().getProject(DEFAULT_HYBRID_ID));
            project.addHyWebView(this);
        }
        return project;
    }

    /** Hands one page message to the project's bridge on the main thread. */
    void receiveFromPage(final String message) {
        // Always posted, even from the main thread. Messages from the JS interface arrive on a
        // WebView background thread, and a prompt message is handled only after onJsPrompt has
        // returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                projectOrDefault().getBridge().receive(HyWebView.this, message);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only views whose context is an Activity are registered. onDestory skips the removal on
        // the same test.
        if (getContext() instanceof Activity) {
            HyActivityManager.getInstance().addHyWebView((Activity) getContext(), hyWebViewInfo);
        }
    }

    /** Releases the view: listeners dropped, the view detached from its project and destroyed. */
    public void onDestory() {
        if (getContext() instanceof Activity) {
            HyActivityManager.getInstance().removeHyWebView((Activity) getContext(), hyWebViewInfo);
        }
        // Listeners are cleared before stopLoading and destroy, so any event raised while the view
        // shuts down reaches no listener.
        synchronized (this) {
            pageStatusSet.clear();
        }
        webViewStates.clear();
        if (project != null) {
            project.removeHyWebView(this);
        }
        stopLoading();
        removeJavascriptInterface(DefaultBridge.JS_INTERFACE_NAME);
        destroy();
    }

    private final class JsInterface {
        @JavascriptInterface
        public void postMessage(String message) {
            receiveFromPage(message);
        }
    }

    private final class HyWebViewClient extends WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true result tells the WebView that a filter took over the navigation, so the
            // WebView does not load it.
            return FilterControler.getInstance().shouldOverrideUrlLoading(HyWebView.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Runs on a WebView background thread. Local files behind plugin ids are checked
            // before any filter, so filters never see those urls.
            WebResourceResponse local = localResource(request.getUrl().toString());
            if (local != null) {
                return local;
            }
            WebResourceResponse response = FilterControler.getInstance().shouldInterceptRequest(
                    HyWebView.this, request.getUrl().toString(), hyWebViewInfo.getUrl());
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated on each page start as well, so navigations started by the page itself, which
            // loadUrl never saw, still give filters the right page url.
            hyWebViewInfo.setUrl(url);
            for (WebViewState state : webViewStates) {
                state.onPageStarted(HyWebView.this, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            for (WebViewState state : webViewStates) {
                state.onPageStopped(HyWebView.this, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.e(TAG, "load error " + errorCode + " " + description + " " + failingUrl);
            for (WebViewState state : webViewStates) {
                state.onReceivedError(HyWebView.this, errorCode, description, failingUrl);
            }
        }
    }

    /** Serves the local files behind the image/media ids plugins give to pages (URLHelper). */
    private static WebResourceResponse localResource(String url) {
        String path = URLHelper.getFileOriginUrl(url);
        // A null or unchanged result means the url is not a plugin id, and the request goes on to
        // the filters.
        if (path == null || path.equals(url)) {
            return null;
        }
        File file = new File(path);
        // A missing file or a directory falls through to the filters and the network instead of
        // failing the request.
        if (!file.isFile()) {
            return null;
        }
        try {
            // The MIME type is guessed from the path, and the null encoding leaves it unspecified.
            // The stream is handed to the WebView, which reads the file from it.
            return new WebResourceResponse(QHepburnMimeTypeUtils.obtainMimeType(path), null, new FileInputStream(file));
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot read " + path, e);
            return null;
        }
    }

    private final class HyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            for (WebViewState state : webViewStates) {
                state.onProgressChanged(HyWebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            for (WebViewState state : webViewStates) {
                state.onReceivedTitle(HyWebView.this, title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Every listener sees every prompt, bridge messages included, before the prefix is
            // checked.
            for (WebViewState state : webViewStates) {
                state.onJsPrompt(HyWebView.this, message);
            }
            // A bridge prompt is answered with an empty string and no dialog is shown. The prefix
            // is cut off and the rest goes to the bridge, so PREFIX plus {"a":1} delivers {"a":1}.
            // Other prompts get the normal handling.
            if (message != null && message.startsWith(DefaultBridge.PROMPT_PREFIX)) {
                receiveFromPage(message.substring(DefaultBridge.PROMPT_PREFIX.length()));
                result.confirm("");
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
