/*
 * Opens a URL for a React Native page. With a callback, the URL goes through CRNRouter so the
 * opened page's result can be reported back; without one, it goes through the schema utility and
 * no reply is sent.
 */
package com.elvalio.atom.crn.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.tools.log.QLog;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.foundation.schema.CtripSchemaUtil;

import com.elvalio.atom.crn.router.CRNRouteRequest;
import com.elvalio.atom.crn.router.CRNRouter;

public class CRNURLPlugin implements CRNPlugin {
    @CRNPluginMethod("openURL")
    public void openURL(Activity activity, String callbackId, ReadableMap options, Callback callback) {
        QLog.d("openURL");

        String urlStr = options.getString("url");
        // Only the presence of a callback chooses the route.
        if (callback != null) {
            openURLWithCallback(activity, callbackId, options, callback);
        } else {
            CtripSchemaUtil.openUrl(activity, urlStr, null);
        }
    }

    private void openURLWithCallback(Activity activity, String callbackId, ReadableMap options,
                                     Callback androidCallBack) {
        QLog.d("openURLWithCallback");
        String urlStr = options.getString("url");
        // UrlRouteCallback carries the callbackId so a later route result answers the right
        // JavaScript call.
        CRNRouteRequest request = new CRNRouteRequest(urlStr, new UrlRouteCallback(this, androidCallBack, callbackId));
        boolean canOpen = CRNRouter.getInstance().route(request).open(activity);
        // If the router cannot open the URL, a failure reply is sent at once.
        if (!canOpen) {
            Object map = CRNPluginManager.buildFailedMap(callbackId, "失败");
            CRNPluginManager.gotoCallback(androidCallBack, map, null);
        }
    }

    @Override
    public String getPluginName() {
        return "URL";
    }
}
