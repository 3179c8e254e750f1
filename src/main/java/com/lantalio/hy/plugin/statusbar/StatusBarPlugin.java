/*
 * Handles statusbar.setStyle on the activity that holds the web view. An optional color is parsed
 * and set as the status bar color, and an optional style turns the light-status-bar flag on or
 * off, so the icons turn dark or light. Either key may be missing; with neither the call still
 * succeeds and changes nothing.
 */
package com.lantalio.hy.plugin.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "statusbar.setStyle": sets the host activity's status bar: data.color ("#rrggbb") and
 * data.style ("dark" for dark icons on a light bar, "light" otherwise).
 */
public class StatusBarPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "statusbar.setStyle")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        Context context = response.getContextParam().hyView.getContext();
        JSONObject data = response.getContextParam().data;
        if (!(context instanceof Activity) || data == null) {
            response.error(10003, "参数不能为空", null);
            return;
        }
        Window window = ((Activity) context).getWindow();
        try {
            String color = data.getString("color");
            if (color != null) {
                // Color.parseColor accepts forms such as #rrggbb or #aarrggbb and throws
                // IllegalArgumentException on anything it can't read, which is answered below as
                // error 10002.
                window.setStatusBarColor(Color.parseColor(color));
            }
            String style = data.getString("style");
            // The light-status-bar flag exists from API 23 (M); below that the style is ignored
            // without an error.
            if (style != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                // Any style other than dark, e.g. light, clears the flag; OR-ing or masking
                // touches only this bit and keeps the other visibility flags.
                if ("dark".equalsIgnoreCase(style)) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(flags);
            }
            response.success(null);
        } catch (IllegalArgumentException e) {
            // A bad color throws before the style is read, so in that case nothing on the bar
            // changes.
            response.error(10002, "color 参数异常", null);
        }
    }
}
