/*
 * Keeps, for each event name, a list of weakly held web views, all guarded by the monitor of the
 * shared LISTENERS map. The add and remove handlers edit that list for the calling view. dispatch,
 * called from native code such as NetworkListener, copies the live views under the lock and then
 * sends to them outside it through each view's project bridge.
 */
package com.lantalio.hy.plugin.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Native events for pages: "event.addListener" / "event.removeListener" (data.event, e.g.
 * "network.change") subscribe the calling web view; dispatch() sends an event to every subscribed
 * web view through its project's bridge.
 */
public class EventListenerPlugin implements HyPlugin {
    /**
     * Static, so subscriptions from all projects share one table. Weak references let a discarded
     * web view drop out without an explicit remove.
     */
    private static final Map<String, List<WeakReference<IHyWebView>>> LISTENERS = new HashMap<>();

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "event.addListener|event.removeListener")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        String event = data == null ? null : data.getString("event");
        if (TextUtils.isEmpty(event)) {
            response.error(10003, "event 不能为空", null);
            return;
        }
        IHyWebView webView = response.getContextParam().hyView;
        synchronized (LISTENERS) {
            List<WeakReference<IHyWebView>> list = LISTENERS.get(event);
            if (list == null) {
                list = new ArrayList<>();
                LISTENERS.put(event, list);
            }
            // This pass removes both dead references and any earlier entry for the calling view.
            // As a result, add never leaves duplicates and remove needs no separate search.
            for (Iterator<WeakReference<IHyWebView>> it = list.iterator(); it.hasNext(); ) {
                IHyWebView w = it.next().get();
                if (w == null || w == webView) {
                    it.remove();
                }
            }
            // For removeListener the list may end up empty, but its key stays in the map.
            if ("event.addListener".equals(handlerName)) {
                list.add(new WeakReference<>(webView));
            }
        }
        response.success(null);
    }

    /** Sends the event to every web view subscribed to it. */
    public static void dispatch(String event, JSONObject data) {
        // Targets are collected under the lock and sent to after it is released, so bridge calls
        // never run while holding LISTENERS.
        List<IHyWebView> targets = new ArrayList<>();
        synchronized (LISTENERS) {
            List<WeakReference<IHyWebView>> list = LISTENERS.get(event);
            if (list == null) {
                return;
            }
            for (Iterator<WeakReference<IHyWebView>> it = list.iterator(); it.hasNext(); ) {
                IHyWebView w = it.next().get();
                if (w == null) {
                    it.remove();
                } else {
                    targets.add(w);
                }
            }
        }
        for (IHyWebView webView : targets) {
            Project project = webView.getProject();
            // A view without a project is skipped, since there is no bridge to send through.
            if (project != null) {
                project.getBridge().sendTo(webView, event, data);
            }
        }
    }
}
