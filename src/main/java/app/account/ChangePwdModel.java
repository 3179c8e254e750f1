/*
 * Sends two kinds of request, a ModifyPWDRiskRequest and a CheckSPwdRequest, through the inherited
 * request method and hands each outcome to the presenter. Each send pairs the request with its
 * response class and an anonymous callback. The callback's onResponse passes to handleResponse,
 * which calls the presenter's onHttpResponse, and its onError calls onHttpError. restartRequest
 * re-sends whatever request the inherited mRequest field holds, choosing the method by its runtime
 * type. Every method first asks PatchProxy whether a patch has taken over, and skips its own body
 * if so.
 */
package app.account;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.spwd.oldpwd.OldSpwdPresenter;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdResponse;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.ModifyPWDRiskRequest;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.ModifyPWDRiskResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPError;

public class ChangePwdModel extends CFBaseModel {
    /**
     * Patch hook shared by every method of this class; each anonymous callback below declares its
     * own field of the same name, which shadows this one inside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ChangePwdModel(OldSpwdPresenter oldSpwdPresenter) {
        super(oldSpwdPresenter);
    }

    @Override
    public void restartRequest() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // When PatchProxy reports isSupported, a patch has already run in place of this method, so
        // the original body must not run as well.
        if (PatchProxy.proxy(args, this, redirect, false, 2712, new Class[0]).isSupported) {
            return;
        }
        CFBaseHTTPRequest request = this.mRequest;
        // A null mRequest, or one of any other type, fails both instanceof tests, so nothing is
        // re-sent.
        if (request instanceof ModifyPWDRiskRequest) {
            modifyPwdRisk((ModifyPWDRiskRequest) request);
        } else if (request instanceof com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest) {
            checkSPwd((com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest) request);
        }
    }

    public void modifyPwdRisk(ModifyPWDRiskRequest modifyPWDRiskRequest) {
        Object[] args = {modifyPWDRiskRequest};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {ModifyPWDRiskRequest.class};
        if (PatchProxy.proxy(args, this, redirect, false, 2710, paramTypes).isSupported) {
            return;
        }
        // The response class tells the base request which type to build; either outcome reaches
        // this model's presenter through the outer instance.
        request(modifyPWDRiskRequest, ModifyPWDRiskResponse.class, new CFBaseModel.CFHttpCallback<ModifyPWDRiskResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void handleResponse(ModifyPWDRiskResponse modifyPWDRiskResponse) {
                if (PatchProxy.proxy(new Object[]{modifyPWDRiskResponse}, this, changeQuickRedirect, false, 2713, new Class[]{ModifyPWDRiskResponse.class}).isSupported) {
                    return;
                }
                ChangePwdModel.this.mPresenter.onHttpResponse(modifyPWDRiskResponse);
            }

            @Override
            public void onError(CTHTTPError cTHTTPError) {
                if (PatchProxy.proxy(new Object[]{cTHTTPError}, this, changeQuickRedirect, false, 2714, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                ChangePwdModel.this.mPresenter.onHttpError(cTHTTPError);
            }

            @Override
            public void onResponse(ModifyPWDRiskResponse modifyPWDRiskResponse) {
                if (PatchProxy.proxy(new Object[]{modifyPWDRiskResponse}, this, changeQuickRedirect, false, 2715, new Class[]{Object.class}).isSupported) {
                    return;
                }
                // onResponse only delegates, so the presenter call for a success lives in
                // handleResponse alone.
                handleResponse(modifyPWDRiskResponse);
            }
        });
    }

    public void checkSPwd(com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest checkSPwdRequest) {
        Object[] args = {checkSPwdRequest};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest.class};
        if (PatchProxy.proxy(args, this, redirect, false, 2711, paramTypes).isSupported) {
            return;
        }
        // Same flow as modifyPwdRisk, with CheckSPwdResponse as the parsed type.
        request(checkSPwdRequest, CheckSPwdResponse.class, new CFBaseModel.CFHttpCallback<CheckSPwdResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void handleResponse(CheckSPwdResponse checkSPwdResponse) {
                if (PatchProxy.proxy(new Object[]{checkSPwdResponse}, this, changeQuickRedirect, false, 2716, new Class[]{CheckSPwdResponse.class}).isSupported) {
                    return;
                }
                ChangePwdModel.this.mPresenter.onHttpResponse(checkSPwdResponse);
            }

            @Override
            public void onError(CTHTTPError cTHTTPError) {
                if (PatchProxy.proxy(new Object[]{cTHTTPError}, this, changeQuickRedirect, false, 2717, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                ChangePwdModel.this.mPresenter.onHttpError(cTHTTPError);
            }

            @Override
            public void onResponse(CheckSPwdResponse checkSPwdResponse) {
                if (PatchProxy.proxy(new Object[]{checkSPwdResponse}, this, changeQuickRedirect, false, 2718, new Class[]{Object.class}).isSupported) {
                    return;
                }
                handleResponse(checkSPwdResponse);
            }
        });
    }
}
