/*
 * Decides what happens when the user tries to leave fast pay: if a payment-result query was sent
 * and not yet confirmed, it asks the server first; otherwise it shows a dialog that asks the user
 * to stay. Each outcome is reported to the caller as an int code through PromptCallback. mLeave
 * remembers whether the last choice was to leave, and while it is true cancelFastPay does nothing.
 * The two query flags are static, so all instances share them, and each constructor resets them.
 * setPromptCallback should be called before cancelFastPay, because the success path calls the
 * callback with no null check.
 */
package ctrip.android.pay.fastpay.function.cancelbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.sender.FastPaySOTPClient;
import ctrip.android.pay.fastpay.sender.service.QuickPaymentQueryResponse;
import ctrip.android.pay.foundation.listener.MultipleBtClickListener;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SOTPClient;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提前退出桥控制方
 */

public class FastPayCancelBridge extends AbsFastPayManagementBridge {

    /**
     * The Activity passed to cancelFastPay is cast to this type, so it must be a FragmentActivity
     * or the cast throws ClassCastException; its support fragment manager is used for the query.
     */
    private FragmentActivity mActivity;
    /**
     * Set to true when the user picks prepay or leave, and back to false on continue or on a
     * failed query.
     */
    private boolean mLeave = false;
    /**
     * Static, so all bridges share it, and every new instance resets it.
     */
    public static boolean isSendedServer = false;//是否发送服务端查询支付结果的请求
    public static boolean isCheckedPayemnt = false;//是否已确认支付结果
    public static final int PAYMENT_SUCCESS = 0;//支付成功
    private FastPayCacheBean mCacheBean;
    private PromptCallback mPromptCallback;//弹窗后操作
    public static final int BUTTON_PREPAY = 1;//预付
    public static final int BUTTON_POSITIVE = -1;//继续支付
    public static final int BUTTON_NEGATIVE = -2;//离开

    public FastPayCancelBridge() {
        isSendedServer = false;
        isCheckedPayemnt = false;
    }

    /**
     * Activity and cache bean are stored before the mLeave check, so they are refreshed on every
     * call. Returns false once the user has chosen to leave, and true when a query or dialog was
     * started.
     */
    @Override
    public boolean cancelFastPay(Activity activity, FastPayCacheBean cacheBean) {
        mActivity = (FragmentActivity) activity;
        mCacheBean = cacheBean;
        if (mLeave) return false;
        transit();
        return true;
    }

    private void transit() {
        isShouldCheckPayment();
    }


    /**
     * 判断是否支持查询
     */
    private void isShouldCheckPayment() {
        // The query runs at most once per unchecked state: either query outcome sets
        // isCheckedPayemnt, so later calls go straight to prompt().
        if (isSendedServer && !isCheckedPayemnt) {
            checkPaymentResult();
        } else {
            prompt();
        }
    }

