package user.login;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;

import ctrip.android.httpv2.CTHTTPError;

/**
 * Network model shared by the login presenters: sends the user-login request and hands the reply
 * to the owning presenter (onResponse2 / onHttpError). Subclasses add their own requests and
 * extend {@link #restartRequest()} for them.
 */
public class LoginModel extends CFBaseModel {

    public LoginModel(BasePresenter presenter) {
        super(presenter);
    }

    public void login(UserLoginRequest request) {
        request(request, UserLoginResponse.class, new CFBaseModel.CFHttpCallback<UserLoginResponse>() {
            @Override
            public void onResponse(UserLoginResponse response) {
                mPresenter.onResponse(response);
            }

            @Override
            public void onError(CTHTTPError error) {
                mPresenter.onHttpError(error);
            }
        });
    }

    /** Re-sends the last request when it was a login request. */
    @Override
    public void restartRequest() {
        if (mRequest instanceof UserLoginRequest) {
            login((UserLoginRequest) mRequest);
        }
    }
}
