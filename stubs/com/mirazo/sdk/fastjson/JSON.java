/* Stand-in for the fastjson copy the QAuth (mirazo) SDK bundles under com.mirazo.sdk.fastjson: called members only, delegating to com.alibaba.fastjson. */
package com.mirazo.sdk.fastjson;

import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * JSON conversion as the SDK's bundled fastjson offers it.
 */
public abstract class JSON {

    /** Object to its JSON tree (a Map for a bean). */
    public static Object toJSON(Object javaObject) {
        return com.alibaba.fastjson.JSON.toJSON(javaObject);
    }

    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(text);
        return object == null ? null : new JSONObject(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return prettyFormat
                ? com.alibaba.fastjson.JSON.toJSONString(object, SerializerFeature.PrettyFormat)
                : com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
