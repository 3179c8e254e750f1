/*
 * Sends SMS verification-code requests for a login page and passes each successful response to
 * mPresenter. sendVCode and verifyVCodeAndMatch each give the inherited request helper a request,
 * the response class and a callback, and the callback's onResponse forwards the parsed result.
 * restartRequest sends the stored mRequest again by calling the method that matches its runtime
 * type.
 */
package com.elvalio.atom.uc.page.support.sms.model;

import com.elvalio.atom.uc.page.login.base.LoginBaseModel;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyPresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class SMSVCodeVerifyModel extends LoginBaseModel {
    /**
     * Read by the PatchProxy.proxy guards of this class's own methods; each anonymous callback
     * declares its own field with this name for its guard.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public SMSVCodeVerifyModel(SMSVCodeVerifyPresenter presenter) {
        super(presenter);
    }

    public void sendVCode(SendVCodeRequest request) {
        // If the PatchProxy dispatch reports isSupported, the method returns before
        // AppMethodBeat.i, so the enter and exit marks stay paired.
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 3348,
                new Class[]{SendVCodeRequest.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(104696);

        request(request, SendVCodeResponse.class, new CFHttpCallback<SendVCodeResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(SendVCodeResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3352,
                        new Class[]{SendVCodeResponse.class}, void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(104674);
                mPresenter.onResponse(response);
                AppMethodBeat.o(104674);
            }

            @Override
            public void onError(CTHTTPError error) {
            }
        });

        AppMethodBeat.o(104696);
    }

    public void verifyVCodeAndMatch(VerifyVCodeAndMatchRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 3347,
                new Class[]{VerifyVCodeAndMatchRequest.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(104692);

        // Read into a final local so the callback below can capture it and stamp it on the
        // response after the request returns.
        final String type = request.getType();

        request(request, AccountInfoResponse.class, new CFHttpCallback<AccountInfoResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(AccountInfoResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3350,
                        new Class[]{AccountInfoResponse.class}, void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(104650);
                // Puts the type of the originating verification request on the account info, so
                // the presenter gets both together.
                response.requestType = type;
                mPresenter.onResponse(response);
                AppMethodBeat.o(104650);
            }

            @Override
            public void onError(CTHTTPError error) {
            }
        });

        AppMethodBeat.o(104692);
    }

    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3349, new Class[0], void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(104704);
        // Chooses the resend path by the runtime type of mRequest; a null or unmatched mRequest
        // falls through every branch and nothing is sent.
        if (mRequest instanceof UserLoginRequest) {
            sendLoginRequest((UserLoginRequest) mRequest);
        } else if (mRequest instanceof VerifyVCodeAndMatchRequest) {
            verifyVCodeAndMatch((VerifyVCodeAndMatchRequest) mRequest);
        } else if (mRequest instanceof SendVCodeRequest) {
            sendVCode((SendVCodeRequest) mRequest);
        }
        AppMethodBeat.o(104704);
    }
}
