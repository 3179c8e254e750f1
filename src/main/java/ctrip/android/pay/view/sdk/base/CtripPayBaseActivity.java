/*
 * Base payment activity that looks up a shared payment transaction by a tag, binds the
 * transaction's worker to itself on start, and cancels the payment if no transaction is found. The
 * tag comes from the intent extras or the saved state, and the transaction is fetched from
 * PayDataStore. Third-party results are routed here: a static CCB callback string is passed to the
 * ThirdPayInterpolator on resume, and activity results that carry data go to the
 * UnionPayInterpolator. It reports resumed state to the worker as a StateMonitor and runs one-shot
 * resume hooks. When the activity saves its state, it stores the transaction again so that a
 * killed and recreated instance can find it.
 */
package ctrip.android.pay.view.sdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.activity.StateMonitor;
import ctrip.android.pay.foundation.controller.HandleOnResume;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Activity，主要处理银联、建行活动
 */
public class CtripPayBaseActivity extends PayBaseActivity implements StateMonitor {
    public static boolean mShouldCheck = false;
    /**
     * Static, so whichever instance resumes next consumes it, and it is then set back to null.
     */
    public static String mCCBMobileCallBackData = null;
    /**
     * True only between onResume and onPause, and reported to the worker through isTargetResumed.
     */
    private boolean isActive = false;
    private CtripPayTransaction mCtripPayTransaction = null;
    private List<HandleOnResume> mHandleOnResume = new ArrayList<HandleOnResume>();
    /**
     * Set when state is saved; while it is true, onDestroy leaves the worker alive for a recreated
     * instance.
     */
    private boolean mIsKilled = false;
    /**
     * Key into PayDataStore; when it is empty, no transaction is looked up.
     */
    private String mTransactionTag = "";

    @Override
    public void onStart() {
        super.onStart();
        // A null transaction means onCreate found nothing under the tag, so the payment is
        // cancelled with code 1 and the activity is finished.
        if (mCtripPayTransaction != null) {
            assignedActivity();
        } else {
            leavePay(1);
        }
    }

    public void assignedActivity() {
        PayTransationWorker worker = mCtripPayTransaction.getPayWorker();
        // Without a worker there is nothing to bind, so the activity stays unregistered.
        if (worker == null) return;
        try {
            worker.setStateMonitor(this);
            worker.setActivity(this);
        } catch (PayWorkerException e) {
            e.printStackTrace();
        }
    }

    public CtripPayTransaction getCtripPayTransaction() {
        return mCtripPayTransaction;
    }

    @Override
    public boolean isTargetResumed() {
        return isActive;
    }

    /**
     * Prefers the ICtripPayCallBack cancel with the given code; otherwise it sends the
     * IPayCallback the result JSON for code -3, but only for a PaymentCacheBean. The activity is
     * finished in every case.
     */
    public void leavePay(int errorCode) {
        // Cleared so the destroy that follows finishing does not skip the worker cleanup.
        mIsKilled = false;
        if (getCtripPayTransaction() != null
                && getCtripPayTransaction().getPayWorker() != null) {
            final ICtripPayCallBack iCtripPayCallBack = getCtripPayTransaction()
                    .getPayWorker().getOnPayCallback();
            if (iCtripPayCallBack != null) {
                iCtripPayCallBack.ctripPayCancel(null, errorCode);
            } else {
                IPayCallback payCallback = getCtripPayTransaction().getPayWorker().mPayCallback;
                if (payCallback != null && getCtripPayTransaction().getCacheBean() instanceof PaymentCacheBean) {
                    payCallback.onCallback(((PaymentCacheBean) getCtripPayTransaction().getCacheBean()).payResultModel.getJsonObject(-3).toString());
                }
            }
        }
        finishCurrentActivity();
    }

    /**
     * Registers a callback that runs once on the next resume.
     */
    public void listenerOnResume(HandleOnResume handleOnResume) {
        if (handleOnResume != null) {
            mHandleOnResume.add(handleOnResume);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        if (mCCBMobileCallBackData != null) {
            Intent intent = new Intent();
            intent.putExtra("CCBPARAM", mCCBMobileCallBackData);
            ThirdPayInterpolator payController = (ThirdPayInterpolator) GlobalDataController.getPayController(ThirdPayInterpolator.class.getName());
            if (payController != null)
                payController.handleResponse(intent);
            mCCBMobileCallBackData = null;
        }
        // Hooks run in registration order and the list is then cleared, so each hook fires once.
        for (HandleOnResume t : mHandleOnResume) {
            t.onResume();
        }
        mHandleOnResume.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, and request code 7 is not passed to the UnionPay
        // handler.
        if (data == null) return;
        if (7 != requestCode) {
            UnionPayInterpolator payController = (UnionPayInterpolator) GlobalDataController.getPayController(UnionPayInterpolator.class.getName());
            if (payController != null)
                payController.handleResponse(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate((savedInstanceState));
        if (getIntent() != null && getIntent().getExtras() != null) {
            mTransactionTag = getIntent().getExtras().getString("ctripPayTransaction");
        }
        if (savedInstanceState != null) {
            mIsKilled = false;
            // A tag from the intent extras wins; the saved tag is used only when the intent had
            // none.
            if (TextUtils.isEmpty(mTransactionTag)) {
                mTransactionTag = savedInstanceState.getString("ctripPayTransaction");
            }
        }
        if (!TextUtils.isEmpty(mTransactionTag)) {
            mCtripPayTransaction = (CtripPayTransaction) PayDataStore.getValue(mTransactionTag);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Putting the transaction back under the same tag lets the recreated activity's
            // onCreate retrieve it.
            mIsKilled = true;
            if (!TextUtils.isEmpty(mTransactionTag)) {
                outState.putString("ctripPayTransaction", mTransactionTag);
                if (mCtripPayTransaction != null) {
                    PayDataStore.putValue(mTransactionTag, mCtripPayTransaction);
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (mIsKilled) {
            // 因为被被系统KILL,所以先不恢复该对象
            return;
        }
        // Runs only for a real finish, releasing the worker that is shared through the
        // transaction.
        if (mCtripPayTransaction != null && mCtripPayTransaction.getPayWorker() != null) {
            mCtripPayTransaction.getPayWorker().onDestroy();
        }
    }
}
