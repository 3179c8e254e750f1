package com.elvalio.atom.pagetracev2.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON to object conversion for the page trace (fastjson).
 */
public class JsonCodec {

    private static final JsonCodec INSTANCE = new JsonCodec();

    public static JsonCodec getInstance() {
        return INSTANCE;
    }

    /** Null for null or empty text. */
    public <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }
}
