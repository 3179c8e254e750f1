/*
 * Sends two account-security requests for the password-confirmation presenter and routes their
 * replies back to it. Each request method hands a request and its response class to the inherited
 * request call. The callback's onResponse casts the reply to that class and passes it to the
 * presenter's onResponse2, while errors go to onHttpError. restartRequest re-sends the stored
 * mRequest by checking which of the two request types it is.
 */
package gartatra.model;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.spwd.ensure.EnsurePasswordPresenter;
import com.elvalio.atom.uc.page.spwd.ensure.model.GartaTraRiskRequest;
import com.elvalio.atom.uc.page.spwd.ensure.model.GartaTraRiskResponse;
import com.elvalio.atom.uc.page.spwd.ensure.model.VerifyVCodeRegisterRequest;
import com.elvalio.atom.uc.page.spwd.ensure.model.VerifyVCodeRegisterResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPError;

public class GartaTraModel extends CFBaseModel {
    /**
     * Robust patch hook; in each PatchProxy check below, the original body runs only when no
     * loaded patch reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public GartaTraModel(EnsurePasswordPresenter presenter) {
        super(presenter);
    }

    public void gartaTraRisk(GartaTraRiskRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this,
                changeQuickRedirect, false, 2675, new Class[]{GartaTraRiskRequest.class}).isSupported) {
            return;
        }
        // The response class passed here must match the cast in onResponse below, or that cast
        // throws ClassCastException.
        request(request, GartaTraRiskResponse.class, new CFHttpCallback() {
            public void handleResponse(GartaTraRiskResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this,
                        changeQuickRedirect, false, 2678, new Class[]{GartaTraRiskResponse.class}).isSupported) {
                    return;
                }
                // Risk results go to onResponse2, the same presenter entry used for the
                // verify-code reply, so the presenter receives both kinds there.
                mPresenter.onResponse2(response);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this,
                        changeQuickRedirect, false, 2679, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                // HTTP failures are forwarded unchanged; nothing is retried in this callback.
                mPresenter.onHttpError(error);
            }

            // Passes the untyped response on to the typed handler.
            @Override
            public void onResponse(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this,
                        changeQuickRedirect, false, 2680, new Class[]{Object.class}).isSupported) {
                    return;
                }
                handleResponse((GartaTraRiskResponse) response);
            }
        });
    }

    /**
     * Both outcomes land on the presenter, so a caller waits for onResponse2 or onHttpError
     * instead of a return value.
     */
    public void verifyVCodeRegister(VerifyVCodeRegisterRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this,
                changeQuickRedirect, false, 2676, new Class[]{VerifyVCodeRegisterRequest.class}).isSupported) {
            return;
        }
        // The same shape as gartaTraRisk, but with the verify-code request and response types.
        request(request, VerifyVCodeRegisterResponse.class, new CFHttpCallback() {
            public void handleResponse(VerifyVCodeRegisterResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this,
                        changeQuickRedirect, false, 2681, new Class[]{VerifyVCodeRegisterResponse.class}).isSupported) {
                    return;
                }
                mPresenter.onResponse2(response);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this,
                        changeQuickRedirect, false, 2682, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                mPresenter.onHttpError(error);
            }

            // Passes the untyped response on to the typed handler.
            @Override
            public void onResponse(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this,
                        changeQuickRedirect, false, 2683, new Class[]{Object.class}).isSupported) {
                    return;
                }
                handleResponse((VerifyVCodeRegisterResponse) response);
            }
        });
    }


    /**
     * Re-sends the last stored request by dispatching on its runtime type; a null request or any
     * other type is ignored, since instanceof is false for null.
     */
    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[]{}, this,
                changeQuickRedirect, false, 2677, new Class[]{}).isSupported) {
            return;
        }
        // Each branch calls the public method again, so the retry passes the same PatchProxy check
        // and gets a fresh callback.
        if (mRequest instanceof GartaTraRiskRequest) {
            gartaTraRisk((GartaTraRiskRequest) mRequest);
        } else if (mRequest instanceof VerifyVCodeRegisterRequest) {
            verifyVCodeRegister((VerifyVCodeRegisterRequest) mRequest);
        }
    }
}
