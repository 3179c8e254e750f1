package ctrip.android.adlib.filedownloader;

import ctrip.android.adlib.filedownloader.http.HttpRequest;
import ctrip.android.adlib.filedownloader.http.HttpResponse;
import ctrip.android.adlib.http.ADHttpListener;

/**
 * description:负责执行HTTP请求的实现. The answer comes back through the listener; a failure while
 * issuing the request is thrown as HttpException.
 */
public interface HttpAdapter {

    void performRequest(HttpRequest request, ADHttpListener<HttpResponse> listener) throws HttpException;
}
