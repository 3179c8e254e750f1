/*
 * Requests an SMS verification code and reacts to the send response, bringing in a picture captcha
 * when the server asks for one. getSMSVCode delegates the request to GetSMSVCodeLogic, which
 * reports back through onSendVCodeResponse. That method lets the captcha helper react to the code,
 * handles each error code, and then forwards the response to the OnSMSVCodeListener. When the
 * captcha is tapped, picVerifyOnClick sends the request again, so the two helpers form a retry
 * loop around this class.
 */
package com.elvalio.atom.uc.logic;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.logic.sms.BaseSMSVCodeLogic;
import com.elvalio.atom.uc.logic.sms.GetSMSVCodeLogic;
import com.elvalio.atom.uc.logic.sms.PicVerifyLogic;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * @desc: 获取短信验证码逻辑
 */

public class SMSVCodeLogic extends BaseSMSVCodeLogic implements PicVerifyLogic.OnPicVerifyListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    GetSMSVCodeLogic getSMSVCodeLogic;
    PicVerifyLogic picVerifyLogic;

    OnSMSVCodeListener mListener;

    /**
     * Both helpers share the presenter; this instance is registered as their response callback and
     * captcha listener, so each callback lands in the methods below.
     */
    public SMSVCodeLogic(BasePresenter presenter, OnSMSVCodeListener listener) {
        super(presenter);
        mListener = listener;
        getSMSVCodeLogic = new GetSMSVCodeLogic(getPresenter(), this);
        picVerifyLogic = new PicVerifyLogic(getPresenter());
        picVerifyLogic.setOnPicVerifyListener(this);
    }

    /**
     * Left empty: detaching the view releases nothing in this class.
     */
    @Override
    public void detachView() {

    }

    /**
     * @desc 发送获取短信验证码的请求
     */
    public void getSMSVCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2046, new Class[0]).isSupported) {
            return;
        }
        getSMSVCodeLogic.getSMSVCode();
    }

    @Override
    public void onSendVCodeResponse(SendVCodeResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2047,
                new Class[]{SendVCodeResponse.class}).isSupported) {
            return;
        }
        JSONObject jsonData = new JSONObject();
        jsonData.put("statusCode", response.errorCode);
        LogEngine.getInstance().logCustom("SendVCodeNetResult", jsonData, "finapp_login");

        // The captcha helper sees every response code before the per-code handling below, whatever
        // the code.
        picVerifyLogic.dismissDialogIfPossible(response.errorCode);

        switch (response.errorCode) {
            case 300:   //需要图片验证码
                // capUrl falls back to null when the response carries no data.
                picVerifyLogic.needPicCode(response.data != null ? response.data.capUrl : null);
                ToastMaker.showDebugToast("图片验证码");
                break;
            case 301: //当错误码为301或309时，需要更新图片验证码
            case 309:
                picVerifyLogic.checkPicVCodeError();
                ToastMaker.showToast(response.errorMsg);
                break;
            case 200:        //正常的发送验证码操作
                // Each of rsaToken and rsaPK falls back to null when the response carries no data.
                saveRsaTokenAndRsaPK(response.data != null ? response.data.rsaToken : null,
                        response.data != null ? response.data.rsaPK : null);    //保存该rsaToken和rsaPK
                break;
            case 302:
                // Code 302 shows the server message in a dialog with a single acknowledge button
                // instead of a toast.
                new UCAlertDialog.Builder()
                        .setContent(response.errorMsg)
                        .setConfirmListener(getPresenter().getContext2().getString(R.string.atom_uc_have_known))
                        .show(getPresenter().getContext2());
                break;
            default:         //普通错误的情况，直接按公共模块的方式展示给用户
                ToastMaker.showToast(response.errorMsg);
                break;
        }

        // The listener receives every response, including errors already shown to the user above.
        if (null != mListener) {
            mListener.getSMSVCodeResult(response);
        }
    }

    /**
     * @desc 图片验证码点击事件
     */
    @Override
    public void picVerifyOnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2048, new Class[0]).isSupported) {
            return;
        }
        // The captcha click resends through getSMSVCode, so the hot-patch check runs again on each
        // retry.
        getSMSVCode();
    }

    public interface OnSMSVCodeListener {

        void getSMSVCodeResult(SendVCodeResponse response);

    }
}
