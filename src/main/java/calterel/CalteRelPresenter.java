/*
 * Recovers an account's password by first getting an authorization from an external channel, with
 * authType 3 selecting startCtripAuth and 2 selecting startQunarAuth. startAuth launches the
 * channel and handleAuthResult reads its Intent; a granted code is sent through RecoverPwdModel,
 * and onResponse2 passes the reply to handleRecoverResponse. That reply either completes the flow
 * or starts a RiskLogic check whose outcome returns through onRiskResult. Every outcome goes back
 * to the caller through backForResult with a status bundle: 0 when the RN scene succeeds, 1 on
 * cancel, 2 on failure. createData must run first, because the other methods read dataHolder.
 */
package calterel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.CalteRelSupportDao;
import com.elvalio.atom.uc.page.auth.AuthRes;
import com.elvalio.atom.uc.page.spwd.GartaTraActivity;
import com.elvalio.atom.uc.page.spwd.retrieve.CalteRelSupportActivity;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdRequest;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdResponse;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.auth.CtripAuthHelper;

import session.TemporaryUserActivityBase;

import uc.recoverpwd.model.RecoverPwdModel;

import java.io.Serializable;

public class CalteRelPresenter extends TemporaryUserActivityBase<CalteRelSupportActivity, CalteRelSupportDao>{
    /**
     * Robust hook slot: when PatchProxy.proxy reports isSupported, a registered replacement has
     * handled the call, and each method returns before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RiskLogic riskLogic = new RiskLogic();
    // 是否已经发起授权
    private boolean authStarted = false;
    // 是否收到授权结果
    private boolean authResultReceived = false;
    /**
     * Set when authorization is in progress and the app goes to the background; it stays set until
     * handleAuthResult clears it, and while set, a return to the foreground without a result arms
     * retryRunnable.
     */
    private boolean retryPending = false;
    /**
     * Fires 300 ms after the app returns to the foreground with no authorization result and
     * reports failure; handleAuthResult removes it, so a result that arrives in that window
     * prevents the failure.
     */
    private Runnable retryRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2765, new Class[0]).isSupported) {
                return;
            }
            failAuth(CalteRelPresenter.this);
        }
    };

    @Override
    public void createData(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2751, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        CalteRelSupportDao dataHolder = new CalteRelSupportDao();
        Serializable serializable = bundle.getSerializable("key_bundle_data_holder");
        if (serializable != null && (serializable instanceof FindPasswordSchemeParam)) {
            dataHolder.comeFrom = "come_from_scheme";
            FindPasswordSchemeParam param = (FindPasswordSchemeParam) serializable;
            dataHolder.authType = param.type;
            dataHolder.scene = param.scene;
            dataHolder.openRnHomeIfSuccess = param.backToHomeIfSuccess();
            dataHolder.operationProcess = param.operationProcess;
        }
        setDataHolder(dataHolder);
    }

    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2757, new Class[]{UCBaseHttpResponse.class}).isSupported) {
            return;
        }
        // Only recovery replies are handled here; any other response type is ignored.
        if (response instanceof AuthRecoverPwdResponse) {
            handleRecoverResponse((AuthRecoverPwdResponse) response);
            return;
        }
    }

    @Override
    public void callCancel2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2759, new Class[0]).isSupported) {
            return;
        }
        // Reached both when the user cancels authorization and when the risk check is cancelled;
        // it answers RESULT_CANCELED with status 1.
        ToastMaker.showToast(getContext2().getString(R.string.atom_uc_account_auth_cancel));
        backForResult(Activity.RESULT_CANCELED, buildStatusBundle(1));
    }

    public void startAuth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2752, new Class[0]).isSupported) {
            return;
        }
        // Both known channels log the click, set authStarted and clear authResultReceived, which
        // is what onForegroundChanged reads to spot a missing result; any other authType clears
        // both flags and fails at once.
        if (3 == dataHolder.authType) {
            JSONObject properties = new JSONObject();
            properties.put("source", "ctrip");
            properties.put("scene", "findPwdList");
            LogEngine.getInstance().logCustom("ClickAuth", properties, "finapp_login");
            authStarted = true;
            authResultReceived = false;
            CtripAuthHelper.startCtripAuth(getView(), "CalteRel");
        } else if (2 == dataHolder.authType) {
            JSONObject properties = new JSONObject();
            properties.put("source", "qunar");
            properties.put("scene", "findPwdList");
            LogEngine.getInstance().logCustom("ClickAuth", properties, "finapp_login");
            authStarted = true;
            authResultReceived = false;
            CtripAuthHelper.startQunarAuth(getView(), "CalteRel");
        } else {
            authStarted = false;
            authResultReceived = false;
            ToastMaker.showDebugToast("\u6388\u6743\u627e\u56de\u5bc6\u7801_\u672a\u77e5\u6388\u6743\u7c7b\u578b:" + dataHolder.authType);
            // 失败跳转
            showAuthFailure();
        }
    }

    private void showAuthFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2760, new Class[0]).isSupported) {
            return;
        }
        ToastMaker.showToast(getContext2().getString(R.string.atom_uc_account_auth_fail));
        // Failure is returned with RESULT_OK and status 2, so callers must read the status in the
        // bundle to tell failure from success.
        backForResult(Activity.RESULT_OK, buildStatusBundle(2));
    }

    private void completeAuth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2755, new Class[0]).isSupported) {
            return;
        }
        // The RN reset page gets checkToken back directly. All other scenes open GartaTraActivity
        // with request code 7.
        if ("findPwdRNPage".equalsIgnoreCase(getDataHolder().scene)) {
            Bundle bundle = buildStatusBundle(0);
            bundle.putString("checkToken", dataHolder.checkToken);
            // 表示是从重置登录密码的RN过来的
            backForResult(Activity.RESULT_OK, bundle);
            return;
        }
        startActivityForResult(GartaTraActivity.class, buildDataBundle(view.getCurActivityAnimationType()), 7);
    }

    private void startRecoverPwd(String channel, String authCode) {
        if (PatchProxy.proxy(new Object[]{channel, authCode}, this, changeQuickRedirect, false, 2756, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        AuthRecoverPwdRequest request = new AuthRecoverPwdRequest();
        request.devToken = getDevToken();
        request.authChannel = channel;
        request.authCode = authCode;
        // model may still be null on the first call, so ensureModel has to run before the cast;
        // the server reply comes back through onResponse2.
        ensureModel();
        ((RecoverPwdModel) model).submitRecoverPwd(request);
    }

    private void ensureModel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2750, new Class[0]).isSupported) {
            return;
        }
        // Creates one RecoverPwdModel bound to this presenter and reuses it on later calls.
        if (model == null) {
            model = new RecoverPwdModel(this);
        }
    }

    public void handleRecoverResponse(AuthRecoverPwdResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2758, new Class[]{AuthRecoverPwdResponse.class}).isSupported) {
            return;
        }
        // 311 means recovery was accepted: user info, tokens and checkToken are stored, then
        // completeAuth runs. 312 stores the same data but needs a risk check, which RiskLogic
        // starts with request code 50 and which resolves in onRiskResult. Any other code shows the
        // server's errorMsg and fails. Each read of response.data is null-guarded, so a missing
        // body passes nulls along instead of throwing.
        switch (response.errorCode) {
            case 311: {
                saveUserInfoAndDevToken(response.data != null ? response.data.userInfo : null, response.data != null ? response.data.devToken : null);
                saveRsaTokenAndRsaPK(response.data != null ? response.data.rsaToken : null, response.data != null ? response.data.rsaPK : null);
                dataHolder.checkToken = (response.data != null && response.data.checkItemInfo != null ? response.data.checkItemInfo.checkToken : null);
                completeAuth();
                break;
            }
            case 312: {
                saveUserInfoAndDevToken(response.data != null ? response.data.userInfo : null, response.data != null ? response.data.devToken : null);
                saveRsaTokenAndRsaPK(response.data != null ? response.data.rsaToken : null, response.data != null ? response.data.rsaPK : null);
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                // 需要走风控
                riskLogic.doAction(getView(), (response.data != null ? response.data.checkItemInfo : null), isTemporaryMode(), 50);
                break;
            }
            default: {
                ToastMaker.showToast(response.errorMsg);
                // 失败跳转
                showAuthFailure();
                break;
            }
        }
    }

    public void handleAuthResult(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 2753, new Class[]{Intent.class}).isSupported) {
            return;
        }
        // Clearing the flags and the pending runnable comes first, so any delivered Intent, even
        // one that cannot be parsed, ends the foreground timeout.
        authStarted = false;
        retryPending = false;
        getView().getHandler().removeCallbacks(retryRunnable);
        AuthRes res = CtripAuthHelper.getAuthResFromIntent(data);
        // An unreadable result fails without setting authResultReceived; errCode 1 goes on to the
        // server exchange, 2 means the user cancelled, and every other code fails.
        if (res == null) {
            // 授权失败
            showAuthFailure();
            return;
        }
        authResultReceived = true;
        switch (res.errCode) {
            case 1: {
                // 授权成功
                startRecoverPwd(res.channel, res.authCode);
                break;
            }
            case 2: {
                // 用户取消了授权
                callCancel2();
                break;
            }
            default: {
                // 授权失败
                showAuthFailure();
                break;
            }
        }
    }

    public void onRiskResult(int resultRequestCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{resultRequestCode, data}, this, changeQuickRedirect, false, 2754, new Class[]{int.class, Intent.class}).isSupported) {
            return;
        }
        // A successful check replaces checkToken with the token it returns before completing; on
        // failure an empty message falls back to the default error string.
        riskLogic.dealWithResult(resultRequestCode, data, new OnRiskListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onRiskSuccess(String token) {
                if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 2762, new Class[]{String.class}).isSupported) {
                    return;
                }
                dataHolder.checkToken = token;
                passAuth(CalteRelPresenter.this);
            }

            @Override
            public void onRiskFail(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 2763, new Class[]{String.class}).isSupported) {
                    return;
                }
                ToastMaker.showToast(TextUtils.isEmpty(errorMsg) ? view.getString(R.string.atom_uc_auth_find_pwd_error) : errorMsg);
                // 失败跳转
                failAuth(CalteRelPresenter.this);
            }

            @Override
            public void onRiskCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2764, new Class[0]).isSupported) {
                    return;
                }
                callCancel2();
            }
        });
    }

    public void onForegroundChanged(boolean isForeground) {
        if (PatchProxy.proxy(new Object[]{new Byte(isForeground ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2761, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // 授权页切到后台后再回到前台仍无结果时，延迟按失败处理
        if (authStarted && !isForeground && !retryPending) {
            retryPending = true;
        } else if (retryPending) {
            if (isForeground) {
                if (!authResultReceived) {
                    // Removing before posting keeps at most one retryRunnable queued across
                    // repeated foreground events.
                    getView().getHandler().removeCallbacks(retryRunnable);
                    getView().getHandler().postDelayed(retryRunnable, 300L);
                }
            } else {
                getView().getHandler().removeCallbacks(retryRunnable);
            }
        }
    }

    /**
     * Static entry point that lets the anonymous classes reach the private showAuthFailure on the
     * outer instance.
     */
    static void failAuth(CalteRelPresenter presenter) {
        presenter.showAuthFailure();
    }

    /**
     * Static entry point that lets the risk listener reach the private completeAuth on the outer
     * instance.
     */
    static void passAuth(CalteRelPresenter presenter) {
        presenter.completeAuth();
    }

}
