/*
 * Builds a URL of the app's own scheme from the page's path and params and passes it to the scheme
 * dispatcher. Missing input gives error 10003, and a dispatcher exception gives 10004 with its
 * message.
 */
package com.lantalio.hy.plugin.scheme;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.scheme.SchemeDispatcherControler;

/**
 * "hy.openScheme": opens a path of the app's own scheme, data.path with data.params as query
 * ("&lt;scheme&gt;://path?k=v"), through the host's scheme dispatcher.
 */
public class QunarJsPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "hy.openScheme")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        String path = data == null ? null : data.getString("path");
        String scheme = ProjectManager.getInstance().getScheme();
        // Both the page's path and the app's scheme are required.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(scheme)) {
            response.error(10003, "参数不能为空", null);
            return;
        }
        StringBuilder url = new StringBuilder(scheme).append("://").append(path);
        // data is not null here, since path was read from it.
        JSONObject params = data.getJSONObject("params");
        if (params != null && !params.isEmpty()) {
            // Keys come in keySet order, each key and value encoded: path "a/b" with {x:"1 2"}
            // gives "<scheme>://a/b?x=1%202".
            char sep = '?';
            for (String key : params.keySet()) {
                url.append(sep).append(android.net.Uri.encode(key)).append('=').append(android.net.Uri.encode(params.getString(key)));
                sep = '&';
            }
        }
        try {
            // The page's web view context is used to open the scheme.
            SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendScheme(response.getContextParam().hyView.getContext(), url.toString());
            response.success(null);
        } catch (Exception e) {
            response.error(10004, "打开异常：" + e.getMessage(), null);
        }
    }
}
