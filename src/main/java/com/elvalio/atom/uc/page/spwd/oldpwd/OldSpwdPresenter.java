/*
 * Drives the check of the old six-digit password before it can be changed. submitOldSpwdCheck
 * hashes the user's open id with the entered digits, RSA-encrypts the device token plus that hash
 * and sends it, and a 200 reply caches a password token and triggers a modify-password risk
 * request. A 311 risk reply opens the update page directly, while a 312 reply launches an extra
 * risk check whose result comes back through onRiskResult and, on success, also opens the update
 * page. dataHolder.checkToken holds the token that reaches the update page, and the ChangePwdModel
 * is created lazily before the first send.
 */
package com.elvalio.atom.uc.page.spwd.oldpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.account.ChangePwdModel;
import app2.AppFlavor;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.dataholder.VerifyOldSpwdDao;
import com.elvalio.atom.uc.page.spwd.UpdateSpwdActivity;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdRequest;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdResponse;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.CheckSPwdResponseData;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.ModifyPWDRiskRequest;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.ModifyPWDRiskResponse;
import com.elvalio.atom.uc.page.spwd.oldpwd.model.ModifyPWDRiskResponseData;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.widget.UCAlertDialog;

public class OldSpwdPresenter extends BasePresenter<VerifyOldSpwdActivity, VerifyOldSpwdDao> {

    /**
     * Shared by the 312 branch, which starts the extra check, and onRiskResult, which reads its
     * outcome.
     */
    private RiskLogic riskLogic = new RiskLogic();

    @Override
    public void createData(Bundle arguments) {
        setDataHolder(new VerifyOldSpwdDao());
    }

    /**
     * Routes replies by type; any other response type is ignored here.
     */
    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        if (response instanceof CheckSPwdResponse) {
            handleCheckSPwdResponse((CheckSPwdResponse) response);
        } else if (response instanceof ModifyPWDRiskResponse) {
            handleModifyPwdRiskResponse((ModifyPWDRiskResponse) response);
        }
    }

    public void onRiskResult(int resultCode, Intent data) {
        // Only the success path is handled here; the token it yields replaces checkToken before
        // the update page opens.
        riskLogic.dealWithResult(resultCode, data, new OnRiskListener() {
            @Override
            public void onRiskSuccess(String checkToken) {
                dataHolder.checkToken = checkToken;
                openUpdateSpwdPage();
            }
        });
    }

    public void handleCheckSPwdResponse(CheckSPwdResponse resp) {
        // 103 and 404 show a dialog whose confirm clears the entered digits so the user can
        // retype, and 404 also logs a re-input event; every code other than these and 200 is only
        // shown as a toast.
        switch (resp.errorCode) {
            case 103:
                new UCAlertDialog.Builder()
                        .setContent(resp.errorMsg)
                        .setConfirmListener(getView().getString(R.string.atom_uc_sure), new UCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                getView().pvPwd.clear();
                            }
                        })
                        .show(getContext2());
                break;
            case 200:
                LogEngine.getInstance().logCustom("SixPwdCheckSucc", null, "finapp_login");
                CheckSPwdResponseData data = resp.data;
                // A reply without data caches a null token, which requestModifyPwdRisk then reads
                // back from the cache.
                UCDataCache.savePwdToken(data == null ? null : data.pwdToken);
                requestModifyPwdRisk();
                break;
            case 404:
                new UCAlertDialog.Builder()
                        .setContent(resp.errorMsg)
                        .setConfirmListener(getView().getString(R.string.atom_uc_input_again), new UCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("scene", "authuser");
                                LogEngine.getInstance().logCustom("SixPwd_Error_Alert_Reinput", jsonObject, "finapp_login");
                                getView().pvPwd.clear();
                            }
                        })
                        .show(getContext2());
                break;
            default:
                ToastMaker.showToast(resp.errorMsg);
                break;
        }
    }

    public void handleModifyPwdRiskResponse(ModifyPWDRiskResponse resp) {
        switch (resp.errorCode) {
            case 311://正常身份，进入修改密码页面
                ModifyPWDRiskResponseData data = resp.data;
                // The check token comes from the reply's checkItemInfo; if data or checkItemInfo
                // is missing it becomes null and the page still opens.
                CheckItemsInfo checkItemInfo = data == null ? null : data.checkItemInfo;
                dataHolder.checkToken = checkItemInfo == null ? null : checkItemInfo.checkToken;
                openUpdateSpwdPage();
                break;
            case 312://预风控不通过
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                data = resp.data;
                CheckItemsInfo checkItems = data == null ? null : data.checkItemInfo;
                // Request code 50 must match the check in VerifyOldSpwdActivity.onActivityResult,
                // which forwards that result to onRiskResult.
                riskLogic.doAction(getView(), checkItems, false, 50);
                break;
            default:
                ToastMaker.showToast(resp.errorMsg);
                break;
        }
    }

    /**
     * The activity allows submission only once six digits are entered, and it stores them in the
     * data holder before this runs.
     */
    public void submitOldSpwdCheck() {
        CheckSPwdRequest request = new CheckSPwdRequest();
        request.devToken = UCDataCache.getCurUserDevToken();
        request.scene = "1";
        request.busiTypeId = AppFlavor.getAppCode();
        //加密因子
        String temp = UCDataCache.getUserInfo().platOpenId+dataHolder.getVerifySpwd();
        // For example an open id of "u1" and digits "123456" give "u1123456", whose SHA-256 string
        // is then appended to the device token before RSA encryption.
        String sha256StrJava = EncryptionUtils.getSHA256StrJava(temp);
        String rsaPK = UCDataCache.getRsaPK("");
        EncryptionUtils.EncryData encryData = EncryptionUtils.rsaEncrypt(rsaPK,request.devToken+sha256StrJava);
        // With no cached RSA key, or when encryption fails, the request fields are never filled
        // and nothing is sent.
        if(!TextUtils.isEmpty(rsaPK) && encryData != null){//兼容rsa秘钥未下发的情况
            request.rsaRandom = encryData.getRandom();
            request.rsaPwd = encryData.getEncryData();
            request.rsaToken = UCDataCache.getRsaToken("");
            ensureRiskModel();
            ((ChangePwdModel) model).checkSPwd(request);
        }
    }

    /**
     * Both request paths call this before sending, so the first send creates one ChangePwdModel
     * bound to this presenter and later sends reuse it.
     */
    private void ensureRiskModel() {
        if (model == null) {
            model = new ChangePwdModel(this);
        }
    }

    private void openUpdateSpwdPage() {
        // Request code 7 is not 50, so the update page's result falls to the activity's else
        // branch, which passes back only a RESULT_OK that carries extras.
        startActivityForResult(UpdateSpwdActivity.class, buildDataBundle(getView().getCurActivityAnimationType()), 7);
    }

    private void requestModifyPwdRisk() {
        ModifyPWDRiskRequest request = new ModifyPWDRiskRequest();
        request.pwdToken = UCDataCache.getPwdToken("");
        ensureRiskModel();
        ((ChangePwdModel) model).modifyPwdRisk(request);
    }
}
