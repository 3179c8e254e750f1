/*
 * Starts authorization in two partner apps and reads the result back. startCtripAuth and
 * startQunarAuth each take the partner's AuthConfig from InitDataManager's init info, choose an
 * environment from Env, and send a request through that partner's SDK. Each returns early without
 * sending when the init info or its config is missing. Two static fields carry state between the
 * outgoing call and whatever handles the reply: the Ctrip app id, read through getSavedAppId, and
 * the Qunar scene, which consumeSavedScene hands out once. getAuthResFromIntent pulls the AuthRes
 * delivered in an Intent.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.page.auth.AuthRes;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mirazo.sdk.api.QAPIFactory;
import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.model.QAuthReq;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.oauth.CtripAPIFactory;
import ctrip.android.oauth.ICtripAPI;
import ctrip.android.oauth.model.auth.SendAuthRequest;

import java.io.Serializable;

public class CtripAuthHelper {

    /**
     * Process-wide values written just before a request goes out; each new call overwrites the
     * previous value.
     */
    private static String savedAppId;
    private static String savedScene;

    /**
     * Robust patch hook read by the PatchProxy.proxy calls in this class; when a loaded patch
     * reports isSupported, its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 发起携程授权
     *
     * @param context context
     * @return 授权请求是否发送成功，没有授权配置时返回false
     */
    public static boolean startCtripAuth(Context context, String scene) {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, scene}, null, changeQuickRedirect, true, 2382, new Class[]{Context.class, String.class});
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }

        InitInfoResponse initInfoResponse = InitDataManager.getInstance().getInitInfo();
        if (null != initInfoResponse) {
            InitInfoResponse.AuthConfig authConfig = initInfoResponse.getAuthConfig("CTRIP");
            if (null != authConfig) {
                String ctripApiId = authConfig.appId;
                // The app id is saved before anything is sent, so getSavedAppId returns it even if
                // sendCtripOAuthReq later reports failure.
                setSavedAppId(ctripApiId);
                String ctripRedirectUrl = authConfig.redirectUrl;
                // The scene travels inside extJson here rather than in savedScene, as a JSON
                // object with the keys redirectUrl, scene and channel.
                JSONObject params = new JSONObject();
                params.put("redirectUrl", ctripRedirectUrl);
                params.put("scene", scene);
                params.put("channel", authConfig.channel);
                String ctripAuthExt = params.toJSONString();
                //注册到携程
                ICtripAPI ctripApi = CtripAPIFactory.createCtripAPI(context, ctripApiId);
                // Production selects environment 2 and any other environment 1; the Qunar path
                // below uses the same pair.
                if (Env.isProductEnv()) {
                    ctripApi.setEnv(2);
                } else {
                    ctripApi.setEnv(1);
                }
                // registerApp is called on every start, before the request is built and sent.
                ctripApi.registerApp(ctripApiId);
                //发起授权请求
                SendAuthRequest sendAuthRequest = new SendAuthRequest(ctripApiId, ctripRedirectUrl);
                sendAuthRequest.extJson = ctripAuthExt;
                // The result is the SDK's own report of whether the request was sent; the method
                // also returns false when there is no init info or no CTRIP config.
                boolean success = ctripApi.sendCtripOAuthReq(sendAuthRequest);
                return success;
            }
        }
        return false;
    }

    /**
     * 从intent中取授权结果
     *
     * @param intent intent
     * @return authRes
     */
    public static AuthRes getAuthResFromIntent(Intent intent) {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, 2384, new Class[]{Intent.class});
        if (patchProxyResult.isSupported) {
            return (AuthRes) patchProxyResult.result;
        }

        // Returns null when the intent is null, has no auth_res extra, or holds something other
        // than an AuthRes, so callers must check for null.
        if (null == intent || !intent.hasExtra("auth_res")) {
            return null;
        }
        Serializable serializableExtra = intent.getSerializableExtra("auth_res");
        if (null == serializableExtra || !(serializableExtra instanceof AuthRes)) {
            return null;
        }
        return (AuthRes) serializableExtra;
    }

    /**
     * 获取uc跳携程时设置的appId
     */
    public static String getSavedAppId() {
        return savedAppId;
    }

    /**
     * 返回UC跳去哪儿时保存的场景值，并且清除保存的场景值
     */
    public static String consumeSavedScene() {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 2385, new Class[]{});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }

        // Reads and then clears the field, so a scene is handed out once; a second call with no
        // new startQunarAuth in between returns null.
        String temp = savedScene;
        setSavedScene(null);
        return temp;
    }


    /**
     * @param activity Activity
     */
    public static void startQunarAuth(final Activity activity, final String scene) {

        if (PatchProxy.proxy(new Object[]{activity, scene}, null, changeQuickRedirect, true, 2383, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }

        try {
            // A missing package is only logged; the method carries on and still sends through the
            // SDK.
            activity.getPackageManager().getPackageInfo("com.Qunar", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        QAuthAPI authAPI = QAPIFactory.createQAuthAPI(activity);
        if (Env.isProductEnv()) {
            authAPI.setEnv(2);
        } else {
            authAPI.setEnv(1);
        }
        // The scene is saved before the config checks, so it stays set even when the method
        // returns below without sending anything.
        setSavedScene(scene);
        QAuthReq authReq = new QAuthReq();
        InitInfoResponse initInfoResponse = InitDataManager.getInstance().getInitInfo();
        if (null == initInfoResponse) {
            return;
        }
        InitInfoResponse.AuthConfig authConfig = initInfoResponse.getAuthConfig("QUNAR");
        if (null == authConfig) {
            return;
        }
        authReq.appid = authConfig.appId;
        // Fixed ext JSON; unlike the Ctrip path, the scene is not part of this request.
        authReq.ext = "{\"scope\":\"realname_ctrip_finance \"}";
        authReq.redirectUri = authConfig.redirectUrl;
        authAPI.sendReq(authReq);
    }

    public static void setSavedAppId(String savedAppId) {
        CtripAuthHelper.savedAppId = savedAppId;
    }

    public static void setSavedScene(String savedScene) {
        CtripAuthHelper.savedScene = savedScene;
    }
}
