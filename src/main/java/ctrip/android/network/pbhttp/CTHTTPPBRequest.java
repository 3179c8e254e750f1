/*
 * Carries the settings for one protobuf-over-HTTP call, which
 * CtripAppHttpPBManager.buildHTTPRequestForPB(CTHTTPPBRequest) reads to build a CTHTTPRequest. The
 * constructor sets the URL, body bean, response class and common-head flag. The head extensions
 * and HTTP headers stay null until their setters run, and the proxy flag stays false. The object
 * is a plain mutable holder with no checks of its own.
 */
package ctrip.android.network.pbhttp;

import ctrip.business.CtripBusinessBean;
import ctrip.foundation.ProguardKeep;

import java.util.Map;

@ProguardKeep
public class CTHTTPPBRequest<M> {
    /**
     * These key/value pairs become head Extention entries, but only when usingCommonHead is true
     * and the body is a BasePBRequest. Entries with a null or empty key are dropped.
     */
    private Map<String, String> commonHeadExtensions;
    /**
     * The builder copies these headers into a new map and then overwrites the "Content-Type" key.
     */
    private Map<String, String> httpHeaders;
    /**
     * This flag is passed to disableSOTPProxy, so the request uses the proxy unless it is set to
     * true.
     */
    private boolean disableSotpProxy = false;
    private String url;
    private CtripBusinessBean requestData;
    private Class<M> responseClazz;
    /**
     * When this is true and the body is a BasePBRequest, the builder replaces the body's head with
     * a freshly built common head.
     */
    private boolean usingCommonHead;

    public CTHTTPPBRequest(String url, CtripBusinessBean requestData, Class<M> responseClazz, boolean usingCommonHead) {
        this.url = url;
        this.requestData = requestData;
        this.responseClazz = responseClazz;
        this.usingCommonHead = usingCommonHead;
    }

    public Map<String, String> getCommonHeadExtensions() {
        return commonHeadExtensions;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public CtripBusinessBean getRequestData() {
        return requestData;
    }

    public Class<M> getResponseClazz() {
        return responseClazz;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDisableSotpProxy() {
        return disableSotpProxy;
    }

    public boolean isUsingCommonHead() {
        return usingCommonHead;
    }

    public void setCommonHeadExtensions(Map<String, String> commonHeadExtensions) {
        this.commonHeadExtensions = commonHeadExtensions;
    }

    public void setDisableSotpProxy(boolean disableSotpProxy) {
        this.disableSotpProxy = disableSotpProxy;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public void setRequestData(CtripBusinessBean requestData) {
        this.requestData = requestData;
    }

    public void setResponseClazz(Class<M> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsingCommonHead(boolean usingCommonHead) {
        this.usingCommonHead = usingCommonHead;
    }
}
