/*
 * Routes CTHTTPClient requests over the SOTP channel in protobuf form by handing them to
 * CtripAppHttpSotpManager. checkSupported decides whether a request qualifies, send marks the
 * request's log info and passes it on, and cancel forwards a request tag to the same manager. send
 * does not repeat the support check, so it relies on the caller having asked checkSupported first.
 */
package ctrip.android.network.tcphttp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.ICTSOTPSender;
import ctrip.android.httpv2.InnerHttpCallback;

import java.util.HashMap;

public class CTHTTPSOTPForPBSender implements ICTSOTPSender {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean checkSupported(CTHTTPClient.RequestDetail requestDetail) {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // method body; the same guard opens every method here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail}, this, changeQuickRedirect, false, 12769, new Class[]{CTHTTPClient.RequestDetail.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Both conditions must hold: the URL must be one that needs HTTP-to-TCP routing for SOA,
        // and the URL plus body bytes must pass the size check; when the first fails, the size
        // check is not run.
        return CtripAppHttpSotpManager.needHttpToTcpForSoa(requestDetail.url)
                && CtripAppHttpSotpManager.checkSizeHTTPtoSOTP(requestDetail.url, requestDetail.bodyBytes);
    }

    @Override
    public String send(CTHTTPClient.RequestDetail requestDetail, InnerHttpCallback innerHttpCallback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail, innerHttpCallback}, this, changeQuickRedirect, false, 12770, new Class[]{CTHTTPClient.RequestDetail.class, InnerHttpCallback.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A request may arrive without a log-info map, so one is created and stored on the
        // caller's RequestDetail, which keeps the marker below on the same object the caller
        // holds.
        if (requestDetail.extLogInfo == null) {
            requestDetail.extLogInfo = new HashMap<>();
        }

        requestDetail.extLogInfo.put("useSOTPPipeV2", "1");

        //call send
        return CtripAppHttpSotpManager.sendCTHTTPRequestBySOTP(
                requestDetail,
                innerHttpCallback,
                true  //是否采用pb格式
        );
    }

    @Override
    public void cancel(String requestTag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestTag}, this, changeQuickRedirect, false, 12771, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return;
        }
        // The tag is forwarded as is, so it must match the tag under which the request was sent
        // through the SOTP manager.
        CtripAppHttpSotpManager.cancelRequest(requestTag);
    }
}
