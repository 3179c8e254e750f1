package com.lantalio.hy.browser;

import com.lantalio.hy.DefaultFilter;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.plugin.SpiderPosition;
import com.lantalio.hy.browser.plugin.ctripauth.CtripAuthPlugin;
import com.lantalio.hy.browser.plugin.safety.RiskControlPlugin;
import com.lantalio.hy.browser.plugin.screenshotshare.ScreenshotSharePlugin;
import com.lantalio.hy.browser.plugin.webview.WebViewPlugin;
import com.lantalio.hy.debug.DebugDefaultFilter;
import com.lantalio.hy.filter.FilterControler;
import com.lantalio.hy.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the hy browser: registers the browser's JS bridge plugins for every hy web view and
 * installs the navigation/offline-package filter (wrapped by the debug filter outside release
 * builds). Safe to call more than once.
 */
public class QBrowserInit {
    private static boolean inited;

    public static synchronized void init() {
        if (inited) {
            return;
        }
        inited = true;
        List<Class> plugins = new ArrayList<Class>();
        plugins.add(WebViewPlugin.class);
        plugins.add(SpiderPosition.class);
        plugins.add(RiskControlPlugin.class);
        plugins.add(ScreenshotSharePlugin.class);
        plugins.add(CtripAuthPlugin.class);
        PluginManager.addGlobalPluginsCls(plugins);

        DefaultFilter defaultFilter = new DefaultFilter();
        if (ProjectManager.getInstance().isRelease()) {
            FilterControler.getInstance().add(defaultFilter);
        } else {
            FilterControler.getInstance().add(new DebugDefaultFilter(defaultFilter));
        }
    }
}
