/*
 * Builds CTHTTPRequest objects whose bodies are protobuf. Each request gets PB media type, the
 * client's own common head turned off, and a "Content-Type" header forced to protobuf. Bean bodies
 * also get PBCTHTTPConvertProvider, and their Head is built from AppInfoConfig values plus
 * extensions converted from a list or a map. A pre-serialized byte body is passed through with no
 * head and no convert provider. One shared instance comes from getInstance.
 */
package ctrip.android.network.pbhttp;

import android.text.TextUtils;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.business.model.header.Extention;
import ctrip.business.model.header.http.BasePBRequest;
import ctrip.business.model.header.http.Head;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CtripAppHttpPBManager {
    private static final String tag = "CtripAppHttpPBManager";

    /**
     * build a PB CTHTTPRequest, filling the common head of the request body.
     *
     * @param url
     * @param requestBody 为空时使用新的BasePBRequest
     * @param responseClazz pb response的 Class
     * @param extensions 写入head的extension
     */
    public <M> CTHTTPRequest<M> buildHTTPRequestForPB(String url, BasePBRequest requestBody, Class<M> responseClazz, List<CTHTTPRequest.SOAExtension> extensions) {
        // A null body is replaced, so the head can always be attached and a body is always sent.
        if (requestBody == null) {
            requestBody = new BasePBRequest();
        }

        // When the extension list is null, the head's extension is also null.
        Head head = makePbCommonHeader(formatExtentionHead(extensions));
        requestBody.head = head;

        CTHTTPRequest<M> request = CTHTTPRequest.buildHTTPRequest(url, requestBody, responseClazz);
        // The common head is switched off because the head already travels inside the PB body.
        // This overload takes no caller HTTP headers, so only Content-Type is set.
        request.mediaType(CTHTTPClient.MediaType_PB).setUseCommonHead(false).
                convertProvider(new PBCTHTTPConvertProvider()).httpHeaders(buildPBHttpHeader(null));
        return request;
    }


    /**
     * buildHTTPRequestForPB from an already serialized body
     * @param url
     * @param requestBodyPb  请确保是响应写好的Head等数据
     */
    public <M> CTHTTPRequest<M> buildHTTPRequestForPB(String url, byte[] requestBodyPb) {
        // The bytes are sent as they are and the response class is byte[]. Unlike the other
        // overloads, no PB convert provider is attached here.
        CTHTTPRequest<M> request = (CTHTTPRequest<M>) (CTHTTPRequest) CTHTTPRequest.buildHTTPRequest(url, requestBodyPb, byte[].class);
        request.mediaType(CTHTTPClient.MediaType_PB).setUseCommonHead(false).httpHeaders(buildPBHttpHeader(null));
        return request;
    }

    /**
     * buildHTTPRequestForPB
     *
     * @param request  只有requestData是继承自BasePBRequest时才会写入公共head
     */
    public <M> CTHTTPRequest<M> buildHTTPRequestForPB(CTHTTPPBRequest request) {
        // A null request gives null instead of a built request.
        if (request == null) {
            return null;
        }
        // If either condition fails, the body's existing head is left untouched. A null or empty
        // extension map still builds a head, with a null extension.
        if (request.isUsingCommonHead() && request.getRequestData()  instanceof BasePBRequest) {
            ArrayList<Extention>extentions = formatHeadExtension(request.getCommonHeadExtensions());
            BasePBRequest requestWithBaseBean = (BasePBRequest)request.getRequestData();
            requestWithBaseBean.head = makePbCommonHeader(extentions);
        }

        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getUrl(), request.getRequestData(),
                request.getResponseClazz());
        // Caller headers are merged here and the proxy flag is forwarded, which the other two
        // overloads do not do.
        httpRequest.mediaType(CTHTTPClient.MediaType_PB).setUseCommonHead(false).
                convertProvider(new PBCTHTTPConvertProvider()).disableSOTPProxy(request.isDisableSotpProxy()).httpHeaders(buildPBHttpHeader(request.getHttpHeaders()));
        return httpRequest;
    }


    /**
     * header content-type default to "application/x-protobuf;charset=UTF-8"
     *
     * @param originMap
     */
    private Map<String, String> buildPBHttpHeader(Map<String, String> originMap) {
        // A new map is always returned, so the caller's map is not changed. Because the key match
        // is exact, a caller's "content-type" entry would be kept next to the forced
        // "Content-Type".
        Map<String, String> headers = new HashMap<String, String>();
        // If copying throws, the exception is logged and the method still returns a map with
        // Content-Type set.
        try {
            if(originMap != null && !originMap.isEmpty()) {
                headers.putAll(originMap);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "buildPBHttpHeader exception", e);
        }

        headers.put("Content-Type", "application/x-protobuf;charset=UTF-8");

        return headers;
    }

    /**
     * It's a transform from List<SOAExtension> to pb's Extention
     *
     * @param extensions
     */
    private ArrayList<Extention> formatExtentionHead(List<CTHTTPRequest.SOAExtension> extensions) {
        // A null list gives null, an empty list gives an empty list, and null entries are skipped.
        // For example, [a=1, null, b=2] yields two Extention objects.
        if (extensions == null) {
            return null;
        }
        ArrayList<Extention> headExtension = new ArrayList<Extention>();
        for (int i = 0; i < extensions.size(); i++) {
            if (extensions.get(i) != null) {
                Extention extention = new Extention();
                extention.Key = extensions.get(i).name;
                extention.Value = extensions.get(i).value;
                headExtension.add(extention);

            }
        }

        return headExtension;
    }

    private ArrayList<Extention> formatHeadExtension(Map<String, String> headExtensionMap) {
        // A null or empty map gives null, whereas formatExtentionHead returns an empty list for an
        // empty input. Values are copied as they are, including null. The order follows the map's
        // key iteration.
        if (headExtensionMap == null || headExtensionMap.keySet().size() <= 0) {
            return null;
        }

        ArrayList<Extention> headExtension = new ArrayList<Extention>();
        Set<String> keySet = headExtensionMap.keySet();
        for (String key : keySet) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            Extention extention = new Extention();
            extention.Key = key;
            extention.Value = headExtensionMap.get(key);
            headExtension.add(extention);
        }

        return headExtension;
    }

    public static CtripAppHttpPBManager getInstance() {
        return CtripAppHttpPBManagerHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call.
     */
    public static class CtripAppHttpPBManagerHolder {
        private final static CtripAppHttpPBManager INSTANCE = new CtripAppHttpPBManager();

        private CtripAppHttpPBManagerHolder() {}
    }

    /**
     * A new Head is built on each call, with no caching. auth and sauth both take the user auth,
     * while ctok and pauth are not read from config.
     */
    public Head makePbCommonHeader(ArrayList<Extention> extension) {
        Head head = new Head();
        head.syscode = AppInfoConfig.getSystemCode();
        head.lang = AppInfoConfig.getAppLanguage();
        head.auth = AppInfoConfig.getUserAuth();
        head.cid = AppInfoConfig.getClientId();
        head.ctok = "";
        head.cver = AppInfoConfig.getAppInnerVersionCode();
        head.sid = AppInfoConfig.getSourceId();
        head.sauth = AppInfoConfig.getUserAuth();
        head.appid = AppInfoConfig.getAppId();
        head.extension = extension;
        head.pauth = "";
        return head;
    }
}
