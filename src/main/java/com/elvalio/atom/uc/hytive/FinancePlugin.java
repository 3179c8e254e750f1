package com.elvalio.atom.uc.hytive;

import com.elvalio.atom.uc.hytive.plugin.CFRCInfoPlugin;
import com.elvalio.atom.uc.hytive.plugin.OpenCTCashierPlugin;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

import java.util.HashMap;
import java.util.Map;

/**
 * The finance calls every hy page may make, registered once as a global plugin (UCApplication):
 * opening the cashier and reading the risk-control info. Each call is handed to the hytive plugin
 * that serves it.
 */
public class FinancePlugin implements HyPlugin {
    private final Map<String, HyPlugin> delegates = new HashMap<>();

    @Override
    public void onCreate() {
        delegates.put("finance.cashier.openCTCashier", new OpenCTCashierPlugin());
        delegates.put("riskControlInfo", new CFRCInfoPlugin());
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
    @PluginAnnotation(name = "finance.cashier.openCTCashier|riskControlInfo")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        HyPlugin plugin = delegates.get(handlerName);
        if (plugin != null) {
            plugin.receiveJsMsg(response, handlerName);
        } else {
            response.error(-1, "no handler for " + handlerName, null);
        }
    }
}
