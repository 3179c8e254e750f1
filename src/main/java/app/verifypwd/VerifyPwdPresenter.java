/*
 * Drives a six-digit password screen for a VerifyPwdFragment: createData builds a VerifyPwdDao
 * from whatever holder the caller left in the bundle, then the password is either only checked
 * (requestSixPwdCheck) or used to log in (requestFastLogin). Both password requests hash the
 * user's platOpenId plus the typed password with SHA-256, RSA-encrypt it after the device token,
 * and send it through a lazily built FastLoginModel; replies return through onResponse2. A risk
 * challenge (error 312) is handed to RiskLogic, whose outcome re-enters through onRiskResult and
 * may retry with a check-token login. Results reach the caller through backForResult with a status
 * bundle, while the shared dataHolder carries checkToken, operationProcess and needBackToHome
 * between steps.
 */
package app.verifypwd;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.model.UserLoginResponseData;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdResponse;
import com.elvalio.atom.uc.page.spwd.verify.VerifyPwdFragment;
import com.elvalio.atom.uc.page.support.account.SettingChangeAccountActivity;
import com.elvalio.atom.uc.page.support.fingerprint.guide.FingerprintVerifyGuideFragment;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginWithCheckRequest;
import com.elvalio.atom.uc.scheme.model.AuthUserSchemeParam;
import com.elvalio.atom.uc.scheme.model.UnionPayQrcodeSchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.hy.HyListener;
import com.elvalio.base.hy.plugin.h5v2.H5PCenterPluginV2;
import com.elvalio.base.hybrid.plugin.H5PCenterPlugin;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

import java.io.Serializable;
import java.util.Objects;

import app.login.FastLoginModel;
import session.TemporaryUserFragmentBase;

/**
 * Implements HyListener so it can receive the finish message of the bind-phone H5 page opened in
 * handleLoginNext.
 */
public class VerifyPwdPresenter extends TemporaryUserFragmentBase<VerifyPwdFragment, VerifyPwdDao> implements HyListener {
    /**
     * Read by every PatchProxy.proxy call in this class; while no redirect is set, each method
     * runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created lazily by getRiskLogic and kept, so the RiskLogic that started a challenge in
     * onUserLoginResponse is the same one that reads its result in onRiskResult.
     */
    private RiskLogic riskLogic;

    @Override
    public void createData(Bundle bundle) {
        // When the redirect reports isSupported, the replacement has already run and the body is
        // skipped; the same guard opens every method here.
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2794, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Always a fresh holder: only phone, country and origin fields are copied over, so later
        // changes never touch the caller's object.
        VerifyPwdDao dataHolder = new VerifyPwdDao();
        // Same key that createDataBundle writes, so a holder passed on to the next screen can be
        // read back the same way.
        Serializable dataHolderObj = bundle.getSerializable("key_bundle_data_holder");
        // Any BaseDao subclass contributes phone and country before the origin-specific branches
        // below run.
        if (dataHolderObj != null && dataHolderObj instanceof BaseDao) {
            dataHolder.phone = ((BaseDao) dataHolderObj).phone;
            dataHolder.country = ((BaseDao) dataHolderObj).country;
        }
        // comeFrom records the origin that isFromFastLoginPage and getResultBundle read later; for
        // example a LoginDao yields "LoginActivity" and keeps its checkToken.
        if (dataHolderObj != null && dataHolderObj instanceof LoginDao) {
            dataHolder.comeFrom = "LoginActivity";
            dataHolder.checkToken = ((LoginDao) dataHolderObj).checkToken;
            dataHolder.operationProcess = ((LoginDao) dataHolderObj).operationProcess;
        } else if (dataHolderObj != null && dataHolderObj instanceof SMSVCodeVerifyDao) {
            dataHolder.comeFrom = "SMSVCodeVerifyActivity";
            dataHolder.checkToken = ((SMSVCodeVerifyDao) dataHolderObj).checkToken;
            dataHolder.operationProcess = ((SMSVCodeVerifyDao) dataHolderObj).operationProcess;
        } else if (dataHolderObj != null && dataHolderObj instanceof FastLoginDao) {
            dataHolder.comeFrom = "FastLoginActivity";
            dataHolder.operationProcess = ((FastLoginDao) dataHolderObj).operationProcess;
        } else {
            // Reached for scheme launches or an unrecognised holder; if neither scheme type
            // matches, comeFrom keeps its default and getResultBundle reports status 1 on cancel.
            Serializable dataHolded = bundle.getSerializable("key_bundle_data_holder");
            if (dataHolded != null && dataHolded instanceof AuthUserSchemeParam) {
                dataHolder.comeFrom = "come_from_scheme";
                dataHolder.scene = String.valueOf(((AuthUserSchemeParam) dataHolded).scene);
                dataHolder.busiTypeId = ((AuthUserSchemeParam) dataHolded).busiTypeId;
                // Any non-empty string, even "0", sets the flag to true; only null or "" leaves it
                // false.
                dataHolder.hiddenFindPswd = !TextUtils.isEmpty(((AuthUserSchemeParam) dataHolded).hiddenFindPswd);
            } else  if (dataHolded != null && dataHolded instanceof UnionPayQrcodeSchemeParam) {
                dataHolder.comeFrom = "come_from_scheme";
                dataHolder.scene = String.valueOf(((UnionPayQrcodeSchemeParam) dataHolded).scene);
                dataHolder.busiTypeId = ((UnionPayQrcodeSchemeParam) dataHolded).busiTypeId;
                dataHolder.hiddenFindPswd = !TextUtils.isEmpty(((UnionPayQrcodeSchemeParam) dataHolded).hiddenFindPswd);
            }
        }
        setDataHolder(dataHolder);
    }

