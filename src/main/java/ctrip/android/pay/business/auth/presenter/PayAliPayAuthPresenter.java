/*
 * Runs an Alipay authorization and delivers its result either to an H5 caller or to a native
 * OnAliAuthResult callback. Each constructor stores its callback, sets isFromHyBrid, builds the
 * AuthHandler in init, then starts the authorization at once. goAliPayAuth runs the blocking
 * AuthTask.auth on a background thread and posts the raw result string to AuthHandler on the main
 * looper. The handler parses it with PayAuthResult and chooses the H5 path through resultCallBack
 * or the native JSON callback.
 */
package ctrip.android.pay.business.auth.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.auth.listener.OnAliAuthResult;
import ctrip.android.pay.business.auth.model.PayAuthResult;
import ctrip.android.pay.business.utils.PayAppSceneUtil;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PayAliPayAuthPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "PAY_ALI_PAY_AUTH_PRESENTER";
    private OnAliAuthResult mBlockResult;
    private PayBusinessResultListener mListener;
    private Context mContext;
    private String mAuthInfo;
    private boolean isFromHyBrid;
    /**
     * Must be created in init before goAliPayAuth runs, because the background task posts its
     * result to it.
     */
    private AuthHandler mAuthHandler;
    private static final int SDK_AUTH_FLAG = 1;

    /**
     * Bound to the main looper so callbacks run on the UI thread. It holds the presenter weakly,
     * so a pending message does not keep a discarded presenter alive, and a message arriving after
     * collection is dropped.
     */
    public static class AuthHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        private WeakReference<PayAliPayAuthPresenter> weakReference;

        public AuthHandler(PayAliPayAuthPresenter instance) {
            super(Looper.getMainLooper());
            this.weakReference = null;
            this.weakReference = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13236, new Class[]{Message.class}).isSupported) {
                return;
            }
            PayAliPayAuthPresenter payAliPayAuthPresenter = this.weakReference.get();
            if (payAliPayAuthPresenter == null) {
                return;
            }
            String authInfo;
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    authInfo = (String) msg.obj;
                    PayAuthResult authResult = new PayAuthResult(authInfo);
                    // The H5 path forwards the parsed result with code 0 whatever the Alipay
                    // status; interpreting the status is left to the caller.
                    if (payAliPayAuthPresenter.isFromHyBrid) {
                        payAliPayAuthPresenter.resultCallBack(authResult.getResultJson(0));
                        // Clears any other queued messages or callbacks once the single result has
                        // been delivered.
                        payAliPayAuthPresenter.mAuthHandler.removeCallbacksAndMessages(null);
                    } else {
                        if (payAliPayAuthPresenter.mBlockResult != null) {
                            String resultStatus = authResult.getResultStatus();
                            String resultCode = authResult.getResultCode();
                            String aliUID = authResult.getAliUID();
                            String aliAuth = authResult.getAuthCode();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // resultCode is 0 only when both resultStatus is "9000" and
                                // result_code is "200"; otherwise 1. user_id and auth_code are
                                // added either way, as "" when absent.
                                if ("9000".equals(resultStatus) && "200".equals(resultCode)) {
                                    jsonObject.put("resultCode", 0);
                                } else {
                                    jsonObject.put("resultCode", 1);
                                }
                                jsonObject.put("user_id", aliUID);
                                jsonObject.put("auth_code", aliAuth);
                                payAliPayAuthPresenter.mBlockResult.result(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 阿里支付宝授权（H5 调用，结果回传 H5）
     */
    public PayAliPayAuthPresenter(Context context, JSONObject authinfoJson, PayBusinessResultListener listener) {
        // Used by the H5 path: isFromHyBrid is true and mBlockResult stays null, so results go
        // through resultCallBack.
        super();
        mAuthInfo = "";
        mAuthHandler = null;
        mBlockResult = null;
        mContext = context;
        mListener = listener;
        isFromHyBrid = true;
        init(authinfoJson);
        goAliPayAuth();
    }

    private void init(JSONObject infoJson) {
        if (PatchProxy.proxy(new Object[]{infoJson}, this, changeQuickRedirect, false, 13231, new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        // The order string is read from the "infoStr" key of the incoming JSON.
        mAuthInfo = PayResourcesUtil.INSTANCE.getStringFromJson(infoJson, "infoStr");
        mAuthHandler = new AuthHandler(this);
    }

    private void init(String authInfo) {
        if (PatchProxy.proxy(new Object[]{authInfo}, this, changeQuickRedirect, false, 13232, new Class[]{String.class}).isSupported) {
            return;
        }
        mAuthInfo = authInfo;
        mAuthHandler = new AuthHandler(this);
    }

    /**
     * 阿里支付宝授权
     */
    public PayAliPayAuthPresenter(Context activity, String authinfo, OnAliAuthResult listener) {
        // Used by the native path: mListener stays null, so resultCallBack does nothing and
        // results go to the OnAliAuthResult callback.
        super();
        mListener = null;
        mAuthInfo = "";
        mAuthHandler = null;
        mContext = activity;
        mBlockResult = listener;
        isFromHyBrid = false;
        init(authinfo);
        goAliPayAuth();
    }

    private void goAliPayAuth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13233, new Class[0]).isSupported) {
            return;
        }
        Runnable authRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13235, new Class[0]).isSupported) {
                    return;
                }
                // With no context given, the current foreground activity is used; the value is
                // cast to Activity, so a context that is not an Activity fails the cast.
                if (mContext == null) {
                    mContext = FoundationContextHolder.getCurrentActivity();
                }
                if (mContext != null) {
                    AuthTask authTask = new AuthTask((Activity) mContext);
                    // Blocks until the user finishes in Alipay, which is why the whole runnable
                    // runs through ThreadUtils.runOnBackgroundThread.
                    String result = authTask.auth(mAuthInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_AUTH_FLAG;
                    msg.obj = result;
                    // Hands the raw string to the main thread, where handleMessage parses it.
                    mAuthHandler.sendMessage(msg);
                    PayAppSceneUtil.launchThirdPay("payment_alipayVerify", "支付宝实名");
                } else {
                    // Without any context, no authorization starts and neither callback is ever
                    // called; only a trace is logged.
                    PayLogUtil.payLogDevTrace("o_pay_alipay_auth_context_null");
                }

            }
        };
        ThreadUtils.runOnBackgroundThread(authRunnable);

    }

    /**
     * 返回第三方的调用
     */
    public void resultCallBack(JSONObject paramsJson) {
        if (PatchProxy.proxy(new Object[]{paramsJson}, this, changeQuickRedirect, false, 13234, new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        // Only the H5 constructor sets mListener, so on the native path this method does nothing.
        if (mListener != null) {
            CtripPayInit.INSTANCE.getUriManager().callBackToH5(paramsJson, mListener);
        }
    }
}
