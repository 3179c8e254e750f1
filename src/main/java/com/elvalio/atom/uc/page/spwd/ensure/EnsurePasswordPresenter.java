/*
 * Runs the page that confirms a new payment password. createData copies the original password,
 * check token and flow fields from whichever earlier page's holder is in the bundle into a fresh
 * EnsurePasswordDao. One of the two send methods then salts and hashes that password, RSA-encrypts
 * it with the device token, and sends it through a GartaTraModel that is created on first use.
 * onResponse2 routes each reply by its type to the reset or register handler. These handlers save
 * user data, then return a result, show a dialog or show a toast. createData has to run before
 * either send method, because both read dataHolder.
 */
package com.elvalio.atom.uc.page.spwd.ensure;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.EnsurePasswordDao;
import com.elvalio.atom.uc.model.net.dataholder.GartaTraDao;
import com.elvalio.atom.uc.model.net.dataholder.SetPasswordDao;
import com.elvalio.atom.uc.model.net.dataholder.UpdateSpwdDao;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.spwd.ensure.model.GartaTraRiskRequest;
import com.elvalio.atom.uc.page.spwd.ensure.model.GartaTraRiskResponse;
import com.elvalio.atom.uc.page.spwd.ensure.model.GartaTraRiskResponseData;
import com.elvalio.atom.uc.page.spwd.ensure.model.VerifyVCodeRegisterRequest;
import com.elvalio.atom.uc.page.spwd.ensure.model.VerifyVCodeRegisterResponse;
import com.elvalio.atom.uc.page.spwd.ensure.model.VerifyVCodeRegisterResponseData;
import com.elvalio.atom.uc.page.support.account.SettingChangeAccountActivity;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.widget.UCAlertDialog;

import java.io.Serializable;

import gartatra.model.GartaTraModel;
import session.TemporaryUserActivityBase;

/**
 * Binds EnsurePasswordActivity as the view and EnsurePasswordDao as the data holder that the send
 * methods read.
 */
