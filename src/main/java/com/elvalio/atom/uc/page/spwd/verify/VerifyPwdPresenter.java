/*
 * Runs a six-digit password screen with two paths: checking the password so the caller gets a
 * pwdToken, and logging in with it through fast login. createData builds the VerifyPwdDao from the
 * incoming bundle. toCheckSPwd or toFastLogin hashes the typed password with the user's
 * platOpenId, prefixes the device token, RSA-encrypts the result and sends it through
 * VerifyPwdModel, and onResponse routes each reply by its class. A 312 fast-login reply hands
 * control to RiskLogic, whose result returns through dealWithRiskResult and triggers a second
 * request. After a login succeeds, dealWithLoginGuide chooses the bind-phone page, the fingerprint
 * guide or an immediate return, and the matching dealWith...Result method closes the page with a
 * status bundle.
 */
package com.elvalio.atom.uc.page.spwd.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.base.temporary.BaseFragmentTemporaryPresenter;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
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
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdResponseData;
import com.elvalio.atom.uc.page.spwd.verify.model.VerifyPwdModel;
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

import ctrip.foundation.FoundationContextHolder;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

public class VerifyPwdPresenter extends BaseFragmentTemporaryPresenter<VerifyPwdFragment, VerifyPwdDao> implements HyListener {
    /**
     * Created on first use by getRiskLogic and then kept, so the instance that starts a risk check
     * in dealFastLogin is the same one that reads its result in dealWithRiskResult.
     */
    private RiskLogic riskLogic;

    /**
     * Creates the model on first use, passing this presenter to it, and casts the shared mModel
     * field to VerifyPwdModel.
     */
    private VerifyPwdModel getModel() {
        if (mModel == null) {
            mModel = new VerifyPwdModel(this);
        }
        return (VerifyPwdModel) mModel;
    }

    public RiskLogic getRiskLogic() {
        if (riskLogic == null) {
            riskLogic = new RiskLogic();
        }
        return riskLogic;
    }

    @Override
    public void createData(Bundle bundle) {
        // Same key that createBundleData writes, so a dao built here can be handed on to the next
        // page unchanged.
        Serializable serializable = bundle.getSerializable("key_bundle_data_holder");
        VerifyPwdDao dao = new VerifyPwdDao();
        // Phone and country are copied from any BaseDao subclass; when the bundle holds no dao
        // they keep the VerifyPwdDao defaults.
        if (serializable != null && serializable instanceof BaseDao) {
            BaseDao baseDao = (BaseDao) serializable;
            dao.phone = baseDao.phone;
            dao.country = baseDao.country;
        }
        //验证页的来源
        if (serializable != null && serializable instanceof LoginDao) {
            // comeFrom records the origin page; the login and SMS daos also carry a checkToken,
            // while FastLoginDao supplies only operationProcess.
            dao.comeFrom = "LoginActivity";
            LoginDao loginDao = (LoginDao) serializable;
            dao.checkToken = loginDao.checkToken;
            dao.operationProcess = loginDao.operationProcess;
        } else if (serializable != null && serializable instanceof SMSVCodeVerifyDao) {
            dao.comeFrom = "SMSVCodeVerifyActivity";
            SMSVCodeVerifyDao smsVCodeVerifyDao = (SMSVCodeVerifyDao) serializable;
            dao.checkToken = smsVCodeVerifyDao.checkToken;
            dao.operationProcess = smsVCodeVerifyDao.operationProcess;
        } else if (serializable != null && serializable instanceof FastLoginDao) {
            dao.comeFrom = "FastLoginActivity";
            dao.operationProcess = ((FastLoginDao) serializable).operationProcess;
        } else {
            // Reached when the bundle holds no dao, meaning a scheme opened the page; comeFrom
            // "come_from_scheme" later makes getCancelBundle report status 2.
            Serializable serializable1 = bundle.getSerializable("key_bundle_data_holder");
            if (serializable1 != null && serializable1 instanceof AuthUserSchemeParam) {
                dao.comeFrom = "come_from_scheme";
                AuthUserSchemeParam schemeParam = (AuthUserSchemeParam) serializable1;
                dao.scene = String.valueOf(schemeParam.scene);
                dao.busiTypeId = schemeParam.busiTypeId;
                // Any non-empty hiddenFindPswd in the scheme turns the flag on, so "1" gives true
                // and an empty or null value gives false.
                dao.hiddenFindPswd = !TextUtils.isEmpty(schemeParam.hiddenFindPswd);
            } else if (serializable1 != null && serializable1 instanceof UnionPayQrcodeSchemeParam) {
                dao.comeFrom = "come_from_scheme";
                UnionPayQrcodeSchemeParam schemeParam = (UnionPayQrcodeSchemeParam) serializable1;
                dao.scene = String.valueOf(schemeParam.scene);
                dao.busiTypeId = schemeParam.busiTypeId;
                dao.hiddenFindPswd = !TextUtils.isEmpty(schemeParam.hiddenFindPswd);
            }
        }
        attachData(dao);
    }

