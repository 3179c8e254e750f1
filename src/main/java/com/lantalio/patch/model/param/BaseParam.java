package com.lantalio.patch.model.param;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Base of every request parameter; its public fields are serialised into the request body.
 */
public class BaseParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Cache key of this request: the class name plus the JSON of its fields, so two params with
     * the same values share a key.
     */
    public String newCacheKey() {
        return getClass().getName() + JSON.toJSONString(this);
    }
}
