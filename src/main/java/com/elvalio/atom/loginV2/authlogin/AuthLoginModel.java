/*
 * Sends an authorization-login request through the base model and passes the parsed
 * AccountInfoResponse, or the HTTP error, on to the presenter. authLogin passes the request
 * together with AccountInfoResponse.class to request(). The request's callback casts the untyped
 * reply and routes it to a typed onResponse overload. restartRequest resends whatever mRequest
 * holds, calling sendLoginRequest for a UserLoginRequest and authLogin for an AuthLoginRequest.
 */
package com.elvalio.atom.loginV2.authlogin;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.base.LoginBaseModel;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.request.AuthLoginRequest;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class AuthLoginModel extends LoginBaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AuthLoginModel(BasePresenter presenter) {
        super(presenter);
    }

    public void authLogin(final AuthLoginRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 822, new Class[]{AuthLoginRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(80550);

        // The Object reply is expected to be an AccountInfoResponse to match the class passed
        // here, because onResponse(Object) casts it without a check.
        request(request, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 826, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(80539);
                // The cast selects the typed overload below, which has its own patch check, so
                // either layer can be patched separately.
                onResponse((AccountInfoResponse) o);
                AppMethodBeat.o(80539);
            }

            public void onResponse(AccountInfoResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 824, new Class[]{AccountInfoResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(80532);
                // Success and failure both go to the same presenter, through onResponse and
                // onError respectively.
                mPresenter.onResponse(response);
                AppMethodBeat.o(80532);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 825, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(80537);
                mPresenter.onError(error);
                AppMethodBeat.o(80537);
            }
        });
        AppMethodBeat.o(80550);
    }

    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 823, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(80556);
        // mRequest is tested by its runtime type: a null value or an object of any other type
        // matches neither branch, and nothing is resent.
        if (mRequest instanceof UserLoginRequest) {
            sendLoginRequest((UserLoginRequest) mRequest);
        } else if (mRequest instanceof AuthLoginRequest) {
            authLogin((AuthLoginRequest) mRequest);
        }
        AppMethodBeat.o(80556);
    }
}
