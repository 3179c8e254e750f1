/*
 * Answers "naquhuaCommonHandler" messages from the page. The command field picks the reply:
 * "requestNaquhuaInfo" returns the stored naquhua info, and "requestCashierInfo" returns cashier
 * info and the measured web height. Both read from the shared loan logic in GlobalContext, which
 * the base class sets. An unknown or missing command gets no reply.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class CommonPlugin extends BasePayPlugin {

    private JSResponse mJSResponse;
    @PluginAnnotation(name = "naquhuaCommonHandler")
    @Override
    public void receiveJsMsg(final JSResponse mJSResponse, final String eventType) {
        // Runs first so the GlobalContext used by both branches is set.
        super.receiveJsMsg(mJSResponse,eventType);
        this.mJSResponse = mJSResponse;
        ContextParam contextParam = mJSResponse.getContextParam();
        if(contextParam != null && contextParam.data != null){
            String command = contextParam.data.getString("command");
            // 请求那趣花信息
            if("requestNaquhuaInfo".equals(command)){
                // The reply puts the info under the key "naquhuaInfo".
                JSONObject naquhuaJSONObject = new JSONObject();
                naquhuaJSONObject.put("naquhuaInfo",getGlobalContext().getLogicManager().mHytiveLoanLogic.getNaquhuaInfo());
                mJSResponse.success(naquhuaJSONObject);
                // The return stops the next command check once a reply has been sent.
                return;
            }

            // 请求那趣花收银台信息
            if("requestCashierInfo".equals(command)){
                JSONObject cashierInfoJSONObject = new JSONObject();
                cashierInfoJSONObject.put("cashierInfo",getGlobalContext().getLogicManager().mHytiveLoanLogic.getCashierInfo());
                // The same reply also carries the web view's measured height under "webHeight".
                cashierInfoJSONObject.put("webHeight",getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebMeasuredHeight());
                mJSResponse.success(cashierInfoJSONObject);
                return;
            }
        }
    }
}
