/*
 * Asks the server for the total size of a call's resource. It sends a copy of the call's request
 * with a different method set and reads only the response headers. decodeResponse sets mLength
 * from Content-Length, or to -1 when no fixed size is given, and getLength returns it afterwards.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

public final class GetSizeTask extends BaseHttpTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stays 0 until decodeResponse runs.
     */
    private long mLength;//Asset总字节数

    GetSizeTask(DefaultDownloadCall call) {
        super(call);
    }

    @Override
    void decodeResponse(HttpResponse response) throws HttpException {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 38332, new Class[]{HttpResponse.class}).isSupported) {
            return;
        }
        Map<String, List<String>> headers = response.getHeaders();
        // Any Transfer-Encoding header means the body has no fixed length, so Content-Length is
        // ignored and the length is -1.
        if (!Utils.isEmpty(getHeader(headers, "Transfer-Encoding"))) {
            mLength = -1;
        } else {
            List<String> contentLength = getHeader(headers, "Content-Length");
            if (Utils.isEmpty(contentLength)) {
                mLength = -1;
            } else {
                try {
                    // Only the first value is used: "2048" gives 2048, while "abc" fails with code
                    // 9.
                    mLength = Long.parseLong(contentLength.get(0));
                } catch (NumberFormatException e) {
                    throw new HttpException(9,
                        "http header range format error");
                }
            }
        }
        LogUtil.d(name(), "length: " + mLength);
    }

    @Override
    HttpRequest generateRequest() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38333, new Class[0]);
        if (proxyResult.isSupported) {
            return (HttpRequest) proxyResult.result;
        }
        return new HttpRequest.Builder(mDownloadCall.getRequest()).setMethod(1).build();
    }

    /**
     * Matches header names ignoring case and returns the first matching entry's values, or null
     * when none matches.
     */
    private static List<String> getHeader(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    long getLength() {
        return mLength;
    }

    @Override
    String name() {
        return "GetSizeTask";
    }
}
