/*
 * Builds the SOA request head, whose "extension" array holds {name, value} entries from the caller
 * plus per-page customer entries read from HttpConfig's params policy. It can also add those
 * customer entries to a list of CTHTTPRequest.SOAExtension. The two fastjson builders start from
 * the policy's getSOAHead() object, or a new one when that is null, and add the caller's entries.
 * They then let handleCustomerSOAHeadExtension append the customer ones before storing the array.
 * buildRequestHead wraps the map-based builder and converts its output to org.json. All but the
 * deprecated builder first let PatchProxy answer through changeQuickRedirect and return early when
 * it does.
 */
package ctrip.android.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SOABodyHeadHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Same as the two-argument builder, called with an empty page id.
     */
    public static JSONObject buildRequestHeadForFastjson(Map<String,Object> params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 10379, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        return buildRequestHeadForFastjson(params,"");
    }

    /**
     * Builds the SOA head from the policy's SOAHead (or an empty object), putting the given params
     * and the customer extensions for the page into its "extension" array.
     */
    @Deprecated
    public static JSONObject buildRequestHeadForFastjson(Map<String,Object> params,String pageId) {
        JSONObject result = HttpConfig.getHttpParamsPolicy().getSOAHead();
        if (result == null) {
            result = new JSONObject();
        }

        // Adds one {name, value} entry per map key, in the map's iteration order, with a null
        // value stored as is; for example, {"lang": "en"} gives [{"name":"lang","value":"en"}].
        JSONArray jsonArray = new JSONArray();
        if (params != null && params.keySet().size() > 0) {
            for (String key : params.keySet()) {
                final JSONObject extension = new JSONObject();
                extension.put("name", key);
                extension.put("value", params.get(key));
                jsonArray.add(extension);
            }
        }

        // Customer entries go after the caller's. The array is then stored under "extension",
        // replacing any earlier value of that key in the head object.
        handleCustomerSOAHeadExtension(jsonArray,pageId);
        result.put("extension", jsonArray);
        return result;
    }

    public static org.json.JSONObject buildRequestHead(HashMap<String,Object> params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 10383, new Class[]{HashMap.class});
        if (proxyResult.isSupported) {
            return (org.json.JSONObject) proxyResult.result;
        }
        // Round-trips through a JSON string to turn the fastjson object into an org.json one. If
        // parsing fails, the error is logged and an empty org.json object is returned, so this
        // never yields null.
        JSONObject json = buildRequestHeadForFastjson(params);
        if (json != null) {
            try {
                return new org.json.JSONObject(json.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("CtripHTTPClient", "error when get org json object", e);
            }
        }

        return new org.json.JSONObject();
    }

    /**
     * Builds the SOA head from the policy's SOAHead (or an empty object), putting the named entries
     * of params and the customer extensions for the page into its "extension" array.
     */
    public static JSONObject buildRequestHeadForCRN(List<Map<String,String>> params,String pageId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params, pageId}, null, changeQuickRedirect, true, 10380, new Class[]{List.class, String.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject result = HttpConfig.getHttpParamsPolicy().getSOAHead();
        if (result == null) {
            result = new JSONObject();
        }

        JSONArray jsonArray = new JSONArray();
        if (params != null && params.size() > 0) {
            for (int index = 0; index < params.size(); index++) {
                Map<String,String> tmp = params.get(index);

                // Entries that are null or lack a non-empty "name" are dropped; a missing "value"
                // is stored as null.
                if (tmp != null && !TextUtils.isEmpty(tmp.get("name"))) {
                    final JSONObject extension = new JSONObject();
                    extension.put("name", tmp.get("name"));
                    extension.put("value", tmp.get("value"));
                    jsonArray.add(extension);
                }
            }
        }

        handleCustomerSOAHeadExtension(jsonArray,pageId);

        result.put("extension", jsonArray);
        return result;
    }

    /**
     * Appends the policy's customer extensions for pageId to extList in place and returns it. With
     * no customer entries the list comes back untouched, even if null; otherwise a null list is
     * replaced by a new one. An exception is printed and swallowed, returning whatever was added
     * so far.
     */
    public static List<CTHTTPRequest.SOAExtension> customerSOAHeadExtension(List<CTHTTPRequest.SOAExtension> extList,String pageId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extList, pageId}, null, changeQuickRedirect, true, 10382, new Class[]{List.class, String.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        try {
            List<Map<String, String>> customerExtList = HttpConfig.getHttpParamsPolicy().getCustomerSOAHeadExtension(pageId);
            if (customerExtList == null || customerExtList.size() < 1) {
                return extList;
            }

            if (extList == null) {
                extList = new ArrayList<>();
            }

            for (int index = 0; index < customerExtList.size(); index++) {
                Map<String,String> tmp = customerExtList.get(index);
                if (tmp == null || tmp.isEmpty()) {
                    continue;
                }

                String name = tmp.get("name");
                if (!TextUtils.isEmpty(name)) {
                    CTHTTPRequest.SOAExtension soaExtension = new CTHTTPRequest.SOAExtension();
                    soaExtension.name = name;
                    soaExtension.value = tmp.get("value");

                    extList.add(soaExtension);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return extList;
    }

    /**
     * Uses the same filtering as customerSOAHeadExtension but adds fastjson {name, value} objects
     * to extArray in place. A null array does nothing, and failures are printed and swallowed so
     * the head is still built without them.
     */
    private static void handleCustomerSOAHeadExtension(JSONArray extArray,String pageId) {
        if (PatchProxy.proxy(new Object[]{extArray, pageId}, null, changeQuickRedirect, true, 10381, new Class[]{JSONArray.class, String.class}).isSupported) {
            return;
        }
        if (extArray == null) {
            return;
        }
        try {
            List<Map<String, String>> customerExtList = HttpConfig.getHttpParamsPolicy().getCustomerSOAHeadExtension(pageId);
            if (customerExtList == null || customerExtList.size() < 1) {
                return;
            }

            for (int index = 0; index < customerExtList.size(); index++) {
                Map<String,String> tmp = customerExtList.get(index);

                if (tmp == null || tmp.isEmpty()) {
                    continue;
                }

                String name = tmp.get("name");
                if (!TextUtils.isEmpty(name)) {
                    final JSONObject extension = new JSONObject();
                    extension.put("name", name);
                    extension.put("value", tmp.get("value"));
                    extArray.add(extension);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
