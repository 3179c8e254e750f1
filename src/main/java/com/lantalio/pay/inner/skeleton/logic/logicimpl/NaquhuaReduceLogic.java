/*
 * Tracks loan reduce offers, which are pay mode entries whose reduceType is "3", and exposes the
 * one tied to the checked pay type 16. On cashier creation it copies each parent entry's amount
 * name, activity number and reduce title onto its supported pay modes, then indexes them by mode
 * in a sparse array. Lookups return null until that index exists. When the server reports the
 * reduce as invalid, mode 16 is dropped from both the index and the source list, payment listeners
 * are notified, and a dialog offers to pay the new price or to choose again.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class NaquhuaReduceLogic extends BaseLogic {
    /**
     * Supported pay modes keyed by their mode value. It stays null until initSupportedModeMap
     * runs, which happens only when a loan reduce entry is present, and removeSupportedPayMode
     * prunes it.
     */
    private SparseArray<LjPayModeInfo.LjSupportedPayMode> mSupportedPayModeMap;

    @Override
    public void onCashierCreate() {
        // The index is built only when a loan reduce entry exists. Without one the field stays
        // null, so getSupportedPayMode and getLoanReduceSupportedPayMode return null.
        if (containsLoanReducePayMode()) {
            initSupportedModeMap();
        }
    }

    /**
     * 获取拿去花立减（勾选状态）
     */
    public LjPayModeInfo.LjSupportedPayMode getLoanReduceSupportedPayMode() {
        if (containsLoanReducePayMode()) {
            for (PayInfo.PayTypeInfo payTypeInfo : getDataSource().getPayTypeList()) {
                // Only pay type 16 counts, and only when the user has checked it; an unchecked
                // type 16 yields null.
                if (payTypeInfo.type == 16 && payTypeInfo.cIsChecked) {
                    return getSupportedPayMode(payTypeInfo.type);
                }
            }
        }
        return null;
    }

    public LjPayModeInfo.LjSupportedPayMode getSupportedPayMode(int payModeType) {
        if (mSupportedPayModeMap != null) {
            return mSupportedPayModeMap.get(payModeType);
        }
        return null;
    }

    /**
     * Removes the mode in two places: the index, and the supported list of the first loan reduce
     * parent that holds it. A parent left with no supported modes is also removed from the pay
     * mode list, which changes the live pay-through data that list belongs to.
     */
    public void removeSupportedPayMode(int payModeType) {
        if (mSupportedPayModeMap != null) {
            mSupportedPayModeMap.remove(payModeType);
        }
        List<LjPayModeInfo.LjPayMode> payModeInfos = getPayModeInfos();
        if (ArrayUtils.isEmpty(payModeInfos)) {
            return;
        }
        for (LjPayModeInfo.LjPayMode payMode : payModeInfos) {
            if (isLoanReducePayMode(payMode)) {
                List<LjPayModeInfo.LjSupportedPayMode> payModeInfosList = payMode.ljSupportedPayModeInfosList;
                if (!ArrayUtils.isEmpty(payModeInfosList)) {
                    for (LjPayModeInfo.LjSupportedPayMode supportedPayMode : payModeInfosList) {
                        if (payModeType == supportedPayMode.mode) {
                            payModeInfosList.remove(supportedPayMode);
                            if (ArrayUtils.isEmpty(payModeInfosList)) {
                                payModeInfos.remove(payMode);
                            }
                            // Returning right after the removals stops both loops before they
                            // advance over lists just changed, so only the first match is removed.
                            return;
                        }
                    }
                }
            }
        }
    }

    public void onLoanReduceInvalid(TTSPayResult ttsPayResult) {
        // Mode 16 is removed before notifying, so anything refreshed by the change no longer finds
        // the loan reduce entry.
        getLogicManager().mNaquhuaReduceLogic.removeSupportedPayMode(16);
        getGlobalContext().notifyPaymentChanged(null);
        String message = "";
        if (ttsPayResult != null && !TextUtils.isEmpty(ttsPayResult.statusmsg)) {
            // The server message carries an @@@ marker that is replaced by the real pay amount.
            // For example, "pay @@@ now" with an amount printing as 98.50 becomes "pay 98.50 now".
            // A null result or empty message leaves the text empty.
            message = ttsPayResult.statusmsg.replace("@@@", getGlobalContext().getPayCalculator().getRealPayAmount().toString());
        }
        // The dialog is not cancelable, so the user must pick: the positive button goes straight
        // to payment at the new price, and the negative one only closes the dialog.
        new TipsDialog.Builder(getContext()).setCancelable(false).setTitle(R.string.pub_pay_tips).setMessage(Html.fromHtml(message)).setPositiveButton(R.string.pub_pay_agree_new_price_to_pay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                getLocalFragment().startToPay();
            }
        }).setNegativeButton(R.string.pub_pay_choose_pay_type_again, null).show();
    }

    /**
     * Returns the live list from the pay-through data, or null when the pay-through data, its mode
     * info or the list is missing or empty. Callers therefore need only one empty check.
     */
    private List<LjPayModeInfo.LjPayMode> getPayModeInfos() {
        if (getDataSource().getPayThrough() != null) {
            LjPayModeInfo ljPayModeInfo = getDataSource().getPayThrough().ljPayModeInfo;
            if (ljPayModeInfo != null && !ArrayUtils.isEmpty(ljPayModeInfo.ljPayModeInfosList)) {
                return ljPayModeInfo.ljPayModeInfosList;
            }
        }
        return null;
    }

    private boolean containsLoanReducePayMode() {
        List<LjPayModeInfo.LjPayMode> payModeInfos = getPayModeInfos();
        if (!ArrayUtils.isEmpty(payModeInfos)) {
            for (LjPayModeInfo.LjPayMode payMode : payModeInfos) {
                if (isLoanReducePayMode(payMode)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLoanReducePayMode(LjPayModeInfo.LjPayMode payMode) {
        return "3".equals(payMode.reduceType);
    }

    /**
     * 初始化立减模式map
     */
    private void initSupportedModeMap() {
        // A fresh array replaces any earlier index, even when the list turns out empty.
        mSupportedPayModeMap = new SparseArray<>();
        List<LjPayModeInfo.LjPayMode> payModeInfos = getPayModeInfos();
        if (ArrayUtils.isEmpty(payModeInfos)) {
            return;
        }
        for (LjPayModeInfo.LjPayMode payMode : payModeInfos) {
            if (isLoanReducePayMode(payMode)) {
                List<LjPayModeInfo.LjSupportedPayMode> payModeInfosList = payMode.ljSupportedPayModeInfosList;
                if (!ArrayUtils.isEmpty(payModeInfosList)) {
                    for (LjPayModeInfo.LjSupportedPayMode supportedPayMode : payModeInfosList) {
                        // Copies the parent's display fields onto each supported mode, so a lookup
                        // by mode alone has the title and activity number. A mode value repeated
                        // across parents keeps the last one put.
                        supportedPayMode.cLjAmountName = payMode.ljAmountName;
                        supportedPayMode.cActivityNo = payMode.activityNo;
                        supportedPayMode.cReduceTitle = payMode.reduceTitle;
                        mSupportedPayModeMap.put(supportedPayMode.mode, supportedPayMode);
                    }
                }
            }
        }
    }
}
