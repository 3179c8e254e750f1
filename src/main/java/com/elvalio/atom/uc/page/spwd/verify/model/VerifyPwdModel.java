package com.elvalio.atom.uc.page.spwd.verify.model;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdResponse;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginWithCheckRequest;

import ctrip.android.httpv2.CTHTTPError;

/**
 * Network model of the password verification page: {@link #fastLogin}, {@link #checkSPwd} (payment
 * password check) and {@link #fastLoginWithCheck} (fast login after a risk check). Every reply and
 * failure goes back to the presenter (onResponse / onError).
 */
public class VerifyPwdModel extends CFBaseModel {

    public VerifyPwdModel(BasePresenter presenter) {
        super(presenter);
    }

    /** Fast login with the password; replies as UserLoginResponse. */
    public void fastLogin(FastLoginRequest request) {
        send(request, UserLoginResponse.class);
    }

    /** Payment password check; replies as CheckSPwdResponse. */
    public void checkSPwd(CheckSPwdRequest request) {
        send(request, CheckSPwdResponse.class);
    }

    /** Fast login carrying the risk check token; replies as UserLoginResponse. */
    public void fastLoginWithCheck(FastLoginWithCheckRequest request) {
        send(request, UserLoginResponse.class);
    }

    private <C extends UCBaseHttpResponse> void send(CFBaseHTTPRequest request, Class<C> responseClass) {
        request(request, responseClass, new CFHttpCallback<C>() {
            @Override
            public void onResponse(C response) {
                mPresenter.onResponse(response);
            }

            @Override
            public void onError(CTHTTPError error) {
                mPresenter.onError(error);
            }
        });
    }

    /** Re-sends the last request through the matching method. */
    @Override
    public void restartRequest() {
        if (mRequest instanceof FastLoginWithCheckRequest) {
            fastLoginWithCheck((FastLoginWithCheckRequest) mRequest);
        } else if (mRequest instanceof FastLoginRequest) {
            fastLogin((FastLoginRequest) mRequest);
        } else if (mRequest instanceof CheckSPwdRequest) {
            checkSPwd((CheckSPwdRequest) mRequest);
        }
    }
}
