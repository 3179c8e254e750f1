/*
 * Turns a request's body into a flat String-to-Object map. parseParams picks a conversion by the
 * body's runtime type and passes plain objects to getParamsFromPOJO, which collects field values
 * by reflection across the class hierarchy. Both methods first ask PatchProxy whether a
 * replacement implementation is supported, and if so they return its result without running their
 * own body.
 */
package ctrip.android.httpv2.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.ParamsIgnore;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
*@description HTTP params utility class
 */
public class CTHTTPParamsHelper {

    /**
     * Converts the body data of the request into a parameter map
     * @param req
     * @return
     */
    public static Map<String, Object> parseParams(CTHTTPRequest req) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{req}, null, changeQuickRedirect, true, 10645, new Class[]{CTHTTPRequest.class});
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        // A null request or a null body yields null rather than an empty map, so callers must
        // check for it.
        if (req != null && req.getBodyData() != null) {
            try {
                try {
                    // The exact class is compared, so a subclass of either JSONObject type falls
                    // through to the later branches. fastjson's JSONObject implements Map, so such
                    // a subclass would take the Map branch.
                    if (req.getBodyData().getClass() == JSONObject.class ||
                        req.getBodyData().getClass() == org.json.JSONObject.class) {
                        // The JSON text from toString is parsed again, so the caller gets a new
                        // map rather than the body object itself.
                        return JSON.parseObject(req.getBodyData().toString(), new TypeReference<Map<String, Object>>() {});
                    } else if (req.getBodyData() instanceof Map) {
                        // Serializing and then parsing copies the map and turns nested beans into
                        // nested JSON values.
                        return JSON.parseObject(JSON.toJSONString(req.getBodyData()), new TypeReference<Map<String, Object>>() {});
                    } else {// pojo
                        return getParamsFromPOJO(req.getBodyData());
                    }
                } catch (SOAHTTPUtil.OrgJsonException e) {
                    Map<String, Object> tags = new HashMap<>();
                    tags.put("message", e.getMessage());
                    tags.put("url", req.getUrl());
                    LogUtil.e("o_http_orgjson_ser_error:" + req.getUrl());
                    UBTLogPrivateUtil.logMonitor("o_http_orgjson_ser_error", 0.0F, tags);
                    // The exception is rethrown after logging, so the outer catch still wraps it.
                    throw e;
                }
            } catch (Exception ex) {
                // Every failure, including the logged OrgJsonException, reaches callers as an
                // IllegalArgumentException with the cause attached.
                throw new IllegalArgumentException("SOAHead must be map:" + ex.getMessage(), ex);
            }
        }
        return null;
    }
    /**
     * Flatten the internals of the POJO
     * @param request
     * @return
     */
    public static Map<String, Object> getParamsFromPOJO(Object request) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 10646, new Class[]{Object.class});
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        Map<String, Object> params = new HashMap<>();
        // request must be non-null. parseParams guarantees this, and any other caller must do the
        // same.
        Class<?> clazz = request.getClass();
        // Walk up the class hierarchy
        while (clazz != Object.class) {
            // getDeclaredFields also returns static fields, so their values are collected too.
            Field[] fields = clazz.getDeclaredFields();
            if (null != fields) {
                for (Field field : fields) {
                    if (field.isAnnotationPresent(ParamsIgnore.class)) // Filter annotated fields
                        continue;
                    // Inner classes carry a synthetic field such as this$0 that points at the
                    // enclosing instance. Keeping it would pull the outer object into the params.
                    if (field.getName().contains("this$")) // Filter out the outer class reference
                        continue;
                    field.setAccessible(true); // Allow reading private fields
                    try {
                        if (params.containsKey("head") && "head".equals(field.getName())) {
                            // keep the "head" already collected
                        } else {
                            params.put(field.getName(), field.get(request));
                        }
                    }catch (IllegalAccessException e) {
                        // A field that cannot be read is skipped after its stack trace is printed,
                        // and the remaining fields are still collected.
                        e.printStackTrace();
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return params;
    }
    /**
     * PatchProxy consults this static hook at the start of each method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CTHTTPParamsHelper() {
    }
}
