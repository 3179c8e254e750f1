/*
 * Opens a payment cashier from a web page call. It takes the payInfo object from the call's data
 * and hands its JSON string to a pay task bound to the hosting Activity. Once the pay callback
 * fires, it answers the page with the parsed result. The JS response is only answered from inside
 * that callback, or with an error before the task starts.
 */
package com.elvalio.atom.uc.hytive.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.openapi.CtripPayTask;

/**
 * H5传入支付信息，由原生侧打开收银台并回传支付结果
 */
public class OpenCTCashierPlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "finance.cashier.openCTCashier")
    public void receiveJsMsg(final JSResponse response, String param) {
        ContextParam context = response.getContextParam();
        // Missing context or data gives error -101. So does a missing payInfo or a host view whose
        // context is not an Activity, which the pay task needs.
        if (context == null || context.data == null) {
            response.error(-101, "参数错误处理失败", null);
            return;
        }

        JSONObject payInfo = context.data.getJSONObject("payInfo");
        Context ctx = context.hyView.getContext();
        if (payInfo == null || TextUtils.isEmpty(payInfo.toJSONString()) || !(ctx instanceof Activity)) {
            response.error(-101, "参数错误处理失败", null);
            return;
        }
        String payInfoStr = payInfo.toJSONString();

        CtripPayTask task = new CtripPayTask((Activity) ctx);
        task.ordinaryPay(payInfoStr, new IPayCallback() {
            @Override
            public void onCallback(String result) {
                try {
                    // A result that fails to parse is answered with -102, and the raw result is
                    // appended to the message.
                    response.success(JSON.parseObject(result));
                } catch (Exception e) {
                    response.error(-102, "支付回调结果异常" + result, null);
                }
            }
        });
    }
}
