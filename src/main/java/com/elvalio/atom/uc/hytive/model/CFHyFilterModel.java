/*
 * Sends a filter-config request through the shared HTTP client and reports each outcome to the
 * listener given at construction. requestFilterConfig builds the request from the body's url and
 * keeps the body's oriUrl. A usable response bean is tagged with that oriUrl and passed to
 * onFilterResponse. Any other outcome, including an error, passes only oriUrl to onFilterFailed.
 * requestFilterConfig and both callback methods first let a hot-patch redirect take over and
 * return early.
 */
package com.elvalio.atom.uc.hytive.model;

import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.hytive.filter.CFHyFilterListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class CFHyFilterModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed at construction and shared by every request this model sends; a null listener fails
     * only later, inside the callbacks.
     */
    private CFHyFilterListener filter;

    public CFHyFilterModel(CFHyFilterListener filter){
        this.filter = filter;
    }

    public void requestFilterConfig(CFHyFilterConfigRequest  requestBody) {
        // When the redirect reports support, the method returns before the AppMethodBeat.i on the
        // next step, so no entry mark is left without its exit.
        if (PatchProxy.proxy(new Object[]{requestBody}, this, changeQuickRedirect, false, 1733,
                new Class[]{CFHyFilterConfigRequest.class}, void.class).isSupported) {
            return;
        }

        AppMethodBeat.i(20057);
        // Read into a final local before sending, because the anonymous callback can only capture
        // effectively final values; later changes to requestBody.oriUrl do not reach it.
        final String oriUrl = requestBody.oriUrl;
        // The url comes from getUrl(), not from oriUrl, so the two may differ; the response class
        // fixes the type that responseBean will hold.
        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(requestBody.getUrl(), requestBody, CFHyFilterConfigResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<CFHyFilterConfigResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(CTHTTPResponse<CFHyFilterConfigResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 1734,
                        new Class[]{CTHTTPResponse.class}, void.class).isSupported) {
                    return;
                }

                AppMethodBeat.i(26056);
                // A null response or a null bean goes the same way as onError: onFilterFailed
                // receives oriUrl in every failure case.
                if (response != null && response.responseBean != null) {
                    CFHyFilterConfigResponse filterConfigResponse = response.responseBean;
                    // fromUrl is set before the bean reaches onFilterResponse, so the receiver sees
                    // which url the config answers.
                    filterConfigResponse.fromUrl = oriUrl;
                    filter.onFilterResponse(filterConfigResponse);
                } else {
                    filter.onFilterFailed(oriUrl);
                }
                AppMethodBeat.o(26056);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 1735,
                        new Class[]{CTHTTPError.class}, void.class).isSupported) {
                    return;
                }

                AppMethodBeat.i(26061);
                filter.onFilterFailed(oriUrl);
                AppMethodBeat.o(26061);
            }

        });
        AppMethodBeat.o(20057);
    }
}
