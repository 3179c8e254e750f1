/*
 * Sends a FetchAccountRequest through the inherited LoginModel request method and routes the
 * AccountInfoResponse to a MultiAccountPresenter. HTTP errors go to the presenter's onHttpError,
 * and restartRequest resends the stored request when it is an account fetch.
 */
package app.login.presenter;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.MultiAccountPresenter;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.request.FetchAccountRequest;

import ctrip.android.httpv2.CTHTTPError;
import user.login.LoginModel;

public class AccountFetchPresenter extends LoginModel {

    public AccountFetchPresenter(MultiAccountPresenter mPresenter) {
        super(mPresenter);
    }

    public void fetchAccount(FetchAccountRequest request) {
        request(request, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback() {
            @Override
            public void onResponse(Object response) {
                // A successful response is dropped unless mPresenter is a MultiAccountPresenter,
                // while errors are forwarded in every case.
                if (mPresenter instanceof MultiAccountPresenter) {
                    ((MultiAccountPresenter) mPresenter).onResponse((AccountInfoResponse) response);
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
        // Any other stored request type, or none, is left to LoginModel's own restart logic.
        if(mRequest!=null && mRequest instanceof FetchAccountRequest){
            fetchAccount((FetchAccountRequest) mRequest);
        }else{
            super.restartRequest();
        }
    }
}
