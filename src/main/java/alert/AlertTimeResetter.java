/*
 * Builds an HTTP request from a ResetAlertTimeRequest, taking the target URL from that object and
 * expecting a UCBaseHttpResponse, then hands it to the shared CTHTTPClient instance. The
 * constructor only stores a FingerprintGuidePresenter.
 */
package alert;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.page.support.fingerprint.guide.model.ResetAlertTimeRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.fingerprint.FingerprintGuidePresenter;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class AlertTimeResetter {
    /**
     * Static hook that PatchProxy reads; while it stays null, each method here runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private FingerprintGuidePresenter service;

    public AlertTimeResetter(FingerprintGuidePresenter service){
        this.service=service;
    }

    public void resetAlertTime(ResetAlertTimeRequest resetAlertTimeRequest){
        // When a loaded patch supports this call, PatchProxy runs the patch instead, and the
        // method returns before any request is built.
        if (PatchProxy.proxy(new Object[]{resetAlertTimeRequest}, this, changeQuickRedirect, false, 2929,
                new Class[]{ResetAlertTimeRequest.class}).isSupported) {
            return;
        }
        // The same object supplies the URL and is passed as the request payload, so it must be
        // non-null before getUrl is called on it.
        CTHTTPRequest<UCBaseHttpResponse> ctrequest = CFHTTPRequestUtil.buildHTTPRequest(resetAlertTimeRequest.getUrl(), resetAlertTimeRequest, UCBaseHttpResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctrequest, new CTHTTPCallback<UCBaseHttpResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(CTHTTPResponse<UCBaseHttpResponse> response) {
            }

            @Override
            public void onError(CTHTTPError error) {
            }
        });

    }

}
