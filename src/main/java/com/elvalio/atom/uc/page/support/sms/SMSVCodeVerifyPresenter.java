/*
 * Drives the SMS verification-code screen. It builds the screen's data holder from the bundle it
 * is given, asks the SMS request model to send a code, and submits the typed code to one of
 * several verification endpoints chosen by the scene string. Responses come back through
 * onResponse2, which passes send results to the SMS logic helper, login results to the login
 * logic, and account-info results to a handler picked by request path. Those handlers finish the
 * screen with a result, open the password page, start a risk check or continue login, and risk
 * checks return through onRiskResult with the request code that started them. An activity must be
 * bound before detachView or any view cast runs, and createData must set the holder before sending
 * or submitting.
 */
package com.elvalio.atom.uc.page.support.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.SMSVCodeLogic;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.CalteRelSupportDao;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.BindPhoneDao;
import com.elvalio.atom.uc.model.net.dataholder.FindPwdByPhoneDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.page.login.base.AbstractLoginPresenter;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.spwd.GartaTraActivity;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeRequest;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.page.support.sms.model.VerifyVCodeAndMatchRequest;
import com.elvalio.atom.uc.scheme.model.VerifyVcodeSchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import user.login.LoginModel;
import app.sms.request.SmsRequestModel;

import ctrip.android.basebusiness.env.Env;

import java.io.Serializable;

/**
 * 短信验证码校验  SMSVCodeVerifyPresenter
 */
