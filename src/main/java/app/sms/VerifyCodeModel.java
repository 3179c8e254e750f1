/*
 * Sends the two SMS verification-code requests through the base model's request helper and hands
 * each parsed response to the presenter's onResponse2. restartRequest sends the stored request
 * again, using its type to choose the method.
 */
package app.sms;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeRequest;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.page.support.sms.model.VerifyVCodeAndMatchRequest;
import com.elvalio.atom.uc.page.support.smshalf.SMSVCodeVerifyHalfPresenter;

import ctrip.android.httpv2.CTHTTPError;

public class VerifyCodeModel extends CFBaseModel {

    public VerifyCodeModel(SMSVCodeVerifyHalfPresenter presenter) {
        super(presenter);
    }

    public void sendVCode(SendVCodeRequest request) {
        request(request, SendVCodeResponse.class, new CFHttpCallback<SendVCodeResponse>() {
            @Override
            public void onError(CTHTTPError error) {
            }

            @Override
            public void onResponse(SendVCodeResponse sendVCodeResponse) {
                mPresenter.onResponse2(sendVCodeResponse);
            }
        });
    }

    public void verifyVCodeAndMatch(final VerifyVCodeAndMatchRequest request) {
        // Read when the request is sent and set on the response when it arrives, so the presenter
        // gets the verification type together with the account info.
        final String requestType = request.getType();
        request(request, AccountInfoResponse.class, new CFHttpCallback<AccountInfoResponse>() {
            @Override
            public void onError(CTHTTPError error) {
            }

            @Override
            public void onResponse(AccountInfoResponse response) {
                response.requestType = requestType;
                mPresenter.onResponse2(response);
            }
        });
    }

    @Override
    public void restartRequest() {
        // Picks the method by the runtime type of mRequest. A null or any other type fails both
        // instanceof checks, and nothing is sent again.
        if (mRequest instanceof SendVCodeRequest) {
            sendVCode((SendVCodeRequest) mRequest);
        } else if (mRequest instanceof VerifyVCodeAndMatchRequest) {
            verifyVCodeAndMatch((VerifyVCodeAndMatchRequest) mRequest);
        }
    }
}
