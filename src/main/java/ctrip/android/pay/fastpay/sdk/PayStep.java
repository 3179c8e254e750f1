/*
 * Base class for one step in a fast-pay chain. A StepsManager injects the shared handler and calls
 * run. A step reports back in one of two ways. finishStep sends its stepName to the handler so the
 * next step starts. handleResult logs the status, passes the result JSON to whichever callback the
 * manager left in place, and then either closes the activity or advances the chain. status is the
 * outcome code that both the logging and the closing decision read.
 */
package ctrip.android.pay.fastpay.sdk;

import android.app.Activity;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.util.PayLogUtil;

public abstract class PayStep {
    public int operateCode;//操作码
    public int stepName;//步骤
    public Handler handler;
    /**
     * The manager sets both callbacks to null on every step except the one matching its
     * callbackStep, so only that step delivers results outward.
     */
    public IOnPayCallBack iOnPayCallBack;
    public IPayCallback iPayCallback;
    public Activity activity;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 默认0，表示成功
     */
    public int status;

    public PayStep(int operateCode, int stepName, Handler handler, IOnPayCallBack iOnPayCallBack, IPayCallback iPayCallback, Activity activity) {
        this.operateCode = operateCode;
        this.stepName = stepName;
        this.handler = handler;
        this.iOnPayCallBack = iOnPayCallBack;
        this.iPayCallback = iPayCallback;
        this.activity = activity;
    }

    public PayStep(int operateCode, int stepName, IOnPayCallBack iOnPayCallBack, IPayCallback iPayCallback, Activity activity) {
        this(operateCode, stepName, null, iOnPayCallBack, iPayCallback, activity);
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 做步骤的入口
     */
    public abstract void run();

    /**
     * 步骤的处理结果
     */
    public void handleResult(String resultJson) {
        if (PatchProxy.proxy(new Object[]{resultJson}, this, changeQuickRedirect, false, 17074, new Class[]{String.class}).isSupported) {
            return;
        }
        // IOnPayCallBack takes precedence; the IPayCallback branch is used only when it is null.
        if (this.iOnPayCallBack != null && resultJson != null) {
            logTraceResult();

            // On success with an activity present, the data stores are cleared and the activity is
            // closed before the callback runs, and the chain goes no further.
            if (finishActivity()) {
                this.iOnPayCallBack.onResult(activity, resultJson);
                return;
            } else {
                // Otherwise the chain advances only when the callback returns true; a false return
                // falls through to postProcess.
                if (this.iOnPayCallBack.onResult(activity, resultJson)) {
                    finishStep();
                    return;
                }
            }
        } else {
            if (this.iPayCallback != null && resultJson != null) {
                logTraceResult();
                if (finishActivity()) {
                    this.iPayCallback.onCallback(resultJson);
                    return;
                } else {
                    // IPayCallback gives no return value, so the chain always advances on this
                    // path.
                    this.iPayCallback.onCallback(resultJson);
                    finishStep();
                    return;
                }
            }
        }

        // Reached when there is no callback or the JSON is null, or when onResult returned false.
        postProcess();
    }

    /**
     * 成功时清理数据并关闭当前activity
     */
    private boolean finishActivity() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17075, new Class[]{});
        if(proxy.isSupported){
            return (boolean) proxy.result;
        }
        // Only status 0 clears the stores. With a null activity they are still cleared but false
        // is returned, so handleResult takes its non-closing path.
        if(this.status == 0){
            GlobalDataController.clearAll();
            PayDataStore.cleanAll();

            if(this.activity != null){
                ((CtripBaseActivity)this.activity).finishCurrentActivity();
                return true;
            }
        }

        return false;
    }

    /**
     * 步骤完成后处理
     */
    public abstract void postProcess();

    public void finishStep() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17077, new Class[]{}).isSupported){
            return;
        }
        // The manager's handler treats a message whose what equals the current step id as that
        // step's completion and starts the next step. setHandler must have been called first.
        handler.sendEmptyMessage(stepName);
    }

    public void logTraceResult() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17076, new Class[]{}).isSupported){
            return;
        }
        // Statuses outside 0 to 3 are not logged.
        switch (this.status) {
            case 1:
                PayLogUtil.payLogDevTrace("o_pay_fastpay_failed");
                break;
            case 0:
                PayLogUtil.payLogDevTrace("o_pay_fastpay_success");
                break;
            case 2:
                PayLogUtil.payLogDevTrace("o_pay_fastpay_cancel");
                break;
            case 3://跳转到监管页面
                PayLogUtil.payLogDevTrace("o_pay_fastpay_jump_regularyPay");
                break;
            default:
                break;
        }
    }

    /**
     * 0:成功 1:失败 2:取消 3:跳转到监管页面
     * @param status
     */
    public void setStatus(int status){
        this.status = status;
    }

}
