/*
 * Plays the same receiving role for a second OAuth SDK. onCreate creates the API and passes it the
 * launching intent, onNewIntent re-dispatches later intents, and the SDK calls onResp. Unlike the
 * other entry activity, scene comes from the value CtripAuthHelper saved when the request started,
 * not from the response, and channel is a fixed constant. The result goes back as an AuthRes under
 * "auth_res", either to the login or CalteRel activity or as a local broadcast.
 */
package com.elvalio.atom.uc.page.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.spwd.retrieve.CalteRelSupportActivity;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.mirazo.sdk.api.QAPIFactory;
import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.api.QAuthEventHandler;
import com.mirazo.sdk.model.QAuthResp;

import ctrip.foundation.FoundationContextHolder;

import app.auth.CtripAuthHelper;

/**
 * Qauth
 *
 */
@UIWatchIgnore
public class QAuthEntryActivity extends UCBaseActivity implements QAuthEventHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private QAuthAPI authAPI;

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2390, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        authAPI = QAPIFactory.createQAuthAPI(this);
        authAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 2391, new Class[]{Intent.class}).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
        authAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(QAuthResp resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 2392, new Class[]{QAuthResp.class}).isSupported) {
            return;
        }
        // Scene stored when the request was sent; it alone selects the return path below.
        String requestScene = CtripAuthHelper.consumeSavedScene();

        ToastMaker.showDebugToast("Qunar授权结果");
        AuthRes authRes = new AuthRes();
        authRes.channel = "QUNAR";
        authRes.scene = requestScene;
        //AuthResult
        JSONObject customJson = new JSONObject();
        customJson.put("source", "qunar");
        // 200 is success with authCode, 201 is cancel, and any other status is fail. So, unlike
        // the other entry activity, errCode is always one of the CODE_ constants.
        switch (resp.statusCode) {
            case 200: {
                authRes.authCode = resp.authCode;
                authRes.errCode = AuthRes.CODE_SUCCESS;
                customJson.put("statusCode", "success");
                break;
            }
            case 201: {
                authRes.errCode = AuthRes.CODE_CANCEL;
                customJson.put("statusCode", "cancel");
                break;
            }
            default: {
                authRes.errCode = AuthRes.CODE_FAIL;
                customJson.put("statusCode", "fail");
                break;
            }
        }
        LogEngine.getInstance().logCustom("AuthResult", customJson, "finapp_login");
        Bundle bundle = new Bundle();
        bundle.putSerializable("auth_res", authRes);
        // There is no "loginV2" route here. Other scenes, including null, broadcast under an
        // action distinct from the other entry activity's, so listeners can tell the two sources
        // apart.
        if ("login".equals(authRes.scene)) {
            qBackToActivity(LoginActivity.class, bundle);
        } else if ("CalteRel".equals(authRes.scene)) {
            qBackToActivity(CalteRelSupportActivity.class, bundle);
        } else {
            Intent intent = new Intent();
            intent.setAction("action_atom_qunar_auth_result");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(FoundationContextHolder.getContext()).sendBroadcast(intent);
        }
        // Closes on every path once the result has been delivered.
        finish();
    }

}