public class EnsurePasswordPresenter extends
        TemporaryUserActivityBase<EnsurePasswordActivity, EnsurePasswordDao> {

    @Override
    public void createData(Bundle data) {
        // If the bundle has no holder under the key, or has one of another type, this holder keeps
        // its defaults and comeFrom stays unset.
        EnsurePasswordDao ensurePasswordDao = new EnsurePasswordDao();

        Serializable serializable = data.getSerializable("key_bundle_data_holder");
        if (null != serializable) {
            // Only the SetPasswordDao branch copies cAuthToastMsg and needBindNewUserKey, the two
            // fields the register request uses. The UpdateSpwdDao branch also leaves
            // operationProcess unset.
            if (serializable instanceof SetPasswordDao) {
                LogEngine.getInstance().logCustom("ConfirmSetPwd_Page_Enter", null, "finapp_login");
                SetPasswordDao setPasswordDao = (SetPasswordDao) serializable;
                ensurePasswordDao.setOrigPwd(setPasswordDao.getOrigPwd());
                ensurePasswordDao.cAuthToastMsg = setPasswordDao.cAuthToastMsg;
                ensurePasswordDao.checkToken = setPasswordDao.checkToken;
                ensurePasswordDao.operationProcess = setPasswordDao.operationProcess;
                ensurePasswordDao.needBindNewUserKey = setPasswordDao.needBindNewUserKey;
                ensurePasswordDao.comeFrom = "SetPasswordActivity";
            } else if (serializable instanceof GartaTraDao) {
                LogEngine.getInstance().logCustom("ConfirmResetPwd_Page_Enter", null, "finapp_login");
                GartaTraDao gartaTraDao = (GartaTraDao) serializable;
                ensurePasswordDao.setOrigPwd(gartaTraDao.getOrigPwd());
                ensurePasswordDao.checkToken = gartaTraDao.checkToken;
                ensurePasswordDao.operationProcess = gartaTraDao.operationProcess;
                ensurePasswordDao.comeFrom = "ResetSPasswordActivity";
            } else if (serializable instanceof UpdateSpwdDao) {
                LogEngine.getInstance().logCustom("ConfirmResetPwd_Page_Enter", null, "finapp_login");
                UpdateSpwdDao updateSpwdDao = (UpdateSpwdDao) serializable;
                ensurePasswordDao.setOrigPwd(updateSpwdDao.getOrigPwd());
                ensurePasswordDao.checkToken = updateSpwdDao.checkToken;
                ensurePasswordDao.comeFrom = "UpdateSpwdActivity";
            }
        }

        // Publishing the holder here is what lets the send methods and error logs read dataHolder
        // later.
        setDataHolder(ensurePasswordDao);
    }

    /**
     * 按需创建请求模型
     */
    private void ensureRequestModel() {
        // Both send methods call this before casting model to GartaTraModel, so model is only ever
        // created here as that type.
        if (null == model) {
            model = new GartaTraModel(this);
        }
    }

    /**
     * 调用重置支付密码安全请求
     */
    public void sendGartaTraRiskRequest() {
        // Builds the reset request, whose reply is handled by onGartaTraRiskResponse.
        GartaTraRiskRequest request = new GartaTraRiskRequest();
        request.devToken = getDevToken();
        // The password is salted with platOpenId before hashing: with platOpenId "u1" and password
        // "123456", the hash input is "u1123456". getUserInfo() must return non-null here.
        String originPwd = getUserInfo().platOpenId + dataHolder.getOrigPwd();
        String encodeSHA256 = EncryptionUtils.getSHA256StrJava(originPwd);

        // The device token is put in front of the hex hash, so the server gets devToken+hash under
        // RSA together with a random value.
        EncryptionUtils.EncryData encryData = EncryptionUtils
                .rsaEncrypt(getRsaPK(), request.devToken + encodeSHA256);
        if (null != encryData) {
            request.rsaRandom = encryData.getRandom();
            request.rsaPwd = encryData.getEncryData();
        } else {
            String msg = "设置六位密码，加密失败" + ":rsaPk:" + getRsaPK() + ",operationProcess:"
                    + dataHolder.operationProcess;
            JSONObject object = new JSONObject();
            object.put("errorMsg", msg);
            LogEngine.getInstance().logCustom("Log_Error_Info", object, "finapp_login");
        }
        request.rsaToken = getRsaToken();
        request.checkToken = dataHolder.checkToken;
        // An empty checkToken only triggers a debug toast and does not stop the send.
        if (TextUtils.isEmpty(dataHolder.checkToken)) {
            ToastMaker.showDebugToast("checkToken is null");
        }
        ensureRequestModel();

        ((GartaTraModel) model).gartaTraRisk(request);
    }

    //重置完支付密码后的免密注册
    public void sendVerifyVCodeRegisterRequest() {
        // Same encryption as the reset request, plus scene "1", an optional needBindNewUser and
        // progressMsg taken from cAuthToastMsg.
        VerifyVCodeRegisterRequest request = new VerifyVCodeRegisterRequest();
        request.devToken = getDevToken();
        request.scene = "1";
        String originPwd = getUserInfo().platOpenId + dataHolder.getOrigPwd();
        String encodeSHA256 = EncryptionUtils.getSHA256StrJava(originPwd);

        EncryptionUtils.EncryData encryData = EncryptionUtils
                .rsaEncrypt(getRsaPK(), request.devToken + encodeSHA256);
        if (null != encryData) {
            request.rsaRandom = encryData.getRandom();
            request.rsaPwd = encryData.getEncryData();
        } else {
            String msg = "设置六位密码，加密失败" + ":rsaPk:" + getRsaPK() + ",operationProcess:"
                    + dataHolder.operationProcess;
            JSONObject object = new JSONObject();
            object.put("errorMsg", msg);
            LogEngine.getInstance().logCustom("Log_Error_Info", object, "finapp_login");
        }
        request.rsaToken = getRsaToken();
        request.checkToken = dataHolder.checkToken;
        // Copied only when non-empty, so the request field keeps its default otherwise.
        if (!TextUtils.isEmpty(dataHolder.needBindNewUserKey)) {
            request.needBindNewUser = dataHolder.needBindNewUserKey;
        }
        request.progressMsg = dataHolder.cAuthToastMsg;
        if (TextUtils.isEmpty(dataHolder.checkToken)) {
            ToastMaker.showDebugToast("checkToken is null");
        }
        ensureRequestModel();

        ((GartaTraModel) model).verifyVCodeRegister(request);
    }

    /**
     * Replies of any other type are ignored.
     */
    @Override
    public void onResponse2(UCBaseHttpResponse responseBase) {
        if (responseBase instanceof GartaTraRiskResponse) {//重置
            onGartaTraRiskResponse((GartaTraRiskResponse) responseBase);
        } else if (responseBase instanceof VerifyVCodeRegisterResponse) {//注册
            onVerifyVCodeRegisterResponse((VerifyVCodeRegisterResponse) responseBase);
        }
    }

    //免密注册的响应
    public void onVerifyVCodeRegisterResponse(VerifyVCodeRegisterResponse response) {
        VerifyVCodeRegisterResponseData data = response.data;

        int statusCode = response.errorCode;
        String errorMsg = response.errorMsg;

        // Success needs both code 200 and non-null data. A 200 with null data falls through to the
        // error toast.
        if (statusCode == 200 && data != null) {
            //注册成功
            UserInfo userInfo = data.userInfo;
            // The user info is saved, then the cookie, then overwriteLocalData runs, all before
            // the login-success notification and the routing decision.
            saveUserInfo(userInfo);// 保存用户信息
            saveCookie(data.uCookie);// 保存cookie
            overwriteLocalData();
            LogEngine.getInstance().logCustom("RegisterSucc", null, "finapp_login");
            boolean onSuccess = LoginHelper.getInstance().notifyLoginSuccess(userInfo, false);
            boolean settingChangeAccountActivityIsVisible = AppLaunchManager.getInstance().isActivityShowed(SettingChangeAccountActivity.class);
            IView currentView = this.view;
            // Goes home when the view is attached and either listeners took the login or the
            // account-switch page is showing. Otherwise it returns RESULT_OK to the caller with
            // status 0 and the user info as JSON.
            if (null != currentView && (onSuccess || settingChangeAccountActivityIsVisible)) {
                ((EnsurePasswordActivity) currentView).qBackToHome();
            } else {
                Bundle bundle;
                bundle = buildStatusBundle(0);
                bundle.putString("userInfo",
                        JsonUtils.toJsonString(getUserInfo()));
                backForResult(Activity.RESULT_OK, bundle);
            }

            // The success toast appears on both routes.
            ToastMaker.showSuccessToast("登录成功");
        } else if (statusCode == 305) {
            showAlertDialog(errorMsg, "手机号异常", "使用其他账号");
        } else if (statusCode == 353) {//注册次数达上限
            showAlertDialog(errorMsg, "注册次数已达上限", "知道了");
        } else {
            ToastMaker.showErrorToast(errorMsg);
        }
    }

    //弹窗方法
    public void showAlertDialog(String msg, String title, String button) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder();
        builder.setTitle(title).setContent(msg).setConfirmListener(button,
                new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // 返回登录页面
                        Bundle data = buildStatusBundle(1);

                        getView().qBackToActivity(LoginActivity.class, data);
                    }
                }).show(getView());
    }

    //重置支付密码安全请求的响应
    public void onGartaTraRiskResponse(GartaTraRiskResponse response) {
        // The status code is logged before the reply is checked, so failures are recorded too.
        JSONObject object = new JSONObject();
        object.put("statusCode", response.errorCode);
        LogEngine.getInstance().logCustom("ResetPwdResult", object, "finapp_login");

        GartaTraRiskResponseData data = response.data;

        int statusCode = response.errorCode;

        // Unlike the register handler, this one saves the user info and the cookie only when each
        // is non-null.
        if (statusCode == 200 && data != null) {
            //请求成功
            UserInfo userInfo = data.userInfo;
            if (userInfo != null) {
                saveUserInfo(userInfo);
            }

            CookieInfo cookieInfo = data.uCookie;
            if (cookieInfo != null) {
                saveUCookieAndUpdateCookie(cookieInfo);
            }

            // 通过回调返回修改成功
            backForResult(Activity.RESULT_OK, buildStatusBundle(0));
            ToastMaker.showSuccessToast("密码修改成功");
        } else if (statusCode == 336) {
            //弹框提示
            new UCAlertDialog.Builder().setTitle("提示").setContent(response.errorMsg)
                    .setConfirmListener("好的", new UCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            getView().finish();
                        }
                    }).show(getView());
        } else {
            // Every other code, and a 200 with null data, just shows the server error message.
            ToastMaker.showErrorToast(response.errorMsg);
        }
    }
}
