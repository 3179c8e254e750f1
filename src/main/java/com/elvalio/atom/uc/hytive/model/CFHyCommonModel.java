/*
 * Fetches a filter configuration over HTTP and reports the outcome to the listener given at
 * construction. fetchFilterConfig builds the request from the caller's request object and sends it
 * asynchronously. The callback then hands the listener either the parsed response or the request's
 * failJumpUrl as a fallback.
 */
package com.elvalio.atom.uc.hytive.model;

import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.common.listener.CFHyCommonListener;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class CFHyCommonModel {
    private CFHyCommonListener listener;

    public CFHyCommonModel(CFHyCommonListener listener) {
        this.listener = listener;
    }

    public void fetchFilterConfig(CFHyCommonRequest request) {
        AppMethodBeat.i(90747);
        // Captured as a final local so both callback paths can pass the same fallback URL to the
        // listener after the request returns.
        final String defaultUrl = request.failJumpUrl;
        CTHTTPRequest ctHttpRequest = CFHTTPRequestUtil
                .buildHTTPRequest(request.getUrl(), request, CFHyFilterConfigResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctHttpRequest, new CTHTTPCallback<CFHyFilterConfigResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<CFHyFilterConfigResponse> response) {
                AppMethodBeat.i(90736);
                if (response == null || response.responseBean == null) {
                    listener.onConfigFailed(defaultUrl);
                } else {
                    CFHyFilterConfigResponse configResponse = response.responseBean;
                    // Copying the fallback onto a successful response lets the listener use it
                    // even when the config loads.
                    configResponse.failJumpUrl = defaultUrl;
                    listener.onConfigLoaded(configResponse);
                }
                AppMethodBeat.o(90736);
            }

            @Override
            public void onError(CTHTTPError error) {
                AppMethodBeat.i(90741);
                listener.onConfigFailed(defaultUrl);
                AppMethodBeat.o(90741);
            }
        });
        AppMethodBeat.o(90747);
    }
}
