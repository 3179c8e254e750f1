/*
 * Sends the two fast-login network calls and routes their results to mPresenter. fastLogin passes
 * a UserLoginResponse to onResponse2, fastLoginWithCheck passes it to
 * handleFastLoginWithCheckResponse, and both send HTTP errors to onHttpError. restartRequest
 * replays the request held in mRequest through the method that matches its type.
 */
package fastlogin;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginWithCheckRequest;

import ctrip.android.httpv2.CTHTTPError;

public class FastLoginModel extends CFBaseModel{
    public FastLoginModel(FastLoginVerifyPresenter presenter) {
        super(presenter);
    }

    public void fastLogin(FastLoginRequest request) {
        request(request, UserLoginResponse.class, new CFHttpCallback<UserLoginResponse>() {
            @Override
            public void onResponse(UserLoginResponse data) {
                mPresenter.onResponse2(data);
            }

            @Override
            public void onError(CTHTTPError error) {
                mPresenter.onHttpError(error);
            }
        });
    }

    public void fastLoginWithCheck(FastLoginWithCheckRequest request) {
        request(request, UserLoginResponse.class, new CFHttpCallback<UserLoginResponse>() {
            @Override
            public void onResponse(UserLoginResponse response) {
                // Without this guard the cast could fail; when mPresenter is not a
                // FastLoginVerifyPresenter the response is dropped and no handler runs.
                if (mPresenter instanceof FastLoginVerifyPresenter) {
                    ((FastLoginVerifyPresenter) mPresenter).handleFastLoginWithCheckResponse(response);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                mPresenter.onHttpError(error);
            }
        });
    }


    @Override
    public void restartRequest() {
        // A stored request of any other type, or a null one, is not re-sent.
        if (mRequest instanceof FastLoginRequest) {
            fastLogin((FastLoginRequest) mRequest);
        } else if (mRequest instanceof FastLoginWithCheckRequest) {
            fastLoginWithCheck((FastLoginWithCheckRequest) mRequest);
        }
    }
}
