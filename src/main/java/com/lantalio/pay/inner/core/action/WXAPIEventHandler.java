/*
 * A process-wide singleton that receives WeChat SDK callbacks. It hands the pay result code to
 * whichever WXPayAction was last registered through setWXAPIEventListener. getIWXAPI separately
 * creates an API instance bound to the configured WeChat app id.
 */
package com.lantalio.pay.inner.core.action;

import android.content.Context;

import com.lantalio.pay.inner.core.action.impl.WXPayAction;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付事件处理
 *
 */

public class WXAPIEventHandler implements IWXAPIEventHandler {
    private static WXAPIEventHandler sInstance;
    private WXPayAction mWXPayAction;

    public static IWXAPI getIWXAPI(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatUtils.getWechatAppID());
        return api;
    }

    private WXAPIEventHandler() {

    }

    /**
     * Created lazily, and the null check is repeated inside the class lock so two racing threads
     * do not both construct an instance.
     */
    public static WXAPIEventHandler getInstance() {
        if (sInstance == null) {
            synchronized (WXAPIEventHandler.class) {
                if (sInstance == null) {
                    sInstance = new WXAPIEventHandler();
                }

            }
        }
        return sInstance;
    }

    /**
     * Only one action is held at a time, so a later call replaces the earlier one, and responses
     * go to whichever action is current.
     */
    public void setWXAPIEventListener(WXPayAction action) {
        mWXPayAction = action;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信支付回调
     *
     * @param resp 微信支付结果
     */
    @Override
    public void onResp(BaseResp resp) {
        // A null response, or no registered action, means the callback is silently dropped.
        if (resp != null) {
            if (mWXPayAction != null) {
                mWXPayAction.handleWXPayResult(resp.errCode);
            }
        }
    }


}
