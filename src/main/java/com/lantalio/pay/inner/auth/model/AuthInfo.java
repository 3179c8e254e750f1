/*
 * Holds the parameters of one authentication session, filled from a string map, and classifies
 * auth channel types. isDataValid checks the six fields a session needs, while directAuthType and
 * directPayStatus only drive isDirectAuthValid and isDirectPay.
 */
package com.lantalio.pay.inner.auth.model;

import android.text.TextUtils;

import java.util.Map;

public class AuthInfo {

    /**
     * The directPayStatus value that isDirectPay treats as direct pay.
     */
    public static final String DIRECT_PAY_STATUS_SPWD = "2";

    public String source;
    /**
     * 业务类型
     */
    public String businessType;

    /**
     * 版本
     */
    public String version;

    /**
     * 商户号，用于日志记录
     */
    public String merchantCode;

    /**
     * 业务订单号
     */
    public String busiOrderNo;

    /**
     * 鉴权会话token
     */
    public String token;

    /**
     * 三方鉴权渠道
     */
    public String directAuthType;

    public String directPayStatus;

    public String viewHeight;

    /**
     * Reads each key by its exact name; a missing key sets the field to null rather than keeping
     * an earlier value. dataMap itself must not be null. Returns this for chaining.
     */
    public AuthInfo initAuthInfo(Map<String, String> dataMap) {
        source = dataMap.get("source");
        businessType = dataMap.get("businessType");
        version = dataMap.get("version");
        merchantCode = dataMap.get("merchantCode");
        token = dataMap.get("token");
        directAuthType = dataMap.get("directAuthType");
        directPayStatus = dataMap.get("directPayStatus");
        busiOrderNo = dataMap.get("busiOrderNo");
        viewHeight = dataMap.get("viewHeight");
        return this;
    }

    /**
     * All six fields must be non-null and non-empty; directAuthType, directPayStatus and
     * viewHeight are not checked.
     */
    public boolean isDataValid() {
        return !TextUtils.isEmpty(source)
                && !TextUtils.isEmpty(businessType)
                && !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(merchantCode)
                && !TextUtils.isEmpty(busiOrderNo)
                && !TextUtils.isEmpty(token);
    }

    public boolean isDirectPay() {
        return DIRECT_PAY_STATUS_SPWD.equals(directPayStatus);
    }

    /**
     * True only for ALI_PAY, FIN_ALI_PAY, WECHAT or NAQUHUA; QUNAR is not in this set, so it gives
     * false.
     */
    public boolean isDirectAuthValid() {
        return !TextUtils.isEmpty(directAuthType) && isThirdAuthType(directAuthType);

    }

    public static boolean isThirdAuthType(String authType) {
        return "ALI_PAY".equals(authType) || "FIN_ALI_PAY".equals(authType) || "WECHAT".equals(authType) || "NAQUHUA".equals(authType);
    }

    /**
     * Both Alipay variants, ALI_PAY and FIN_ALI_PAY, count as Alipay.
     */
    public static boolean isAlipayAuthType(String authType) {
        return "ALI_PAY".equals(authType) || "FIN_ALI_PAY".equals(authType);
    }

    public static boolean isWechatAuthType(String authType) {
        return "WECHAT".equals(authType);
    }

    public static boolean isNaquhuaAuthType(String authType) {
        return "NAQUHUA".equals(authType);
    }

    public static boolean isQunarAuthType(String authType) {
        return "QUNAR".equals(authType);
    }

}
