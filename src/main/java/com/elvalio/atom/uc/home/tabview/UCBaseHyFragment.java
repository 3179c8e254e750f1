/*
 * Base for tabs that show a hybrid web page in a HyWebView. onCreateView syncs cookies, binds the
 * web view to a hybrid project and routes open and push actions from the page to native scheme
 * launches. It also reports load errors to onLoadError and loads the subclass's getTabUrl. Each
 * launch registers a PageResultStatus under a fresh request code. onActivityResult passes results
 * to all registered statuses, and the matching one relays data back to the page and unregisters
 * itself. Show and hide events from resume, pause and tab switching go to the page and to every
 * status.
 */
package com.elvalio.atom.uc.home.tabview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.hy.util.SendMessageUtil;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;

public abstract class UCBaseHyFragment extends UCBaseFragment {
    /**
     * Shared by all instances as the last issued request code; openScheme advances it before each
     * use.
     */
    private static int requestCode = 1231;
    protected HyWebView webView;
    protected View statusBarPlaceholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View hyView = inflater.inflate(R.layout.atom_uc_hy_fragment_container, container, false);
        // Cookie sync happens before loadTabUrl below and again on each tab show.
        HyWebSynCookieUtil.synCookie();
        webView = hyView.findViewById(R.id.atom_alexhome_webview);
        Project project = ProjectManager.getInstance().getProject("i_finance_app_hy_hy");

        project.addHyWebView(webView);
        webView.setProject(project);
        webView.setPluginHandler(new PluginHandler() {
            @Override
            public void receive(String action, Object param) {
                // Parameters that are not a JSONObject, including null, are dropped for every
                // action.
                if (!(param instanceof JSONObject))
                    return;

                switch (action) {
                    // Open and push share one path; the other listed actions are accepted but do
                    // nothing.
                    case "webview.open":
                    case "webview.push": {
                        openScheme((JSONObject) param);
                        break;
                    }
                    case "webview.showLoading":
                        break;
                    case "webview.back":
                        break;
                    case "webview.hideLoadView":
                        break;
                    default:
                        break;
                }
            }
        });

        webView.addWebViewState(new WebViewState() {
            @Override
            public void onPageStopped(IHyWebView webView, String url) {

            }

            @Override
            public void onPageStarted(IHyWebView webView, String url) {

            }

            @Override
            public void onReceivedTitle(IHyWebView webView, String title) {

            }

            @Override
            public void onReceivedError(IHyWebView webView, int errorCode, String description, String failingUrl) {
                QLog.e("UCBaseHyFragment", "onReceivedError" + errorCode + "   " + description + "    " + failingUrl);
                // The failing URL is passed on so subclasses can compare it with their tab URL.
                onLoadError(failingUrl);
            }

            @Override
            public void onProgressChanged(IHyWebView webView, int newProgress) {

            }

            @Override
            public void onJsPrompt(IHyWebView webView, String message) {

            }
        });
        // The plugin handler and state listener are attached first, so this first load's errors
        // and plugin calls reach them.
        loadTabUrl();

        statusBarPlaceholder = hyView.findViewById(R.id.atom_uc_status_bar_placeholder_view);

