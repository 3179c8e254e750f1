/*
 * Prepares form-encoded requests and their signatures. buildHTTPRequest wraps a body in a
 * CTHTTPRequest. When that body is a CFBaseHTTPRequest, it fills the common identity fields
 * through addCommonParams and attaches serviceCode and operation as log info. The request is then
 * set to send immediately, bypass the SOTP proxy and use the form media type, which makes
 * CFHTTPConvertProvider encode the body through buildHttpEntityString. buildHttpEntityString and
 * getParamsSign both pass the non-null Map entries through UCHelper.sortMap and sign the raw
 * "key=value&…" text with SignUtil.getSignatureV3.
 */
package com.elvalio.atom.uc.base.http;

import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.utils.SignUtil;
import com.elvalio.atom.uc.utils.UCHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

/**
 * Builds and signs form-encoded HTTP requests.
 */

public class CFHTTPRequestUtil {
    /**
     * Also matched by substring in CFHTTPConvertProvider to choose form encoding.
     */
    public static final String CONTENT_TYPE_FORM_URL_ENCODED = "application/x-www-form-urlencoded";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CFHTTPRequestUtil";

    /**
     * Copies client, device and app identity from RCInfo and AppInfoConfig into the request,
     * overwriting any earlier values; risk info is added only when addPrivateParams is set.
     */
    public static void addCommonParams(CFBaseHTTPRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 1629, new Class[]{CFBaseHTTPRequest.class}).isSupported) {
            return;
        }
        request.clientId = RCInfo.getInstance().getClientID();
        request.appSite = AppInfoConfig.getAppId();
        request.gid = RCInfo.getInstance().getGid();
        request.uid = RCInfo.getInstance().getUid();
        request.vid = RCInfo.getInstance().getVid();
        request.pid = RCInfo.getInstance().getPid();
        request.cid = RCInfo.getInstance().getCid();
        request.app = RCInfo.getInstance().getAppCode();
        request.fid = RCInfo.getInstance().getFid();
        request.osVersion = RCInfo.getInstance().getOsVersion();
        request.osType = "0";
        // CFSimpleHttpRequest sets this flag from isNeedAddRiskInfo, which returns false unless
        // overridden.
        if (request.addPrivateParams) {
            request.riskTermInfo = RCInfo.getInstance().getRcInfo();
        }
    }

    public static <M> CTHTTPRequest<M> buildHTTPRequest(String path, Object body, Class<M> m) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, body, m}, null, changeQuickRedirect, true, 1627, new Class[]{String.class, Object.class, Class.class});
        if (proxyResult.isSupported) {
            return (CTHTTPRequest<M>) proxyResult.result;
        }
        CTHTTPRequest<M> request = CTHTTPRequest.buildHTTPRequest(path, body, m);

        // Only CFBaseHTTPRequest bodies get the common params and log info; any other body is sent
        // as given.
        if (request.getBodyData() instanceof CFBaseHTTPRequest) {
            addCommonParams((CFBaseHTTPRequest) request.getBodyData());
            request.extLogInfo(getExtMap((CFBaseHTTPRequest) request.getBodyData()));
        }
        request.setSendImmediately(true);
        request.disableSOTPProxy(true);
        // The form media type makes CFHTTPConvertProvider send non-byte, non-JSONObject bodies
        // through buildHttpEntityString.
        request.mediaType(MediaType.parse(CONTENT_TYPE_FORM_URL_ENCODED));
        return request;
    }

    /**
     * A non-Map argument contributes no entries.
     */
    public static String buildHttpEntityString(Object paramsObj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramsObj}, null, changeQuickRedirect, true, 1630, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Map<String, Object> lazyParams = new HashMap<>();
        // Entries with null values are dropped here; keys are cast to String, so a non-String key
        // throws ClassCastException.
        if (paramsObj instanceof Map) {
            Map<?, ?> params = (Map<?, ?>) paramsObj;
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    lazyParams.put((String) entry.getKey(), entry.getValue());
                }
            }
        }

        Map<String, Object> paramsMap = UCHelper.sortMap(lazyParams);
        StringBuffer paramsBuffer = new StringBuffer();
        // The body buffer gets URL-encoded values, while the signed text keeps raw values. For
        // {q="x y"}, the body holds "q=x+y" and the signature is computed over "q=x y".
        StringBuffer signStringBuffer = new StringBuffer();

        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                Object entryValue = paramsMap.get(key);
                if (entryValue == null) {
                    continue;
                }
                try {
                    // A separator is added before each pair after the first, so neither buffer
                    // starts with "&".
                    if (paramsBuffer.length() > 0) {
                        paramsBuffer.append("&");
                    }
                    if (signStringBuffer.length() > 0) {
                        signStringBuffer.append("&");
                    }
                    paramsBuffer.append(key);
                    paramsBuffer.append("=");
                    paramsBuffer.append(URLEncoder.encode(entryValue.toString(), "UTF-8"));

                    signStringBuffer.append(key);
                    signStringBuffer.append("=");
                    signStringBuffer.append(entryValue);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        LogUtil.d(TAG, "buildHttpEntityString: " + signStringBuffer.toString());
        // The signature covers the raw text and is appended last as sign=<value>, without URL
        // encoding.
        String sign = SignUtil.getSignatureV3(signStringBuffer.toString(), SignUtil.DATA);
        return paramsBuffer.append("&")
                .append("sign")
                .append("=")
                .append(sign)
                .toString();
    }

    /**
     * Log extras holding the request's serviceCode and operation; either may be null.
     */
    private static Map<String, String> getExtMap(CFBaseHTTPRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 1628, new Class[]{CFBaseHTTPRequest.class});
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }
        Map<String, String> map = new HashMap<>();
        map.put("serviceCode", request.serviceCode);
        map.put("operation", request.operation);
        return map;
    }

    /**
     * Filters the entries and passes them through UCHelper.sortMap as buildHttpEntityString does,
     * but URL-encodes nothing and returns only the signature of the raw "key=value&…" text.
     */
    public static String getParamsSign(Object paramsObj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramsObj}, null, changeQuickRedirect, true, 1631, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Map<String, Object> lazyParams = new HashMap<>();
        if (paramsObj instanceof Map) {
            Map<?, ?> params = (Map<?, ?>) paramsObj;
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    lazyParams.put((String) entry.getKey(), entry.getValue());
                }
            }
        }
        Map<String, Object> paramsMap = UCHelper.sortMap(lazyParams);
        StringBuffer paramsBuffer = new StringBuffer();

        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                Object entryValue = paramsMap.get(key);
                if (entryValue == null) {
                    continue;
                }
                if (paramsBuffer.length() > 0) {
                    paramsBuffer.append("&");
                }
                paramsBuffer.append(key);
                paramsBuffer.append("=");
                paramsBuffer.append(entryValue);
            }
        }
        LogUtil.d(TAG, "buildHttpEntityString: " + paramsBuffer.toString());
        String sign = SignUtil.getSignatureV3(paramsBuffer.toString(), SignUtil.DATA);
        return sign;
    }
}
