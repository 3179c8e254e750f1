/*
 * Hosts a third-party payment controller found in GlobalDataController by the "CLASS_NAME" intent
 * extra. When the activity is recreated, it falls back to the name saved under
 * THIRD_PAY_CONTROLLER_NAME, and a missing name or controller finishes it at once. On resume, it
 * asks the controller to query the payment result when PayThirdUtil's flags show a return from the
 * third-party flow without a response. onDestroy clears those flags and, unless the controller
 * reports isInvokedApp, removes a controller entry.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.ctrip.ubt.mobile.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.thirdpay.IThirdPayBaseController;
import ctrip.android.pay.thirdpay.ThirdPayController;

/**
 * 第三方支付跳转Activity
 */
@UIWatchIgnore
public class ThirdPayActivity extends CtripPayBaseActivity2 {

    public static ChangeQuickRedirect changeQuickRedirect;

    private IThirdPayBaseController controller;

    private String className;

    /**
     * Bundle key that the other payment activities in this package also use to save and restore
     * the controller class name.
     */
    public static final String THIRD_PAY_CONTROLLER_NAME = "third_pay_controller_name";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 23413, new Class[]{Bundle.class}).isSupported) {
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
            className = savedInstanceState.getString(THIRD_PAY_CONTROLLER_NAME, "");
            PayLogUtil.payLogDevTrace("o_pay_third_pay_restore",className);
        }
        if (StringUtil.emptyOrNull(className)) {
            finishCurrentActivity();
            return;
        }
        controller = (IThirdPayBaseController) GlobalDataController.getPayController(className);
        if (controller == null) {
            finishCurrentActivity();
            return;
        }
        controller.execute(this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23416, new Class[0]).isSupported) {
            return;
        }
        // The removal key is ThirdPayController's class name, independent of className.
        if (controller != null && !controller.isInvokedApp()) {
            GlobalDataController.removePayController(ThirdPayController.class.getName());
        }
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
        super.onDestroy();

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23415, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // The query runs only when the third-party flow was entered, no response has arrived, and
        // the controller's getAliPay is false. Both flags are reset first, so a later resume does
        // not query again. Otherwise getAliPay is reset to false unless isAliPayAuthorization is
        // true.
        if (PayThirdUtil.getIS_FROM_THIRD_PAY() && !PayThirdUtil.getHAS_THIRD_PAY_RESP() && !controller.getAliPay()) {
            PayThirdUtil.setIS_FROM_THIRD_PAY(false);
            PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
            controller.queryPayResult();
        } else if (!controller.isAliPayAuthorization()) {
            controller.setAliPay(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 23414, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (outState != null&&!TextUtils.isEmpty(className)) {
            PayLogUtil.payLogDevTrace("o_pay_third_pay_onSaveInstanceState",className);
            outState.putString(THIRD_PAY_CONTROLLER_NAME, className);
        }
        super.onSaveInstanceState(outState);
    }

}
