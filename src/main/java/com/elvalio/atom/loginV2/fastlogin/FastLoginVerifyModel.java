/*
 * Sends the one-tap login request, and its follow-up call after a risk check, and routes the
 * replies to the presenter. fastLogin and fastLoginWithCheck both post through the base request()
 * with UserLoginResponse.class, and each callback casts the untyped reply before calling a typed
 * onResponse. A plain success goes to the presenter's onResponse, while a checked success goes to
 * dealRiskFastLogin. Both paths send errors to onError. restartRequest resends the stored mRequest
 * through whichever method matches its type.
 */
package com.elvalio.atom.loginV2.fastlogin;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginWithCheckRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class FastLoginVerifyModel extends CFBaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FastLoginVerifyModel(FastLoginVerifyPresenter presenter) {
        super(presenter);
    }

    /**
     * 一键登录 接口
     */
    public void fastLogin(final FastLoginRequest request) {
        // A patched call returns here, before the AppMethodBeat entry mark, so it leaves no entry
        // or exit record.
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 956, new Class[]{FastLoginRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(82052);

        // The reply is declared as UserLoginResponse, and onResponse(Object) relies on that when
        // it casts.
        request(request, UserLoginResponse.class, new CFBaseModel.CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 961, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(82027);
                // Delegates to the typed overload below, whose own patch check lets either layer
                // be replaced independently.
                onResponse((UserLoginResponse) o);
                AppMethodBeat.o(82027);
            }

            public void onResponse(UserLoginResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 959, new Class[]{UserLoginResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(82019);
                // A plain one-tap success goes to the generic presenter callback, unlike the
                // risk-checked path below.
                mPresenter.onResponse(response);
                AppMethodBeat.o(82019);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 960, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(82023);
                mPresenter.onError(error);
                AppMethodBeat.o(82023);
            }
        });
        AppMethodBeat.o(82052);
    }

    /**
     * 一键登录 风险校验后调用接口
     */
    public void fastLoginWithCheck(final FastLoginWithCheckRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 957, new Class[]{FastLoginWithCheckRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(82058);

        // This call uses the same response class as fastLogin; only the success handling differs.
        request(request, UserLoginResponse.class, new CFBaseModel.CFHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 964, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(82041);
                onResponse((UserLoginResponse) o);
                AppMethodBeat.o(82041);
            }

            public void onResponse(UserLoginResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 962, new Class[]{UserLoginResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(82035);
                // The type test guards the cast: if mPresenter is any other presenter type,
                // nothing is delivered for a successful reply.
                if (mPresenter instanceof FastLoginVerifyPresenter) {
                    ((FastLoginVerifyPresenter) mPresenter).dealRiskFastLogin(response);
                }
                AppMethodBeat.o(82035);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 963, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(82039);
                // Errors from the risk-checked call reach the same presenter onError as the plain
                // call, so both paths share one error handler.
                mPresenter.onError(error);
                AppMethodBeat.o(82039);
            }
        });
        AppMethodBeat.o(82058);
    }

    @Override
    public void restartRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 958, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(82061);

        // A null or other mRequest matches neither branch and nothing is resent; when a branch
        // does match, the same stored request object is sent again.
        if (mRequest instanceof FastLoginRequest) {
            //重发 一键登录 接口
            fastLogin((FastLoginRequest) mRequest);
        } else if (mRequest instanceof FastLoginWithCheckRequest) {
            //重发 一键登录 风控 接口
            fastLoginWithCheck((FastLoginWithCheckRequest) mRequest);
        }
        // Every branch falls through to this exit mark, so each entry mark written above is
        // matched.
        AppMethodBeat.o(82061);
    }
}