    /**
     * 查询支付结果
     */
    private void checkPaymentResult() {
        // The request is identified by the request id and pay token, both taken from the order's
        // payOrderCommModel.
        FastPaySOTPClient.INSTANCE.sendQueryPaymentResult(mActivity.getSupportFragmentManager(),
                mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), new PaySOTPCallback<QuickPaymentQueryResponse>() {
                    @Override
                    public void onSucceed(@NotNull QuickPaymentQueryResponse quickPaymentQueryResponse) {
                        // Marked as checked before branching, so the next back press shows the
                        // dialog instead of querying again.
                        isCheckedPayemnt = true;
                        // Result 24 copies the server message into the cache bean and reports
                        // PAYMENT_SUCCESS (0) without showing a dialog; any other result falls
                        // back to the dialog.
                        if (quickPaymentQueryResponse.result == 24) {
                            mCacheBean.resultMessage = quickPaymentQueryResponse.resultMessage;
                            mPromptCallback.onOperate(PAYMENT_SUCCESS);
                        } else {
                            prompt();
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SOTPClient.SOTPError sotpError) {
                        // A failed query shows a toast and reports BUTTON_POSITIVE, as if the user
                        // chose to continue; mLeave stays false, so the next back press prompts
                        // again.
                        isCheckedPayemnt = true;
                        CommonUtil.showToast("网络不给力");
                        mLeave = false;
                        if (mPromptCallback != null) {
                            mPromptCallback.onOperate(BUTTON_POSITIVE);
                        }
                    }
                }, mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
    }

    /**
     * Title and prepay subtitle come from display settings 125 and 126. Button labels come from
     * JSON stored under a text-list key. Each empty value falls back to a string resource.
     */
    private void prompt() {
        String exitPayContinuePay = mCacheBean.getStringFromPayDisplaySettings(125);
        String prePayButtonText = mCacheBean.getStringFromPayDisplaySettings(126);
        String postAuthButtonText = mCacheBean.getStringFromTextList("31000101-post-auth-retain-page");

        String continueBtn = "";
        String directPayBtn = "";
        String cancelBtn = "";
        if (!TextUtils.isEmpty(postAuthButtonText)) {
            // Malformed JSON is only logged, so all three labels stay empty and the defaults are
            // used.
            try {
                JSONObject object = new JSONObject(postAuthButtonText);
                continueBtn = object.optString("continueBtn", "");
                directPayBtn = object.optString("directPayBtn", "");
                cancelBtn = object.optString("cancelBtn", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String title = TextUtils.isEmpty(exitPayContinuePay) ? PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_pay_exit_alert) : exitPayContinuePay;
        final String button1 = TextUtils.isEmpty(continueBtn) ? PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_pay_continue_pay) : continueBtn;
        final String button3 = TextUtils.isEmpty(directPayBtn) ? PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_pay_direct_pay) : directPayBtn;
        final String button2 = TextUtils.isEmpty(cancelBtn) ? PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_pay_leave) : cancelBtn;
        // The three-button dialog appears only when supportToPrePay is exactly "1"; any other
        // value, null included, gives the two-button dialog.
        if (TextUtils.equals("1", mCacheBean.supportToPrePay)) {
            List<Pair<String, Integer>> btns = new ArrayList<>();
            List<String> btnContents = new ArrayList<>();
            // The order of additions sets the indices seen in onClick: 0 is direct pay, 1 is
            // continue, 2 is leave, shown in grey.
            btns.add(new Pair<>(button3, null));
            if (!TextUtils.isEmpty(prePayButtonText)) {
                // Text is cut to its first 10 characters: a 12-character text keeps characters
                // 0–9, and a 10-character text is unchanged.
                if (prePayButtonText.length() >= 10) {
                    prePayButtonText = prePayButtonText.substring(0, 10);
                }
                btnContents.add(prePayButtonText);
            }
            btns.add(new Pair<>(button1, null));
            btns.add(new Pair<>(button2, PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_9e9e9e)));
            AlertUtils.showPayMultipleButtonDialog(mActivity, "", title, Gravity.CENTER, btns, btnContents,
                    new MultipleBtClickListener() {
                        @Override
                        public void onClick(int whichButton) {
                            // Prepay (0) and leave (2) set mLeave to true, so a later
                            // cancelFastPay returns false; continue (1) keeps the prompt active.
                            switch (whichButton) {
                                case 0:
                                    mLeave = true;
                                    if (mPromptCallback != null) {
                                        mPromptCallback.onOperate(BUTTON_PREPAY);
                                    }
                                    break;
                                case 1:
                                    mLeave = false;
                                    if (mPromptCallback != null) {
                                        mPromptCallback.onOperate(BUTTON_POSITIVE);
                                    }
                                    break;
                                case 2:
                                    mLeave = true;
                                    if (mPromptCallback != null) {
                                        mPromptCallback.onOperate(BUTTON_NEGATIVE);
                                    }
                                    break;
                            }
                        }
                    });
        } else {
            // The first handler sets mLeave to false and reports BUTTON_POSITIVE; the second sets
            // it to true and reports BUTTON_NEGATIVE.
            AlertUtils.showPayDialog(mActivity, "", title, button1, button2, Gravity.CENTER,
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            mLeave = false;
                            if (mPromptCallback != null) {
                                mPromptCallback.onOperate(BUTTON_POSITIVE);
                            }
                        }
                    },
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            mLeave = true;
                            if (mPromptCallback != null) {
                                mPromptCallback.onOperate(BUTTON_NEGATIVE);
                            }
                        }
                    });
        }
    }


    /**
     * operate is one of PAYMENT_SUCCESS (0), BUTTON_PREPAY (1), BUTTON_POSITIVE (-1) or
     * BUTTON_NEGATIVE (-2).
     */
    public interface PromptCallback {
        void onOperate(int operate);
    }

    public void setPromptCallback(PromptCallback promptCallback) {
        mPromptCallback = promptCallback;
    }
}
