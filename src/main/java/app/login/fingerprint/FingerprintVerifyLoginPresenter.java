/*
 * Runs a fingerprint quick-login screen. It launches fingerprint verification, and on success
 * sends a fast-login request whose password field is the RSA-encrypted device token plus a SHA-256
 * hash of the platform open id and its stored fingerprint token. handleLoginResponse then saves
 * the login, starts a risk check whose token drives a second fast-login-with-check request, offers
 * password login, or sends the user to the login dispatch page. After saving, onLoginSucceeded
 * either opens an H5 phone-binding page or calls finishLogin. The data holder carries checkToken,
 * needBackToHome, operationProcess and isSendEvent between these steps, and the network model is
 * created lazily before each request.
 */
package app.login.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerVerifyLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.logic.fingerprint.OnFingerVerifyListener;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.model.net.dataholder.FingerprintVerifyLoginDao;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.model.UserLoginResponseData;
import com.elvalio.atom.uc.page.support.account.SettingChangeAccountActivity;
import com.elvalio.atom.uc.page.support.fingerprint.login.FingerprintVerifyLoginActivity;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginWithCheckRequest;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.hy.HyListener;
import com.elvalio.base.hy.plugin.h5v2.H5PCenterPluginV2;
import com.elvalio.base.hybrid.plugin.H5PCenterPlugin;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.widget.UCAlertDialog;

import app.login2.FastLoginModel;
import session.TemporaryUserActivityBase;

import ctrip.foundation.FoundationContextHolder;

import java.io.Serializable;

/**
 * Presenter for the fingerprint login page; every exit path ends in backForResult or qBackToHome
 * on the view, carrying a status or error bundle.
 */
