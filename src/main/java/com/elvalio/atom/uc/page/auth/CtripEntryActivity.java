/*
 * Receives the OAuth SDK's callback intent, turns its response into an AuthRes and hands it back
 * to whichever screen started authorization, then closes. onCreate builds the API with the saved
 * app id, picks the environment and passes in the launching intent. onNewIntent does the same for
 * an instance that is reused. The SDK then calls onRequest or onResponse. onResponse restores
 * fields such as scene from the response's extJson, maps the SDK error code, logs it, and routes
 * the result by scene to an activity or to a local broadcast.
 */
package com.elvalio.atom.uc.page.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.loginV2.authlogin.AuthSupportActivity;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.spwd.retrieve.CalteRelSupportActivity;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.oauth.CtripAPIFactory;
import ctrip.android.oauth.ICtripAPI;
import ctrip.android.oauth.ICtripAPIEventHandler;
import ctrip.android.oauth.model.CtripBaseRequest;
import ctrip.android.oauth.model.CtripBaseResponse;
import ctrip.android.oauth.model.auth.SendAuthResponse;
import ctrip.foundation.FoundationContextHolder;

import app.auth.CtripAuthHelper;

/**
 * Ctrip
 *
 */
@UIWatchIgnore
public class CtripEntryActivity extends UCBaseActivity implements ICtripAPIEventHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private ICtripAPI ctripAPI;

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2386, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        ctripAPI = CtripAPIFactory.createCtripAPI(this, CtripAuthHelper.getSavedAppId());
        if (Env.isProductEnv()) {
            ctripAPI.setEnv(2);
        } else {
            ctripAPI.setEnv(1);
        }
        // Dispatches the intent to the SDK, which calls back onRequest or onResponse on this
        // activity.
        ctripAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 2387, new Class[]{Intent.class}).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the new callback rather than the
        // one that created the activity.
        setIntent(intent);
        ctripAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onRequest(CtripBaseRequest baseRequest) {
        if (PatchProxy.proxy(new Object[]{baseRequest}, this, changeQuickRedirect, false, 2388,
                new Class[]{CtripBaseRequest.class}).isSupported) {
            return;
        }
        // 不处理，关闭entry页面
        finish();
    }

    @Override
    public void onResponse(final CtripBaseResponse baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 2389,
                new Class[]{CtripBaseResponse.class}).isSupported) {
            return;
        }
        ToastMaker.showDebugToast("Ctrip授权结果");
        // Stays -1 when the response is not a SendAuthResponse, so such a response falls into case
        // -1 and is reported as CODE_FAIL.
        int errorCode = -1;
        String extJson = null;
        SendAuthResponse sendAuthResp = null;
        if (baseResp instanceof SendAuthResponse) {
            sendAuthResp = (SendAuthResponse) baseResp;
            errorCode = sendAuthResp.errCode;
            JSONObject customJson = new JSONObject();
            customJson.put("errCode", errorCode);
            LogEngine.getInstance().logCustom("action_receive_ctrip_oauth_result", customJson, "finapp_login");
        }
        if (sendAuthResp != null) {
            extJson = sendAuthResp.extJson;
        }
        AuthRes authRes = null;
        // extJson is echoed back by the SDK, and parsing it restores fields that were set when the
        // request was made, such as scene. If it is empty, or parsing yields null, a fresh AuthRes
        // is used, whose null scene leads to the broadcast branch.
        if (!TextUtils.isEmpty(extJson)) {
            authRes = JsonUtils.parseObject(extJson, AuthRes.class);
        }
        if (authRes == null) {
            authRes = new AuthRes();
        }

        // 扩展字段
        authRes.extJson = extJson;
        //AuthResult
        JSONObject customJson = new JSONObject();
        customJson.put("source", "ctrip");
        // SDK code 0 means success and copies the code; -2 means cancel; -1 and -4 mean fail. Any
        // other code leaves errCode at its parsed value, or at 0 for a fresh object, which matches
        // no CODE_ constant, and logs "unknown".
        switch (errorCode) {
            case 0:
                // sendAuthResp is non-null here, because errorCode can only be 0 when it was read
                // from a SendAuthResponse.
                authRes.authCode = sendAuthResp.code;
                authRes.errCode = AuthRes.CODE_SUCCESS;
                customJson.put("statusCode", "success");
                break;
            case -2:
                authRes.errCode = AuthRes.CODE_CANCEL;
                customJson.put("statusCode", "cancel");
                break;
            case -1:
                authRes.errCode = AuthRes.CODE_FAIL;
                customJson.put("statusCode", "fail");
                break;
            case -4:
                authRes.errCode = AuthRes.CODE_FAIL;
                customJson.put("statusCode", "fail");
                break;
            default:
                customJson.put("statusCode", "unknown");
                break;
        }
        LogEngine.getInstance().logCustom("AuthResult", customJson, "finapp_login");
        Bundle bundle = new Bundle();
        bundle.putSerializable("auth_res", authRes);
        // "loginV2", "login" and "CalteRel" go back to their activity with the bundle. Any other
        // scene, including null, is sent as a local broadcast for whatever receiver registered
        // that action.
        if ("loginV2".equals(authRes.scene)) {
            qBackToActivity(AuthSupportActivity.class, bundle);
        } else if ("login".equals(authRes.scene)) {
            qBackToActivity(LoginActivity.class, bundle);
        } else if ("CalteRel".equals(authRes.scene)) {
            qBackToActivity(CalteRelSupportActivity.class, bundle);
        } else {
            Intent intent = new Intent();
            intent.setAction("action_atom_uc_receive_auth_result");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(FoundationContextHolder.getContext()).sendBroadcast(intent);
        }
        // Reached on every path, so the entry activity never stays open after handling a response.
        finish();
    }
}
