package com.lantalio.hy.plugin.bridge;

import android.text.TextUtils;

import com.lantalio.hy.bridge.DefaultBridge;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "bridge.change": the page names the JS function (data.receiver, e.g. "window.MyBridge.receive")
 * that gets native messages from now on; an empty receiver goes back to the default one.
 */
public class ChangeJsBridgePlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "bridge.change")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        String receiver = response.getContextParam().data == null ? null : response.getContextParam().data.getString("receiver");
        if (!TextUtils.isEmpty(receiver) && !receiver.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            response.error(10002, "receiver 参数异常", null);
            return;
        }
        // Answered through the current receiver, before the switch.
        response.success(null);
        response.getContextParam().hyView.getHyWebViewInfo().setUserData(DefaultBridge.KEY_RECEIVER, receiver);
    }
}
