package com.lantalio.hy.context;

import android.content.Context;

import com.lantalio.hy.Project;
import com.lantalio.hy.hywebview.HyWebViewInfo;

import java.util.Set;

/**
 * What plugins and the bridge see of a hy web view: its project, page info, host handler and
 * page-status listeners.
 */
public interface IHyWebView {

    Context getContext();

    String getUrl();

    void loadUrl(String url);

    Project getProject();

    void setProject(Project project);

    HyWebViewInfo getHyWebViewInfo();

    PluginHandler getPluginHandler();

    void setPluginHandler(PluginHandler pluginHandler);

    void addHyPageStatus(IHyPageStatus status);

    void removePageStatus(IHyPageStatus status);

    Set<IHyPageStatus> getHyPageStatusSet();

    void addWebViewState(WebViewState state);

    /**
     * Runs a script in the page (used by the bridge to answer and notify the page).
     */
    void runJavaScript(String script);
}
