/*
 * Runs an Alipay payment for an activity and hands the outcome back as that activity's result.
 * start calls the SDK's payV2 on a new thread, puts the returned map in a message with code 512
 * and posts it to AliPayHandler. The handler runs on the looper of the thread that built the task.
 * It maps the result status to one of four int codes, stores that code under "status" in a result
 * intent and finishes the activity.
 */
package com.lantalio.pay.inner.core.paytask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lantalio.pay.inner.utils.chanel.alipay.PayResult;
import com.lantalio.tools.log.QLog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPayTask {
    private static final String TAG = "AliPayTask";
    private static final int STATUS_SUCCESS = 1;// 支付成功
    /**
     * 支付处理中
     */
    private static final int STATUS_ONPAY = 2;
    /**
     * 支付取消
     */
    private static final int STATUS_CANCEL = 3;
    /**
     * 无结果
     */
    private static final int STATUS_ERROR = 4;

    private final Activity mActivity;
    private final AliPayHandler mPayHandler;

    public AliPayTask(Activity activity) {
        mActivity = activity;
        // The handler is created with no explicit Looper, so it binds to the constructing thread's
        // looper. The task must therefore be built on a thread that has one, such as the main
        // thread, or Handler's constructor throws.
        mPayHandler = new AliPayHandler(activity);
    }

    private static class AliPayHandler extends Handler {
        /**
         * Held weakly so that a pending payment result does not keep a closed activity alive; if
         * the activity has been collected, handleMessage drops the result.
         */
        private final WeakReference<Activity> mActivity;

        AliPayHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivity.get();
            if (null == activity) {
                return;
            }
            switch (msg.what) {
                // 512 is the code that start puts on its message; any other code falls through and
                // is ignored.
                case 512: {
                    try {
                        @SuppressWarnings("rawtypes")
                        Map result = (Map) msg.obj;
                        PayResult payResult = new PayResult(result);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        int status;
                        if (TextUtils.equals(resultStatus, "9000")) {
                            status = STATUS_SUCCESS;
                        } else {
                            // Example: "8000" gives STATUS_ONPAY (2), "6001" gives STATUS_CANCEL
                            // (3), and any other status string gives STATUS_ERROR (4).
                            if (TextUtils.equals(resultStatus, "8000")) {
                                status = STATUS_ONPAY;
                            } else {
                                if (TextUtils.equals(resultStatus, "6001")) {
                                    status = STATUS_CANCEL;
                                } else {
                                    status = STATUS_ERROR;
                                }
                            }
                        }
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("status", status);
                        Intent intent = new Intent();
                        intent.putExtras(mBundle);
                        // -1 is Activity.RESULT_OK, so the caller sees an OK result for every
                        // outcome, cancel and error included; the real outcome is only in the
                        // "status" extra.
                        activity.setResult(-1, intent);
                        activity.finish();
                    } catch (Exception e) {
                        // A failure while parsing or returning the result is only logged, and the
                        // activity is then left open.
                        QLog.e(TAG, e);
                    }
                    break;
                }
            }
        }

    }


    /**
     * 启动支付宝支付
     *
     * @param payUrl 支付字符URL<code>orderStr<code>
     */
    public void start(final String payUrl) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(payUrl, true);

                    Message msg = new Message();
                    msg.what = 512;
                    msg.obj = result;
                    mPayHandler.sendMessage(msg);
                } catch (Exception e) {
                    // If payV2 or the message send throws, nothing reaches the handler, so the
                    // activity gets no result from this task.
                    QLog.e(e);
                }
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
