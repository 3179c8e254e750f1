/*
 * Chooses how a request body becomes bytes. serializer checks the body: a byte array uses the
 * inherited byteRequestSerializer, an org.json JSONObject uses orgJSONRequestSerializer, and
 * anything else, null included, uses cfJSONRequestSerializer. That last one form-encodes the body
 * when the media type contains the form content type, and otherwise writes fastjson bytes.
 */
package com.elvalio.atom.uc.base.http;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.converter.DefaultCTHTTPConvertProvider;
import ctrip.android.httpv2.converter.ICTHTTPRequestSerializePolicy;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;

import org.json.JSONObject;

public class CFHTTPConvertProvider extends DefaultCTHTTPConvertProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * For form bodies, a String is sent unchanged as UTF-8 bytes. Any other body goes through
     * CFHTTPRequestUtil.buildHttpEntityString, which signs it, so a Map {a=1} becomes
     * "a=1&sign=…".
     */
    public ICTHTTPRequestSerializePolicy cfJSONRequestSerializer = ((body, mediaType) ->
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{body, mediaType}, null, changeQuickRedirect, true, 1624, new Class[]{Object.class, MediaType.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        if (mediaType.toString().contains(CFHTTPRequestUtil.CONTENT_TYPE_FORM_URL_ENCODED)) {
            if (body instanceof String) {
                return ((String) body).getBytes(StandardCharsets.UTF_8);
            }
            return CFHTTPRequestUtil.buildHttpEntityString(body).getBytes(StandardCharsets.UTF_8);
        }
        return JSON.toJSONBytes(body);
    });

    @Override
    public ICTHTTPRequestSerializePolicy serializer(Object body, MediaType mediaType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{body, mediaType}, this, changeQuickRedirect, false, 1623, new Class[]{Object.class, MediaType.class});
        if (proxyResult.isSupported) {
            return (ICTHTTPRequestSerializePolicy) proxyResult.result;
        }
        // Exact class check on the body, so only a real byte[] takes the raw-bytes path.
        if (body != null && body.getClass() == byte[].class) {
            return byteRequestSerializer;
        } else if (body instanceof JSONObject) {
            return orgJSONRequestSerializer;
        } else {
            return cfJSONRequestSerializer;
        }
    }
}
