package ctrip.business.proxy;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves OkHttp resource requests (images, packages, bundles) through the service proxy.
 */
public interface IHttpResourceRequestProxy {

    /** The proxied response, or null when the request is not proxied and must go to the network. */
    Response proxyResourceRequest(Request request, boolean isResource);

    /** Records the outcome of a request that went straight to the network. */
    void markNoProxyHttpResourceResponse(String url, boolean isPost, boolean isResource, int code, String message, long time);
}