    public Bundle createBundleData() {
        Bundle bundle = new Bundle();
        // Stores the whole current dao, including operationProcess changes made just before this
        // call, under the key createData reads.
        bundle.putSerializable("key_bundle_data_holder", mData);
        return bundle;
    }

    @Override
    public void onResponse(UCBaseHttpResponse response) {
        // Replies of any other class are ignored here.
        if (response instanceof UserLoginResponse) {
            dealFastLogin((UserLoginResponse) response);
        } else if (response instanceof CheckSPwdResponse) {
            dealVerifyPwd((CheckSPwdResponse) response);
        }
    }

    public void dealFastLogin(UserLoginResponse response) {
        UserLoginResponseData data = response.data;
        int errorCode = response.errorCode;
        // 200 completes the login, 400 means the device token was rejected, 404 a wrong password,
        // 312 a required risk check, and any other code clears the input and shows the server
        // message.
        switch (errorCode) {
            case 200:
                onUserLoginSuccess(data);
                break;
            case 400:
                LogEngine.getInstance().logCustom("DevTokenInvalid", null, "finapp_login");
                ToastMaker.showToast(response.errorMsg);
                clearDevTokenByUserId(getPlatOpenId());
                // Set before createBundleData so LoginDispatchActivity receives this process
                // marker, opened under request code 22.
                mData.operationProcess = "Process_DevTokenErrorFromFastLogin";
                qStartActivityForResult(LoginDispatchActivity.class, createBundleData(), 22);
                break;
            case 404:
                showPwdErrorDialog(response.errorMsg);
                break;
            case 312:
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                // A null data object passes a null checkItemInfo to RiskLogic; the check is
                // started under request code 51.
                getRiskLogic().doAction(getView(), data == null ? null : data.checkItemInfo, useTemporaryData(), 51);
                break;
            default:
                getView().clearPwd();
                ToastMaker.showToast(response.errorMsg);
                break;
        }
    }

    public void dealVerifyPwd(CheckSPwdResponse response) {
        int errorCode = response.errorCode;
        // 200 returns status 0 with the pwdToken, 403 returns status 1, 404 offers re-entry or
        // password recovery, and 103 shows the message in a dialog with a single confirm button.
        switch (errorCode) {
            case 200:
                LogEngine.getInstance().logCustom("SixPwdCheckSucc", null, "finapp_login");
                ToastMaker.showDebugToast("校验成功");
                CheckSPwdResponseData data = response.data;
                // The token is saved locally and also put in the result bundle; when data is null
                // both receive null.
                savePwdToken(data != null ? data.pwdToken : null);
                Bundle bundle = createBundle(0);
                bundle.putString("pwdToken", response.data == null ? null : response.data.pwdToken);
                qBackForResult(Activity.RESULT_OK, bundle);
                break;
            case 404:
                showPwdErrorDialog(response.errorMsg);
                break;
            case 403:
                qBackForResult(Activity.RESULT_OK, createBundle(1));
                break;
            case 103:
                new UCAlertDialog.Builder().setContent(response.errorMsg)
                        .setConfirmListener(mView.getString(R.string.atom_uc_sure)).show(mView.getContext());
                break;
            default:
                ToastMaker.showToast(response.errorMsg);
                break;
        }
    }

