/*
 * Runs fingerprint identification through a compat fingerprint manager, with a queued
 * TaskAuthentication. identifyFinger checks for a listener, a context and an enrolled fingerprint,
 * creates a canceller and queues the task; if the task is accepted, it shows a tagged custom
 * dialog and starts the scan animation. Results arrive by two routes, the
 * SoterFingerprintStateCallback methods implemented here and the task's onResult, and both close
 * the dialog by its tag and report to FingerIdentifyListener with codes 1000, 1002 or 1003.
 * mCanceller is the shared state: cancelFingerAuth reports a cancel only while a canceller is
 * held, and success, error and cancel callbacks each clear it.
 */
package ctrip.android.pay.business.verify.fingeridentify;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.verify.fingeridentify.fingerforlower.AuthenticationParam;
import ctrip.android.pay.business.verify.fingeridentify.fingerforlower.FingerprintManagerCompat;
import ctrip.android.pay.business.verify.fingeridentify.fingerforlower.SoterFingerprintCanceller;
import ctrip.android.pay.business.verify.fingeridentify.fingerforlower.SoterFingerprintStateCallback;
import ctrip.android.pay.business.verify.fingeridentify.fingerforlower.SoterProcessAuthenticationResult;
import ctrip.android.pay.business.verify.fingeridentify.fingerforlower.SoterProcessCallback;
import ctrip.android.pay.business.verify.fingeridentify.fingerforlower.SoterTaskManager;
import ctrip.android.pay.business.verify.fingeridentify.fingerforlower.TaskAuthentication;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayUiUtilKt;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.LogUtil;

public class AndroidLowerMFingerIdentify implements IBrandFingerIdentify, SoterFingerprintStateCallback {
    private Context mContext;
    private CtripBaseActivity mCtripBaseActivity = null;
    private FingerIdentifyView mFingerIdentifyView = null;
    private FingerPass.FingerIdentifyListener mFingerIdentifyListener = null;
    /**
     * Set to true only when the first dialog handler cancels while the dialog fragment is still
     * present. It is reset at the start of identifyFinger and by setCallCancelOnStopDefalutValue.
     */
    private boolean mIsCallCancelOnStop = false;

    /**
     * With a null context every field stays null, so isDuplicatedContext returns false and
     * identifyFinger returns false.
     */
    public AndroidLowerMFingerIdentify(Context context) {
        if (null == context) {
            LogUtil.e("Context does not exist.");
            return;
        }
        mContext = context;

        // Only a CtripBaseActivity can host and later dismiss the tagged dialog; with any other
        // context dismissDialog does nothing.
        if (mContext instanceof CtripBaseActivity) {
            mCtripBaseActivity = (CtripBaseActivity) mContext;
        }
        mFingerIdentifyView = new FingerIdentifyView(context);

    }

    @Override
    public boolean isDuplicatedContext(Context context) {
        if (mContext != null) {
            return mContext.equals(context);
        }
        return false;
    }

    /**
     * 是否存在指纹支付功能。
     *
     * @return boolean,是否存在。
     */
    @Override
    public boolean isFingerPassEnabled() {
        return FingerprintManagerCompat.from(mContext).isHardwareDetected();
    }

