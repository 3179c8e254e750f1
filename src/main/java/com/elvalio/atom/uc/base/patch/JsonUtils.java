/*
 * Thin static wrappers over fastjson for bean-to-map and JSON-to-map conversion, parsing into a
 * list or a typed object, and serialization. Each method first offers the call to an applied
 * Robust patch. It falls back to the fastjson call only when no patch handles it, so callers
 * otherwise get fastjson's results and exceptions unchanged.
 */
package com.elvalio.atom.uc.base.patch;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The object must convert to a JSON object: JSON.toJSON gives a JSONObject, which is a Map,
     * for beans and maps. An array or collection becomes a JSONArray, and the cast then throws
     * ClassCastException.
     */
    public static Map<String, Object> fromBean(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 1647, new Class[]{Object.class});
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        return (Map<String, Object>) JSON.toJSON(object);
    }

    /**
     * Only text whose top level is an object yields a Map. For "[1,2]", parse returns a JSONArray
     * and the cast to Map fails with ClassCastException.
     */
    public static Map<String, Object> fromJson(String json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 1646, new Class[]{String.class});
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        return (Map<String, Object>) JSON.parse(json);
    }

    /**
     * The text must be a JSON array, and each element is bound to clazz.
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json, clazz}, null, changeQuickRedirect, true, 1644, new Class[]{String.class, Class.class});
        if (result.isSupported) {
            return (List<T>) result.result;
        }
        return JSON.parseArray(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json, clazz}, null, changeQuickRedirect, true, 1643, new Class[]{String.class, Class.class});
        if (result.isSupported) {
            return (T) result.result;
        }
        return JSON.parseObject(json, clazz);
    }

    public static String toJsonString(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 1645, new Class[]{Object.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return JSON.toJSONString(object);
    }
}
