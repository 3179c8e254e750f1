package com.elvalio.atom.uc.page.spwd.retrieve.model;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.spwd.retrieve.CalteRelSupportPresenter;

import ctrip.android.httpv2.CTHTTPError;

/**
 * Network model of the authorised password recovery page: sends the recovery request and hands
 * the reply or the failure to the presenter.
 */
public class AuthRecoverPwdModel extends CFBaseModel {

    public AuthRecoverPwdModel(CalteRelSupportPresenter presenter) {
        super(presenter);
    }

    public void recoverPwd(AuthRecoverPwdRequest request) {
        request(request, AuthRecoverPwdResponse.class, new CFHttpCallback<AuthRecoverPwdResponse>() {
            @Override
            public void onResponse(AuthRecoverPwdResponse response) {
                mPresenter.onResponse(response);
            }

            @Override
            public void onError(CTHTTPError error) {
                mPresenter.onError(error);
            }
        });
    }

    /** Re-sends the last recovery request. */
    @Override
    public void restartRequest() {
        if (mRequest instanceof AuthRecoverPwdRequest) {
            recoverPwd((AuthRecoverPwdRequest) mRequest);
        }
    }
}
