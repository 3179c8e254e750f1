/*
 * Issues login-related HTTP requests through the inherited LoginModel request method, each
 * expecting an AccountInfoResponse, and forwards results and HTTP errors to the presenter.
 * restartRequest replays whichever request is stored in mRequest by checking its type.
 */
package app.login.presenter;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.LoginPresenter;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.FetchMobileMatchRequest;
import com.elvalio.atom.uc.page.login.request.AuthLoginRequest;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;

import ctrip.android.httpv2.CTHTTPError;
import user.login.LoginModel;

public class LoginRequestPresenter extends LoginModel {

    public LoginRequestPresenter(LoginPresenter mPresenter) {
        super(mPresenter);
    }

    public void fetchMobileMatch(FetchMobileMatchRequest request) {
        request(request, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback() {
            @Override
            public void onResponse(Object response) {
                // SIM-based mobile match results go to handleSimAccountInfo only when mPresenter
                // is a LoginPresenter; otherwise the response is ignored.
                if (mPresenter instanceof LoginPresenter) {
                    ((LoginPresenter) mPresenter).handleSimAccountInfo((AccountInfoResponse) response);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                mPresenter.onHttpError(error);
            }
        });
    }

    public void authLogin(AuthLoginRequest request) {
        request(request, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback() {
            @Override
            public void onResponse(Object response) {
                // Unlike fetchMobileMatch, the response goes to the presenter's generic onResponse
                // with no type check.
                mPresenter.onResponse((AccountInfoResponse) response);
            }

            @Override
            public void onError(CTHTTPError error) {
                mPresenter.onHttpError(error);
            }
        });
    }

    @Override
    public void restartRequest() {
        // login is inherited from LoginModel. When mRequest matches none of the three types,
        // including when it is null, nothing is resent and super.restartRequest is not called.
        if (mRequest instanceof UserLoginRequest) {
            login((UserLoginRequest) mRequest);
        } else if (mRequest instanceof FetchMobileMatchRequest) {
            fetchMobileMatch((FetchMobileMatchRequest) mRequest);
        } else if (mRequest instanceof AuthLoginRequest) {
            authLogin((AuthLoginRequest) mRequest);
        }
    }
}
