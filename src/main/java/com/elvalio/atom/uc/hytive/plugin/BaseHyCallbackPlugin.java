package com.elvalio.atom.uc.hytive.plugin;

import com.elvalio.base.hybrid.plugin.H5PCenterPlugin;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;

/**
 * Base of the hy plugins that end a personal-center flow (bind card, real name, bind phone):
 * acknowledges the page and forwards the result to the HyListeners registered with
 * H5PCenterPlugin, the same listeners the H5 containers notify.
 */
public abstract class BaseHyCallbackPlugin implements HyPlugin {

    /** Answers the page call with an empty success. */
    protected void responseCallBack(JSResponse response) {
        if (response != null) {
            response.success(null);
        }
    }

    /** Passes the flow's result (JSON text, may be null) to the listeners under this name. */
    protected void notifyMsg(String action, String msg) {
        H5PCenterPlugin.notifyHyListeners(action, msg);
    }
}