    /**
     * 指纹识别功能。
     *
     * @param isShowTip    是否包含任意文字提示
     * @param tip          文字提示
     * @param isCancelable 弹窗时能否被点击外部或者返回键取消
     * @return boolean,是否调起成功。
     */
    @Override
    public boolean identifyFinger(boolean isShowTip, String tip, boolean isCancelable) {
        LogUtil.e("identifyFinger*******");
        mIsCallCancelOnStop = false;
        // setOnFinishListener must be called before this, or identification is refused.
        if (mFingerIdentifyListener == null) {
            LogUtil.e("Identify listener is null.");
            return false;
        }
        if (mContext == null) {
            LogUtil.e("Context does not exist.");
            return false;
        }
        // Requires an enrolled fingerprint, not just the hardware that isFingerPassEnabled checks.
        if (!FingerprintManagerCompat.from(mContext).hasEnrolledFingerprints()) {
            LogUtil.e("Fingerprint Service is not supported in the device");
            return false;
        }

        // A fresh canceller for each attempt, kept in a field so the dialog handlers and the
        // callbacks can stop or retire it.
        mCanceller = new SoterFingerprintCanceller();
        AuthenticationParam authParam = new AuthenticationParam.AuthenticationParamBuilder()
                .setContext(mContext)
                .setFingerprintCanceller(mCanceller)
                .setSoterFingerprintStateCallback(this)
                .build();
        TaskAuthentication task = new TaskAuthentication(authParam);
        task.setTaskCallback(new SoterProcessCallback<SoterProcessAuthenticationResult>() {
            @Override
            public void onResult(SoterProcessAuthenticationResult result) {
                LogUtil.d("*** onResult ***" + result.errCode + " reason:" + result.errMsg);
                // 返回指纹识别结果，并关闭指纹识别对话框
                dismissDialog();
                // Error code 6 is not reported from here. Code 7 also logs the locked trace, and
                // every other failure code reports 1002.
                if (!result.isSuccess() && result.errCode != 6) {
                    if (result.errCode == 7) {
                        mFingerIdentifyListener.onIdentifyFail(1002);
                        PayLogUtil.payLogDevTrace("o_pay_finger_LOLLIPOP_MR1_locked");
                    } else {
                        mFingerIdentifyListener.onIdentifyFail(1002);
                    }
                }
            }
        });

        PayLogUtil.payLogDevTrace("o_pay_finger_LOLLIPOP_MR1_start");
        // The dialog and the animation appear only if the task manager accepts the task; once the
        // earlier checks pass, the method returns true either way.
        if (SoterTaskManager.getInstance().addToTask(task, new SoterProcessAuthenticationResult())) {
            // 弹出指纹识别对话框
            View fingerView = getfingerView(isShowTip, tip);

            final String tag = "tag_custom_view_android_finger";
            PayUiUtilKt.showCustomDialog(null, mCtripBaseActivity, fingerView,
                    tag, false, isCancelable, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            // This handler acts only while the tagged fragment is still present
                            // and not being removed; it sets the cancel flag, then closes the
                            // dialog and cancels, which reports 1003.
                            final Fragment fragment = mCtripBaseActivity.getSupportFragmentManager().findFragmentByTag(tag);
                            if (fragment != null && !fragment.isRemoving()) {
                                mIsCallCancelOnStop = true;
                                dismissDialog();
                                cancelFingerAuth();
                            }
                        }
                    }, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            cancelFingerAuth();
                        }
                    }, null);

            mFingerIdentifyView.startScanAnimation();
        }
        return true;
    }

    @Override
    public void setCallCancelOnStop(boolean callCancelOnStop) {

    }

    /**
     * Needed before identifyFinger, which refuses to start without a listener.
     */
    @Override
    public void setOnFinishListener(FingerPass.FingerIdentifyListener listener) {
        mFingerIdentifyListener = listener;
    }

    /**
     * Description:判断是否已经注册了指纹
     */
    @Override
    public boolean isFingerRegistered() {
        return FingerprintManagerCompat.from(mContext).hasEnrolledFingerprints();
    }

    @Override
    public boolean cancelIdentify() {
        // Returns true whether or not a canceller was held.
        this.cancelFingerAuth();
        return true;
    }

    @Override
    public boolean isCallCancelOnStop() {
        return mIsCallCancelOnStop;
    }

    @Override
    public void setCallCancelOnStopDefalutValue() {
        mIsCallCancelOnStop = false;
    }

    /**
     * The first handler closes the dialog and cancels, reporting 1003. The second stops
     * authentication without reporting a cancel and then asks the listener for password entry.
     */
    private View getfingerView(boolean isShowTip, String tip) {
        return mFingerIdentifyView.getFingerView(mContext, isShowTip, tip,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        dismissDialog();
                        cancelFingerAuth();
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (mCanceller != null) {
                            mCanceller.asyncCancelFingerprintAuthentication();
                            SoterTaskManager.getInstance().cancelAllTask();
                            mCanceller = null;
                        }
                        dismissDialog();
                        mFingerIdentifyListener.onCallPasswordFromFingerDialog();
                    }
                }
        );
    }

    /**
     * Non-null only between identifyFinger and the end or cancellation of that attempt.
     */
    private SoterFingerprintCanceller mCanceller;
    private void cancelFingerAuth() {
        if (mCanceller != null) {
            mCanceller.asyncCancelFingerprintAuthentication();
            SoterTaskManager.getInstance().cancelAllTask();
            // Clearing the field after reporting turns repeat calls into no-ops, so 1003 is
            // reported at most once per canceller.
            mFingerIdentifyListener.onIdentifyCancel(1003);
            mCanceller = null;
        }
    }

    private void dismissDialog() {
        if (mCtripBaseActivity == null) {
            return;
        }
        String tag = "tag_custom_view_android_finger";
        Fragment fragment = mCtripBaseActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // Only a found fragment of type CtripBaseDialogFragmentV2 is dismissed; anything else
        // under the tag is left alone.
        if (fragment != null && fragment instanceof CtripBaseDialogFragmentV2) {
            ((CtripBaseDialogFragmentV2) fragment).dismissSelf();
        }
    }

    @Override
    public void onStartAuthentication() {
        LogUtil.d("**** onStartAuthentication ***");
    }

    @Override
    public void onAuthenticationFailed() {
        // Only shows the error hint; the dialog stays open and the listener is not told.
        PayLogUtil.payLogDevTrace("o_pay_finger_LOLLIPOP_MR1_failed");
        if (mFingerIdentifyView != null) {
            mFingerIdentifyView.showErrorHint();
        }
    }

    @Override
    public void onAuthenticationError(int errCode, CharSequence errString) {
        // Clears the canceller so a later cancel reports nothing; no result goes to the listener
        // from here.
        mCanceller = null;
        LogUtil.d("**** onAuthenticationError" + errCode + ":" + errString + " ***");
    }

    @Override
    public void onAuthenticationSucceed() {
        // The canceller is cleared first, so a cancel after success cannot report 1003.
        mCanceller = null;
        PayLogUtil.payLogDevTrace("o_pay_finger_LOLLIPOP_MR1_success");
        if (mFingerIdentifyListener == null)
            return;
        if (mFingerIdentifyView != null) {
            mFingerIdentifyView.setErrorHintVisibility(View.INVISIBLE);
        }
        // Does nothing here if no listener was set.
        dismissDialog();
        mFingerIdentifyListener.onIdentifySuccess(1000);
    }

    @Override
    public void onAuthenticationCancelled() {
        // Clearing the canceller before calling cancelFingerAuth makes that call a no-op, so this
        // path reports no 1003 and only logs its trace.
        mCanceller = null;
        PayLogUtil.payLogDevTrace("o_pay_finger_LOLLIPOP_MR1_cancel");
        cancelFingerAuth();
    }

    @Override
    public void onAuthenticationHelp(int i, CharSequence charSequence) {

    }
}
