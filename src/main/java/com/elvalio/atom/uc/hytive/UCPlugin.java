package com.elvalio.atom.uc.hytive;

import com.elvalio.atom.uc.hytive.plugin.BindCardCallbackPlugin;
import com.elvalio.atom.uc.hytive.plugin.BindPhoneCallbackPlugin;
import com.elvalio.atom.uc.hytive.plugin.RealNameCallbackPlugin;
import com.elvalio.atom.uc.hytive.plugin.UCGoHomePlugin;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

import java.util.HashMap;
import java.util.Map;

/**
 * The user-center calls every hy page may make, registered once as a global plugin
 * (UCApplication): going home and the ends of the bind-card, real-name and bind-phone flows. Each
 * call is handed to the hytive plugin that serves it.
 */
public class UCPlugin implements HyPlugin {
    private final Map<String, HyPlugin> delegates = new HashMap<>();

    @Override
    public void onCreate() {
        delegates.put("home.goHome", new UCGoHomePlugin());
        delegates.put("pcenter.bindcardFinishHandler", new BindCardCallbackPlugin());
        delegates.put("pcenter.realNameFinishHandler", new RealNameCallbackPlugin());
        delegates.put("pcenter.bindPhoneFinishHandler", new BindPhoneCallbackPlugin());
        for (HyPlugin plugin : delegates.values()) {
            plugin.onCreate();
        }
    }

    @Override
    public void onDestory() {
        for (HyPlugin plugin : delegates.values()) {
            plugin.onDestory();
        }
        delegates.clear();
    }

    @Override
    @PluginAnnotation(name = "home.goHome|pcenter.bindcardFinishHandler|pcenter.realNameFinishHandler|pcenter.bindPhoneFinishHandler")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        HyPlugin plugin = delegates.get(handlerName);
        if (plugin != null) {
            plugin.receiveJsMsg(response, handlerName);
        } else {
            response.error(-1, "no handler for " + handlerName, null);
        }
    }
}
