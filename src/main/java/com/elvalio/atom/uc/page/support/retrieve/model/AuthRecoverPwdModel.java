/*
 * Sends the verified password-reset request and passes its outcome on to the presenter given at
 * construction. submitRecoverPwd hands the request to the base model's request method. The
 * callback's success and error branches call mPresenter.onResponse and mPresenter.onError.
 * restartRequest re-sends the base model's stored mRequest along the same path. Each method first
 * asks Robust's PatchProxy whether a loaded patch handles the call, and returns at once if so.
 * AppMethodBeat.i/o pairs bracket each body for Matrix method tracing.
 */
package com.elvalio.atom.uc.page.support.retrieve.model;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.spwd.retrieve.CalteRelSupportPresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class AuthRecoverPwdModel extends CFBaseModel {
    /**
     * Robust fills this when a patch is loaded, and each PatchProxy check below consults it to
     * decide whether the patched code replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public AuthRecoverPwdModel(CalteRelSupportPresenter presenter) {
        super(presenter);
    }

    /**
     * 请求--认证重置密码
     */
    public void submitRecoverPwd(AuthRecoverPwdRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 3002, new Class[]{AuthRecoverPwdRequest.class}, Void.TYPE).isSupported) {
            return;
        }

        AppMethodBeat.i(29307);
        request(request, AuthRecoverPwdResponse.class, new CFHttpCallback<AuthRecoverPwdResponse>() {
            @Override
            public void onResponse(AuthRecoverPwdResponse recoverPwdResponse) {
                if (PatchProxy.proxy(new Object[]{recoverPwdResponse}, this, changeQuickRedirect, false, 3004, new Class[]{AuthRecoverPwdResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(29265);
                mPresenter.onResponse(recoverPwdResponse);
                AppMethodBeat.o(29265);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3005, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(29279);
                mPresenter.onError(error);
                AppMethodBeat.o(29279);
            }
        });
        AppMethodBeat.o(29307);
    }


    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3003, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        AppMethodBeat.i(29313);
        // The request is re-sent only when the stored one has this model's request type; for null
        // or any other type nothing is sent and no presenter callback fires.
        if (null != mRequest && mRequest instanceof AuthRecoverPwdRequest) {
            submitRecoverPwd((AuthRecoverPwdRequest) mRequest);
        }
        AppMethodBeat.o(29313);
    }
}
