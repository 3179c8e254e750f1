/*
 * Implements the auth API on top of the dialog-aware network listener. sendReq posts the client
 * id, redirect URI and ext to a version-control endpoint chosen by envType, and the inherited
 * Handler routes the reply to onMsgSearchComplete. A successful reply carries an auth URL and a
 * minimum app version. When that version is nonzero and an installed app meets it, the URL goes
 * out through a custom-scheme deep link; otherwise it opens in AuthActivity. The outcome returns
 * as an Intent that handleIntent turns into a QAuthResp for the caller's handler.
 */
package com.mirazo.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.api.QAuthEventHandler;
import com.mirazo.sdk.base.AppContextHolder;
import com.mirazo.sdk.base.NetworkDialogListener;
import com.mirazo.sdk.model.QAuthReq;
import com.mirazo.sdk.model.QAuthResp;
import com.mirazo.sdk.model.request.SdkParam;
import com.mirazo.sdk.model.response.SdkResult;
import com.mirazo.sdk.net.NetworkParam;
import com.mirazo.sdk.net.RequestFeature;
import com.mirazo.sdk.net.RequestUtils2;
import com.mirazo.sdk.net.ServiceMap;
import com.mirazo.sdk.ui.activity.AuthActivity;
import com.mirazo.sdk.utils.LogUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AuthApiImpl extends NetworkDialogListener implements QAuthAPI {

    private Activity activity2;
    /**
     * Selects the endpoint in sendReq; setEnv accepts only 1 and 2, and the default 2 picks the
     * release host.
     */
    private int envType = 2;    // 1: test, 2: release

    public AuthApiImpl(Activity activity) {
        // super runs before the null check, so the base listener and its Handler already exist
        // when a null activity is rejected with a RuntimeException.
        super(activity);
        this.activity2 = activity;
        if (activity == null) {
            throw new RuntimeException("paramActivity can not be null");
        }
        // Stores the application context in the process-wide holder, so it is available after this
        // call.
        AppContextHolder.getInstance().init(activity2);
    }



    @Override
    public boolean handleIntent(Intent intent, QAuthEventHandler qAuthEventHandler) {
        // A null intent is tolerated: AuthIntentResult then reports status 202 and a null auth
        // code. qAuthEventHandler must be non-null, since onResp is called on it directly.
        AuthIntentResult result = new AuthIntentResult(intent);
        QAuthResp resp = new QAuthResp();
        resp.statusCode = result.getStatusCode();
        resp.authCode = result.getAuthCode();
        qAuthEventHandler.onResp(resp);
        return true;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only replies for the auth service key are acted on here.
        if (ServiceMap.QMP_AUTH_SDK.equals(param.key)) {
            SdkResult result = (SdkResult) param.result;
            if (result.ret) {
                int version = result.data.version;
                // A version of 0 always takes the AuthActivity path. Example: a required version
                // of 120 with an installed versionCode of 130 launches the deep link; with 110 it
                // opens AuthActivity instead.
                if (version != 0 && isAuthAppCompatible(version)) {
                    launchAuthScheme(result);
                } else {
                    startAuthActivity(result);
                }
            } else {
                // showToast skips a null or empty message, so a failure without errMsg shows
                // nothing.
                showToast(result.errMsg);
            }
        }
    }

    @Override
    public boolean sendReq(QAuthReq qReq) {
        try {
            SdkParam reqParam = new SdkParam();
            reqParam.client_id = qReq.appid;
            reqParam.ext = qReq.ext;
            reqParam.redirect_uri = qReq.redirectUri;
            reqParam.mobileType = "2";
            reqParam.sdkVersion = "60001000";

            // The features are fixed here; hostPath is then overridden with the endpoint for
            // envType.
            NetworkParam param = RequestUtils2.createNetworkParam(reqParam, ServiceMap.QMP_AUTH_SDK, new RequestFeature[]{
                    RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET
            });
            if (envType == 1) {
                param.hostPath = "https://ucenter.beta.sdk-host.example/mobile/versionControl";
            } else if (envType == 2) {
                param.hostPath = "https://openapi.sdk-host.example/mobile/versionControl";
            }
            // true only means sendRequest returned without throwing; the auth outcome arrives
            // later through onMsgSearchComplete.
            RequestUtils2.sendRequest(param, getHandler());
        } catch (Exception ex) {
            LogUtils.logException(ex);
            return false;
        }
        return true;
    }

    @Override
    public void setEnv(int env) {
        // Any other value is ignored and the previous environment stays.
        if (env == 2 || env == 1) {
            this.envType = env;
        }
    }

    /**
     * start auth activity
     */
    private boolean startAuthActivity(SdkResult result) {
        try {
            // The URL goes under the qmp_auth_url extra, the same key used in the deep-link JSON.
            // Any exception, such as an undeclared activity, is logged and gives false.
            Intent intent = new Intent(activity2, AuthActivity.class);
            intent.putExtra("qmp_auth_url", result.data.url);
            activity2.startActivity(intent);
            return true;
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        return false;
    }

    /**
     * launch auth scheme
     */
    private boolean launchAuthScheme(SdkResult result) {
        try {
            String authUrl = result.data.url;
            // The URL and this app's package name are packed into JSON, and URL-encoding keeps its
            // quotes and braces intact inside the single param query value.
            JSONObject object = new JSONObject();
            object.put("qmp_auth_url", authUrl);
            object.put("qmp_auth_package_name", activity2.getPackageName());

            String schme = "qunaraphone://uc/qAuth?param="
                    + URLEncoder.encode(object.toString(), "UTF-8");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schme));
            // If no app handles the scheme, startActivity throws and the method returns false
            // without falling back to AuthActivity.
            activity2.startActivity(intent);
            return true;
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        return false;
    }

    /**
     * 是否兼容授权SDK
     */
    private boolean isAuthAppCompatible(int ver) {
        try {
            // Looks the package up by a fixed name; when it is not installed, getPackageInfo
            // throws NameNotFoundException, which is logged and yields false.
            PackageManager packageManager = activity2.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.Qunar", 0);
            if (packageInfo == null) {
                return false;
            }
            // Compatible when the installed versionCode is at least the server's minimum, e.g. 130
            // >= 120.
            if (packageInfo.versionCode >= ver) {
                return true;
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        return false;
    }
}
