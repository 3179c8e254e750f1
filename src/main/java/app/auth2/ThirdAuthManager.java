/*
 * Gets a third-party authorization code from the Alipay client or the WeChat client and hands it
 * to a LoginThirdCallback as a LoginThirdResponse. On success the response carries the code;
 * otherwise it carries an empty code and a failure message. The Alipay path runs the blocking auth
 * call on a new thread and posts the result map to a main-looper Handler, which reads the callback
 * stored in a field. The WeChat path registers a one-shot event-center listener for
 * "CtripWXRespEvent" before sending the auth request, and that listener uses the callback passed
 * in. A holder class provides one shared instance, while the WeChat API object and the app id are
 * static.
 */
package app.auth2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.alipay.AlipayAuthUtil;
import com.elvalio.base.alipay.AlipayUtils;
import com.elvalio.base.alipay.AuthResult;
import com.elvalio.base.share.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.login.LoginThirdCallback;
import ctrip.android.basebusiness.login.LoginThirdResponse;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ThirdAuthManager {
    /**
     * Created lazily by getWxApi with whatever wxAppId holds at that moment, then reused by every
     * later call even if wxAppId changes.
     */
    private static IWXAPI wxApi;
    /**
     * Overwritten each time a ThirdAuthManager is constructed, and empty until the first
     * construction.
     */
    public static String wxAppId = "";
    /**
     * Set only by loginWithAlipay and read when the auth thread or the handler reports back, so a
     * result goes to whichever callback the most recent loginWithAlipay call stored.
     */
    private LoginThirdCallback callback;

    public ThirdAuthManager() {
        wxAppId = WeChatUtil.getWxAppId();
    }

    /**
     * The holder's static field is built when SingletonHolder is first initialized, so the first
     * call here constructs the instance and fills wxAppId.
     */
    public static ThirdAuthManager getInstance() {
        return SingletonHolder.get();
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(FoundationContextHolder.getApplication(), wxAppId);
        }
        return wxApi;
    }

    public boolean isWxInstalled() {
        try {
            // Any exception from creating or querying the API counts as not installed.
            return getWxApi().isWXAppInstalled();
        } catch (Exception e) {
            return false;
        }
    }

    //通过支付宝获取授权码
    public void loginWithAlipay(LoginThirdCallback callback) {
        // Kept in a field because the result arrives later through the handler, not during this
        // call.
        this.callback = callback;
        // When Alipay is missing, the user sees a toast and the callback gets the failure response
        // synchronously, and no thread is started.
        if (!AlipayUtils.isAliPayInstalled(FoundationContextHolder.getContext())) {
            ToastMaker.showCenterToast("请先安装支付宝客户端");
            if (this.callback != null) {
                this.callback.onResponse(new LoginThirdResponse("", "绑定失败"));
            }
            return;
        }
        LogEngine.getInstance().logCustom("ThirdAuth_AliPay_Start", null, "finapp_login");

        String authInfo = AlipayAuthUtil.getAuthInfoString();
        LogUtil.d("startAlipayAuth", authInfo);
        // AuthTask.authV2 blocks until the user finishes in the Alipay client, so it runs off the
        // calling thread.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // With no current activity, the failure is reported directly from this background
                // thread rather than through the handler.
                if (FoundationContextHolder.getCurrentActivity() == null) {
                    if (ThirdAuthManager.this.callback != null) {
                        ThirdAuthManager.this.callback.onResponse(new LoginThirdResponse("", "绑定失败"));
                    }
                    return;
                }
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(FoundationContextHolder.getCurrentActivity());
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                // 2 is the only value handleMessage acts on, and the raw result map travels as
                // obj.
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    //通过微信获取授权码
    public void loginWithWeChat(LoginThirdCallback callback) {
        // Unlike the Alipay path, this method does not store the callback in the field; the
        // listener below captures the parameter.
        if (!isWxInstalled()) {
            ToastMaker.showCenterToast("请先安装微信客户端");
            if (callback != null) {
                callback.onResponse(new LoginThirdResponse("", "绑定失败"));
            }
            return;
        }
        LogEngine.getInstance().logCustom("ThirdAuth_WeChat_Start", null, "finapp_login");
        // Registered before sendReq so the listener is in place when the WeChat response event is
        // posted.
        CtripEventCenter.getInstance().register("CtripWXRespEvent", "CtripWXRespEvent", new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String eventType, JSONObject requestObj) {
                try {
                    LogUtil.e("CtripWXRespEvent", "messageObj=" + requestObj.toString());
                    LogEngine.getInstance().logCustom("ThirdAuth_WeChat_Resp", requestObj, "finapp_login");
                    // Only the success log depends on a non-empty code, and the callback below
                    // still runs with an empty code and an empty message, so callers must check
                    // the code itself. If "code" is absent, getString throws, the catch swallows
                    // it, and the callback is not called.
                    if (!TextUtils.isEmpty(requestObj.getString("code"))) {
                        LogEngine.getInstance().logCustom("ThirdAuth_WeChat_Success", requestObj, "finapp_login");
                    }
                    LoginThirdResponse loginResponse = new LoginThirdResponse(requestObj.getString("code"), "");
                    if (callback != null) {
                        LogUtil.d("ThirdLoginUtil", "Weixin auth code received");
                        callback.onResponse(loginResponse);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Outside the try, so the listener is removed after one event whether or not
                // handling succeeded.
                CtripEventCenter.getInstance().unregister("CtripWXRespEvent", "CtripWXRespEvent");
            }
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh random state for every request.
        req.state = UUID.randomUUID().toString();
        req.openId = wxAppId;
        wxApi = getWxApi();
        // registerApp is called with the same id on every WeChat login, before sendReq.
        wxApi.registerApp(wxAppId);
        wxApi.sendReq(req);
    }

    /**
     * Bound to the main looper, so the Alipay success and failure callbacks posted from the auth
     * thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // The cast assumes obj is the Map set by the auth runnable, and AuthResult
                    // exposes its status, result code and auth code for the checks below.
                    AuthResult result = new AuthResult((Map<String, String>) msg.obj, true);
                    LogEngine.getInstance().logCustom("ThirdAuth_AliPay_Resp", result.toString(), "finapp_login");
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(result.getResultStatus(), "9000") && TextUtils.equals(result.getResultCode(), "200")) {
                        LogEngine.getInstance().logCustom("ThirdAuth_AliPay_Success", result.toString(), "finapp_login");
                        if (callback != null) {
                            callback.onResponse(new LoginThirdResponse(result.getAuthCode(), ""));
                        }
                    } else {
                        // Any other pair, for example status "9000" with a result code other than
                        // "200", takes this branch and yields an empty code with the failure
                        // message.
                        LogEngine.getInstance().logCustom("ThirdAuth_AliPay_Fail", result.toString(), "finapp_login");
                        if (callback != null) {
                            callback.onResponse(new LoginThirdResponse("", "绑定失败"));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the single instance created at class initialization. The constructor stays public, so
     * other instances can still be made, and each one rewrites the static wxAppId.
     */
    public static class SingletonHolder {
        private static final ThirdAuthManager instance = new ThirdAuthManager();

        static ThirdAuthManager get() {
            return instance;
        }
    }
}
