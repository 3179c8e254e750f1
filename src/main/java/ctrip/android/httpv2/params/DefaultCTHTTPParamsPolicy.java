/*
 * Supplies per-request defaults for the HTTP layer. It builds HTTP headers from the user agent and
 * the optional BaseInfoProvider, and an SOA head object from AppInfoConfig values. Each method
 * first lets PatchProxy supply the result when it reports the call as supported. updateSAuth and
 * the head-extension lookup add nothing here.
 */
package ctrip.android.httpv2.params;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default policy providing the HTTP headers and the SOA head of requests
*@description
 */
public class DefaultCTHTTPParamsPolicy implements ICTHTTPParamsPolicy {

    /**
     * This function is used to obtain the http header
     * @return
     */
    @Override
    public Map<String, String> getHTTPHeaders() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
            10648, new Class[0]);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        // The initial capacity of 1 is only a sizing hint; the map grows as the optional x-ctx
        // headers are added.
        Map<String, String> headers = new HashMap<>(1);
        headers.put("User-Agent", DeviceUtil.getUserAgent() + "_SOAHTTP");

        // When no BaseInfoProvider is configured, User-Agent is the only header sent.
        if (FoundationLibConfig.getBaseInfoProvider() != null) {
            BaseInfoProvider baseInfo = FoundationLibConfig.getBaseInfoProvider();
            // Each x-ctx header is added only when its value is non-empty. A null or "" value
            // drops the header instead of sending a blank one.
            if (!TextUtils.isEmpty(baseInfo.getCurrency())) headers.put(
                "x-ctx-Currency", baseInfo.getCurrency());
            if (!TextUtils.isEmpty(baseInfo.getUnit())) headers.put(
                "x-ctx-Unit", baseInfo.getUnit());
            if (!TextUtils.isEmpty(baseInfo.getLocale())) headers.put(
                "x-ctx-Locale", baseInfo.getLocale());
            if (!TextUtils.isEmpty(baseInfo.getRegion())) headers.put(
                "x-ctx-Region", baseInfo.getRegion());
            if (!TextUtils.isEmpty(baseInfo.getGroup())) headers.put(
                "x-ctx-Group", baseInfo.getGroup());
        }
        return headers;
    }


    /**
     * This method returns the public information of the request
     * @return
     */
    @Override
    public JSONObject getSOAHead() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
            10647, new Class[0]);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The field order below only sets insertion order; the receiver sees these nine keys.
            jsonObject.put("syscode", AppInfoConfig.getSystemCode());
            jsonObject.put("lang", AppInfoConfig.getAppLanguage());
            jsonObject.put("auth", AppInfoConfig.getUserAuth());
            jsonObject.put("cid", AppInfoConfig.getClientId());

            // ctok is always sent as an empty string, whatever the configuration.
            jsonObject.put("ctok", "");
            jsonObject.put("cver", AppInfoConfig.getAppInnerVersionCode());
            jsonObject.put("sid", AppInfoConfig.getSourceId());
            jsonObject.put("sauth", AppInfoConfig.getUserSAuth());
            jsonObject.put("appid", AppInfoConfig.getAppId());

            return jsonObject;
        } catch (Exception ex) {
            // If any AppInfoConfig getter throws, the partly filled object is discarded and an
            // empty JSONObject is returned. So when PatchProxy does not take over, this method
            // returns a non-null value.
            ex.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Does nothing in the default policy
     * @param sauth
     */
    @Override
    public void updateSAuth(String sauth) {
    }


    public DefaultCTHTTPParamsPolicy() {
    }

    /**
     * This function does not support obtaining the SOA interceptor extension head
     * @param serviceCode
     * @return
     */
    @Override
    public List<Map<String, String>> getCustomerSOAHeadExtension(String serviceCode) {
        // The result is null, not an empty list, so callers must null-check it before iterating.
        return null;
    }
    /**
     * PatchProxy consults this static hook at the start of each method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