public class FingerprintVerifyLoginPresenter
        extends TemporaryUserActivityBase<FingerprintVerifyLoginActivity, FingerprintVerifyLoginDao>
        implements HyListener {

    /**
     * Shared by the 312 branch of handleLoginResponse, which starts the risk check, and
     * onRiskVerifyResult, which reads its outcome, so one instance spans both calls.
     */
    private RiskLogic riskLogic = new RiskLogic();
    /**
     * The same instance starts verification in showFingerprintVerify and interprets its result in
     * onFingerprintResult.
     */
    private FingerVerifyLogic fingerVerifyLogic = new FingerVerifyLogic();

    private boolean fingerLoginEnabled = false;

    /*-*************功能入口********************/

    /**
     * 拉起指纹验证
     */
    public void showFingerprintVerify() {
        // Request code 16 is passed along with a bundle built from the view's current animation
        // type.
        fingerVerifyLogic.doAction(getView(),
                buildDataBundle(view.getCurActivityAnimationType()),
                16
        );
    }

    /**
     * Builds the fingerprint fast-login request; it is called only after fingerprint verification
     * succeeds.
     */
    private void requestFastLogin() {
        // 日志
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("scene", "fastlogin");
        jsonObject.put("loginType", "FINGER");
        LogEngine.getInstance().logCustom("Login_RequestInterface", jsonObject, "finapp_login");

        FastLoginRequest fastLoginRequest = new FastLoginRequest();
        fastLoginRequest.verifyType = "2";
        fastLoginRequest.devToken = getDevToken();
        String openId = getPlatOpenId();
        // The hash binds the open id to the fingerprint token stored for it; the 415 branch
        // deletes that token.
        String hash = EncryptionUtils.getSHA256StrJava(openId + FingerprintUtils.getFpToken(openId));
        EncryptionUtils.EncryData rsaEncryData = EncryptionUtils.rsaEncrypt(getRsaPK(), fastLoginRequest.devToken + hash);
        // If encryption returns null, rsaRandom and rsaPwd stay unset and the request is still
        // sent.
        if (rsaEncryData != null) {
            fastLoginRequest.rsaRandom = rsaEncryData.getRandom();
            fastLoginRequest.rsaPwd = rsaEncryData.getEncryData();
        }
        fastLoginRequest.rsaToken = getRsaToken();

        // model may still be null on the first request, so it is created here before the cast.
        ensureFastLoginService();
        ((FastLoginModel) model).fastLogin(fastLoginRequest);
    }

    /**
     * Sends only the device token and the checkToken saved by onRiskSuccess, so it must run after
     * the risk check has stored that token.
     */
    private void requestFastLoginWithCheck() {
        // 日志
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("loginType", "FINGER");
        LogEngine.getInstance().logCustom("RequestFastLoginWithCheckInterface", jsonObject, "finapp_login");

        FastLoginWithCheckRequest requestModel = new FastLoginWithCheckRequest();
        requestModel.devToken = getDevToken();
        requestModel.checkToken = dataHolder.checkToken;

        ensureFastLoginService();
        ((FastLoginModel) model).fastLoginWithCheck(requestModel);
    }

    private void finishWithSuccess() {
        // Used after a failed risk check: the page closes with RESULT_OK and status bundle 2.
        backForResult(Activity.RESULT_OK, buildStatusBundle(2));
    }

    /**
     * backToHomeOption comes from the boolean that notifyLoginSuccess returns in saveLoginData.
     */
    private void onLoginSucceeded(boolean backToHomeOption, UserLoginResponseData responseData) {
        // 账号切换页已打开时，需要回到首页
        boolean isAutoBackToHome = AppLaunchManager.getInstance().isActivityShowed(SettingChangeAccountActivity.class);
        // finishLogin reads this flag later, possibly after the phone-binding page returns.
        dataHolder.needBackToHome = isAutoBackToHome || backToHomeOption;

        // 检查补充手机号
        UserSettingsConfigInfo userSettingsConfigInfo = responseData.userSettingsConfig;
        // 保存用户设置配置
        FingerprintUtils.saveUserSettingsConfigData(getPlatOpenId(), userSettingsConfigInfo);

        // The phone-binding page opens only when the user has no bound mobile and the server
        // config supplies a bind URL; otherwise the login finishes at once.
        if (TextComUtil.isStringEmpty(getUserInfo().bindMobile) &&
                TextComUtil.isStringNotEmpty(userSettingsConfigInfo.bindPhoneUrl)) {
            // 监听H5绑定手机结果，并打开绑定手机页面
            H5PCenterPlugin.addHyListener(this);
            // The listener is registered on both plugin classes, and onReceiveHyMsg removes it
            // from both.
            H5PCenterPluginV2.addHyListener(this);
            CFURLUtil.openUrlForResult(FoundationContextHolder.getCurrentActivity(), userSettingsConfigInfo.bindPhoneUrl,
                    26);
        } else {
            finishLogin();
        }
    }

    /*-*************回调********************/

    @Override
    public void callCancel2() {
        // Cancelling returns RESULT_CANCELED with status bundle 1; fingerprint cancel, risk cancel
        // and failed password login all end here.
        backForResult(Activity.RESULT_CANCELED, buildStatusBundle(1));
    }

    public void onFingerprintResult(int resultCode, Intent data) {
        // Routes the four verification outcomes: success sends the fast login, failure closes with
        // an error bundle, cancel calls callCancel2, and password login passes the result intent's
        // extras back unchanged.
        fingerVerifyLogic.dealWithResult(resultCode, data, new OnFingerVerifyListener() {
            @Override
            public void onFingerVerifySuccess() {
                // 指纹认证成功，执行指纹登录
                requestFastLogin();
            }

            @Override
            public void onFingerVerifyFail(String errorMsg) {
                // 认证失败
                // 关闭页面并返回原因
                backForResult(Activity.RESULT_OK, buildErrorBundle(errorMsg));
            }

            @Override
            public void onFingerVerifyCancel() {
                // 用户取消，当作关闭页面操作
                callCancel2();
            }

            @Override
            public void onClickPwdLogin() {
                // 返回密码登录
                backForResult(Activity.RESULT_OK, data.getExtras());
            }
        });
    }

    public void onRiskVerifyResult(int resultCode, Intent data) {
        // Success stores the check token and retries with the check request, cancel closes the
        // page, and failure shows a toast and closes through finishWithSuccess.
        riskLogic.dealWithResult(resultCode, data, new OnRiskListener() {
            @Override
            public void onRiskSuccess(String checkToken) {
                //保存checkToken，重新发起带校验的快捷登录
                dataHolder.checkToken = checkToken;
                requestFastLoginWithCheck();
            }

            @Override
            public void onRiskCancel() {
                //取消则关闭当前页面
                callCancel2();
            }

            @Override
            public void onRiskFail(String errorMsg) {
                // Falls back to the string resource when the risk logic gives no error message.
                ToastMaker.showToast(TextUtils.isEmpty(errorMsg) ? view.getString(R.string.atom_uc_rish_error) : errorMsg);
                finishWithSuccess();
            }
        });
    }

    /**
     * Returns the password page's result only when it is RESULT_OK and its extras hold statusCode
     * 0. Anything else, including null data or RESULT_OK with statusCode 3, is treated as a
     * cancel.
     */
    public void onPasswordLoginResult(int resultCode, Intent data) {
        Bundle extras = data != null ? data.getExtras() : null;
        if (resultCode == Activity.RESULT_OK
                && extras != null
                && extras.containsKey("statusCode") && extras.getInt("statusCode") == 0) {
            // 登录成功，关闭页面并返回
            backForResult(resultCode, data.getExtras());
        } else {
            // 登录失败或返回
            // 关闭页面并返回取消
            callCancel2();
        }
    }

    @Override
    public void onReceiveHyMsg(String callBack, String eventData) {
        // Other callbacks are ignored and leave the listener registered; on this callback it is
        // removed before the payload is parsed.
        if (callBack.equals("pcenter.bindPhoneFinishHandler")) {
            // 移除监听
            H5PCenterPlugin.rmHyListener(this);
            H5PCenterPluginV2.rmHyListener(this);
            // 处理H5绑定手机结果
            if (!TextUtils.isEmpty(eventData)) {
                try {
                    org.json.JSONObject eventObject = new org.json.JSONObject(eventData);
                    // Only statusCode 0 counts as success; the new number is read from
                    // data.bindMobile.
                    if (eventObject.has("statusCode")
                            && eventObject.getInt("statusCode") == 0
                    ) {
                        // 绑定手机成功
                        // 更新返回数据中的手机号
                        String phoneNum = eventObject.getJSONObject("data").getString("bindMobile");
                        // An empty number leaves the stored user info unchanged; otherwise it is
                        // written both through saveUserInfo and to UCDataCache.
                        if (TextComUtil.isStringNotEmpty(phoneNum)) {
                            UserInfo userInfo = getUserInfo();
                            userInfo.bindMobile = phoneNum;
                            saveUserInfo(userInfo);
                            UCDataCache.saveUserInfo(userInfo);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public void finishLogin() {
        // Reads the flag set in onLoginSucceeded: either go home, or return status 0 with the user
        // info to the calling page.
        if (dataHolder.needBackToHome) {
            // 回到首页
            getView().qBackToHome();
        } else {
            // 返回原页面
            Bundle dataBundle = buildStatusBundle(0);
            // The user info is serialized to JSON under the "userInfo" key of the result bundle.
            dataBundle.putString("userInfo", JsonUtils.toJsonString(getUserInfo()));
            backForResult(Activity.RESULT_OK, dataBundle);
        }

        // 提示登录成功
        if (((FingerprintVerifyLoginDao) getDataHolder()).isSendEvent) {
            // The success toast, like the LoginSucc log, appears only when isSendEvent was copied
            // in by createData.
            ToastMaker.showSuccessToast("登录成功");
        }
    }

    /*-************接口返回处理*****************/

    public void handleLoginResponse(UserLoginResponse loginResponse) {
        // loginResponse.data may be null; only the 200 and 312 branches read it, and both tolerate
        // null.
        UserLoginResponseData loginResponseData = loginResponse.data;
        // 判断接口返回结果
        int resultCode = loginResponse.errorCode;
        // Dispatches on the server error code: 200 saves the login, 312 starts a risk check, 415
        // drops the fingerprint token and offers password login, 400 clears the device token and
        // goes to dispatch, and any other code closes the page with the error.
        switch (resultCode) {
            case 200:
                saveLoginData(loginResponseData);
                break;
            case 312:
                // 触发风控
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                // If the response has no data, the risk check starts with null check items.
                CheckItemsInfo checkItemsInfo = null;
                if (loginResponseData != null) {
                    checkItemsInfo = loginResponseData.checkItemInfo;
                }

                // The current temporary mode and request code 51 are passed to the risk logic.
                riskLogic.doAction(getView(), checkItemsInfo, isTemporaryMode(), 51);
                break;
            case 415:
                // 清除指纹数据
                FingerprintUtils.removeFpToken(getPlatOpenId());
                // 推荐密码登录
                new UCAlertDialog.Builder()
                        .setContent(loginResponse.errorMsg)
                        .setConfirmListener(view.getString(R.string.atom_uc_password_login), new UCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                // 关闭页面并返回密码登录
                                Bundle dataBundle = buildStatusBundle(0);
                                // Status 0 with isClickPwdLogin tells the caller to switch to
                                // password login.
                                dataBundle.putBoolean("isClickPwdLogin", true);

                                backForResult(Activity.RESULT_OK, dataBundle);
                            }
                        })
                        .setCancelable(false)
                        .show(getView());
                break;
            case 400:
                //设备token失效
                LogEngine.getInstance().logCustom("DevTokenInvalid", null, "finapp_login");
                // The server message is shown only if present; the device token for this open id
                // is still cleared either way.
                if (!TextUtils.isEmpty(loginResponse.errorMsg)) {
                    ToastMaker.showToast(loginResponse.errorMsg);
                }
                clearDevTokenByUserId(getPlatOpenId());
                //跳转登录Dispatch做登录
                dataHolder.operationProcess = "Process_DevTokenErrorFromFastLogin";
                startActivityForResult(LoginDispatchActivity.class, buildDataBundle(view.getCurActivityAnimationType()), 22);
                break;
            default:
                ToastMaker.showToast(loginResponse.errorMsg);
                // Any unlisted code, including a repeated 312, closes the page with RESULT_OK and
                // an error bundle.
                backForResult(Activity.RESULT_OK, buildErrorBundle(loginResponse.errorMsg));
        }
    }

    /**
     * Handles the retry after a risk check, which has no risk branch: only 200 saves the login,
     * and any other code shows its message and closes the page.
     */
    public void handleFastLoginWithCheckResponse(UserLoginResponse responseObj) {
        UserLoginResponseData loginResponseData = responseObj.data;
        // 日志
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("statusCode", responseObj.errorCode);
        LogEngine.getInstance().logCustom("FastLoginWithCheckInterface_NetResult", jsonObject, "finapp_login");
        // 判断接口返回结果
        if (responseObj.errorCode == 200) {
            saveLoginData(loginResponseData);
        } else {
            ToastMaker.showToast(responseObj.errorMsg);
            // 关闭页面
            backForResult(Activity.RESULT_OK, buildErrorBundle(responseObj.errorMsg));
        }
    }

    /*-************登录后处理*****************/

    private void saveLoginData(UserLoginResponseData loginResponseData) {
        // With null response data nothing is saved and no result is returned, so the page stays
        // open.
        if (loginResponseData != null) {
            UserInfo userInfo = loginResponseData.userInfo;
            saveUserInfo(userInfo);

            // An empty pwdToken is skipped, leaving any stored token in place.
            if (TextComUtil.isStringNotEmpty(loginResponseData.pwdToken)) {
                savePwdToken(loginResponseData.pwdToken);
            }
            // 保存ucookie
            saveUCookieAndUpdateCookie(loginResponseData.uCookie);

            // Runs only after the user info, password token and cookie have all been saved.
            overwriteLocalData();

            if (((FingerprintVerifyLoginDao) getDataHolder()).isSendEvent) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("loginType", "FINGER");
                jsonObject.put("scene", "fastlogin");
                LogEngine.getInstance().logCustom("LoginSucc", jsonObject, "finapp_login");
            }

            // The third argument passes isSendEvent, and the boolean returned decides whether to
            // return to home.
            onLoginSucceeded(LoginHelper.getInstance().notifyLoginSuccess(
                    userInfo,
                    true,
                    ((FingerprintVerifyLoginDao) getDataHolder()).isSendEvent
            ), loginResponseData);
        }
    }

    /*-************初始化*****************/
    @Override
    public void createData(Bundle arguments) {
        // Only operationProcess and isSendEvent are copied from an incoming FastLoginDao; any
        // other holder type, or none, leaves the new holder's defaults.
        Serializable dataHolder = arguments.getSerializable("key_bundle_data_holder");
        FingerprintVerifyLoginDao dao = new FingerprintVerifyLoginDao();

        if (dataHolder != null && dataHolder instanceof FastLoginDao) {
            FastLoginDao baseDao = (FastLoginDao) dataHolder;
            dao.operationProcess = baseDao.operationProcess;
            dao.isSendEvent = baseDao.isSendEvent;
        }

        setDataHolder(dao);
    }

    private void ensureFastLoginService() {
        // Creates the model once; later requests reuse the same instance.
        if (model == null) {
            model = new FastLoginModel(this);
        }
    }
}
