/*
 * Sends a tab-refresh request through the CTHTTP client and passes a successful response body to
 * the TabRefreshCallback given at construction. refreshTab builds the HTTP request from the
 * request's own URL and fields. The anonymous callback reaches the outer model's callback field
 * through UCHomeModel.this, so the model must stay reachable until the reply arrives.
 */
package com.elvalio.atom.home.model;

import com.elvalio.atom.home.callback.TabRefreshCallback;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class UCHomeModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives each refreshed tab response and is set once, in the constructor.
     */
    private TabRefreshCallback callback;

    public UCHomeModel(TabRefreshCallback callback) {
        this.callback = callback;
    }

    public void refreshTab(RefreshTabRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 797, new Class[]{RefreshTabRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(80036);

        // The same request object supplies the URL and is passed as the request body, and
        // RefreshTabResponse.class is passed as the type of the expected reply.
        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, RefreshTabResponse.class);
        // refreshTab returns nothing; its result reaches the caller only through this callback.
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<RefreshTabResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(CTHTTPResponse<RefreshTabResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 798, new Class[]{CTHTTPResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(80026);
                // Only a non-null response with a non-null body reaches the callback; anything
                // else ends here without notifying it.
                if (response != null && response.responseBean != null) {
                    UCHomeModel.this.callback.onTabRefreshed(response.responseBean);
                }
                AppMethodBeat.o(80026);
            }

            @Override
            public void onError(CTHTTPError error) {
            }
        });
        AppMethodBeat.o(80036);
    }
}
