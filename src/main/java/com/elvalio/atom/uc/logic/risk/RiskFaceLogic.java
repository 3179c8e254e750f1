/*
 * Runs the face-verification risk check in two stages: doAction stores the scheme, the request
 * code and the optional checkFaceUrl and hideTips, then asks the presenter for a face token.
 * receiveFaceToken takes that token back, builds a faceverify deep link and starts it for a
 * result. dealWithResult maps the returned status to success, cancel or fail on the same
 * presenter, which is also the OnRiskItemListener. reStartFace repeats the token request with the
 * values from the last doAction.
 */
package com.elvalio.atom.uc.logic.risk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.page.support.risk.RiskSupportPresenter;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.router.SchemeDispatcher;

import ctrip.android.basebusiness.env.Env;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskFaceLogic extends BaseRiskLogic {

    private int requestCode;

    private String baseScheme;

    private String hideTips;

    private String checkFaceUrl;

    private RiskSupportPresenter mPresenter;

    public RiskFaceLogic(RiskSupportPresenter presenter) {
        super("face", presenter);
        this.mPresenter = presenter;
    }

    @Override
    public void doAction(Activity activity, String baseScheme, String checkParams, int requestCode) {
        // The second argument becomes the link's URL scheme; receiveFaceToken needs it set by an
        // earlier doAction, since a null scheme makes the StringBuilder constructor throw.
        this.baseScheme = baseScheme;
        fixFaceSchemeParam(checkParams);
        this.requestCode = requestCode;
        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_Face_Begin", checkParams, "finapp_login");
        getFaceTokenForStartCheckFace();
    }

    private void fixFaceSchemeParam(String checkParams) {
        // Both options are reset first so values from an earlier check never carry over; bad JSON
        // leaves them empty.
        this.checkFaceUrl = "";
        this.hideTips = "";
        if (!TextUtils.isEmpty(checkParams)) {
            try {
                JSONObject object = new JSONObject(checkParams);
                if (object.has("checkFaceUrl")) {
                    this.checkFaceUrl = object.getString("checkFaceUrl");
                }
                if (object.has("hideTips")) {
                    this.hideTips = object.getString("hideTips");
                }
            } catch (JSONException e) {

            }
        }
    }

    public void reStartFace() {
        getFaceTokenForStartCheckFace();
    }

    private void getFaceTokenForStartCheckFace() {

        mPresenter.requestFaceToken();
    }

    public void receiveFaceToken(Activity activity,String token, String faceLicenceID, String bizData) {
        StringBuilder sb = new StringBuilder(baseScheme);
        sb.append("://faceverify/detector?");
        sb.append("token=");
        // The token and hideTips go in unencoded, while the licence ID, the business data and
        // checkFaceUrl go through encodeUrl.
        sb.append(token);
        sb.append("&faceToken=");
        sb.append(TextComUtil.encodeUrl(faceLicenceID));
        sb.append("&faceData=");
        sb.append(TextComUtil.encodeUrl(bizData));

        if (!TextUtils.isEmpty(checkFaceUrl)) {
            sb.append("&checkFaceUrl=");
            sb.append(TextComUtil.encodeUrl(checkFaceUrl));
        }

        if (!TextUtils.isEmpty(hideTips)) {
            sb.append("&hideTips=");
            sb.append(hideTips);
        }
        // The requestCode stored by doAction tags the result that later reaches dealWithResult.
        SchemeDispatcher.sendSchemeForResult(activity, sb.toString(), requestCode);

    }

    @Override
    public void dealWithResult(int resultCode, Intent data) {

        // data must not be null; status "1" means success, "3" cancel, and anything else, a
        // missing status included, means failure.
        String status = data.getStringExtra("status");
        if ("1".equals(status)) {
            String token = data.getStringExtra("token");
            // A null token is formatted as the text null, giving {"token":"null"}.
            notifySuccess(token, new CheckItemsInfo.CheckItem(getType(), String.format(PARAM_MODEL, token)));
            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("statusCode", "success");
            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_Face_Result", object, "finapp_login");
        } else if ("3".equals(status)) {
            notifyCancel();
            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("statusCode", "cancel");
            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_Face_Result", object, "finapp_login");
        } else {
            //人脸识别认证失败
            String errorMessage = data.getStringExtra("errorMessage");
            String errTips = data.getStringExtra("errTips");
            // Absent extras appear as null, e.g. (errorMessage: null，errTips: x).
            String failMsg = "(errorMessage: " + errorMessage + "，errTips: " + errTips + ")";
            ToastMaker.showDebugToast("人脸识别失败：" + failMsg);
            // The detailed message reaches the listener only outside the production environment;
            // in production it gets null.
            notifyFail(Env.isProductEnv() ? null : failMsg);

            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("statusCode", "fail");
            // The raw error message is logged in every environment.
            object.put("errorMsg", errorMessage);
            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_Face_Result", object, "finapp_login");
        }


    }
}
