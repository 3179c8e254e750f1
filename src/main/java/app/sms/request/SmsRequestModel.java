/*
 * Sends SMS verification-code requests for a login presenter and passes successful replies back to
 * it. sendVCode and verifyVCodeAndMatch each hand a request to the inherited request method with
 * the expected response class, then forward the parsed reply to mPresenter.onResponse2.
 * restartRequest replays the inherited mRequest by dispatching on its runtime type to login,
 * verifyVCodeAndMatch or sendVCode.
 */
package app.sms.request;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyPresenter;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeRequest;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.page.support.sms.model.VerifyVCodeAndMatchRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPError;
import user.login.LoginModel;

public class SmsRequestModel extends LoginModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The presenter goes to the LoginModel superclass, which supplies the mPresenter field the
     * callbacks use.
     */
    public SmsRequestModel(SMSVCodeVerifyPresenter presenter) {
        super(presenter);
    }


    public void sendVCode(SendVCodeRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 3107, new Class[]{SendVCodeRequest.class}).isSupported) {
            return;
        }
        // The reply is parsed as SendVCodeResponse and forwarded unchanged.
        request(request, SendVCodeResponse.class, new CFBaseModel.CFHttpCallback<SendVCodeResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(SendVCodeResponse sendVCodeResponse) {
                if (PatchProxy.proxy(new Object[]{sendVCodeResponse}, this, changeQuickRedirect, false, 3111, new Class[]{SendVCodeResponse.class}).isSupported) {
                    return;
                }
                mPresenter.onResponse2(sendVCodeResponse);
            }

            @Override
            public void onError(CTHTTPError error) {
            }
        });
    }

    public void verifyVCodeAndMatch(final VerifyVCodeAndMatchRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 3106, new Class[]{VerifyVCodeAndMatchRequest.class}).isSupported) {
            return;
        }
        // The type is read before sending and captured by the callback, so the reply carries the
        // type the request had when it was sent.
        final String type = request.getType();
        request(request, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback<AccountInfoResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(AccountInfoResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3109, new Class[]{AccountInfoResponse.class}).isSupported) {
                    return;
                }
                // requestType is set before forwarding, so onResponse2 receives the reply already
                // tagged.
                response.requestType = type;
                mPresenter.onResponse2(response);
            }

            @Override
            public void onError(CTHTTPError error) {
            }
        });
    }

    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3108, new Class[0]).isSupported) {
            return;
        }
        // Replays mRequest through the matching send method, which runs its own patch check again.
        // A null mRequest, or any other request type, does nothing.
        if (mRequest instanceof UserLoginRequest) {
            login((UserLoginRequest) mRequest);
        } else if (mRequest instanceof VerifyVCodeAndMatchRequest) {
            verifyVCodeAndMatch((VerifyVCodeAndMatchRequest) mRequest);
        } else if (mRequest instanceof SendVCodeRequest) {
            sendVCode((SendVCodeRequest) mRequest);
        }
    }
}
