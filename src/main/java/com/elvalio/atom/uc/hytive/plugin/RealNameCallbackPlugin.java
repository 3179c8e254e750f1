/*
 * Handles pcenter.realNameFinishHandler. After the inherited responseCallBack, it serializes the
 * call's data to a JSON string, or leaves it null when absent. It shows that string in a debug
 * toast and forwards it through notifyMsg under the same handler name.
 */
package com.elvalio.atom.uc.hytive.plugin;

import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * 实名认证回调插件
 */
public class RealNameCallbackPlugin extends BaseHyCallbackPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "pcenter.realNameFinishHandler")
    public void receiveJsMsg(JSResponse response, String param) {
        responseCallBack(response);

        ContextParam contextParam = response.getContextParam();

        String paramString = null;
        if(contextParam != null && contextParam.data != null){
            paramString = contextParam.data.toJSONString();
        }
        ToastMaker.showDebugToast("RealNameCallbackPlugin:" + paramString);
        notifyMsg("pcenter.realNameFinishHandler",paramString);
    }
}
