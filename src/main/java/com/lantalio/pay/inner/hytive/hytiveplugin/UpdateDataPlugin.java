/*
 * Handles "updateDataHandler" messages: the whole data object is turned into NaquhuaData, stored
 * in the loan logic, and the cashier is told that the payment changed.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.hytive.hytivedata.NaquhuaData;

public class UpdateDataPlugin extends BasePayPlugin{

    private JSResponse mJSResponse;

    @PluginAnnotation(name = "updateDataHandler")
    @Override
    public void receiveJsMsg(final JSResponse mJSResponse, final String eventType) {
        super.receiveJsMsg(mJSResponse, eventType);

        this.mJSResponse = mJSResponse;
        ContextParam contextParam = mJSResponse.getContextParam();
        if(contextParam != null && contextParam.data != null){
            // 更新那趣花反馈信息
            NaquhuaData naquhuaData = JSON.toJavaObject(contextParam.data, NaquhuaData.class);
            if(naquhuaData != null){
                // The new data is stored first, then the change is broadcast with a null argument
                // so the cashier refreshes its text and amount.
                getGlobalContext().getLogicManager().mHytiveLoanLogic.setNaquhuaData(naquhuaData);
                // 更新收银台文案金额
                getGlobalContext().notifyPaymentChanged(null);
            }
        }
    }
}
