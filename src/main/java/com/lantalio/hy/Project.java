/*
 * Binds one hybridId to its own plugin manager and bridge, and keeps the list of web views that
 * show the project. The bridge is created with this project, so page messages it receives are
 * dispatched to this project's plugin manager. Adding and removing web views drives when the
 * plugin manager's onDestory runs.
 */
package com.lantalio.hy;

import com.lantalio.hy.bridge.DefaultBridge;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One hybrid project (a hybridId): its own plugins, its bridge and the web views showing it.
 * Plugins are released when its last web view is removed.
 */
public class Project {
    private final String hybridId;
    private final PluginManager pluginManager = new PluginManager();
    private final IBridge bridge;
    /**
     * A CopyOnWriteArrayList lets views be added, removed and copied from different threads
     * without extra locking.
     */
    private final List<IHyWebView> hyWebViews = new CopyOnWriteArrayList<>();

    public Project(String hybridId) {
        this.hybridId = hybridId;
        this.bridge = new DefaultBridge(this);
    }

    public String getHybridId() {
        return hybridId;
    }

    public IBridge getBridge() {
        return bridge;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void addPlugins(List<String> classNames) {
        pluginManager.addPlugins(classNames);
    }

    public void addHyWebView(IHyWebView webView) {
        // Null views and views already in the list (by equals) are ignored, so a view is counted
        // at most once.
        if (webView != null && !hyWebViews.contains(webView)) {
            hyWebViews.add(webView);
        }
    }

    public void removeHyWebView(IHyWebView webView) {
        hyWebViews.remove(webView);
        if (hyWebViews.isEmpty()) {
            pluginManager.onDestory();
        }
    }

    public List<IHyWebView> getHyWebViews() {
        // Returns a copy, so callers cannot change the registered list through it.
        return new ArrayList<>(hyWebViews);
    }
}
