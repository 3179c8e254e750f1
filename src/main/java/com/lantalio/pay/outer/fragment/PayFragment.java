/*
 * Abstract cashier fragment that the external pay SDK and the internal payment flow call into.
 * Concrete subclasses supply the pay, refresh and back-to-cashier steps, and this class routes
 * between them. Every shared object (logic manager, data source, calculator, selector, controller
 * and interceptor queue) is reached through the hosting CashierActivity's GlobalContext, so those
 * getters work only after onCreate has set mActivity. The numbered comments mark the callback
 * steps: pre-pay result, price recheck through canPayAgain, validation, startToPay, doPay, and
 * then one of the refresh, back-to-cashier or follow-up action paths. Resuming payment or the
 * interceptor chain can be deferred through the handler.
 */
package com.lantalio.pay.outer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionFactory;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.debug.simulation.SimulatePayController;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.skeleton.global.PayFragmentManager;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.PayPriceChangeDialog;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayActionData;

import java.io.Serializable;
import java.util.Map;

public abstract class PayFragment extends BasePayFragment {

    /**
     * Delay in milliseconds that every *OnUiThread method waits before its posted work runs on the
     * handler.
     */
    private static final long DELAY_MILLIS = 500;

    /**
     * Hosting activity, set in onCreate. Every getter below reads mGlobalContext from it, so
     * calling them before onCreate dereferences null and throws NullPointerException.
     */
    protected CashierActivity mActivity;

