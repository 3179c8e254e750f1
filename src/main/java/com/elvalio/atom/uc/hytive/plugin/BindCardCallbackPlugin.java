/*
 * Handles the pcenter.bindcardFinishHandler call from the web page. It calls the inherited
 * responseCallBack, serializes the call's data object to a JSON string, shows that string in a
 * debug toast and passes it on through notifyMsg under the same name.
 */
package com.elvalio.atom.uc.hytive.plugin;

import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.tools.log.QLog;

/**
 * 绑定银行卡回调插件
 */
public class BindCardCallbackPlugin extends BaseHyCallbackPlugin {

    @Override
    public void onCreate() {
        QLog.d("Bind Card onCreate");
    }

    @Override
    public void onDestory() {
        QLog.d("Bind Card onDestory");
    }

    @PluginAnnotation(name = "pcenter.bindcardFinishHandler")
    public void receiveJsMsg(JSResponse response, String param) {
        responseCallBack(response);

        ContextParam contextParam = response.getContextParam();

        String paramString = null;
        // When the context or its data is missing, the toast and notifyMsg both get a null string.
        if (contextParam != null && contextParam.data != null) {
            paramString = contextParam.data.toJSONString();
        }
        ToastMaker.showDebugToast("BindCardCallbackPlugin:" + paramString);
        notifyMsg("pcenter.bindcardFinishHandler", paramString);
    }
}
