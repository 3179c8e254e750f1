package com.lantalio.hy.plugin.webview;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "webview.setAttribute": sets attributes of the calling web view: name (the page name other pages
 * address it by), navigation (title-bar config, kept for the host) and backgroundColor ("#rrggbb").
 */
public class WebViewAttributePlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "webview.setAttribute")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        if (data == null) {
            response.error(10003, "参数不能为空", null);
            return;
        }
        HyWebViewInfo info = response.getContextParam().hyView.getHyWebViewInfo();
        if (data.containsKey("name")) {
            info.setName(data.getString("name"));
        }
        if (data.containsKey("navigation")) {
            info.setNavigation(data.getString("navigation"));
        }
        String color = data.getString("backgroundColor");
        if (color != null && response.getContextParam().hyView instanceof View) {
            try {
                ((View) response.getContextParam().hyView).setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                response.error(10002, "backgroundColor 参数异常", null);
                return;
            }
        }
        response.success(null);
    }
}
