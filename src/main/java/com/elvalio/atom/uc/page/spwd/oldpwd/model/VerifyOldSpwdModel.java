/*
 * Sends the two network calls of the old-password verification step and routes each reply back to
 * the presenter given at construction. verifyOldSpwd and submitModifyPwdRisk each pass a request
 * and an expected reply class to the inherited request method. Each call's callback casts the
 * reply and forwards it to mPresenter.onResponse, or forwards a failure to mPresenter.onError.
 * restartRequest re-sends the inherited mRequest through whichever of the two methods matches its
 * type, so a retry takes the same callback path as the first attempt.
 */
package com.elvalio.atom.uc.page.spwd.oldpwd.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.spwd.oldpwd.OldSpwdPresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class VerifyOldSpwdModel extends CFBaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VerifyOldSpwdModel(OldSpwdPresenter presenter) {
        super(presenter);
    }

    public void verifyOldSpwd(CheckSPwdRequest requestParam) {
        // Each method opens with this guard: when the hot-patch proxy reports the call as
        // supported, that result stands in for the method and the body below is skipped, trace
        // marks included.
        if (PatchProxy.proxy(new Object[]{requestParam}, this, changeQuickRedirect, false, 2930, new Class[]{CheckSPwdRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        // Enter and exit trace marks bracket the body, and every path that reaches this enter mark
        // also reaches the matching exit mark.
        AppMethodBeat.i(100601);
        // The reply class given here must agree with the cast in onResponse(Object) below. The
        // call returns at once, and the callback reports the outcome later.
        request(requestParam, CheckSPwdResponse.class, new CFBaseModel.CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 2937, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100590);
                // Hands off to the typed overload, so a reply of any class other than
                // CheckSPwdResponse would throw ClassCastException here.
                onResponse((CheckSPwdResponse) obj);
                AppMethodBeat.o(100590);
            }

            public void onResponse(CheckSPwdResponse checkSPwdResponse) {
                if (PatchProxy.proxy(new Object[]{checkSPwdResponse}, this, changeQuickRedirect, false, 2935, new Class[]{CheckSPwdResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100578);
                // Both request kinds report to this same presenter onResponse, so the presenter
                // has to tell the reply types apart.
                VerifyOldSpwdModel.this.mPresenter.onResponse(checkSPwdResponse);
                AppMethodBeat.o(100578);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2936, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100584);
                // Failures of either request go straight to the presenter's onError, with no
                // handling in this model.
                VerifyOldSpwdModel.this.mPresenter.onError(error);
                AppMethodBeat.o(100584);
            }
        });
        AppMethodBeat.o(100601);
    }

    public void submitModifyPwdRisk(ModifyPWDRiskRequest modifyPWDRiskRequest) {
        if (PatchProxy.proxy(new Object[]{modifyPWDRiskRequest}, this, changeQuickRedirect, false, 2929, new Class[]{ModifyPWDRiskRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(100597);
        // Follows the same pattern as verifyOldSpwd, with ModifyPWDRiskResponse as the expected
        // reply class and cast.
        request(modifyPWDRiskRequest, ModifyPWDRiskResponse.class, new CFBaseModel.CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 2934, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100564);
                onResponse((ModifyPWDRiskResponse) obj);
                AppMethodBeat.o(100564);
            }

            public void onResponse(ModifyPWDRiskResponse modifyPWDRiskResponse) {
                if (PatchProxy.proxy(new Object[]{modifyPWDRiskResponse}, this, changeQuickRedirect, false, 2932, new Class[]{ModifyPWDRiskResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100557);
                VerifyOldSpwdModel.this.mPresenter.onResponse(modifyPWDRiskResponse);
                AppMethodBeat.o(100557);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2933, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100562);
                VerifyOldSpwdModel.this.mPresenter.onError(error);
                AppMethodBeat.o(100562);
            }
        });
        AppMethodBeat.o(100597);
    }

    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2931, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(100612);
        // Reads the inherited last request. Re-sending it through the public methods keeps the
        // same callbacks and presenter routing.
        CFBaseHTTPRequest lastRequest = this.mRequest;
        // A null or any other request type matches neither branch, so nothing is sent. For
        // example, a stored CheckSPwdRequest goes to verifyOldSpwd.
        if (lastRequest instanceof ModifyPWDRiskRequest) {
            submitModifyPwdRisk((ModifyPWDRiskRequest) lastRequest);
        } else if (lastRequest instanceof CheckSPwdRequest) {
            verifyOldSpwd((CheckSPwdRequest) lastRequest);
        }
        AppMethodBeat.o(100612);
    }
}
