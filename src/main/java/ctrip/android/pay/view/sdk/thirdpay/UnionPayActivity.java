/*
 * Hosts a UnionPayInterpolator2 controller and runs it on creation. The controller is found in
 * GlobalDataController by the "CLASS_NAME" extra or by the name saved under
 * ThirdPayActivity.THIRD_PAY_CONTROLLER_NAME. The outcome arrives in onActivityResult, where a
 * non-null result intent goes to the controller's handleResponse and the activity finishes. If the
 * activity instead resumes after a pause with no result delivered, it sends an intent with empty
 * pay_result and result_data, then finishes. onDestroy removes the entry stored under
 * UnionPayInterpolator2's class name.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ctrip.ubt.mobile.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator2;

/**
 * 第三方支付跳转Activity
 */
public class UnionPayActivity extends CtripPayBaseActivity2 {

    public static ChangeQuickRedirect changeQuickRedirect;

    private UnionPayInterpolator2 controller;

    private String className;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 23431, new Class[]{Bundle.class}).isSupported) {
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
        controller = (UnionPayInterpolator2) GlobalDataController.getPayController(className);
        if (controller == null) {
            finishCurrentActivity();
            return;
        }
        controller.execute(this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23436, new Class[0]).isSupported) {
            return;
        }
        if (controller != null) {
            // Removal is keyed by UnionPayInterpolator2's class name rather than className.
            GlobalDataController.removePayController(UnionPayInterpolator2.class.getName());
        }
        super.onDestroy();

    }

    /**
     * Set in onPause and cleared in onActivityResult. Android delivers that callback before
     * onResume, so a real result keeps onResume from also sending the empty one.
     */
    private boolean isBGComeBack = false; //是否发生过APP切换到后台

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23433, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        isBGComeBack = true;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23435, new Class[0]).isSupported) {
            return;
        }
        super.onResume();

        // For example, the activity pauses while the payment screen is shown, then resumes with no
        // result intent. onPause has set the flag, so the controller receives empty pay_result and
        // result_data and the activity finishes.
        if (isBGComeBack) {
            Intent intent = new Intent();
            intent.putExtra("pay_result", "");
            intent.putExtra("result_data", "");
            if (controller != null) {
                controller.handleResponse(intent);
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 23434, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored here and leaves the flag set. The following onResume then
        // sends the empty response instead.
        if (data != null) {
            if (controller != null) {
                controller.handleResponse(data);
            }
            isBGComeBack = false;
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 23432, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (outState != null&&!TextUtils.isEmpty(className)) {
            PayLogUtil.payLogDevTrace("o_pay_third_pay_onSaveInstanceState",className);
            outState.putString(ThirdPayActivity.THIRD_PAY_CONTROLLER_NAME, className);
        }
        super.onSaveInstanceState(outState);
    }

}
