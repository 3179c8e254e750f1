/*
 * Passes the page's URL unchanged to the host's scheme dispatcher. The page is answered with
 * success or error 10004.
 */
package com.lantalio.hy.plugin.scheme;

import android.text.TextUtils;

import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.scheme.SchemeDispatcherControler;

/**
 * "scheme.sendScheme": opens data.url (an app scheme) through the host's scheme dispatcher.
 */
public class SendScheme implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "scheme.sendScheme")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        // Absent data or url gives 10004, the same code as an open failure, so only the message
        // tells the two cases apart.
        String url = response.getContextParam().data == null ? null : response.getContextParam().data.getString("url");
        if (TextUtils.isEmpty(url)) {
            response.error(10004, "URL不能为空", null);
            return;
        }
        try {
            // Success is sent only when sendScheme returns without throwing.
            SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendScheme(response.getContextParam().hyView.getContext(), url);
            response.success(null);
        } catch (Exception e) {
            response.error(10004, "打开异常：" + e.getMessage(), null);
        }
    }
}
