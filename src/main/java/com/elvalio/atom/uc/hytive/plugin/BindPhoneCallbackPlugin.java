/*
 * Handles pcenter.bindPhoneFinishHandler. After the inherited responseCallBack, the call's data is
 * serialized to a JSON string, or left null when absent, and forwarded through notifyMsg under the
 * same handler name.
 */
package com.elvalio.atom.uc.hytive.plugin;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * 手机绑定回调插件
 */
public class BindPhoneCallbackPlugin extends BaseHyCallbackPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "pcenter.bindPhoneFinishHandler")
    public void receiveJsMsg(JSResponse response, String param) {
        responseCallBack(response);

        ContextParam contextParam = response.getContextParam();

        String paramString = null;
        if(contextParam != null && contextParam.data != null){
            paramString = contextParam.data.toJSONString();
        }
        notifyMsg("pcenter.bindPhoneFinishHandler",paramString);
    }
}
