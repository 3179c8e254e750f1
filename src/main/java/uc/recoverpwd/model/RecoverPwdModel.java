/*
 * Sends a password recovery request through CFBaseModel.request and passes the outcome to the
 * presenter: a response goes to onResponse and an error to onError. Every method first asks
 * PatchProxy whether a patch handles the call, and returns at once if it does. restartRequest
 * resends the stored mRequest only when it is an AuthRecoverPwdRequest.
 */
package uc.recoverpwd.model;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdRequest;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPError;

import calterel.CalteRelPresenter;

public class RecoverPwdModel extends CFBaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RecoverPwdModel(CalteRelPresenter presenter) {
        super(presenter);
    }

    public void submitRecoverPwd(AuthRecoverPwdRequest authRecoverPwdRequest) {
        if (PatchProxy.proxy(new Object[]{authRecoverPwdRequest}, this, changeQuickRedirect, false, 2766,
                new Class[]{AuthRecoverPwdRequest.class}).isSupported) {
            return;
        }
        // The callback is an anonymous inner class, so it reaches the presenter through
        // RecoverPwdModel.this.
        request(authRecoverPwdRequest, AuthRecoverPwdResponse.class, new CFBaseModel.CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void handleResponse(AuthRecoverPwdResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2768,
                        new Class[]{AuthRecoverPwdResponse.class}).isSupported) {
                    return;
                }
                RecoverPwdModel.this.mPresenter.onResponse(response);
            }

            @Override
            public void onError(CTHTTPError cTHTTPError) {
                if (PatchProxy.proxy(new Object[]{cTHTTPError}, this, changeQuickRedirect, false, 2769,
                        new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                RecoverPwdModel.this.mPresenter.onError(cTHTTPError);
            }

            @Override
            public void onResponse(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 2770,
                        new Class[]{Object.class}).isSupported) {
                    return;
                }
                // The cast assumes the response matches the class passed to request; any other
                // object type throws ClassCastException here.
                handleResponse((AuthRecoverPwdResponse) o);
            }
        });
    }

    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2767, new Class[0]).isSupported) {
            return;
        }
        // With no stored request there is nothing to resend, and a request of any other type is
        // ignored as well.
        if (this.mRequest == null) {
            return;
        }
        if (this.mRequest instanceof AuthRecoverPwdRequest) {
            submitRecoverPwd((AuthRecoverPwdRequest) this.mRequest);
        }
    }
}
