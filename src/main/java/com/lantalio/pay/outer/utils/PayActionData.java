/*
 * Pairs a PayAction, which is UNKONWN until assigned, with a string-keyed map of extra values. The
 * typed getters return a value only when its runtime type matches and otherwise give a default.
 */
package com.lantalio.pay.outer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付过程附加数据
 */
public class PayActionData {

    public PayAction payAction;

    /**
     * A plain HashMap: it is not synchronized, putting the same key again replaces the earlier
     * value, and null keys and values are accepted.
     */
    private final Map<String, Object> data = new HashMap<String, Object>();

    public PayActionData() {
        payAction = PayAction.UNKONWN;
    }

    public void setExtData(String key, Object value) {
        data.put(key, value);
    }

    public Object getExtData(String key) {
        return data.get(key);
    }

    /**
     * A missing key, or a value that is not a String, yields null.
     */
    public String getStringExtData(String key) {
        Object value = data.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    /**
     * Only a boxed Double matches, so a missing key or an Integer value yields 0. For example,
     * setExtData("k", 5) followed by getDoubleExtData("k") returns 0.0.
     */
    public double getDoubleExtData(String key) {
        Object value = data.get(key);
        if (value instanceof Double) {
            return (Double) value;
        }
        return 0;
    }
}