        int statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(getActivity());
        statusBarPlaceholder.setLayoutParams(new FrameLayout.LayoutParams(-1, statusBarHeight));
        // Below API 23 the placeholder is gray, matching TitleArea's opaque-bar color on those
        // versions.
        if (Build.VERSION.SDK_INT < 23) {
            statusBarPlaceholder.setBackgroundResource(R.color.atom_uc_color_ffb0b0b0);
        }
        return hyView;
    }

    protected final void loadTabUrl() {
        String tabUrl = getTabUrl();

        QLog.w("UCBaseHyFragment", "loadTabUrl:" + tabUrl);
        webView.loadUrl(tabUrl);
        // Called right after loadUrl is issued, not when the page finishes loading.
        onUrlLoaded();
    }

    // Opens the page described by the params as a hy scheme and waits for its result.
    private boolean openScheme(JSONObject object) {
        try {
            // Pre-increment then wrap: from 65534 the next value is 65535, which resets to 1231,
            // so issued codes stay within 1231..65534.
            if (++requestCode >= 65535) {
                requestCode = 1231;
            }
            int reqCode = requestCode;
            // The status is registered before the launch so onActivityResult can find it when the
            // result arrives.
            PageResultStatus pageResultStatus = new PageResultStatus(webView, reqCode);
            webView.addHyPageStatus(pageResultStatus);

            Activity context = (Activity) webView.getContext();
            SchemeDispatcher.sendSchemeForResult(context, adaptUri(object), reqCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String adaptUri(JSONObject object) {
        if (object == null)
            return null;

        StringBuilder sb = new StringBuilder();
        // Builds <scheme>://hy?k1=v1&k2=v2& and then drops the last char: the trailing '&', or the
        // '?' when the object is empty. Example: {"url":"a b"} gives <scheme>://hy?url=a+b.
        sb.append(GlobalEnv.getInstance().getScheme()).append("://hy?");
        for (String key : object.keySet()) {
            sb.append(key).append("=").append(urlEncodeValue(object, key)).append("&");
        }
        String url = sb.substring(0, sb.length() - 1);
        return url;
    }

    /**
     * Encodes the value as UTF-8 form data; any exception yields an empty string, so the pair is
     * still written as key=.
     */
    private static String urlEncodeValue(JSONObject object, String key) {
        try {
            return URLEncoder.encode(object.getString(key), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    abstract String getTabUrl();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (webView != null) {
            // Every registered status receives every result; PageResultStatus filters by its own
            // request code.
            for (IHyPageStatus status : webView.getHyPageStatusSet()) {
                if (status != null) {
                    status.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            QLog.e("hyWebView is null eee");
        }
    }

    @Override
    public final void onShow() {
        onShowTab();
    }

    @Override
    public final void onHide() {
        onHideTab();
    }

    protected void onUrlLoaded() {

    }

    protected void onLoadError(String url) {

    }

    private void onHideTab() {
        SendMessageUtil.sendHideMessage(webView);
        // Runs on every pause, even when the tab was already hidden.
        for (IHyPageStatus status : webView.getHyPageStatusSet()) {
            status.onHide();
        }
    }

    protected void onShowTab() {
        HyWebSynCookieUtil.synCookie();
        SendMessageUtil.sendShowMessage(webView);
        for (IHyPageStatus status : webView.getHyPageStatusSet()) {
            status.onShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows only when visible, so resuming the activity does not signal a hidden tab.
        if (isVisible()) {
            onShowTab();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onHideTab();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView.getProject() != null) {
            webView.getProject().removeHyWebView(webView);
        }
        webView.onDestory();
    }

    /**
     * Waits for the result of one scheme launch, identified by the request code taken in
     * openScheme.
     */
    final class PageResultStatus extends AbstractHyPageStatus {
        private IHyWebView webView = null;
        private int requestCode = -1;

        public PageResultStatus(IHyWebView webView, int requestCode) {
            this.webView = webView;
            this.requestCode = requestCode;
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other launches are ignored and leave this status registered.
            if (this.requestCode != requestCode) {
                return;
            }
            // On success the page is first told the target closed and then receives the parsed
            // data, which may be null. Nothing is sent without a project bridge.
            if (resultCode == Activity.RESULT_OK) {
                JSONObject resultParams = parseResultData(data);
                IBridge bridge = null;
                Project project = null;
                if (webView == null || (project = webView.getProject()) == null) {
                    bridge = null;
                } else {
                    bridge = project.getBridge();
                }
                if (bridge != null) {
                    bridge.sendTo(webView, "webview.targetClosed", null);
                    bridge.sendTo(webView, "webview.onReceiveData", resultParams);
                }
            }

            // Removed after any matching result, including a cancel, so each status handles one
            // result.
            if (webView != null) {
                webView.removePageStatus(this);
            }
        }

        private JSONObject parseResultData(Intent data) {
            JSONObject resultParams = null;
            // Returns null when there is no intent or when parsing fails.
            if (data == null) {
                return null;
            }
            try {
                resultParams = JSON.parseObject(data.getStringExtra("hydata"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultParams;
        }
    }
}
