/*
 * Supplies the HTTP headers and the SOA head for requests. The constructor captures the parent's
 * header map once. getHTTPHeaders then writes the app and device fields into that same map on
 * every call and returns it, so all callers share one mutable map. getSOAHead returns the parent's
 * head unless the privacy prompt still needs showing; in that case it builds its own head with the
 * auth and token fields empty.
 */
package com.elvalio.atom.uc.base.http;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.base.util.CFDeviceUtil;
import com.elvalio.base.util.PrivacyStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.params.DefaultCTHTTPParamsPolicy;
import ctrip.foundation.config.AppInfoConfig;

import java.util.Map;

public class CFHTTPParamsPolicy extends DefaultCTHTTPParamsPolicy {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Map from super.getHTTPHeaders() at construction; it is reused and overwritten on each
     * getHTTPHeaders call, never copied.
     */
    private final Map<String, String> mDefaultMap;

    public CFHTTPParamsPolicy() {
        mDefaultMap = super.getHTTPHeaders();
    }

    @Override
    public Map<String, String> getHTTPHeaders() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1625, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }
        // Values are read again on every call, so a changed fid or user agent reaches the next
        // request; put replaces any default with the same name.
        mDefaultMap.put("fid", RCInfo.getInstance().getFid());
        mDefaultMap.put("appVersion", AppInfoConfig.getAppVersionName());
        mDefaultMap.put("sourceId", AppInfoConfig.getSourceId());
        mDefaultMap.put("appId", AppInfoConfig.getAppId());
        // osType is fixed to "0", the same value CFHTTPRequestUtil.addCommonParams sets on request
        // bodies.
        mDefaultMap.put("osType", "0");
        mDefaultMap.put("User-Agent", CFDeviceUtil.getUserAgent());
        return mDefaultMap;
    }

    @Override
    public JSONObject getSOAHead() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1626, new Class[0]);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // Once the privacy prompt is no longer needed, the parent's full head is used.
        if (!PrivacyStateManager.getInstance().isNeedShowPrivacy()) {
            return super.getSOAHead();
        }
        // While the privacy prompt is pending, the client, app and source fields are kept, and
        // auth, ctok and sauth are sent as empty strings.
        try {
            JSONObject head = new JSONObject();
            head.put("syscode", AppInfoConfig.getSystemCode());
            head.put("lang", AppInfoConfig.getAppLanguage());
            head.put("auth", "");
            head.put("cid", AppInfoConfig.getClientId());
            head.put("ctok", "");
            head.put("cver", AppInfoConfig.getAppInnerVersionCode());
            head.put("sid", AppInfoConfig.getSourceId());
            head.put("sauth", "");
            head.put("appid", AppInfoConfig.getAppId());
            return head;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new JSONObject();
        }
    }
}
