/*
 * Sends one of two risk requests through the request helper that CFBaseModel provides. Both share
 * one callback shape: a typed response goes to the presenter's onResponse and a failure goes to
 * its onError. The presenter therefore has to tell the two response types apart itself.
 * restartRequest sends the inherited mRequest again and picks the matching method by the request's
 * runtime type.
 */
package com.elvalio.atom.uc.page.support.risk.model;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.support.risk.RiskSupportPresenter;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class RiskSupportModel extends CFBaseModel {

    public RiskSupportModel(RiskSupportPresenter presenter) {
        super(presenter);
    }

    /**
     * 获取单个实人token
     */
    public void getFaceToken(GetFaceTokenRequest requestModel) {
        AppMethodBeat.i(104144);
        request(requestModel, GetFaceTokenResponse.class, new CFBaseModel.CFHttpCallback<GetFaceTokenResponse>() {
            @Override
            public void onResponse(GetFaceTokenResponse cfBaseReponse) {
                AppMethodBeat.i(104117);
                // The face-token response goes to the same generic presenter method as the
                // risk-check response, so the presenter receives it without any marker other than
                // its class.
                mPresenter.onResponse(cfBaseReponse);
                AppMethodBeat.o(104117);
            }

            @Override
            public void onError(CTHTTPError error) {
                AppMethodBeat.i(104121);
                mPresenter.onError(error);
                AppMethodBeat.o(104121);
            }
        });
        AppMethodBeat.o(104144);
    }

    /**
     * 检测新的风控项
     */
    public void checkAllRisk(CheckAllRiskRequest requestModel) {
        AppMethodBeat.i(104139);
        // This follows the same pattern as getFaceToken, with only the request and response types
        // changed.
        request(requestModel, CheckAllRiskItemsTokenResponse.class, new CFBaseModel.CFHttpCallback<CheckAllRiskItemsTokenResponse>() {
            @Override
            public void onResponse(CheckAllRiskItemsTokenResponse cfBaseReponse) {
                AppMethodBeat.i(104085);
                mPresenter.onResponse(cfBaseReponse);
                AppMethodBeat.o(104085);
            }

            @Override
            public void onError(CTHTTPError error) {
                AppMethodBeat.i(104090);
                mPresenter.onError(error);
                AppMethodBeat.o(104090);
            }
        });
        AppMethodBeat.o(104139);
    }

    @Override
    public void restartRequest() {
        AppMethodBeat.i(104152);
        // CheckAllRiskRequest is tested first. If mRequest is null or of any other type, no
        // request is sent. For example, when a CheckAllRiskRequest is stored, checkAllRisk is
        // called again with that same object.
        if (mRequest instanceof CheckAllRiskRequest) {
            checkAllRisk((CheckAllRiskRequest) mRequest);
        } else if (mRequest instanceof GetFaceTokenRequest) {
            getFaceToken((GetFaceTokenRequest) mRequest);
        }
        AppMethodBeat.o(104152);
    }

}