public class SMSVCodeVerifyPresenter extends AbstractLoginPresenter
        implements SMSVCodeLogic.OnSMSVCodeListener {

    /**
     * Created anew on every bind and detached together with the view; it receives the send-code
     * responses that onResponse2 forwards.
     */
    private SMSVCodeLogic smsLogic;

    /**
     * Both attachView and attachActivity end up here, so each attach replaces smsLogic with a
     * fresh SMSVCodeLogic that gets this presenter as both arguments; the cast means only a
     * SMSVCodeVerifyActivity can be attached.
     */
    public void onActivityBound(SMSVCodeVerifyActivity activity) {
        super.attachActivity(activity);
        smsLogic = new SMSVCodeLogic(this, this);
    }

    @Override
    public void createData(Bundle bundle) {
        SMSVCodeVerifyDao dao = new SMSVCodeVerifyDao();
        // Every holder built here is marked "full", and that value is written into the
        // VerifyVCodeNetResult log.
        dao.screen = "full";
        Serializable serializable = bundle.getSerializable("key_bundle_data_holder");
        // Any BaseDao from a calling page supplies country, phone and operationProcess, and its
        // concrete subclass names the caller in comeFrom; a BaseDao of another subclass leaves
        // comeFrom empty.
        if (serializable != null && serializable instanceof BaseDao) {
            BaseDao hold = (BaseDao) serializable;
            dao.country = hold.country;
            dao.phone = hold.phone;
            dao.operationProcess = hold.operationProcess;
            if (serializable instanceof LoginDao) {
                dao.comeFrom = "LoginActivity";
            } else if (serializable instanceof FindPwdByPhoneDao) {
                dao.comeFrom = "FindPwdByPhoneActivity";
            } else if (serializable instanceof VerifyPwdDao) {
                dao.comeFrom = "VerifyPwdFragment";
            } else if (serializable instanceof CalteRelSupportDao) {
                dao.comeFrom = "CalteRelSupportActivity";
            } else if (serializable instanceof BindPhoneDao) {
                dao.comeFrom = "BindPhoneActivity";
            }
        }

        // The scheme branch is reached only when comeFrom is still empty, which means no holder
        // was passed or the holder was not one of the five listed types. Example: a scheme
        // autoSend of 0 sets dao.autoSend to true, and any other value sets it to false.
        if (TextUtils.isEmpty(dao.comeFrom)) {
            if (serializable != null && serializable instanceof VerifyVcodeSchemeParam) {
                VerifyVcodeSchemeParam verifyVcodeSchemeParam = (VerifyVcodeSchemeParam) serializable;
                dao.comeFrom = "come_from_scheme";
                dao.phone = verifyVcodeSchemeParam.mobile;
                dao.country = verifyVcodeSchemeParam.mobileArea;
                dao.desc = verifyVcodeSchemeParam.desc;
                dao.autoSend = verifyVcodeSchemeParam.autoSend == 0;
                dao.setFullBackAniType(verifyVcodeSchemeParam.fullBackAniType);
                dao.schemeScene = verifyVcodeSchemeParam.scene;
                dao.needBackToHome = verifyVcodeSchemeParam.needBackToHomeIfSucc;
                dao.isOnlyVerifyVcode = verifyVcodeSchemeParam.isOnlyVerifyVcode;
                dao.operationProcess = verifyVcodeSchemeParam.operationProcess;
            }
        }
        // The holder is set even when the bundle carried nothing usable, so later code always
        // finds one, though its phone and country may be null.
        setDataHolder(dao);
    }

    @Override
    public void getSMSVCodeResult(SendVCodeResponse response) {
        // Only errorCode 200 triggers the success toast, the focus on the code input and the
        // keyboard; any other code does nothing here.
        if (response.errorCode == 200) {
            ToastMaker.showSuccessToast(((SMSVCodeVerifyActivity) view).getString(R.string.atom_uc_vcode_send_success));
            ((SMSVCodeVerifyActivity) getView()).getCodeInput().requestFocus();
            ((SMSVCodeVerifyActivity) getView()).getCodeInput().showKeyBoard((Context) view);
        }
    }

    public void finishWithResult(int resultCode, Bundle bundle) {
        // The result goes back to the caller first; when the holder reports no full-screen exit
        // animation, overridePendingTransition(0, 0) then suppresses the transition.
        backForResult(resultCode, bundle);
        if (!((SMSVCodeVerifyDao) dataHolder).fullScreenExitHasAnimation()) {
            ((SMSVCodeVerifyActivity) getView()).overridePendingTransition(0, 0);    // no anim
        }
    }

    // 提交校验验证码
    public void submitVCode() {
        String inputSMSVcode = ((SMSVCodeVerifyDao) dataHolder).inputSMSVcode;
        if (TextUtils.isEmpty(inputSMSVcode)) {
            ToastMaker.showDebugToast("error: vCode is null");
        }
        // The scene string decides which endpoint receives the code. An empty or null scene sends
        // nothing and only shows a debug toast.
        String sceneStr = ((SMSVCodeVerifyDao) dataHolder).getSendVCodeScene();
        if (!TextUtils.isEmpty(sceneStr)) {
            // In only-verify mode the switch is skipped and any non-empty scene goes to
            // verifyVCode.do unchanged. Example: scene "3" posts verifyVCode.do with scene "3"
            // instead of doVCodeFind.do.
            if (((SMSVCodeVerifyDao) dataHolder).isOnlyVerifyVcode) {
                //不用区区分返回场景，只校验验证码是否正确
                verifyWithScene(inputSMSVcode, sceneStr);
                return;
            }

            // Scenes "0", "2", "3" and "4" each map to their own endpoint. Any other value,
            // including "1", produces only a debug toast and sends no request.
            switch (sceneStr) {
                case "0":
                    ToastMaker.showDebugToast("校验短信验证码: 单纯的校验场景");
                    verifyForAuth(inputSMSVcode);
                    break;

                case "2":
                    ToastMaker.showDebugToast("校验短信验证码: 登录场景");
                    verifyForLogin(inputSMSVcode);
                    break;

                case "3":
                    ToastMaker.showDebugToast("校验短信验证码: 找回密码场景");
                    verifyForFindPwd(inputSMSVcode);
                    break;

                case "4":
                    ToastMaker.showDebugToast("校验短信验证码: 绑定手机号的场景");
                    verifyForBindPhone(inputSMSVcode);
                    break;

                default:
                    ToastMaker.showDebugToast("校验短信验证码: 未处理场景;" + sceneStr);
                    break;
            }
        } else {
            ToastMaker.showDebugToast("校验短信验证码: 场景 null");
        }
    }

    /**
     * 单纯校验短信验证码是否正确
     */
    private void verifyForAuth(String vCode) {
        // Unlike the other verify paths, this request carries no progress message.
        VerifyVCodeAndMatchRequest request = new VerifyVCodeAndMatchRequest("verifyVCode.do", "verifyVCode");
        submitVerifyRequest(request, "0", vCode);
    }

    /**
     * 登录场景
     */
    private void verifyForLogin(String vCode) {
        VerifyVCodeAndMatchRequest request = new VerifyVCodeAndMatchRequest("login/verifyVCodeAndMatchAcc.do", "verifyVCodeAndMatchAcc");
        request.progressMsg = ((SMSVCodeVerifyActivity) view).getString(R.string.atom_uc_vcode_verify_loading);
        submitVerifyRequest(request, "2", vCode);
    }

    /**
     * 找回密码时的验证逻辑
     */
    private void verifyForFindPwd(String vCode) {
        VerifyVCodeAndMatchRequest request = new VerifyVCodeAndMatchRequest("forgetPwd/doVCodeFind.do", "doVCodeFind");
        submitVerifyRequest(request, "3", vCode);
    }

    private void verifyForBindPhone(String vCode) {
        VerifyVCodeAndMatchRequest request = new VerifyVCodeAndMatchRequest("login/authVerifyVCode.do", "authVerifyVCode");
        request.progressMsg = ((SMSVCodeVerifyActivity) view).getString(R.string.atom_uc_vcode_verify_loading);
        submitVerifyRequest(request, "4", vCode);
    }

    private void verifyWithScene(String vCode, String scene) {
        VerifyVCodeAndMatchRequest request = new VerifyVCodeAndMatchRequest("verifyVCode.do", "verifyVCode");
        request.progressMsg = ((SMSVCodeVerifyActivity) view).getString(R.string.atom_uc_vcode_verify_loading);
        submitVerifyRequest(request, scene, vCode);
    }

    /**
     * The code is RSA-encrypted with the key from getRsaPK, while the phone goes through
     * confusionXOR and the country is sent as stored. All five verify methods share this path and
     * differ only in the request path and the scene.
     */
    private void submitVerifyRequest(VerifyVCodeAndMatchRequest request, String scene, String vCode) {
        String rsaPK = getRsaPK();
        EncryptionUtils.EncryData encryData = EncryptionUtils.rsaEncrypt(rsaPK, vCode);
        request.encryptMobile = EncryptionUtils.confusionXOR(((SMSVCodeVerifyDao) dataHolder).phone);
        request.mobileArea = ((SMSVCodeVerifyDao) dataHolder).country;
        // If encryption returns null, rsaRandom and rsaVcode stay unset, the key and scene are
        // logged as an error, and building the request carries on.
        if (encryData != null) {
            request.rsaRandom = encryData.getRandom();
            request.rsaVcode = encryData.getEncryData();
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("校验短信验证码，加密失败:").append("rsaPk:").append(rsaPK).append(",scene:").append(scene);
            JSONObject json = new JSONObject();
            json.put("errorMsg", buffer.toString());
            LogEngine.getInstance().logCustom("Log_Error_Info", json, "finapp_login");
        }
        request.rsaToken = getRsaToken();
        request.scene = scene;
        request.capAnswer = ((SMSVCodeVerifyDao) dataHolder).capAnswer;
        request.capAnswerId = ((SMSVCodeVerifyDao) dataHolder).capAnswerId;
        // handleAccountInfoResponse2 matches response.requestType against the same path strings
        // these requests are built with.
        obtainVCodeModel().verifyVCodeAndMatch(request);
    }

    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        // Dispatch is by runtime response type; any other response type is ignored.
        if (response instanceof SendVCodeResponse) {
            smsLogic.onSendVCodeResponse((SendVCodeResponse) response);
        } else if (response instanceof UserLoginResponse) {
            userLoginLogic.onLoginResponse((UserLoginResponse) response);
        } else if (response instanceof AccountInfoResponse) {
            handleAccountInfoResponse2((AccountInfoResponse) response);
        }
    }

    private void handleAccountInfoResponse2(AccountInfoResponse response) {
        String requestType = response.requestType;
        // Switching on a String throws NullPointerException when requestType is null. Of the four
        // paths: bind-phone auth, plain verify (scene "0" and only-verify mode), password reset
        // and login match. An unmatched path gets logged and nothing else.
        switch (requestType) {
            case "login/authVerifyVCode.do":
                handleAuthVerifyResult(response);
                break;

            case "verifyVCode.do":
                handleVerifySuccess(response);
                break;

            case "forgetPwd/doVCodeFind.do":
                handleResetPwdVerifyResult(response);
                break;

            case "login/verifyVCodeAndMatchAcc.do":
                handleFindPwdVerifyResult(response);
                break;
        }

        // The result log is written after every dispatch, unmatched paths included, with the
        // status code, the scene text and the screen value set in createData.
        JSONObject json = new JSONObject();
        json.put("statusCode", response.errorCode);
        json.put("scene", ((SMSVCodeVerifyDao) dataHolder).getSceneString());
        json.put("screen", ((SMSVCodeVerifyDao) dataHolder).screen);
        LogEngine.getInstance().logCustom("VerifyVCodeNetResult", json, "finapp_login");
    }

    private void handleVerifySuccess(AccountInfoResponse response) {
        // On 200 the caller receives status bundle 0 plus vcodeToken, which is null when data is
        // absent. The screen finishes with RESULT_OK before the success toast shows; any other
        // code clears the input and shows the server message.
        if (response.errorCode == 200) {
            Bundle bundle = buildStatusBundle(0);
            bundle.putString("vcodeToken", response.data != null ? response.data.vcodeToken : null);
            finishWithResult(Activity.RESULT_OK, bundle);
            ToastMaker.showSuccessToast(((SMSVCodeVerifyActivity) view).getString(R.string.atom_uc_vcode_verify_success));
        } else {
            //清空验证码
            ((SMSVCodeVerifyActivity) getView()).clearText();
            ToastMaker.showCenterToast(response.errorMsg);
        }
    }

    public void requestSendVCode() {
        // Returns silently when no view is attached, so nothing is logged or sent.
        if (!isViewAttached()) {
            return;
        }
        String scene = ((SMSVCodeVerifyDao) dataHolder).getSendVCodeScene();

        JSONObject json = new JSONObject();
        json.put("scene", scene);
        LogEngine.getInstance().logCustom("SendVCodeNetBegin", json, "finapp_login");

        SendVCodeRequest request = new SendVCodeRequest();
        request.encryptMobile = EncryptionUtils.confusionXOR(((SMSVCodeVerifyDao) dataHolder).phone);
        request.mobileArea = ((SMSVCodeVerifyDao) dataHolder).country;
        // An empty scene shows the data-abnormal toast, but the request is still built and sent
        // with that empty scene.
        if (TextUtils.isEmpty(scene)) {
            ToastMaker.showToast(getContext2().getString(R.string.atom_uc_data_abnormal));
        } else {
            showSendSceneToast(scene);
        }
        request.scene = scene;
        request.capAnswer = ((SMSVCodeVerifyDao) dataHolder).capAnswer;
        request.capAnswerId = ((SMSVCodeVerifyDao) dataHolder).capAnswerId;
        // The device token goes only on the send request; submitVerifyRequest does not set it.
        request.devToken = getDevToken();
        obtainVCodeModel().sendVCode(request);
    }

    /**
     * 非生产环境下以调试提示显示发送验证码的场景
     */
    private void showSendSceneToast(String type) {
        // In the production environment no scene toast is shown at all.
        if (Env.isProductEnv()) {
            return;
        }
        String str = "";
        if (TextUtils.isEmpty(type)) {
            str = "获取短信验证码: 场景为null";
        } else {
            switch (type) {
                case "0":
                    str = "获取短信验证码: 单纯的验证短信场景";
                    break;

                case "1":
                    str = "获取短信验证码: 注册场景";
                    break;

                case "2":
                    str = "获取短信验证码: 登录场景";
                    break;

                case "3":
                    str = "获取短信验证码: 找回密码场景";
                    break;

                case "4":
                    str = "获取短信验证码: 绑定手机号场景";
                    break;

                default:
                    str = "获取短信验证码: 未知场景;" + type;
                    break;
            }
        }
        ToastMaker.showDebugToast(str);
    }

    public SmsRequestModel getVCodeModel() {
        return obtainVCodeModel();
    }

    private SmsRequestModel obtainVCodeModel() {
        // The model is created lazily in the inherited field and then reused. The cast throws
        // ClassCastException if that field was filled with a different model type.
        if (model == null) {
            model = new SmsRequestModel(this);
        }
        return (SmsRequestModel) model;
    }

    @Override
    public void detachView() {
        // smsLogic is detached before the base class detaches, and it is null if no activity was
        // ever bound.
        smsLogic.detachView();
        super.detachView();
    }

    @Override
    public boolean isTemporaryMode() {
        // The static RiskLogic flag can turn temporary mode on even when the base class would not,
        // and this value is passed to every riskLogic.doAction call in this class.
        return super.isTemporaryMode() || RiskLogic.useTemporaryData;
    }


    private void handleResetPwdVerifyResult(AccountInfoResponse response) {
        AccountInfoResponseData data = response.data;
        // The result comes from the inherited parseAccountInfo. 311 shows a success toast and
        // opens GartaTraActivity with request code 7 and the current animation type; 312 reads
        // data.checkItemInfo, so data must be non-null there; any other value clears the input and
        // shows the server message.
        int result = parseAccountInfo(response);
        switch (result) {
            case 311:
                ToastMaker.showSuccessToast(((SMSVCodeVerifyActivity) view).getString(R.string.atom_uc_vcode_verify_success));
                startActivityForResult(GartaTraActivity.class, buildDataBundle(((SMSVCodeVerifyActivity) view).getCurActivityAnimationType()), 7);
                break;
            case 312:
                // Request code 52 is handled in onRiskResult, which then opens GartaTraActivity
                // with request code 7, the same as the 311 path.
                riskLogic.doAction((Activity) getView(), data.checkItemInfo, isTemporaryMode(), 52);
                break;
            default:
                //清空验证码
                ((SMSVCodeVerifyActivity) getView()).clearText();
                ToastMaker.showCenterToast(response.errorMsg);
                break;
        }
    }

    public void onRiskResult(int requestCode, int resultCode, Intent data) {
        // The token is stored on the holder before the branch, so it is in place before any
        // follow-up step runs. A request code other than 51, 52 or 62 only stores the token.
        riskLogic.dealWithResult(resultCode, data, new OnRiskListener() {
            @Override
            public void onRiskSuccess(String token) {
                ((SMSVCodeVerifyDao) dataHolder).checkToken = token;
                // requestCode 与调用 riskLogic.doAction 时传入的请求码对应
                switch (requestCode) {
                    case 51:
                        // 51 comes from handleAuthVerifyResult and reuses the isRegistered value
                        // it stored.
                        continueLogin(((SMSVCodeVerifyDao) dataHolder).isRegistered);
                        break;

                    case 52:
                        startActivityForResult(GartaTraActivity.class, buildDataBundle(((SMSVCodeVerifyActivity) view)
                                .getCurActivityAnimationType()), 7);
                        break;

                    case 62:
                        // 62 comes from handlePwdStatusResponse and reuses the stored
                        // isPwdAlreadySet value.
                        continueLogin(((SMSVCodeVerifyDao) dataHolder).isPwdAlreadySet);
                        break;
                }
            }
        });
    }

    @Override
    public void attachView(IView view) {
        // Attaching a plain IView casts it to SMSVCodeVerifyActivity, so any other view type
        // throws ClassCastException.
        onActivityBound((SMSVCodeVerifyActivity) view);
    }

    @Override
    public void attachActivity(UCBaseActivity activity) {
        onActivityBound((SMSVCodeVerifyActivity) activity);
    }

    @Override
    public LoginModel getLoginBaseModel() {
        // Login calls get the same SMS request model that sends and verifies codes, so both share
        // a single lazily created instance.
        return getVCodeModel();
    }


    private void handleAuthVerifyResult(AccountInfoResponse response) {
        AccountInfoResponseData data = response.data;
        // Null data stops the method here, before isRegistered is overwritten, and shows the
        // server message.
        if (data == null) {
            ToastMaker.showErrorToast(response.errorMsg);
            return;
        }
        ((SMSVCodeVerifyDao) dataHolder).isRegistered = data.ifRegistered();
        // isRegistered was stored just before, so risk callback 51 can read it. For 311 or 312 an
        // unregistered number goes on (312 starts risk check 51, 311 calls continueLogin with
        // false), while a registered number opens the conflict dialog in both cases.
        switch (response.errorCode) {
            case 312:
                if (!((SMSVCodeVerifyDao) dataHolder).isRegistered) {
                    handleEnhanceVerify(data);
                    riskLogic.doAction((Activity) getView(), data.checkItemInfo, isTemporaryMode(), 51);
                } else {
                    ((SMSVCodeVerifyActivity) getView()).showAuthConflictDialog(response);
                }
                break;

            case 311:
                if (!((SMSVCodeVerifyDao) dataHolder).isRegistered) {
                    handleRiskPass(data);
                    continueLogin(((SMSVCodeVerifyDao) dataHolder).isRegistered);
                } else {
                    ((SMSVCodeVerifyActivity) getView()).showAuthConflictDialog(response);
                }
                break;

            default:
                //清空验证码
                ((SMSVCodeVerifyActivity) getView()).clearText();
                ToastMaker.showErrorToast(response.errorMsg);
                break;
        }
    }

    public void handlePwdStatusResponse(AccountInfoResponse response) {
        // data is dereferenced without a check, so this handler needs a response that carries
        // data.
        AccountInfoResponseData data = response.data;
        ((SMSVCodeVerifyDao) dataHolder).isPwdAlreadySet = data.hasPwd;
        // 312 starts risk check 62, and 311 continues login with the stored hasPwd value; any
        // other code leaves only isPwdAlreadySet updated.
        switch (response.errorCode) {
            case 312:
                handleEnhanceVerify(data);
                riskLogic.doAction((Activity) getView(), data.checkItemInfo, isTemporaryMode(), 62);
                break;

            case 311:
                handleRiskPass(data);
                continueLogin(((SMSVCodeVerifyDao) dataHolder).isPwdAlreadySet);
                break;
        }
    }

    private void handleFindPwdVerifyResult(AccountInfoResponse response) {
        AccountInfoResponseData data = response.data;
        // The result comes from the inherited handleAccountInfoResponse. On 311 it reads the
        // isRegistered value currently on the holder, which this method does not set; any other
        // result goes to handleLoginError with the data, the result and the server message.
        int result = handleAccountInfoResponse(response);
        if (result == 311) {
            continueLogin(((SMSVCodeVerifyDao) dataHolder).isRegistered);
        } else {
            handleLoginError(data, result, response.errorMsg);
        }
    }

}
