/*
 * Asks the server for the resource's length before downloading. generateRequest copies the call's
 * request with method code 4, and decodeResponse records the content length and keeps the response
 * for getResponse. getLength returns 0 until a response has been decoded.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.http.HttpRequest;
import ctrip.android.adlib.filedownloader.http.HttpResponse;
import ctrip.android.adlib.util.AdLogUtil;

public final class GetSizeTask extends BaseHttpTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    private long mLength;

    private HttpResponse response;

    GetSizeTask(DefaultDownloadCall call) {
        super(call);
    }

    public HttpResponse getResponse() {
        return response;
    }

    @Override
    void decodeResponse(HttpResponse response) throws HttpException {
        if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5001, new Class[]{HttpResponse.class}).isSupported) {
            // Recorded as reported, without checking the status code.
            mLength = response.getContentLength();
            this.response = response;
            AdLogUtil.d(name(), "length: " + mLength);
        }
    }

    @Override
    HttpRequest generateRequest() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5002, new Class[0]);
        return result.isSupported ? (HttpRequest) result.result : new HttpRequest.Builder(mDownloadCall.getRequest())
                .setMethod(4)
                .build();
    }

    long getLength() {
        return mLength;
    }
    @Override
    String name() {
        // A fixed name, shared by all instances, that is used as the log tag.
        return GetSizeTask.class.getSimpleName();
    }

}
