/*
 * Follows the same start-up path as the other payment activities, but looks up a
 * ThirdPayInterpolator2 in RNGlobalDataController. The app may return from the third-party flow
 * after a pause with no response recorded in PayThirdUtil. In that case onResume reports a failure
 * to the controller after 500 ms. WeChatPayInterpolator2 gets a synthetic BaseResp with errCode 1,
 * and every other controller gets the integer -1. onDestroy removes the registry entry for
 * whichever of the four checked controller classes is active, then clears the PayThirdUtil flags.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.ctrip.ubt.mobile.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.data.RNGlobalDataController;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator2;
import ctrip.android.pay.view.sdk.thirdpay.crn.third.TripAliPayAction;
import ctrip.android.pay.view.sdk.thirdpay.crn.third.TripWXPayAction;
import ctrip.android.pay.view.sdk.thirdpay.crn.third.WxChatAuthCodeAction;

/**
 * 第三方支付跳转Activity
 */
@UIWatchIgnore
public class ThirdPayActivity2 extends CtripPayBaseActivity2 {

    public static ChangeQuickRedirect changeQuickRedirect;

    private ThirdPayInterpolator2 controller;

    private String className;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 23417, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finishCurrentActivity();
            return;
        }
        className = intent.getStringExtra("CLASS_NAME");
        if (savedInstanceState != null&&TextUtils.isEmpty(className)) {
            className = savedInstanceState.getString(ThirdPayActivity.THIRD_PAY_CONTROLLER_NAME, "");
            PayLogUtil.payLogDevTrace("o_pay_third_pay_restore",className);
        }
        if (StringUtil.emptyOrNull(className)) {
            finishCurrentActivity();
            return;
        }
        controller = (ThirdPayInterpolator2) RNGlobalDataController.getPayController(className);
        if (controller == null) {
            finishCurrentActivity();
            return;
        }
        controller.execute(this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23421, new Class[0]).isSupported) {
            return;
        }
        // Each check removes the entry keyed by that class's own name. A controller of any other
        // type stays registered, and only the flags below are cleared for it.
        if (controller instanceof WeChatPayInterpolator2 && controller != null) {
            RNGlobalDataController.removePayController(WeChatPayInterpolator2.class.getName());
        }
        if (controller instanceof TripWXPayAction && controller != null) {
            RNGlobalDataController.removePayController(TripWXPayAction.class.getName());
        }
        if (controller instanceof WxChatAuthCodeAction && controller != null) {
            RNGlobalDataController.removePayController(WxChatAuthCodeAction.class.getName());
        }
        if (controller instanceof TripAliPayAction && controller != null) {
            RNGlobalDataController.removePayController(TripAliPayAction.class.getName());
        }
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
        super.onDestroy();

    }

    /**
     * Set by every onPause and never cleared. Once the activity has paused, each later resume
     * meets this part of the condition.
     */
    private boolean isBGComeBack = false; //是否发生过APP切换到后台

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23419, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        isBGComeBack = true;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23420, new Class[0]).isSupported) {
            return;
        }
        super.onResume();

        // Both flags are reset before posting. A further resume therefore posts no second report
        // unless other code sets the flags again.
        if (PayThirdUtil.getIS_FROM_THIRD_PAY() && !PayThirdUtil.getHAS_THIRD_PAY_RESP() && isBGComeBack) {
            PayThirdUtil.setIS_FROM_THIRD_PAY(false);
            PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
            if (controller instanceof WeChatPayInterpolator2){
                // A minimal BaseResp subclass that carries only the error code; getType and
                // checkArgs are stubs returning 0 and false.
                BaseResp baseResp = new BaseResp() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int getType() {
                        return 0;
                    }

                    @Override
                    public boolean checkArgs() {
                        return false;
                    }
                };
                baseResp.errCode = 1; // 微信处理成支付失败
                // onResume runs on the main thread, so the new Handler posts to the main looper.
                // handleResponse runs there about 500 ms later and reads the controller field as
                // it is at that moment.
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23422, new Class[0]).isSupported) {
                            return;
                        }
                        controller.handleResponse(baseResp);
                    }
                },500);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23423, new Class[0]).isSupported) {
                            return;
                        }
                        // Controllers other than WeChatPayInterpolator2 receive the integer
                        // overload, with -1 standing for a return without a response.
                        controller.handleResponse(-1);
                    }
                },500);

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 23418, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (outState != null&&!TextUtils.isEmpty(className)) {
            PayLogUtil.payLogDevTrace("o_pay_third_pay_onSaveInstanceState",className);
            // Stored under ThirdPayActivity's key so the restore path in onCreate finds it.
            outState.putString(ThirdPayActivity.THIRD_PAY_CONTROLLER_NAME, className);
        }
        super.onSaveInstanceState(outState);
    }

}