    /**
     * Reuses the inherited model field when already set and casts it, so that field must hold a
     * FastLoginModel; otherwise one is constructed with this presenter.
     */
    private FastLoginModel getLoginApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2790, new Class[0]);
        if (result.isSupported) {
            return (FastLoginModel) result.result;
        }
        if (model == null) {
            model = new FastLoginModel(this);
        }
        return (FastLoginModel) model;
    }

    @Override
    public void callCancel2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2813, new Class[0]).isSupported) {
            return;
        }
        // Cancel reports RESULT_CANCELED with status 2 for scheme launches and 1 otherwise, as
        // chosen by getResultBundle.
        backForResult(Activity.RESULT_CANCELED, getResultBundle());
    }

    private void finishAfterLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2802, new Class[0]).isSupported) {
            return;
        }
        sendResultToCaller(true);
    }

    /**
     * The bundle always carries status 0 and the user info as JSON under RESULT_OK; only the
     * success toast depends on the flag.
     */
    private void sendResultToCaller(boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2803, new Class[]{boolean.class}).isSupported) {
            return;
        }
        Bundle b = buildStatusBundle(0);
        b.putString("userInfo", JsonUtils.toJsonString(getUserInfo()));
        backForResult(Activity.RESULT_OK, b);
        if (success) {
            ToastMaker.showSuccessToast("\u767b\u5f55\u6210\u529f");
        }
    }

    /**
     * Called only from onRiskSuccess: instead of a password it sends the devToken and the
     * checkToken that the passed risk check just stored.
     */
    private void requestFastLoginWithCheck() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2804, new Class[0]).isSupported) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("loginType", "SixPwd");
        LogEngine.getInstance().logCustom("RequestFastLoginWithCheckInterface", json, "finapp_login");
        FastLoginWithCheckRequest request = new FastLoginWithCheckRequest();
        request.devToken = getDevToken();
        request.checkToken = dataHolder.checkToken;
        getLoginApi().fastLoginWithCheck(request);
    }

    /**
     * Routed here by onResponse2: 200 finishes login, 312 starts a risk challenge, 400 restarts
     * login, 404 offers re-entry or password recovery, and any other code clears the input and
     * shows the message.
     */
    public void onUserLoginResponse(UserLoginResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2808, new Class[]{UserLoginResponse.class}).isSupported) {
            return;
        }
        UserLoginResponseData data = response.data;
        switch (response.errorCode) {
            case 200:
                handleLoginSuccess(data);
                break;
            case 312:
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                // data may be null here, in which case RiskLogic receives no check items.
                CheckItemsInfo checkItemsInfo = data != null ? data.checkItemInfo : null;
                getRiskLogic().doAction(getView(), checkItemsInfo, isTemporaryMode(), 51);
                break;
            case 400:
                LogEngine.getInstance().logCustom("DevTokenInvalid", null, "finapp_login");
                ToastMaker.showToast(response.errorMsg);
                // The stale device token is cleared for the current user and operationProcess is
                // marked before createDataBundle runs, so the relaunched LoginDispatchActivity
                // (request 22) receives the updated holder.
                clearDevTokenByUserId(getPlatOpenId());
                dataHolder.operationProcess = "Process_DevTokenErrorFromFastLogin";
                startActivityForResult(LoginDispatchActivity.class, createDataBundle(), 22);
                break;
            case 404:
                showLoginErrorDialog(response.errorMsg);
                break;
            default:
                getView().clearPwd();
                ToastMaker.showToast(response.errorMsg);
                break;
        }
    }

    /**
     * Unlike onUserLoginResponse, any code other than 200 ends the screen through
     * finishWithFailureMsg with status 2 and the server message.
     */
    public void onFastLoginWithCheckResponse(UserLoginResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2805, new Class[]{UserLoginResponse.class}).isSupported) {
            return;
        }
        UserLoginResponseData data = response.data;

        JSONObject json = new JSONObject();
        json.put("statusCode", response.errorCode);
        LogEngine.getInstance().logCustom("FastLoginWithCheckInterface_NetResult", json, "finapp_login");

        if (response.errorCode == 200) {
            String debugInfo = "\u5feb\u901f\u767b\u5f55With Check \u6210\u529f";
            ToastMaker.showDebugToast(debugInfo);
            handleLoginSuccess(data);
        } else {
            ToastMaker.showToast(response.errorMsg);
            finishWithFailureMsg(response.errorMsg);
        }
    }

    /**
     * Handles the check-only request: 200 returns the pwdToken with status 0, 103 shows a message
     * and stays, 403 returns status 1, 404 offers re-entry or recovery, and anything else only
     * shows a toast.
     */
    public void onCheckSPwdResponse(CheckSPwdResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2806, new Class[]{CheckSPwdResponse.class}).isSupported) {
            return;
        }
        switch (response.errorCode) {
            case 200:
                LogEngine.getInstance().logCustom("SixPwdCheckSucc", null, "finapp_login");

                ToastMaker.showDebugToast("\u6821\u9a8c\u6210\u529f");
                // When data is null, null is both saved and returned as pwdToken.
                savePwdToken(response.data != null ? response.data.pwdToken : null);
                Bundle b = buildStatusBundle(0);
                b.putString("pwdToken", response.data != null ? response.data.pwdToken : null);
                backForResult(Activity.RESULT_OK, b);
                break;
            case 103:
                UCAlertDialog.Builder builder = new UCAlertDialog.Builder();
                builder.setContent(response.errorMsg)
                        .setConfirmListener(view.getString(R.string.atom_uc_sure))
                        .show(view.getContext());
                break;
            case 403:
                Bundle result = buildStatusBundle(1);
                backForResult(Activity.RESULT_OK, result);
                break;
            case 404:
                showLoginErrorDialog(response.errorMsg);
                break;
            default:
                ToastMaker.showToast(response.errorMsg);
                break;
        }
    }

    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2807, new Class[]{UCBaseHttpResponse.class}).isSupported) {
            return;
        }
        // Only these two response types are handled; any other UCBaseHttpResponse is ignored
        // without feedback.
        if (response instanceof UserLoginResponse) {
            onUserLoginResponse((UserLoginResponse) response);
        } else if (response instanceof CheckSPwdResponse) {
            onCheckSPwdResponse((CheckSPwdResponse) response);
        }
    }

    /**
     * requestCode and data are not read: any result routed here ends the flow, going home when
     * handleLoginNext set needBackToHome.
     */
    public void onFragmentResult(int requestCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), data}, this, changeQuickRedirect, false, 2799, new Class[]{int.class, Intent.class}).isSupported) {
            return;
        }
        getView().setNoAnimation(true);
        if (dataHolder.needBackToHome) {
            getView().qBackToHome();
        } else {
            finishAfterLogin();
        }
    }

    public void onChangeAccountResult(int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode), data}, this, changeQuickRedirect, false, 2800, new Class[]{int.class, Intent.class}).isSupported) {
            return;
        }
        boolean success = false;
        // Counts as success only for RESULT_OK with an Intent whose statusCode extra is 0; a
        // missing extra defaults to -1 and counts as failure.
        if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("statusCode", -1) == 0) {
            success = true;
        }
        getView().setNoAnimation(true);
        if (dataHolder.needBackToHome) {
            getView().qBackToHome();
        } else {
            sendResultToCaller(!success);
        }
    }

    /**
     * Forwards the child's extras only for RESULT_OK with statusCode 0; for example RESULT_OK with
     * statusCode 1 is dropped and this screen stays open.
     */
    public void onResultForwarded(int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode), data}, this, changeQuickRedirect, false, 2801, new Class[]{int.class, Intent.class}).isSupported) {
            return;
        }
        BaseBundle extras = data != null ? data.getExtras() : null;
        if (resultCode == Activity.RESULT_OK && extras != null && extras.containsKey("statusCode") && extras.getInt("statusCode") == 0) {
            backForResult(resultCode, data.getExtras());
        }
    }

    public void onRiskResult(int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode), data}, this, changeQuickRedirect, false, 2798, new Class[]{int.class, Intent.class}).isSupported) {
            return;
        }
        // RiskLogic reads the challenge result and calls exactly one of the callbacks below.
        getRiskLogic().dealWithResult(resultCode, data, new OnRiskListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRiskSuccess(String checkToken) {
                if (PatchProxy.proxy(new Object[]{checkToken}, this, changeQuickRedirect, false, 2818, new Class[]{String.class}).isSupported) {
                    return;
                }
                // The token must be stored first because requestFastLoginWithCheck reads it from
                // dataHolder.
                dataHolder.checkToken = checkToken;
                requestFastLoginWithCheck();
            }

            @Override
            public void onRiskFail(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2819, new Class[]{String.class}).isSupported) {
                    return;
                }
                // Falls back to the generic fast-login error string when the risk layer gives no
                // message, then returns status 2.
                ToastMaker.showToast(TextUtils.isEmpty(msg) ? view.getString(R.string.atom_uc_fast_login_error) : msg);
                finishWithFailure();
            }

            @Override
            public void onRiskCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2820, new Class[0]).isSupported) {
                    return;
                }
                // A cancelled challenge is reported the same way as the user backing out of this
                // screen.
                callCancel2();
            }
        });
    }

    public Bundle getResultBundle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2816, new Class[0]);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        Bundle b;
        // Objects.equals tolerates a null comeFrom, which then takes the status 1 branch.
        if (Objects.equals(dataHolder.comeFrom, "come_from_scheme")) {
            b = buildStatusBundle(2);
        } else {
            b = buildStatusBundle(1);
        }
        return b;
    }

    private void finishWithFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2814, new Class[0]).isSupported) {
            return;
        }
        finishWithFailureMsg(null);
    }

    /**
     * Failure still returns RESULT_OK, so callers must read statusCode (2 here); errorMsg is added
     * only when the message is non-empty.
     */
    private void finishWithFailureMsg(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2815, new Class[]{String.class}).isSupported) {
            return;
        }
        Bundle b = buildStatusBundle(2);
        if (!TextUtils.isEmpty(msg)) {
            b.putString("errorMsg", msg);
        }
        backForResult(Activity.RESULT_OK, b);
    }

    public RiskLogic getRiskLogic() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2793, new Class[0]);
        if (result.isSupported) {
            return (RiskLogic) result.result;
        }
        if (riskLogic == null) {
            riskLogic = new RiskLogic();
        }
        return riskLogic;
    }

    /**
     * With null data nothing is saved and no result is sent, so the screen stays open.
     */
    public void handleLoginSuccess(UserLoginResponseData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 2810, new Class[]{UserLoginResponseData.class}).isSupported) {
            return;
        }
        if (data != null) {
            UserInfo userInfo = data.userInfo;
            saveUserInfo(userInfo);
            boolean fromFastLoginPage = dataHolder.isFromFastLoginPage();
            String scene = fromFastLoginPage ? "fastlogin" : "login";
            JSONObject json = new JSONObject();
            json.put("loginType", "SixPwd");
            json.put("scene", scene);
            LogEngine.getInstance().logCustom("LoginSucc", json, "finapp_login");
            // The pwdToken is saved only when non-empty, so an earlier stored token is not
            // replaced by an empty one.
            if (TextComUtil.isStringNotEmpty(data.pwdToken)) {
                savePwdToken(data.pwdToken);
            }
            saveUCookieAndUpdateCookie(data.uCookie);
            overwriteLocalData();
            // Session data is saved before this notification; its return value decides whether
            // handleLoginNext leads home.
            boolean needBackToHome = LoginHelper.getInstance().notifyLoginSuccess(userInfo, fromFastLoginPage);
            handleLoginNext(needBackToHome, data);
        }
    }

    /**
     * Chooses one next step: open the bind-phone page (request 26) when the user has no bindMobile
     * and the config provides a URL, otherwise the fingerprint guide (request 19) when it is due
     * and supported, otherwise finish or go home.
     */
    private void handleLoginNext(boolean needBackToHome, UserLoginResponseData responseData) {
        if (PatchProxy.proxy(new Object[]{new Byte(needBackToHome ? (byte) 1 : (byte) 0), responseData}, this, changeQuickRedirect, false, 2812, new Class[]{boolean.class, UserLoginResponseData.class}).isSupported) {
            return;
        }
        // Arriving while the change-account settings page has been shown also forces a return home
        // afterward.
        boolean isFromSettingPage = AppLaunchManager.getInstance().isActivityShowed(SettingChangeAccountActivity.class);
        dataHolder.needBackToHome = needBackToHome || isFromSettingPage;
        String platOpenId = getPlatOpenId();
        UserSettingsConfigInfo settingConfigInfo = responseData.userSettingsConfig;
        FingerprintUtils.saveUserSettingsConfigData(platOpenId, settingConfigInfo);
        if (TextComUtil.isStringEmpty(getUserInfo().bindMobile) && TextComUtil.isStringNotEmpty(settingConfigInfo.bindPhoneUrl)) {
            // Both plugin versions get the listener before the page opens so its finish message is
            // not missed; onReceiveHyMsg removes them again.
            H5PCenterPlugin.addHyListener(this);
            H5PCenterPluginV2.addHyListener(this);
            CFURLUtil.openUrlForResult(FoundationContextHolder.getCurrentActivity(), settingConfigInfo.bindPhoneUrl, 26);
        } else if (FingerprintUtils.needTouchIDAlertOpen(getPlatOpenId()) && FingerprintUtils.isSupportFingerprint(view.getContext())) {
            getView().startTransparentFragmentForResult(FingerprintVerifyGuideFragment.class, createDataBundle(), 19);
        } else {
            if (dataHolder.needBackToHome) {
                getView().qBackToHome();
            } else {
                finishAfterLogin();
            }
        }
    }

    /**
     * Offers two choices: re-enter clears the password field, find-password opens recovery; each
     * choice is logged with the holder's log JSON.
     */
    public void showLoginErrorDialog(String errorMsg) {
        if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 2811, new Class[]{String.class}).isSupported) {
            return;
        }
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder();
        builder.setContent(errorMsg)
                .setCancelListener(view.getString(R.string.atom_uc_input_again), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2822, new Class[0]).isSupported) {
                            return;
                        }
                        getView().clearPwd();
                        LogEngine.getInstance().logAction("SixPwd_Error_Alert_Reinput", dataHolder.getLogJson(), "finapp_login");
                    }
                })
                .setConfirmListener(view.getString(R.string.atom_uc_find_password), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2821, new Class[0]).isSupported) {
                            return;
                        }
                        LogEngine.getInstance().logAction("SixPwd_Error_Alert_Forget", dataHolder.getLogJson(), "finapp_login");
                        navigateToFindPassword();
                    }
                })
                .show(view.getContext());
    }

    /**
     * The password never leaves in plain form: for openId "u1" and input "123456" the SHA-256 of
     * "u1123456" is taken, then devToken followed by that hash is RSA-encrypted with the server
     * key.
     */
    public void requestSixPwdCheck() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2796, new Class[0]).isSupported) {
            return;
        }
        CheckSPwdRequest request = new CheckSPwdRequest();
        request.devToken = getDevToken();
        request.scene = dataHolder.scene;
        request.busiTypeId = dataHolder.busiTypeId;
        String pwd = dataHolder.getInputPwd();
        String encryptPwd = EncryptionUtils.getSHA256StrJava(getUserInfo().platOpenId + pwd);
        String rsaPk = getRsaPK();
        EncryptionUtils.EncryData data = EncryptionUtils.rsaEncrypt(rsaPk, request.devToken + encryptPwd);
        // The request is sent only when both the key and the encrypted data exist; otherwise only
        // a debug toast appears and nothing reaches the server.
        if (TextUtils.isEmpty(rsaPk) || data == null) {
            ToastMaker.showDebugToast("加密失败 rsaPK is null");
        } else {
            request.rsaRandom = data.getRandom();
            request.rsaPwd = data.getEncryData();
            request.rsaToken = getRsaToken();
            getLoginApi().checkSPwd(request);
        }
    }

    /**
     * Same hashing and RSA scheme as requestSixPwdCheck, but as a login; the reply is handled by
     * onUserLoginResponse.
     */
    public void requestFastLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2795, new Class[0]).isSupported) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("scene", "fastlogin");
        json.put("loginType", "SixPwd");
        LogEngine.getInstance().logCustom("Login_RequestInterface", json, "finapp_login");

        FastLoginRequest request = new FastLoginRequest();
        request.verifyType = "1";
        request.devToken = getDevToken();
        String pwd = dataHolder.getInputPwd();
        String sha256Pwd = EncryptionUtils.getSHA256StrJava(getUserInfo().platOpenId + pwd);
        EncryptionUtils.EncryData data = EncryptionUtils.rsaEncrypt(getRsaPK(), request.devToken + sha256Pwd);
        if (data != null) {
            request.rsaRandom = data.getRandom();
            request.rsaPwd = data.getEncryData();
        }
        request.rsaToken = getRsaToken();
        getLoginApi().fastLogin(request);
    }

    public void navigateToFindPassword() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2797, new Class[0]).isSupported) {
            return;
        }
        // Passes the holder's operationProcess and the current user so recovery knows which flow
        // and account it serves.
        LoginHelper.getInstance().toFindPwd(getView().getActivity(), getDataHolder().operationProcess, getUserInfo());
    }

    @Override
    public void onReceiveHyMsg(String action, String msg) {
        if (PatchProxy.proxy(new Object[]{action, msg}, this, changeQuickRedirect, false, 2817, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Only the bind-phone finish action is handled; the listeners are removed on the first
        // one, so later messages are ignored.
        if (action.equals("pcenter.bindPhoneFinishHandler")) {
            H5PCenterPlugin.rmHyListener(this);
            H5PCenterPluginV2.rmHyListener(this);
            // 绑手机号 H5 页面结束后传回最新的手机号，并保存起来
            if (!TextUtils.isEmpty(msg)) {
                // Parse errors or a missing data object are swallowed, leaving the stored user
                // info unchanged.
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject.containsKey("statusCode")) {
                        int statusCode = jsonObject.getIntValue("statusCode");
                        if (statusCode == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String bindMobile = data.getString("bindMobile");
                            if (TextComUtil.isStringNotEmpty(bindMobile)) {
                                // The new number is written both to this presenter's user storage
                                // and to UCDataCache so both copies agree.
                                UserInfo userInfo = getUserInfo();
                                userInfo.bindMobile = bindMobile;
                                saveUserInfo(userInfo);
                                UCDataCache.saveUserInfo(userInfo);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public boolean isTemporaryMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2791, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Temporary mode also applies while RiskLogic's static useTemporaryData flag is set, which
        // affects how the risk action is run in onUserLoginResponse.
        return super.isTemporaryMode() || RiskLogic.useTemporaryData;
    }

    public void saveCurrentUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2792, new Class[0]).isSupported) {
            return;
        }
        // Stores the current user info in the holder, so it travels with createDataBundle.
        dataHolder.curUserInfo = getUserInfo();
    }

    public Bundle createDataBundle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2809, new Class[0]);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        // Uses the key that createData reads, letting the next screen's presenter copy phone,
        // country and tokens from this holder.
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("key_bundle_data_holder", dataHolder);
        return dataBundle;
    }
}
