/*
 * Sends the phone-number check request and forwards its reply or failure to the presenter given at
 * construction. checkInfo passes the request and the CheckInfoResponse class to the inherited
 * request method. Its callback then casts the reply and calls mPresenter.onResponse, or calls
 * mPresenter.onError on failure. restartRequest re-sends the inherited mRequest only when it is a
 * CheckInfoRequest.
 */
package com.elvalio.atom.uc.page.spwd.phone.model;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.spwd.phone.FindPwdByPhonePresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class FindPwdByPhoneModel extends CFBaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used by FindPwdByPhonePresenter, which creates this model lazily on its first check.
     */
    public FindPwdByPhoneModel(FindPwdByPhonePresenter findPwdByPhonePresenter) {
        super(findPwdByPhonePresenter);
    }

    /** For the other find-password page presenters, which take the reply the same way. */
    public FindPwdByPhoneModel(BasePresenter presenter) {
        super(presenter);
    }

    public void checkInfo(CheckInfoRequest checkInfoRequest) {
        if (PatchProxy.proxy(new Object[]{checkInfoRequest}, this, changeQuickRedirect, false, 2956, new Class[]{CheckInfoRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(100830);
        request(checkInfoRequest, CheckInfoResponse.class, new CFBaseModel.CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 2960, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100823);
                // The cast assumes the reply is a CheckInfoResponse, the class given to request,
                // so any other class would throw ClassCastException.
                onResponse((CheckInfoResponse) obj);
                AppMethodBeat.o(100823);
            }

            public void onResponse(CheckInfoResponse checkInfoResponse) {
                if (PatchProxy.proxy(new Object[]{checkInfoResponse}, this, changeQuickRedirect, false, 2958, new Class[]{CheckInfoResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100819);
                // The reply goes to whichever presenter built this model, without any checking of
                // its content here.
                FindPwdByPhoneModel.this.mPresenter.onResponse(checkInfoResponse);
                AppMethodBeat.o(100819);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2959, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(100821);
                FindPwdByPhoneModel.this.mPresenter.onError(error);
                AppMethodBeat.o(100821);
            }
        });
        AppMethodBeat.o(100830);
    }

    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2957, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(100834);
        CFBaseHTTPRequest lastRequest = this.mRequest;
        // Any other stored request, or none at all, is dropped without sending.
        if (lastRequest instanceof CheckInfoRequest) {
            checkInfo((CheckInfoRequest) lastRequest);
        }
        AppMethodBeat.o(100834);
    }
}
