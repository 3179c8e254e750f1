/*
 * Serializable holder for one verification's custom values: caller custom data, a key, payToken,
 * order id, talneLioId and uid, each a String that stays null until its setter runs.
 */
package com.lantalio.faceverify.data.info;

import java.io.Serializable;

/**
 * 自定义参数信息
 *
 */
public class CustomDataModel implements Serializable {

    private String customData;
    private String key;
    // payToken
    private String payToken;
    // 订单号
    private String orderid;
    private String talneLioId;
    // 用户uid
    public String uid;

    public String getCustomData() {
        return customData;
    }

    public String getKey() {
        return key;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getTalneLioId() {
        return talneLioId;
    }

    public String getPayToken() {
        return payToken;
    }

    /**
     * uid is public, unlike the other fields, so it may also be written directly without setUid;
     * this getter then returns that value.
     */
    public String getUid() {
        return uid;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setTalneLioId(String talneLioId) {
        this.talneLioId = talneLioId;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