    /**
     * Follow-up action currently held. doAction releases the previous one before replacing it, and
     * getAction exposes it.
     */
    protected Action mAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than a CashierActivity.
        mActivity = (CashierActivity) getActivity();
    }

    protected abstract void onBeforePayResult(BasePrePayResult result);

    /**
     * 1.外部paySDK的调用方法
     *
     * @param result 网络请求结果
     */
    public void beforePayResult(NetworkParam result) {
        // Unwraps the payload of the network result and casts it. A payload of any other type
        // fails here with ClassCastException before the subclass hook runs.
        onBeforePayResult((BasePrePayResult) result.result);
    }


    /**
     * 2.外部paySDK的调用方法
     * 根据当前收银台状态决定刷新价格或回到收银台
     *
     * @return PayActionData
     */
    @Deprecated
    public PayActionData canPayAgain(double oriPrice) {
        // The price is refreshed in place only when isLjCashier is false, there is no card
        // discount info, the cashier is not hybrid and isLoanAppoint is false. If any one of these
        // fails, the back-to-cashier action is returned instead and onRefreshOrderPrice is not
        // called.
        if (!getLogicManager().mPayRejectLogic.isLjCashier()
                && getLogicManager().mBankDiscountLogic.getCardDiscountInfo() == null
                && !getLogicManager().mHybridCashierLogic.isHybridCashier() && !getLogicManager().mNaquhuaLogic.isLoanAppoint()) {
            // Builds the action data first and then lets the subclass refresh the displayed price
            // with the same oriPrice. The caller receives the data built here.
            PayActionData payActionData = getLogicManager().mPriceChangeLogic.getPayActionData(oriPrice);
            onRefreshOrderPrice(oriPrice);
            return payActionData;
        } else {
            return getLogicManager().mPriceChangeLogic.getBackCashierAction(oriPrice);
        }

    }

    public PayActionData canPayAgain(double oldPrice, Map<String, Serializable> exts) {
        if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            // Records a price-check key log unless the cashier is hybrid, then defers entirely to
            // the deprecated overload. The exts map is not read on this path.
            getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("prepay_check_change");
        }
        return canPayAgain(oldPrice);
    }
    public abstract void onRefreshOrderPrice(double oldPrice);

    /**
     * 3.内部需要支付回调接口的实现
     * 验证前
     */
    public void startValidateBeforePay(int payType) {
        if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            // Logs the start of the check and then blocks the calling thread for 80 ms before
            // validation begins. A hybrid cashier skips both the log and the pause.
            getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("begin_prepay_check");
            SystemClock.sleep(80);
        }
        getLogicManager().mCommonLogic.startValidateBeforePay(payType);
    }

    /**
     * 4.内部需要支付回调接口的实现
     * 开始执行
     */
    public abstract boolean startToPay();

    /**
     * 5.内部需要支付回调接口的实现
     * 支付
     */
    public abstract void doPay(int payType, BasePrePayResult result);


    /**
     * 6.内部需要支付回调接口的实现
     * 单项支付——刷新
     */
    public abstract void doPayAgain(NetworkParam networkParam, PayActionData actionData);

    /**
     * 7.内部需要支付回调接口的实现
     * 单项支付——回去收银台
     */
    public abstract void backCashier(NetworkParam networkParam, PayActionData actionData);


    /**
     * 8.内部需要支付回调接口的实现
     * 单项支付——当不需要支付时——回到收银台
     */
    public abstract void backCashierWhenNotPay(final NetworkParam networkParam, Map<String, Serializable> exts);

    /**
     * Default answer is always true. Subclasses can override it to decide from exts whether
     * returning to the cashier without paying should refresh.
     */
    protected boolean shouldRefreshWhenBackCashierNotPay(Map<String, Serializable> exts) {
        return true;
    }

    /**
     * 9.内部需要支付回调接口的实现
     * 单项支付——收银台后续操作
     */
    protected void doAction(ActionParam actionData) {
        // Releasing the old action before creating the new one means this fragment holds at most
        // one live action.
        if (mAction != null) {
            mAction.release();
        }
        // The factory may return null. In that case mAction becomes null, nothing runs, and
        // getAction later returns null.
        mAction = ActionFactory.create(getGlobalContext(), actionData);
        if (mAction != null) {
            mAction.doAction();
        }
    }


    protected abstract void onPayPriceChanged(PayActionData data, double oriPrice, TTSPayResult payResult);

    public void showPriceChangeDialog(TTSPayResult payResult) {
        // Parses the original price string from the result's market info with
        // BusinessUtils.parseDouble, builds the price-change action data from it, and shows the
        // dialog with both the data and the result.
        double oriPrice = BusinessUtils.parseDouble(payResult.orderMarketInfo.oriPrice);
        PayActionData payActionData = getLogicManager().mPriceChangeLogic.getPayActionData(oriPrice);
        new PayPriceChangeDialog(this, payActionData, payResult).show();
        LogEngine.getInstance(getGlobalContext()).log("priceChangeDialog_Show");
    }

    public void doPayPriceChange(PayActionData data, double oriPrice, TTSPayResult payResult) {
        onPayPriceChanged(data, oriPrice, payResult);
    }


    @Override
    public void onNetError(final NetworkParam result) {
        super.onNetError(result);
        // Only failures of the card-BIN request get the extra log line, which carries the order
        // id, SIM operator and network description on top of the base handling.
        if (result.key.equals(PayServiceMap.TTS_CARD_BIN)) {
            LogEngine.log(getContext(), result.key.toString(), "orderID:" + getDataSource().getBizInfo().qOrderId + "sim:" + Globals.getInstance().getDeviceInfo().getSimOperator() + "networkType:" + Globals.getInstance().getDeviceInfo().getNetworkInfoDesc());
        }
    }

    /****************************以下为常用方法      收银台内容的 获取 *****************************************/

    public GlobalContext getGlobalContext() {
        // Every getter below goes through this method, so they all share the activity's single
        // GlobalContext and its objects.
        return mActivity.mGlobalContext;
    }

    public LogicManager getLogicManager() {
        return getGlobalContext().getLogicManager();
    }

    public DataSource getDataSource() {
        return getGlobalContext().getDataSource();
    }

    public PayCalculator getPayCalculator() {
        return getGlobalContext().getPayCalculator();
    }

    public PaySelector getPaySelector() {
        return getGlobalContext().getPaySelector();
    }

    public ViewCollection getViewCollection() {
        return getGlobalContext().getViewCollection();
    }

    public BasePayController getPayController() {
        return getGlobalContext().getPayController();
    }

    public PayFragmentManager getPayFragmentManager() {
        return getGlobalContext().getPayFragmentManager();
    }

    public void startToPayOnUiThread() {
        // Runs startToPay after DELAY_MILLIS on the fragment's handler instead of calling it
        // directly. Its boolean result is discarded.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startToPay();
            }
        }, DELAY_MILLIS);
    }

    public void continueToPay() {
        // Guarded against null: nothing happens if the context or its interceptor queue is
        // missing. The overload that takes a class has no such guard.
        if (getGlobalContext() != null && getGlobalContext().getInterceptorQueue() != null) {
            getGlobalContext().getInterceptorQueue().intercept();
        }
    }

    public void continueToPayOnUiThread() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                continueToPay();
            }
        }, DELAY_MILLIS);
    }

    public void continueToPay(final Class<? extends PayInterceptor> clazz) {
        // Marks the given interceptor type as ignored and then resumes the chain, so that
        // interceptor is skipped when interception continues.
        getGlobalContext().getInterceptorQueue()
                .addIgnoredNode(clazz)
                .intercept();
    }

    public void continueToPayOnUiThread(final Class<? extends PayInterceptor> clazz) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                continueToPay(clazz);
            }
        }, DELAY_MILLIS);
    }

    /**
     * 是否模拟收银台
     *
     * @return boolean
     */
    public boolean isSimulateCashier() {
        // True only when the context's pay controller is the debug simulation controller.
        return getGlobalContext().getPayController() instanceof SimulatePayController;
    }

    public void doFingerprintGuide() {
        getLogicManager().mFingerprintLogic.guide();
    }


    public Action getAction() {
        return mAction;
    }

    public void qShowAlertMessage(int title, String message, DialogInterface.OnClickListener listener, boolean... cancelable) {
        // The varargs flag is optional and only its first value is read. When no value is passed,
        // the dialog is cancelable.
        boolean canceled = cancelable.length > 0 ? cancelable[0] : true;
        new AlertDialog.Builder(getContext())
                .setTitle(getString(title))
                .setMessage(message)
                .setNegativeButton(R.string.pub_pat_sure, listener)
                .setCancelable(canceled)
                .show();
    }

    public void printPrePayCheckFailedLog(BaseResultData resultData) {
        // A hybrid cashier skips this failure key log, the same as the other key-log calls in this
        // class.
        if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("prepay_check_error", resultData);
        }
    }
}