    public void showPwdErrorDialog(String errorMsg) {
        // The cancel button clears the input for another try, and the confirm button starts
        // password recovery; both log with the dao's log JSON.
        new UCAlertDialog.Builder().setContent(errorMsg)
                .setCancelListener(mView.getString(R.string.atom_uc_input_again), new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().clearPwd();
                        LogEngine.getInstance().logAction("SixPwd_Error_Alert_Reinput", mData.getLogJson(), "finapp_login");
                    }
                }).setConfirmListener(mView.getString(R.string.atom_uc_find_password), new UCAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                LogEngine.getInstance().logAction("SixPwd_Error_Alert_Forget", mData.getLogJson(), "finapp_login");
                toFindPwd();
            }
        }).show(mView.getContext());
    }

    public void updateCurUserInfo() {
        // Keeps a snapshot in the dao of whatever getUserInfo returns at call time.
        mData.curUserInfo = getUserInfo();
    }

    public void toFastLogin() {
        new LogEngine.Builder().put("scene", "fastlogin").put("loginType", "SixPwd").aid("11")
                .page("finapp_login").log("Login_RequestInterface");
        FastLoginRequest request = new FastLoginRequest();
        request.verifyType = "1";
        request.devToken = getDevToken();
        // The hash input is platOpenId followed by the typed password, for example "u1" and
        // "123456" hash "u1123456"; the devToken is then prefixed to the hash before RSA
        // encryption.
        String passwordSHA256 = EncryptionUtils.getSHA256StrJava(getUserInfo().platOpenId + mData.getInputPwd());
        String encryData = request.devToken + passwordSHA256;
        String rsaPK = getRsaPK();
        EncryptionUtils.EncryData rsaPwd = EncryptionUtils.rsaEncrypt(rsaPK, encryData);
        // If encryption returns null the request is still sent, without rsaRandom and rsaPwd,
        // unlike toCheckSPwd which stops.
        if (rsaPwd != null) {
            request.rsaRandom = rsaPwd.getRandom();
            request.rsaPwd = rsaPwd.getEncryData();
        }
        request.rsaToken = getRsaToken();
        getModel().fastLogin(request);
    }

    public void onUserLoginSuccess(UserLoginResponseData data) {
        // A null data object ends here with no navigation and no toast.
        if (data == null) {
            return;
        }
        //保存用户信息
        UserInfo userInfo = data.userInfo;
        // Runs before dealWithLoginGuide, which reads getUserInfo().bindMobile and
        // getPlatOpenId().
        saveUserInfo(userInfo);
        boolean isFromFastLoginPage = mData.isFromFastLoginPage();
        String scene = isFromFastLoginPage ? "fastlogin" : "login";
        new LogEngine.Builder().put("loginType", "SixPwd").put("scene", scene).aid("11")
                .page("finapp_login").log("LoginSucc");
        //保存pwdToken
        if (TextComUtil.isStringNotEmpty(data.pwdToken)) {
            savePwdToken(data.pwdToken);
        }
        //保存cookie并同步
        saveUCookieAndUpdateCookie(data.uCookie);
        overwriteLocalData();
        // The returned flag decides in dealWithLoginGuide whether the flow returns to the home
        // page.
        boolean forceBack = LoginHelper.getInstance().notifyLoginSuccess(userInfo, isFromFastLoginPage);
        dealWithLoginGuide(forceBack, data);
    }

    private void dealWithLoginGuide(boolean forceBack, UserLoginResponseData data) {
        // Stored in the dao because the fingerprint and bind-phone result handlers read it later
        // to choose between going home and returning user info.
        mData.needBackToHome = forceBack || AppLaunchManager.getInstance().isActivityShowed(SettingChangeAccountActivity.class);
        UserSettingsConfigInfo userSettingsConfigInfo = data.userSettingsConfig;

        FingerprintUtils.saveUserSettingsConfigData(getPlatOpenId(), userSettingsConfigInfo);

        // The bind-phone page takes priority when no mobile is bound and the server sent a URL;
        // the fingerprint guide comes next, and only when neither applies does the page close
        // right away.
        if (TextComUtil.isStringEmpty(getUserInfo().bindMobile) && TextComUtil.isStringNotEmpty(userSettingsConfigInfo.bindPhoneUrl)) {
            // Registers with both hybrid plugin versions so onReceiveHyMsg receives the
            // bind-finished event; it unregisters from both when that event arrives. The page
            // opens under request code 26.
            H5PCenterPlugin.addHyListener(this);
            H5PCenterPluginV2.addHyListener(this);
            CFURLUtil.openUrlForResult(FoundationContextHolder.getCurrentActivity(), userSettingsConfigInfo.bindPhoneUrl, 26);
        }
        else if (FingerprintUtils.needTouchIDAlertOpen(getPlatOpenId()) && FingerprintUtils.isSupportFingerprint(mView.getContext())) {
            // Request code 19; its outcome arrives in dealWithFingerGuideResult.
            getView().startTransparentFragmentForResult(FingerprintVerifyGuideFragment.class, createBundleData(), 19);
        }
        else {
            if (mData.needBackToHome) {
                getView().qBackToHome();
            } else {
                qBackUserInfo();
            }
        }
    }

    public void toCheckSPwd() {
        CheckSPwdRequest request = new CheckSPwdRequest();
        request.devToken = getDevToken();
        // scene and busiTypeId are set only when a scheme opened the page and stay unset
        // otherwise.
        request.scene = mData.scene;
        request.busiTypeId = mData.busiTypeId;
        String passwordSHA256 = EncryptionUtils.getSHA256StrJava(getUserInfo().platOpenId + mData.getInputPwd());
        String encryData = request.devToken + passwordSHA256;
        String rsaPK = getRsaPK();
        EncryptionUtils.EncryData rsaPwd = EncryptionUtils.rsaEncrypt(rsaPK, encryData);
        // Stops without sending when the public key is empty or encryption failed; the user gets
        // only a debug toast and the page stays open.
        if (TextUtils.isEmpty(rsaPK) || rsaPwd == null) {
            ToastMaker.showDebugToast("加密失败 rsaPK is null");
            return;
        }
        request.rsaRandom = rsaPwd.getRandom();
        request.rsaPwd = rsaPwd.getEncryData();
        request.rsaToken = getRsaToken();
        getModel().checkSPwd(request);
    }

    public void toFindPwd() {
        // Passes operationProcess so the recovery flow knows which process started it.
        LoginHelper.getInstance().toFindPwd(getView().getActivity(), getData().operationProcess, getUserInfo());
    }

    /**
     * 处理风控
     */
    public void dealWithRiskResult(int requestCode, Intent intent) {
        // On success the checkToken is stored in the dao before toFastLoginWithCheck reads it; a
        // failure shows the message or a fallback string and returns status 2; a cancel returns
        // through callCancel.
        getRiskLogic().dealWithResult(requestCode, intent, new OnRiskListener() {
            @Override
            public void onRiskSuccess(String checkToken) {
                mData.checkToken = checkToken;
                toFastLoginWithCheck();
            }

            @Override
            public void onRiskFail(String errorMsg) {
                ToastMaker.showToast(!TextUtils.isEmpty(errorMsg) ? errorMsg : mView.getString(R.string.atom_uc_fast_login_error));
                callFail();
            }

            @Override
            public void onRiskCancel() {
                callCancel();
            }
        });
    }

    private void toFastLoginWithCheck() {
        new LogEngine.Builder().put("loginType", "SixPwd").page("finapp_login").log("RequestFastLoginWithCheckInterface");
        // This retry sends only the device token and the risk checkToken, not the password.
        FastLoginWithCheckRequest request = new FastLoginWithCheckRequest();
        request.devToken = getDevToken();
        request.checkToken = mData.checkToken;
        getModel().fastLoginWithCheck(request);
    }

    public void dealRiskFastLogin(UserLoginResponse response) {
        UserLoginResponseData data = response.data;
        new LogEngine.Builder().put("statusCode", response.errorCode).aid("11")
                .page("finapp_login").log("FastLoginWithCheckInterface_NetResult");
        // Success reuses the normal login-success path; any other code shows the message and
        // returns status 2 with that message.
        if (response.errorCode == 200) {
            ToastMaker.showDebugToast("快速登录With Check 成功");
            onUserLoginSuccess(data);
        } else {
            ToastMaker.showToast(response.errorMsg);
            callFail(response.errorMsg);
        }
    }

    @Override
    public void callCancel() {
        // The only path here that returns RESULT_CANCELED; every other exit uses RESULT_OK with a
        // status code in the bundle.
        qBackForResult(Activity.RESULT_CANCELED, getCancelBundle());
    }

    private void callFail() {
        callFail(null);
    }

    private void callFail(String errorMsg) {
        // Status 2 under RESULT_OK; errorMsg is added only when non-empty.
        Bundle bundle = createBundle(2);
        if (!TextUtils.isEmpty(errorMsg)) {
            bundle.putString("errorMsg", errorMsg);
        }
        qBackForResult(Activity.RESULT_OK, bundle);
    }

    public Bundle getCancelBundle() {
        // Scheme callers receive status 2 on cancel, all other callers status 1.
        if (Objects.equals(mData.comeFrom, "come_from_scheme")) {
            return createBundle(2);
        } else {
            return createBundle(1);
        }
    }

    //处理登录成功后提示用户开启指纹弹窗的结果
    public void dealWithFingerGuideResult(int requestCode, Intent data) {
        // Success requires RESULT_OK and a statusCode extra of 0, with -1 used when the extra is
        // missing; for example statusCode 0 gives qBackUserInfo(false), so no toast, while a
        // dismissed guide shows the toast.
        boolean success = requestCode == Activity.RESULT_OK && data != null && data.getIntExtra("statusCode", -1) == 0;
        // Turns off the closing animation before the page leaves.
        getView().setNoAnimation(true);
        if (mData.needBackToHome) {
            getView().qBackToHome();
        } else {
            qBackUserInfo(!success);
        }
    }

    public void dealWithLoginResult(int requestCode, Intent data) {
        Bundle extras = data != null ? data.getExtras() : null;
        // Anything other than RESULT_OK with statusCode 0 is ignored and this page stays open; for
        // example statusCode 1 changes nothing.
        if (requestCode != Activity.RESULT_OK || extras == null || !extras.containsKey("statusCode") || extras.getInt("statusCode") != 0) {
            return;
        }
        // Forwards the login page's extras unchanged as this page's result.
        qBackForResult(requestCode, data.getExtras());
    }

    //处理绑定手机弹窗的结果
    public void dealWithBindPhoneGuideResult(int requestCode, Intent data) {
        // The bind-phone outcome is not inspected; the page always closes with the same
        // home-or-user-info choice.
        getView().setNoAnimation(true);
        if (mData.needBackToHome) {
            getView().qBackToHome();
        } else {
            qBackUserInfo();
        }
    }

    private void qBackUserInfo() {
        qBackUserInfo(true);
    }

    private void qBackUserInfo(boolean showToast) {
        // Status 0 with the current user serialized as JSON; the toast follows the result call.
        Bundle bundle = createBundle(0);
        bundle.putString("userInfo", JsonUtils.toJsonString(getUserInfo()));
        qBackForResult(Activity.RESULT_OK, bundle);
        if (showToast) {
            ToastMaker.showSuccessToast("登录成功");
        }
    }

    @Override
    public boolean useTemporaryData() {
        // Also true while the static RiskLogic flag is set.
        return super.useTemporaryData() || RiskLogic.useTemporaryData;
    }

    @Override
    public void onReceiveHyMsg(String hyEvent, String msgData) {
        // Only the bind-phone finish event is handled; the listener is removed from both plugins
        // before the payload is read, so a malformed payload still unregisters it.
        if (hyEvent.equals("pcenter.bindPhoneFinishHandler")) {
            H5PCenterPlugin.rmHyListener(this);
            H5PCenterPluginV2.rmHyListener(this);
            if (!TextUtils.isEmpty(msgData)) {
                try {
                    JSONObject jsonObject = new JSONObject(msgData);
                    // Only statusCode 0 with a non-empty bindMobile updates the user, which is
                    // then saved both through saveUserInfo and in UCDataCache; parse errors are
                    // dropped silently.
                    if (jsonObject.has("statusCode") && jsonObject.getInt("statusCode") == 0) {
                        String bindMobile = jsonObject.getJSONObject("data").getString("bindMobile");
                        if (TextComUtil.isStringNotEmpty(bindMobile)) {
                            UserInfo userInfo = getUserInfo();
                            userInfo.bindMobile = bindMobile;
                            saveUserInfo(userInfo);
                            UCDataCache.saveUserInfo(userInfo);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
