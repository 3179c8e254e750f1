/*
 * Sends fingerprint fast-login requests through the inherited request helper and routes the
 * results back to the presenter. Both request methods expect a UserLoginResponse, send HTTP errors
 * to mPresenter.onHttpError and pass successes to a handler specific to each request.
 * restartRequest replays mRequest, choosing the sender from its runtime type. Every method first
 * asks PatchProxy whether a Robust patch handles the call and returns early if so.
 */
package app.login2;

import app.login.fingerprint.FingerprintVerifyLoginPresenter;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginWithCheckRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPError;

public class FastLoginModel extends CFBaseModel {

    public static ChangeQuickRedirect changeQuickRedirect;

    public FastLoginModel(FingerprintVerifyLoginPresenter presenter) {
        super(presenter);
    }

    public void fastLogin(final FastLoginRequest request) {
        // Each PatchProxy guard passes the arguments, their classes and a number of its own; when
        // isSupported is true, the rest of the body is skipped.
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2959, new Class[]{FastLoginRequest.class}).isSupported) {
            return;
        }
        request(request, UserLoginResponse.class, new CFHttpCallback() {
            // Each anonymous callback carries its own changeQuickRedirect, so it is patched
            // separately from the enclosing model.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError paramCTHTTPError) {
                if (PatchProxy.proxy(new Object[]{paramCTHTTPError}, this, changeQuickRedirect, false, 2963, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                // Errors go to the presenter whatever its type, unlike successes below.
                mPresenter.onHttpError(paramCTHTTPError);
            }

            @Override
            public void onResponse(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2964, new Class[]{Object.class}).isSupported) {
                    return;
                }
                // The cast relies on request having been given UserLoginResponse.class; any other
                // object would throw ClassCastException here.
                handleResponse((UserLoginResponse) response);
            }

            public void handleResponse(UserLoginResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2962, new Class[]{UserLoginResponse.class}).isSupported) {
                    return;
                }
                // If mPresenter is not a FingerprintVerifyLoginPresenter, the successful response
                // is dropped with no callback.
                if (mPresenter instanceof FingerprintVerifyLoginPresenter) {
                    ((FingerprintVerifyLoginPresenter) mPresenter).handleLoginResponse(response);
                }
            }
        });
    }

    public void fastLoginWithCheck(final FastLoginWithCheckRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2961, new Class[]{FastLoginWithCheckRequest.class}).isSupported) {
            return;
        }
        // Same flow as fastLogin, but success goes to handleFastLoginWithCheckResponse instead of
        // handleLoginResponse.
        request(request, UserLoginResponse.class, new CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError paramCTHTTPError) {
                if (PatchProxy.proxy(new Object[]{paramCTHTTPError}, this, changeQuickRedirect, false, 2966, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                mPresenter.onHttpError(paramCTHTTPError);
            }

            @Override
            public void onResponse(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2967, new Class[]{Object.class}).isSupported) {
                    return;
                }
                handleResponse((UserLoginResponse) response);
            }

            public void handleResponse(UserLoginResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2965, new Class[]{UserLoginResponse.class}).isSupported) {
                    return;
                }
                if (mPresenter instanceof FingerprintVerifyLoginPresenter) {
                    ((FingerprintVerifyLoginPresenter) mPresenter).handleFastLoginWithCheckResponse(response);
                }
            }
        });
    }

    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2960, new Class[0]).isSupported) {
            return;
        }
        // Only the two request types this model sends are replayed; any other mRequest, or null,
        // makes this a no-op.
        if (mRequest instanceof FastLoginRequest) {
            fastLogin((FastLoginRequest) mRequest);
        } else if (mRequest instanceof FastLoginWithCheckRequest) {
            fastLoginWithCheck((FastLoginWithCheckRequest) mRequest);
        }
    }
}
