/*
 * Sends a login-way request to the URL the request object carries, through the shared HTTP client,
 * and passes the outcome to the presenter given at construction. A response with a body goes to
 * handleLoginWayResponse, and a failure goes to showRequestError. Each call to requestLoginWay
 * opens its own callback, and every callback reports to that same presenter.
 */
package com.elvalio.atom.uc.page.support.fingerprint.switchverify.model;

import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import fingerprint.FingerprintSwitchPresenter;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class SwitchFingerprintVerifyModel {
    private FingerprintSwitchPresenter presenter;

    public SwitchFingerprintVerifyModel(FingerprintSwitchPresenter presenter) {
        this.presenter = presenter;
    }

    public void requestLoginWay(OperLoginWayRequest requestModel) {
        AppMethodBeat.i(103591);
        // The response class given here sets the type of responseBean that onResponse later reads.
        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(requestModel.getUrl(), requestModel, OperLoginWayResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<OperLoginWayResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<OperLoginWayResponse> ctHTTPResponse) {
                AppMethodBeat.i(103557);
                // If the response or its body is null, the presenter gets neither call, so the
                // screen is left waiting with no result and no error.
                if (null != ctHTTPResponse && null != ctHTTPResponse.responseBean) {
                    OperLoginWayResponse respData = ctHTTPResponse.responseBean;
                    presenter.handleLoginWayResponse(respData);
                }

                AppMethodBeat.o(103557);
            }

            @Override
            public void onError(CTHTTPError error) {
                AppMethodBeat.i(103570);
                presenter.showRequestError(error);
                AppMethodBeat.o(103570);
            }
        });
        AppMethodBeat.o(103591);
    }

}
