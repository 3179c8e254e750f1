/*
 * Sends an auth-code login request through the inherited request method and routes each reply to
 * the presenter. A successful body is cast to AccountInfoResponse and passed to onHttpResponse,
 * and a failure goes to onHttpError. restartRequest replays the request last stored in mRequest,
 * choosing password login or auth login by its runtime type.
 */
package com.elvalio.atom.loginV2.authlogin;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.request.AuthLoginRequest;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;

import ctrip.android.httpv2.CTHTTPError;

import user.login.LoginModel;

public class AuthSupportModel extends LoginModel {
    public AuthSupportModel(BasePresenter presenter) {
        super(presenter);
    }

    public void requestAuthLogin(AuthLoginRequest authLoginRequest) {
        request(authLoginRequest, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback() {
            public void onAccountInfo(AccountInfoResponse accountInfoResponse) {
                mPresenter.onHttpResponse(accountInfoResponse);
            }

            @Override
            public void onError(CTHTTPError error) {
                mPresenter.onHttpError(error);
            }

            @Override
            public void onResponse(Object response) {
                // The response is cast without a check, so a body of any other type would throw
                // here.
                onAccountInfo((AccountInfoResponse) response);
            }
        });
    }

    @Override
    public void restartRequest() {
        CFBaseHTTPRequest lastRequest = this.mRequest;
        // A stored request of any other type, or none, is not replayed.
        if (lastRequest instanceof UserLoginRequest) {
            login((UserLoginRequest) lastRequest);
        } else if (lastRequest instanceof AuthLoginRequest) {
            requestAuthLogin((AuthLoginRequest) lastRequest);
        }
    }
}
