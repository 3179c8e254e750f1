/*
 * Answers page requests on the common NAQUHUA handler. For the command requestNaquhuaInfo it
 * replies with the activation data that NaquhuaAuthPlugin handed to AuthUtils.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.auth.AuthUtils;

public class NaquhuaCommonPlugin extends BaseAuthPlugin {

    /**
     * Holds the response object of the most recent message.
     */
    private JSResponse mJSResponse;

    @PluginAnnotation(name = "pay.naquhuaAuthCommonHandler")
    @Override
    public void receiveJsMsg(JSResponse mJSResponse, String s) {
        super.receiveJsMsg(mJSResponse, s);
        this.mJSResponse = mJSResponse;
        ContextParam param = mJSResponse.getContextParam();
        if(param != null && param.data != null) {
            String command = param.data.getString("command");
            // Any other command, or a missing one, gets no reply at all.
            if("requestNaquhuaInfo".equals(command)) {
                JSONObject result = new JSONObject();
                result.put("authCashierActivateData", AuthUtils.getInstance().getNaquhuaH5Data());
                mJSResponse.success(result);
            }
        }
    }

}
