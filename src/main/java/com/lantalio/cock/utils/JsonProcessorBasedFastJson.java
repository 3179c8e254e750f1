package com.lantalio.cock.utils;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

/**
 * JSON (de)serialization of push payloads with fastjson; payloads are UTF-8 text.
 */
public class JsonProcessorBasedFastJson {

    /** Parses the UTF-8 JSON payload into clazz; null when it is empty or does not parse. */
    public static <T> T deserializeStatic(byte[] payload, Class<T> clazz) {
        if (payload == null || payload.length == 0) {
            return null;
        }
        try {
            return JSON.parseObject(new String(payload, StandardCharsets.UTF_8), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] serializeStatic(Object object) {
        return JSON.toJSONString(object).getBytes(StandardCharsets.UTF_8);
    }
}
