/*
 * Sends three kinds of requests through the inherited request method and routes each reply to a
 * presenter. Each method passes a response class together with a callback whose onResponse casts
 * the untyped result to that same class and hands it to handleResponse, while errors go to the
 * presenter's onRequestError. checkSPwd and fastLogin forward success to onResponse2, but
 * fastLoginWithCheck forwards it only when the presenter is a VerifyPwdPresenter. restartRequest
 * picks the matching method again from the runtime type of mRequest.
 */
package app.login;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdResponse;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginWithCheckRequest;

import app.verifypwd.VerifyPwdPresenter;
import ctrip.android.httpv2.CTHTTPError;

public class FastLoginModel extends CFBaseModel {

    /**
     * Passes the presenter to the base constructor; the callbacks below reach a presenter through
     * the inherited mPresenter field.
     */
    public FastLoginModel(VerifyPwdPresenter presenter) {
        super(presenter);
    }



    public void checkSPwd(CheckSPwdRequest request) {
        request(request, CheckSPwdResponse.class, new CFHttpCallback() {
            public void handleResponse(CheckSPwdResponse checkSPwdResponse) {
                mPresenter.onResponse2(checkSPwdResponse);
            }

            @Override
            public void onError(CTHTTPError e) {
                mPresenter.onRequestError(e);
            }

            @Override
            public void onResponse(Object response) {
                // The cast matches CheckSPwdResponse.class given to request; a reply of any other
                // type would throw ClassCastException here.
                handleResponse((CheckSPwdResponse) response);
            }
        });
    }

    public void fastLogin(FastLoginRequest fastLoginRequest) {
        request(fastLoginRequest, UserLoginResponse.class, new CFHttpCallback() {
            public void handleResponse(UserLoginResponse userLoginResponse) {
                mPresenter.onResponse2(userLoginResponse);
            }

            @Override
            public void onError(CTHTTPError e) {
                mPresenter.onRequestError(e);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((UserLoginResponse) response);
            }
        });
    }

    public void fastLoginWithCheck(FastLoginWithCheckRequest request) {
        request(request, UserLoginResponse.class, new CFHttpCallback() {
            public void handleResponse(UserLoginResponse userLoginResponse) {
                // If mPresenter is any other presenter type, the reply is dropped and no callback
                // fires.
                if (mPresenter instanceof VerifyPwdPresenter) {
                    ((VerifyPwdPresenter) mPresenter).onFastLoginWithCheckResponse(userLoginResponse);
                }
            }

            @Override
            public void onError(CTHTTPError e) {
                mPresenter.onRequestError(e);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((UserLoginResponse) response);
            }
        });
    }

    // Re-sends the last request according to its type
    @Override
    public void restartRequest() {
        // Branches are tried in order, so a request that is an instance of more than one listed
        // type goes to the first match; a null mRequest or any other type sends nothing.
        if (mRequest instanceof FastLoginRequest) {
            fastLogin((FastLoginRequest) mRequest);
        } else if (mRequest instanceof CheckSPwdRequest) {
            checkSPwd((CheckSPwdRequest) mRequest);
        } else if (mRequest instanceof FastLoginWithCheckRequest) {
            fastLoginWithCheck((FastLoginWithCheckRequest) mRequest);
        }
    }
}
