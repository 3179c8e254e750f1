package com.lantalio.pay.inner.utils.chanel.wechat;

import com.elvalio.base.share.WeChatUtil;

/**
 * WeChat helpers of the cashier; the app id is the one the app registers with WeChat (WeChatUtil).
 */
public class WeChatUtils {

    public static String getWechatAppID() {
        return WeChatUtil.getWxAppId();
    }
}
