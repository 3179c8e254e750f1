/*
 * Packs a tag, URL, body object and response class into a CTHTTPRequest. It then sends that
 * request, with the caller's callback, through the shared CTHTTPClient instance.
 */
package ctrip.android.pay.foundation.http;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;

public class PayCTHttpRequest extends CTHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PayCTHttpRequest(String tag, String url, Object body, Class responseClass){
        this.requestTag = tag;
        this.url = url;
        this.bodyData = body;
        this.responseClass = responseClass;
    }

    public void sendRequest(CTHTTPCallback callback) {
        // A patch registered in changeQuickRedirect can take over this call, and in that case the
        // request is not sent here.
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 17892, new Class[]{CTHTTPCallback.class}).isSupported) {
            return;
        }
        CTHTTPClient.getInstance().sendRequest(this, callback);
    }
}
