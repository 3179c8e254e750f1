/*
 * Tracks and changes which pay types in the shared PayInfo list are checked, and applies the
 * combine rules when a user taps one. performClickAction unchecks pay types that may not be
 * combined with the tapped one and toggles the tapped one. It then asks the PayCalculator to
 * recalculate, tells the GlobalContext the calculation is complete, refreshes views in the
 * standard cashier and notifies registered OnCombineConflictListener objects. Which types count as
 * accounts comes from the calculator's account array, so it follows the cashier mode. The
 * remaining methods are lookups by type code and checked flag over the same list the calculator
 * writes amounts into.
 */
package com.lantalio.pay.inner.controller;

import android.text.TextUtils;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class PaySelector {

    /**
     * The same list object as mPayInfo.payTypeList and shared with PayCalculator, so checked flags
     * set here are what calculate() reads.
     */
    private final List<PayInfo.PayTypeInfo> mPayTypeList;

    /**
     * 参与共付触发优先级从高到底
     */
    private static final int[] mValidatePayTypes = new int[] { 1, 3, 4, 15 };

    private final GlobalContext mGlobalContext;

    private final PayInfo mPayInfo;
    /**
     * Listener List
     */
    private final List<OnCombineConflictListener> mCombineConflictListenerList = new ArrayList<OnCombineConflictListener>();

    /**
     * The payCombineType value that marks a pay type which cannot be combined with any other.
     */
    public static final String UNCOMBINE_MODE = "unCombineMode";

    /*********************************** 类初始化 *****************************************/

    public PaySelector(GlobalContext globalContext) {
        mGlobalContext = globalContext;
        mPayInfo = mGlobalContext.getDataSource().getPayInfo();
        mPayTypeList = mPayInfo.payTypeList;
    }

    /*********************************** 公共结构及方法 *****************************************/

    public static final int CHECKED_NONE = -1;

    public static final int CHECKED_SINGLE = 1;

    public static final int CHECKED_MUTIPLE = 2;

    public static void copyCheckedState(PayInfo from, PayInfo to) {
        if (from == null || to == null) {
            return;
        }

        List<PayInfo.PayTypeInfo> fromPtList = from.payTypeList;
        List<PayInfo.PayTypeInfo> toPtList = to.payTypeList;

        if (ArrayUtils.isEmpty(fromPtList)) {
            return;
        }

        // Each pay type in from takes the checked flag of the first pay type with the same type in
        // to; types with no match keep their flag.
        for (PayInfo.PayTypeInfo fromPt : fromPtList) {
            int ptType = fromPt.type;
            for (PayInfo.PayTypeInfo toPt : toPtList) {
                if (ptType == toPt.type) {
                    fromPt.cIsChecked = toPt.cIsChecked;
                    break;
                }
            }
        }
    }

    /**
     * Returns the first match by type, or null for a null PayInfo, an empty list or no match.
     */
    public static PayInfo.PayTypeInfo findPayType(PayInfo payInfo, int type) {
        if (payInfo == null || ArrayUtils.isEmpty(payInfo.payTypeList)) {
            return null;
        }

        for (PayInfo.PayTypeInfo ptInfo : payInfo.payTypeList) {
            if (ptInfo.type == type) {
                return ptInfo;
            }
        }
        return null;
    }

    /********************************** 公共数据读取接口 ****************************************/

    public int getCheckedState() {
        // Maps the number of checked pay types to NONE (0), SINGLE (1) or MUTIPLE (2 or more).
        switch (getCheckedPayTypes().size()) {
        case 0:
            return CHECKED_NONE;
        case 1:
            return CHECKED_SINGLE;
        default:
            return CHECKED_MUTIPLE;
        }
    }

    public List<PayInfo.PayTypeInfo> getCheckedPayTypes() {
        List<PayInfo.PayTypeInfo> cpt = new ArrayList<PayInfo.PayTypeInfo>();
        for (PayInfo.PayTypeInfo payType : mPayTypeList) {
            if (payType.cIsChecked) {
                cpt.add(payType);
            }
        }
        return cpt;
    }

    public List<PayInfo.PayTypeInfo> getValidatedPayTypes() {
        List<PayInfo.PayTypeInfo> checkedPayTypes = getCheckedPayTypes();
        // 判空
        if (checkedPayTypes.size() <= 1) {
            return checkedPayTypes;
        }
        // 重组
        List<PayInfo.PayTypeInfo> retPayTypes = new ArrayList<PayInfo.PayTypeInfo>();
        for (int i = 0; i < mValidatePayTypes.length; i++) {
            for (int j = 0; j < checkedPayTypes.size(); j++) {
                if (mValidatePayTypes[i] == checkedPayTypes.get(j).type) {
                    // remove(j) takes the match out of checkedPayTypes so it is not appended
                    // again, and break stops the inner loop before the shifted indices are used.
                    retPayTypes.add(checkedPayTypes.remove(j));
                    break;
                }
            }
        }
        if (!ArrayUtils.isEmpty(checkedPayTypes)) {
            retPayTypes.addAll(checkedPayTypes);
        }
        return retPayTypes;
    }

    public PayInfo.PayTypeInfo getSinglePayTypeInfo() {
        // Null unless exactly one pay type is checked.
        if (CHECKED_SINGLE != getCheckedState()) {
            return null;
        }
        for (PayInfo.PayTypeInfo payType : mPayTypeList) {
            if (payType.cIsChecked) {
                return payType;
            }
        }
        return null;
    }

    /********************************* 点击动作处理 *********************************/

    /**
     * 点击动作处理
     * 
     * @param payType
     */
    public void performClickAction(PayInfo.PayTypeInfo payType) {
        // 共付互斥标记
        boolean isMutex = false;
        if (payType != null) {
            // The tap toggles: a checked pay type becomes unchecked, and an unchecked one becomes
            // checked.
            boolean isSelected = !payType.cIsChecked;
            String cMode = payType.payCombineType;
            for (PayInfo.PayTypeInfo pt : mPayTypeList) {
                // Tapping an uncombinable pay type unchecks every pay type, the tapped one too
                // until the toggle below. isMutex records whether a checked account type was among
                // those cleared.
                if (UNCOMBINE_MODE.equals(cMode)) {
                    if (!isMutex) {
                        isMutex = (pt.cIsChecked && isAccountType(pt.type));
                    }
                    setChecked(pt, false);
                    continue;
                }
                String ptCMode = pt.payCombineType;
                // A same-group or uncombinable type is cleared. A null cMode matches no group.
                if ((cMode != null && cMode.equals(ptCMode)) || UNCOMBINE_MODE.equals(ptCMode)) {
                    setChecked(pt, false);
                    continue;
                }
                // When selecting while the last calculated REMAIN is zero, every other remaining
                // pay type is unchecked, since nothing is left to pay. REMAIN here still comes
                // from the calculation before this tap.
                if (isSelected && mGlobalContext.getPayCalculator().getRemainPayAmount().doubleValue() == 0.0d) {
                    setChecked(pt, false);
                }
            }
            // Applied after the loop, so the clearing steps above never undo the new state of the
            // tapped pay type.
            setChecked(payType, isSelected);

            // 选择了借款以外的支付方式时，要清除H5数据
            if (!(payType instanceof PayInfo.LoanPayTypeInfo)) {
                // Runs for every tap on a non-loan pay type, including a tap that unchecks it.
                mGlobalContext.getLogicManager().mHytiveLoanLogic.clearH5WebData();
            }
        }

        // 账户支付互斥
        if (isAccountPay(mPayInfo)) {
            for (PayInfo.PayTypeInfo pt : mPayTypeList) {
                if (UNCOMBINE_MODE.equals(pt.payCombineType)) {
                    setChecked(pt, false);
                }
            }
        }
        // 重新计算金额
        mGlobalContext.getPayCalculator().calculate();
        // Dispatched only after calculate(), so handlers see the new amounts.
        mGlobalContext.dispatchOnCalculateComplete();
        // 刷新视图
        if (mGlobalContext.isStandardCashier()) {
            mGlobalContext.getViewCollection().refreshViews();
        }
        // 共付冲突处理
        if (isMutex) {
            // Fired last, after recalculation and refresh, and only when an uncombinable tap
            // cleared a checked account.
            dispatchOnCombineConflict();
        }
    }

    /***************** 公共接口*********************************/

    public void clearPayCheckState() {
        for (PayInfo.PayTypeInfo pt : mPayTypeList) {
            setChecked(pt, false);
        }
    }

    public void clearUnAccountPayCheckState() {
        for (PayInfo.PayTypeInfo pt : mPayTypeList) {
            // Account types keep their checked state; all others are cleared.
            if (!isAccountType(pt.type)) {
                setChecked(pt, false);
            }
        }
    }

    public boolean isAccountType(int ptType) {
        // Reads the calculator's account array on each call, so the answer depends on cashier
        // mode; for example, 16 is an account type outside guarantee mode and 17 is one inside it.
        int[] accountArray = mGlobalContext.getPayCalculator().getAccountArray();
        for (int i = 0; i < accountArray.length; i++) {
            if (ptType == accountArray[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isAccountPay(PayInfo payInfo) {
        List<PayInfo.PayTypeInfo> payTypeInfoList = payInfo.payTypeList;
        // True when any checked pay type in the given list is an account type.
        for (PayInfo.PayTypeInfo ptInfo : payTypeInfoList) {
            if (ptInfo.cIsChecked && isAccountType(ptInfo.type)) {
                return true;
            }
        }
        return false;
    }

    public static void setChecked(PayInfo.PayTypeInfo payType, boolean isChecked) {
        payType.cIsChecked = isChecked;
    }

    public boolean isPayTypeChecked(int ptType) {
        for (PayInfo.PayTypeInfo payType : mPayTypeList) {
            if (payType.type == ptType && payType.cIsChecked) {
                return true;
            }
        }
        return false;
    }

    public static boolean isThirdPluginType(PayInfo.PayTypeInfo payTypeInfo) {
        // True only for the seven listed type codes.
        if (payTypeInfo.type == 5 || payTypeInfo.type == 8
                || payTypeInfo.type == 12 || payTypeInfo.type == 13
                || payTypeInfo.type == 29 || payTypeInfo.type == 31 || payTypeInfo.type == 33) {
            return true;
        }
        return false;
    }

    public PayInfo.PayTypeInfo findPayType(int paytypeCode) {
        if (!ArrayUtils.isEmpty(mPayTypeList)) {
            for (PayInfo.PayTypeInfo ptInfo : mPayTypeList) {
                if (ptInfo.type == paytypeCode) {
                    return ptInfo;
                }
            }
        }
        return null;
    }

    /**
     * 查找小收银台支持的支付方式，查找过程不经过findPayType。
     */
    public PayInfo.PayTypeInfo findPayTypeOnMiniCashier(int paytypeCode) {
        // Returns null unless this is the mini cashier and its front cashier data contains the
        // code; otherwise it returns the first match in the list, or null.
        if (mGlobalContext.isMiniCashier() && mGlobalContext.getDataSource().getFrontCashier().containPayType(paytypeCode)) {
            for (PayInfo.PayTypeInfo ptInfo : mPayTypeList) {
                if (ptInfo.type == paytypeCode) {
                    return ptInfo;
                }
            }
        }
        return null;
    }

    /**
     * 查找大收银台支持的支付方式，查找过程不经过findPayType。
     */
    public PayInfo.PayTypeInfo findPayTypeOnMaxCashier(int paytypeCode) {
        // Same as the mini-cashier lookup, but gated on the max cashier and its zone cashier data.
        if (mGlobalContext.isMaxCashier() && mGlobalContext.getDataSource().getZoneCashier().containPayType(paytypeCode)) {
            for (PayInfo.PayTypeInfo ptInfo : mPayTypeList) {
                if (ptInfo.type == paytypeCode) {
                    return ptInfo;
                }
            }
        }
        return null;
    }

    public PayInfo.PayTypeInfo findDefaultPayType(PayInfo payInfo) {
        // 取第一个非账户支付方式，没有则取列表第一个
        List<PayInfo.PayTypeInfo> tmpList = payInfo.payTypeList;
        PayInfo.PayTypeInfo retPayType = null;
        // Takes the first non-account pay type in list order. If every pay type is an account
        // type, the first entry is used instead; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        for (PayInfo.PayTypeInfo ptInfo : tmpList) {
            if (!isAccountType(ptInfo.type)) {
                retPayType = ptInfo;
                break;
            }
        }
        if (retPayType == null) {
            retPayType = tmpList.get(0);
        }
        return retPayType;
    }

    public static PayInfo.PayTypeInfo findCheckedPayType(PayInfo payInfo, int payType) {
        for (PayInfo.PayTypeInfo pt : payInfo.payTypeList) {
            // Returns the first pay type that is both checked and of the given type, or null.
            if (pt.cIsChecked && pt.type == payType) {
                return pt;
            }
        }
        return null;
    }

    public static PayInfo.PayTypeInfo findCheckedPayType(List<PayInfo.PayTypeInfo> payTypeList, int payType) {

        for (PayInfo.PayTypeInfo pt : payTypeList) {
            if (pt.cIsChecked && pt.type == payType) {
                return pt;
            }
        }
        return null;
    }

    public PayInfo.CommonCardPayTypeInfo findCommonCardPayType() {
        // The code looked up depends on cashier mode, 7 in guarantee mode and 3 otherwise. A null
        // lookup stays null through the cast.
        if (mGlobalContext.isGuaranteeCashier()) {
            return (PayInfo.CommonCardPayTypeInfo) findPayType(7);
        } else {
            return (PayInfo.CommonCardPayTypeInfo) findPayType(3);
        }
    }

    public PayInfo.BankCardPayTypeInfo findBankCardPayType() {
        // Looks up 6 in guarantee mode and 1 otherwise, cast to BankCardPayTypeInfo.
        if (mGlobalContext.isGuaranteeCashier()) {
            return (PayInfo.BankCardPayTypeInfo) findPayType(6);
        } else {
            return (PayInfo.BankCardPayTypeInfo) findPayType(1);
        }
    }

    public boolean checkTransferQbaoInfoValid() {
        // True only when payThrough and its transferQbaoInfo exist and both titleText and titleUrl
        // are non-empty.
        if (mGlobalContext.getDataSource().getPayInfo().payThrough == null
                || mGlobalContext.getDataSource().getPayInfo().payThrough.transferQbaoInfo == null
                || TextUtils.isEmpty(mGlobalContext.getDataSource().getPayInfo().payThrough.transferQbaoInfo.titleText)
                || TextUtils.isEmpty(mGlobalContext.getDataSource().getPayInfo().payThrough.transferQbaoInfo.titleUrl)) {
            return false;
        } else {
            return true;
        }
    }

    public Boolean isNaquhuaChecked() {
        // Checks the loan type code of the current mode, the same codes the calculator's account
        // arrays use.
        if (mGlobalContext.isGuaranteeCashier()) {
            return isPayTypeChecked(17);
        } else {
            return isPayTypeChecked(16);
        }
    }

    /**** Combine Conflict Listener *****/

    public void registerCombineConflictListener(OnCombineConflictListener onCombineConflictListener) {
        // There is no duplicate check, so registering the same listener twice gives two callbacks
        // per conflict.
        mCombineConflictListenerList.add(onCombineConflictListener);
    }

    public void unregisterCombineConflictListener(OnCombineConflictListener onCombineConflictListener) {
        mCombineConflictListenerList.remove(onCombineConflictListener);
    }

    private void dispatchOnCombineConflict() {
        if (!ArrayUtils.isEmpty(mCombineConflictListenerList)) {
            for (OnCombineConflictListener onCombineConflictListener : mCombineConflictListenerList) {
                onCombineConflictListener.onCombineConflict();
            }
        }
    }

    public void release() {
        if (!ArrayUtils.isEmpty(mCombineConflictListenerList)) {
            // Drops every listener; later conflicts reach no one.
            mCombineConflictListenerList.clear();
        }
    }
}
