/*
 * Serializable holder for a parsed core PayInfo plus one opaque serializable extra, together with
 * a static helper that turns JSON text into PayInfo using fastjson.
 */
package com.lantalio.pay.outer.model;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

public class BasePayData implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "BasePayData";

    public PayInfo payInfo;

    public Serializable EXT_UNIQUE;

    public static PayInfo parsePayInfo(String data) {
        PayInfo payInfo = null;
        try {
            payInfo = JSON.parseObject(data, PayInfo.class);
        } catch (Exception e) {
            QLog.e(e);
        }
        return payInfo;
    }
}
