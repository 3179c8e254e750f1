/*
 * Runs SMS verification-code sending and checking for a half-screen fragment. createData builds an
 * SMSVCodeVerifyDao from the arguments, and the other methods read phone, country, scene and
 * captcha fields from that shared dataHolder. bindView, reached through attachView, must run first
 * because it creates smsLogic. sendVCode and submitInputCode build requests and pass them to a
 * lazily created VerifyCodeModel. onResponse2 routes replies: SendVCodeResponse goes to smsLogic,
 * and AccountInfoResponse goes to handleAccountInfo, which returns the vcodeToken to the caller
 * with RESULT_OK.
 */
package com.elvalio.atom.uc.page.support.smshalf;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.SMSVCodeLogic;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeRequest;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.page.support.sms.model.VerifyVCodeAndMatchRequest;
import com.elvalio.atom.uc.scheme.model.VerifyVcodeSchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.sms.VerifyCodeModel;

import ctrip.android.basebusiness.env.Env;

import java.io.Serializable;

import session.TemporaryUserFragmentBase;

public class SMSVCodeVerifyHalfPresenter extends TemporaryUserFragmentBase implements SMSVCodeLogic.OnSMSVCodeListener {
    /**
     * Passed to every PatchProxy.proxy call below; when a call reports isSupported, the method
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Assigned only in bindView, so detachView depends on bindView having run before it.
     */
    private SMSVCodeLogic smsLogic;

