package ctrip.business.proxy;

import ctrip.android.httpv2.CTHTTPResponse;

/**
 * Sends the ajax requests of hybrid (H5) pages for them and gives back status, headers and body.
 */
public interface IHybridAjaxRequestProxy {

    /**
     * @param header  request headers as a JSON object string, may be empty
     * @param timeout timeout in milliseconds, 0 or less for the default
     * @return the response with the body text as responseBean, or null when the request failed
     */
    CTHTTPResponse proxyHybridAjaxRequest(String url, String header, String body, String method, String contentType, int timeout);
}
