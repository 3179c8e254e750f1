/*
 * Drives a host activity's lifecycle for one third-party payment step. onCreate finds a controller
 * in GlobalDataController by the class name from the "CLASS_NAME" intent extra, or from saved
 * state, and runs it; a missing name or controller finishes the activity. A result from
 * onActivityResult, or a return to the foreground after a pause, goes to the controller's
 * handleResponse, and the activity is then finished. onSaveInstanceState stores the name so a
 * recreated activity can look the controller up again, and onDestroy removes it from the registry.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ctrip.ubt.mobile.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.activity.IPayActivityProxy;
import ctrip.android.pay.business.listener.ICRNThirdPayInterpolator;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.util.PayLogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 支付中间页proxy
 */
public class CRNPayActivityProxy implements IPayActivityProxy {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by onPause and cleared when a real result intent arrives. onResume therefore reports an
     * empty result only after a pause that brought no result.
     */
    private boolean isBGComeBack; //是否发生过APP切换到后台

    private ICRNThirdPayInterpolator controller;

    private String className;

    @Override
    public void onActivityResult(@Nullable CtripBaseActivity activity, @Nullable Integer requestCode, @Nullable Integer resultCode, @Nullable Intent intent) {
        if (PatchProxy.proxy(new Object[]{activity, requestCode, resultCode, intent}, this, changeQuickRedirect, false, 23407, new Class[]{CtripBaseActivity.class, Integer.class, Integer.class, Intent.class}).isSupported) {
            return;
        }
        // Android delivers onActivityResult before onResume, so clearing the flag here stops
        // onResume from sending a second, empty response after the real one. The activity finishes
        // whether or not an intent arrived.
        if (intent != null) {

            controller.handleResponse(intent);
            isBGComeBack = false;
        }
        if(activity != null){
            activity.finish();
        }
    }


    @Override
    public void onCreate(@Nullable CtripBaseActivity activity, @Nullable Bundle bundle, @Nullable Intent intent) {

        if (PatchProxy.proxy(new Object[]{activity, bundle, intent}, this, changeQuickRedirect, false, 23406, new Class[]{CtripBaseActivity.class, Bundle.class, Intent.class}).isSupported) {
            return;
        }
        if (intent == null) {
            if(activity != null) {
                activity.finishCurrentActivity();
            }
            return;
        }
        className = intent.getStringExtra("CLASS_NAME");
        // The intent extra takes priority. The saved name is read only when the extra is null or
        // empty, as when the system recreates the activity.
        if (bundle != null&&TextUtils.isEmpty(className)) {
            className = bundle.getString(ThirdPayActivity.THIRD_PAY_CONTROLLER_NAME,"");
            PayLogUtil.payLogDevTrace("o_pay_third_pay_restore",className);
        }
        if (StringUtil.emptyOrNull(className)) {
            if(activity != null) {
                activity.finishCurrentActivity();
            }
            return;
        }
        // The cast requires the registered object to implement ICRNThirdPayInterpolator. A null
        // lookup finishes the activity.
        controller = (ICRNThirdPayInterpolator) GlobalDataController.getPayController(className);
        if (controller == null) {
            if(activity != null) {
                activity.finishCurrentActivity();
            }
            return;
        }
        controller.execute(activity);
    }

    @Override
    public void onDestroy(@Nullable CtripBaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 23409, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        // Removal uses className, the same key used for the lookup in onCreate.
        if (controller != null&&!TextUtils.isEmpty(className)) {
            GlobalDataController.removePayController(className);
        }
    }

    @Override
    public void onNewIntent(@Nullable CtripBaseActivity activity, @Nullable Intent intent) {

    }

    @Override
    public void onPause(@Nullable CtripBaseActivity activity) {
        isBGComeBack = true;
    }

    @Override
    public void onResume(@Nullable CtripBaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 23408, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        // A return from the background with no result intent is reported as a response whose
        // pay_result and result_data are both empty strings.
        if (isBGComeBack) {
            Intent intent = new Intent();
            intent.putExtra("pay_result", "");
            intent.putExtra("result_data", "");
            controller.handleResponse(intent);
            if(activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 23410, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (bundle != null&&!TextUtils.isEmpty(className)) {
            PayLogUtil.payLogDevTrace("o_pay_third_pay_onSaveInstanceState",className);
            bundle.putString(ThirdPayActivity.THIRD_PAY_CONTROLLER_NAME, className);
        }
    }

}
