/*
 * Sends the JSON body held by a NetworkParam to that param's URL through the shared CTHTTPClient,
 * then hands the outcome to the param's own callback. createNetworkParam builds the param from the
 * body and the class that replies are decoded into. sendRequest2 returns at once; the callback
 * runs later from the client with either a decoded result or null on error.
 */
package com.elvalio.atom.pagetracev2.net;

import com.elvalio.atom.pagetracev2.util.JsonCodec;
import com.elvalio.atom.pagetracev2.net.http.NetworkParam;
import com.elvalio.atom.pagetracev2.net.http.base.BaseResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

import org.json.JSONObject;

public class TalneLioRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static NetworkParam createNetworkParam(JSONObject params, Class<? extends BaseResult> resultClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params, resultClass}, null, changeQuickRedirect, true, 1256, new Class[]{JSONObject.class, Class.class}, NetworkParam.class);
        if (proxy.isSupported) {
            return (NetworkParam) proxy.result;
        }
        AppMethodBeat.i(53908);
        NetworkParam networkParam = new NetworkParam(params, resultClass);
        AppMethodBeat.o(53908);
        return networkParam;
    }

    public static void sendRequest2(final NetworkParam networkParam) {
        if (PatchProxy.proxy(new Object[]{networkParam}, null, changeQuickRedirect, true, 1257, new Class[]{NetworkParam.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(53924);
        JSONObject requestBody = networkParam.params;
        // The request skips the common header and the SOTP proxy and is marked to send
        // immediately; the reply is read as a JSONObject.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(networkParam.getUrl(), requestBody, JSONObject.class).setSendImmediately(true).setUseCommonHead(false).disableSOTPProxy(true);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1259, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(53898);
                // Errors reach the callback as a null result, so callbacks must treat null as
                // failure; the CTHTTPError itself is not passed on.
                networkParam.callback.onResponse(networkParam, null);
                AppMethodBeat.o(53898);
            }

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 1258, new Class[]{CTHTTPResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(53891);
                // The reply JSON is turned back into a string and decoded into the param's result
                // class, which must extend BaseResult for this cast to hold. The HTTP status is
                // then copied onto the result before the callback sees it.
                BaseResult result = (BaseResult) JsonCodec.getInstance().fromJson(response.responseBean.toString(), networkParam.getResultClass());
                result.responseCode = response.statusCode;
                networkParam.callback.onResponse(networkParam, result);
                AppMethodBeat.o(53891);
            }
        });
        AppMethodBeat.o(53924);
    }
}