    /**
     * 绑定View
     */
    public void bindView(SMSVCodeVerifyHalfFragment fragment) {
        // Each method opens with this guard with its own number; a supported result returns at
        // once.
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 3135, new Class[]{SMSVCodeVerifyHalfFragment.class}).isSupported) {
            return;
        }
        super.attachView(fragment);
        // The presenter serves as both arguments, so smsLogic reports back to this class through
        // OnSMSVCodeListener.
        smsLogic = new SMSVCodeLogic(this, this);
    }

    /**
     * 校验短信验证码
     */
    public void submitInputCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3140, new Class[0]).isSupported) {
            return;
        }
        ToastMaker.showDebugToast("校验短信验证码: 单纯的校验场景");
        // The code typed into the view is read from the data holder, not passed in as a parameter.
        verifyVCode(((SMSVCodeVerifyDao) dataHolder).inputSMSVcode);
    }

    /**
     * 获取短信验证码
     */
    public void sendVCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3138, new Class[0]).isSupported) {
            return;
        }

        // Without an attached view there is no context for toasts, so nothing is sent.
        if (!isViewAttached()) {
            return;
        }

        String scene = ((SMSVCodeVerifyDao) dataHolder).getSendVCodeScene();
        JSONObject logParams = new JSONObject();
        logParams.put("scene", scene);
        LogEngine.getInstance().logCustom("SendVCodeNetBegin", logParams, "finapp_login");

        SendVCodeRequest request = new SendVCodeRequest();
        request.encryptMobile = EncryptionUtils.confusionXOR(((SMSVCodeVerifyDao) dataHolder).phone);

        request.mobileArea = ((SMSVCodeVerifyDao) dataHolder).country;

        // An empty scene only shows the data-abnormal toast; the request is still built and sent
        // with that empty scene.
        if (TextUtils.isEmpty(scene)) {
            ToastMaker.showToast(getContext2().getString(R.string.atom_uc_data_abnormal));
        } else {
            showSceneDebugToast(scene);
        }
        request.scene = scene;

        request.capAnswer = ((SMSVCodeVerifyDao) dataHolder).capAnswer;
        request.capAnswerId = ((SMSVCodeVerifyDao) dataHolder).capAnswerId;
        request.devToken = getDevToken();

        // Send and verify share one model instance, which is created on whichever call comes
        // first.
        initRequestIfNeeded();
        ((VerifyCodeModel) model).sendVCode(request);
    }


    private void verifyVCode(String input) {
        if (PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 3141, new Class[]{String.class}).isSupported) {
            return;
        }

        VerifyVCodeAndMatchRequest request = new VerifyVCodeAndMatchRequest(
                "verifyVCode.do",
                "verifyVCode"
        );
        // Plain verification always uses scene "0", which the debug toast map labels as the simple
        // verification scene.
        String scene = "0";
        doVerify(request, scene, input);
    }


    @Override
    public void attachView(IView iView) {
        if (PatchProxy.proxy(new Object[]{iView}, this, changeQuickRedirect, false, 3146, new Class[]{IView.class}).isSupported) {
            return;
        }
        // The cast requires the view to be an SMSVCodeVerifyHalfFragment; any other IView fails
        // with ClassCastException.
        bindView((SMSVCodeVerifyHalfFragment) iView);
    }

    @Override
    public void createData(Bundle arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 3136, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // The arguments Bundle must be non-null, since getSerializable is called on it directly.
        SMSVCodeVerifyDao dao = new SMSVCodeVerifyDao();
        dao.screen = "half";
        Serializable params = arguments.getSerializable("key_bundle_data_holder");
        // Only a VerifyVcodeSchemeParam fills phone, area and flags; any other value leaves the
        // dao with just screen set to "half".
        if (params != null && params instanceof VerifyVcodeSchemeParam) {
            dao.comeFrom = "come_from_scheme";
            VerifyVcodeSchemeParam schemeParams = (VerifyVcodeSchemeParam) params;
            dao.phone = schemeParams.mobile;
            dao.country = schemeParams.mobileArea;
            dao.desc = schemeParams.desc;
            dao.autoSend = schemeParams.autoSend == 0;
            dao.operationProcess = schemeParams.operationProcess;
        }
        setDataHolder(dao);
    }

    @Override
    public boolean isTemporaryMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3137, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // True if the base class reports temporary mode or the static RiskLogic.useTemporaryData
        // flag is set.
        return  super.isTemporaryMode() || RiskLogic.useTemporaryData;
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3145, new Class[0]).isSupported) {
            return;
        }
        // smsLogic is released before the base view, so it cannot call back into a detached
        // presenter.
        smsLogic.detachView();
        super.detachView();
    }

    @Override
    public void getSMSVCodeResult(SendVCodeResponse response) {
    }

    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3143, new Class[]{UCBaseHttpResponse.class}).isSupported) {
            return;
        }

        // Only these two response types are handled; every other response is ignored.
        if (response instanceof SendVCodeResponse) {
            smsLogic.onSendVCodeResponse((SendVCodeResponse) response);
        } else if (response instanceof AccountInfoResponse) {
            handleAccountInfo((AccountInfoResponse) response);
        }
    }

    private void initRequestIfNeeded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3134, new Class[0]).isSupported) {
            return;
        }
        // The model is built once and reused, so a second request does not replace the first
        // model.
        if (model == null) {
            model = new VerifyCodeModel(this);
        }
    }

    private void showSceneDebugToast(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 3139, new Class[]{String.class}).isSupported) {
            return;
        }
        // Production builds show no scene toast; other builds map each known scene code to a
        // label.
        if (!Env.isProductEnv()) {
            if (!TextUtils.isEmpty(scene)) {
                switch (scene) {
                    case "1":
                        ToastMaker.showDebugToast("获取短信验证码: 注册场景");
                        break;
                    case "3":
                        ToastMaker.showDebugToast("获取短信验证码: 找回密码场景");
                        break;
                    case "2":
                        ToastMaker.showDebugToast("获取短信验证码: 登录场景");
                        break;
                    case "4":
                        ToastMaker.showDebugToast("获取短信验证码: 绑定手机号场景");
                        break;
                    case "0":
                        ToastMaker.showDebugToast("获取短信验证码: 单纯的验证短信场景");
                        break;
                    // Unrecognised values still toast and include the raw scene text.
                    default:
                        ToastMaker.showDebugToast("获取短信验证码: 未知场景;" + scene);
                }
            } else {
                ToastMaker.showDebugToast("获取短信验证码: 场景为null");
            }
        }
    }

    /**
     * 校验验证码
     */
    private void doVerify(VerifyVCodeAndMatchRequest request, String scene, String input) {
        if (PatchProxy.proxy(new Object[]{request, scene, input}, this, changeQuickRedirect, false, 3142, new Class[]{VerifyVCodeAndMatchRequest.class, String.class, String.class}).isSupported) {
            return;
        }
        // The code is RSA-encrypted with the key from getRsaPK; a null result takes the logging
        // branch.
        String pk = getRsaPK();

        EncryptionUtils.EncryData encryData = EncryptionUtils.rsaEncrypt(pk, input);
        request.encryptMobile = EncryptionUtils.confusionXOR(((SMSVCodeVerifyDao) dataHolder).phone);
        request.mobileArea = ((SMSVCodeVerifyDao) dataHolder).country;
        // If encryption fails, rsaRandom and rsaVcode stay unset, and the request is still sent
        // after the error log.
        if (encryData != null) {
            request.rsaRandom = encryData.getRandom();
            request.rsaVcode = encryData.getEncryData();
        } else {
            // the verification code itself is masked so it never reaches the log
            StringBuffer buffer = new StringBuffer();
            buffer.append("校验短信验证码，加密失败:").append("rsaPk:").append(pk)
                    .append(",scene:").append(scene)
                    .append(",vCode:").append(input != null ? "***" : null);

            JSONObject params = new JSONObject();
            params.put("errorMsg", buffer.toString());
            LogEngine.getInstance().logCustom("Log_Error_Info", params, "finapp_login");
        }
        // rsaToken, scene and captcha answers are set whether or not encryption succeeded.
        request.rsaToken = getRsaToken();
        request.scene = scene;
        request.capAnswer = ((SMSVCodeVerifyDao) dataHolder).capAnswer;
        request.capAnswerId = ((SMSVCodeVerifyDao) dataHolder).capAnswerId;
        initRequestIfNeeded();
        ((VerifyCodeModel) model).verifyVCodeAndMatch(request);
    }


    /**
     * 回显用户信息处理
     */
    public void handleAccountInfo(AccountInfoResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3144, new Class[]{AccountInfoResponse.class}).isSupported) {
            return;
        }
        // A 200 code returns a status-0 bundle with vcodeToken, which is null when data is absent,
        // and closes with RESULT_OK. Any other code shows errorMsg and stays open.
        if (response.errorCode == 200) {
            Bundle bundle = buildStatusBundle(0);
            bundle.putString("vcodeToken", response.data != null ? response.data.vcodeToken : null);
            backForResult(Activity.RESULT_OK, bundle);
        } else {
            ToastMaker.showToast(response.errorMsg);
        }

        // The result is logged for success and failure alike, with the status code, scene and
        // screen.
        JSONObject logParams = new JSONObject();
        logParams.put("statusCode", response.errorCode);
        logParams.put("scene", ((SMSVCodeVerifyDao) dataHolder).getSceneString());
        logParams.put("screen", ((SMSVCodeVerifyDao) dataHolder).screen);
        LogEngine.getInstance().logCustom("VerifyVCodeNetResult", logParams, "finapp_login");
    }


}
