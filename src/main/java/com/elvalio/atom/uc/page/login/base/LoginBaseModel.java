/*
 * Sends the login request over HTTP and passes the outcome back to the presenter. sendLoginRequest
 * hands the request to CFBaseModel.request with UserLoginResponse as the expected type, and the
 * callback forwards a response to mPresenter.onResponse or an error to mPresenter.onError.
 * restartRequest sends the stored mRequest again only when it is a UserLoginRequest. Paired
 * AppMethodBeat i and o calls mark method entry and exit for Matrix tracing.
 */
package com.elvalio.atom.uc.page.login.base;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class LoginBaseModel extends CFBaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LoginBaseModel(BasePresenter presenter) {
        super(presenter);
    }

    public void sendLoginRequest(UserLoginRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2733, new Class[]{UserLoginRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(98725);
        // The response and error handlers each carry their own entry and exit marks, separate from
        // the pair around this call.
        request(request, UserLoginResponse.class, new CFBaseModel.CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // The untyped callback casts to UserLoginResponse and passes it to the typed overload,
            // so a response of another type would throw ClassCastException.
            @Override
            public void onResponse(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 2737, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98717);
                onResponse((UserLoginResponse) obj);
                AppMethodBeat.o(98717);
            }

            public void onResponse(UserLoginResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2735, new Class[]{UserLoginResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98708);
                LoginBaseModel.this.mPresenter.onResponse(response);
                AppMethodBeat.o(98708);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2736, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98715);
                LoginBaseModel.this.mPresenter.onError(error);
                AppMethodBeat.o(98715);
            }
        });
        AppMethodBeat.o(98725);
    }

    /**
     * Any other type of stored request is ignored and nothing is sent; a UserLoginRequest is sent
     * again through the same callback path.
     */
    @Override // com.elvalio.atom.uc.model.CFBaseModel
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2734, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(98732);
        CFBaseHTTPRequest request = this.mRequest;
        if (request instanceof UserLoginRequest) {
            sendLoginRequest((UserLoginRequest) request);
        }
        AppMethodBeat.o(98732);
    }
}
