/*
 * Fires a single request for the privacy agreement and does not act on its outcome. The request
 * object supplies its own URL, CFHTTPRequestUtil wraps it in a typed CTHTTPRequest, and
 * CTHTTPClient sends it. Both callbacks are empty, so neither errors nor responses reach the
 * caller.
 */
package privacy;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.policy.PrivacyAgreementRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class PrivacyAgreementClient {


    public static ChangeQuickRedirect changeQuickRedirect;

    public void requestPrivacyAgreement() {
        // Skipped entirely when the PatchProxy hook reports that it handled the call; every other
        // call builds and sends a new request.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3169, new Class[0]).isSupported) {
            return;
        }
        PrivacyAgreementRequest agreementRequest = new PrivacyAgreementRequest();
        CTHTTPRequest<UCBaseHttpResponse> request = CFHTTPRequestUtil.buildHTTPRequest(agreementRequest.getUrl(), agreementRequest, UCBaseHttpResponse.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<UCBaseHttpResponse>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError error) {
            }

            @Override
            public void onResponse(CTHTTPResponse<UCBaseHttpResponse> response) {
            }
        });
    }
}
