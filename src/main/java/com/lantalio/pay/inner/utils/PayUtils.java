/*
 * Holds stateless helpers for the cashier's `PayInfo` data and views. Some detect the cashier kind
 * from pay type codes. Others fix a local countdown end time or copy countdown and card selections
 * between two `PayInfo` objects. The rest pick view ids and phone number lengths. Most data
 * helpers catch and log their own exceptions, so bad input leaves the targets partly or wholly
 * unchanged rather than crashing.
 */
package com.lantalio.pay.inner.utils;

import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class PayUtils {

    /**
     * True as soon as any entry in the list has type 7, 6, 12, 13 or 17; an empty or null list
     * gives false.
     */
    public static boolean isGuaranteeCashier(PayInfo payInfo) {
        List<PayInfo.PayTypeInfo> payTypeList = payInfo.payTypeList;
        if (!ArrayUtils.isEmpty(payTypeList)) {
            for (PayInfo.PayTypeInfo payType : payTypeList) {
                switch (payType.type) {
                    case 7:
                    case 6:
                    case 12:
                    case 13:
                    case 17:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是支付宝预授权收银台
     */
    public static boolean isAliPreAuthCashier(PayInfo payInfo) {
        List<PayInfo.PayTypeInfo> payTypeList = payInfo.payTypeList;
        // True only when the list has exactly one entry and its type is 33.
        if (!ArrayUtils.isEmpty(payTypeList) && 1 == payTypeList.size()) {
            for (PayInfo.PayTypeInfo payType : payTypeList) {
                switch (payType.type) {
                    case 33:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据后台倒计时时间计算本地倒计时结束时间
     */
    public static void calculateStopTime(PayInfo payInfo) {
        try {
            //非后台强制倒计时或已经计算出本地倒计时时间，function return
            if (payInfo == null || payInfo.payThrough == null || payInfo.payThrough.orderCountdown <= 0L ||
                    payInfo.payThrough.cStopTimeMills != 0) {
                return;
            }
            // Stores the end time on the monotonic elapsedRealtime clock, so changes to the wall
            // clock do not shift it. For example, a countdown of 90 s at elapsedRealtime 1,000,000
            // ms gives 1,090,000. The cStopTimeMills != 0 guard means it is set only once per
            // PayInfo.
            payInfo.payThrough.cStopTimeMills = SystemClock.elapsedRealtime() +
                    payInfo.payThrough.orderCountdown * 1000;
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Copies the four countdown fields from localPayInfo onto targetPayInfo. A null PayInfo or
     * payThrough throws, and the exception is swallowed without logging.
     */
    public static void copyOrderCountDown(PayInfo targetPayInfo, PayInfo localPayInfo) {
        try {
            targetPayInfo.payThrough.orderCountdown = localPayInfo.payThrough.orderCountdown;
            targetPayInfo.payThrough.orderCountdownAttribute = localPayInfo.payThrough.orderCountdownAttribute;
            targetPayInfo.payThrough.cStopTimeMills = localPayInfo.payThrough.cStopTimeMills;
            targetPayInfo.payThrough.cRemainTimeDescription = localPayInfo.payThrough.cRemainTimeDescription;
        } catch (Exception e) {
            // 保证不 crash
        }
    }

    /**
     * 从 PayInfo 中复制选中的 银行卡类型的信用卡 到 目标 PayInfo 中
     */
    public static void copySelectedCommonCard(PayInfo targetPayInfo, PayInfo localPayInfo) {
        try {
            // The checked type-3 entry of localPayInfo is held in targetCard and serves as the
            // source. The entry from targetPayInfo, held in localCard, is the one that gets
            // written.
            PayInfo.PayTypeInfo targetCard = PaySelector.findCheckedPayType(localPayInfo, 3);
            PayInfo.PayTypeInfo localCard = PaySelector.findCheckedPayType(targetPayInfo, 3);
            if (targetCard != null && localCard != null) {
                PayInfo.CommonCardPayTypeInfo targetInfo = (PayInfo.CommonCardPayTypeInfo) targetCard;
                if (targetInfo.cBankCard == null) {//没有选卡 就不要执行拷贝了
                    return;
                }
                PayInfo.CommonCardPayTypeInfo localInfo = (PayInfo.CommonCardPayTypeInfo) localCard;
                if (!ArrayUtils.isEmpty(localInfo.bankCards)) {
                    //拷贝选中的卡
                    for (PayInfo.BankCard bankCard : localInfo.bankCards) {
                        if (targetInfo.cBankCard.pbankId.equals(bankCard.pbankId)) {
                            localInfo.cBankCard = bankCard;
                            localInfo.cPbankId = bankCard.pbankId;
                            localInfo.cCardIndex = bankCard.cardIndex;
                            localInfo.cPwdActiveType = bankCard.pwdActiveType;
                        }
                    }
                }
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 从 PayInfo 中复制选中的 储蓄卡 到 目标 PayInfo 中
     */
    public static void copySelectedBankCardNo(PayInfo targetPayInfo, PayInfo localPayInfo) {
        try {
            // Same direction as copySelectedCommonCard, for type 1. A typed card number is copied
            // only if it is non-empty, and cCommonPayInfo only if it is non-null. The casts assume
            // both entries are BankCardPayTypeInfo; otherwise the exception is caught and logged.
            PayInfo.PayTypeInfo targetCard = PaySelector.findCheckedPayType(localPayInfo, 1);
            PayInfo.PayTypeInfo localCard = PaySelector.findCheckedPayType(targetPayInfo, 1);
            if (targetCard != null && localCard != null) {
                PayInfo.BankCardPayTypeInfo targetInfo = (PayInfo.BankCardPayTypeInfo) targetCard;
                if (!TextUtils.isEmpty(targetInfo.cCardNo)) {
                    ((PayInfo.BankCardPayTypeInfo) localCard).cCardNo = targetInfo.cCardNo;//拷贝输入的卡号
                }
                if (targetInfo.cCommonPayInfo != null) {
                    ((PayInfo.BankCardPayTypeInfo) localCard).cCommonPayInfo = targetInfo.cCommonPayInfo;
                }
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Null-safe; does nothing without a payThrough.
     */
    public static void setTopTipDisplayDone(PayInfo payInfo, boolean isAppear) {
        if (payInfo == null || payInfo.payThrough == null) {
            return;
        }
        payInfo.payThrough.cTopTipDisplayDone = isAppear;
    }

    /**
     * Keeps generating ids until one is not yet used in the fragment's view tree. The fragment
     * must already have a view, or getView() returns null and this throws.
     */
    public static int getUniqueViewId(Fragment fragment) {
        int id = 0;
        do {
            id = ViewUtils.unionGenId(ViewUtils.fakeGenId());
        } while (fragment.getView().findViewById(id) != null);
        return id;
    }

    /**
     * Allows 18 characters for the phone number when a Visa card payment is active and 13
     * otherwise.
     */
    public static void adapterPhoneNumberLength(LogicManager logicManager, NeedFieldPayView needFieldLayout) {
        if (logicManager.mVisaCardLogic.isVisaCardPay()) {
            needFieldLayout.setPhoneNumberLength(18);
        } else {
            needFieldLayout.setPhoneNumberLength(13);
        }
    }

}
