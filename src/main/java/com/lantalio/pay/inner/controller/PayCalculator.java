/*
 * Works out how an order amount is split across checked pay types. A shared map keyed by CalAmt
 * holds one PayDecimal per bucket. REMAIN starts at the order price, or at the guarantee price in
 * guarantee mode, and each later step adds to it or subtracts from it. calculate() resets the map
 * and every pt.cAmount, applies the loan, ljMode and loan-reduce adjustments, then either spreads
 * REMAIN over checked account types in mAccountArray order or gives it, less any bank discount, to
 * one non-account pay type. Results are written back into the shared PayInfo list as cAmount
 * strings and read through the getters and PriceHolder.
 */
package com.lantalio.pay.inner.controller;

import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.BankDiscountLogic;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCalculator {

    /**
     * Reads one checked account pay type: its available amount as a string and the CalAmt bucket
     * it records into. The bucket is the same PayDecimal held in mCalAmtHome, so setting its
     * amount updates the calculator's results directly.
     */
    public class AccountFetcher {
        /**
         * Final
         **/
        private final PayInfo.PayTypeInfo aPayTypeInfo;
        /**
         * Variables
         **/
        private String aAvailableAmount;
        private PayDecimal aRecordPayDecimal;

        public AccountFetcher(PayInfo.PayTypeInfo ptInfo) {
            aPayTypeInfo = ptInfo;
            fillData();
        }

        /**
         * Casts by type code: 4 to AccountBalancePayTypeInfo, 15 to AccountCamelCardPayTypeInfo,
         * 28 to CtripCardTypeInfo, and 16 or 17 to LoanPayTypeInfo. Any other type leaves both
         * fields null, so only types from mAccountArray should be passed in.
         */
        private void fillData() {
            /** 设置可用余额和消费金额**/
            switch (aPayTypeInfo.type) {
            case 4:
                aAvailableAmount = BusinessUtils
                        .formatDouble2String(((AccountBalancePayTypeInfo) aPayTypeInfo).balance);
                aRecordPayDecimal = getCalAmtDecimal(CalAmt.BALANCE);
                break;
            case 15:
                aAvailableAmount = BusinessUtils.formatDouble2String(
                        ((AccountCamelCardPayTypeInfo) aPayTypeInfo).camelCardAmout);
                aRecordPayDecimal = getCalAmtDecimal(CalAmt.CAMELCARD);
                break;
            case 28:
                if (((PayInfo.CtripCardTypeInfo) aPayTypeInfo).cCtripCard != null) {
                    aAvailableAmount = BusinessUtils
                            .formatDouble2String(((PayInfo.CtripCardTypeInfo) aPayTypeInfo).cCtripCard.avaliableBalance);
                } else {
                    // With no card data the available amount is "0", so taking the minimum with
                    // REMAIN gives this account nothing.
                    aAvailableAmount = "0";
                }
                aRecordPayDecimal = getCalAmtDecimal(CalAmt.CTRIPCARD);
                break;

            case 16:
            case 17:
                aAvailableAmount = BusinessUtils
                        .formatDouble2String(((PayInfo.LoanPayTypeInfo) aPayTypeInfo).loanAmount);
                aRecordPayDecimal = getCalAmtDecimal(CalAmt.LOAN);
                break;
            }
        }

        public PayDecimal getRecordPayDecimal() {
            return aRecordPayDecimal;
        }

        public String getAvailableAmount() {
            return aAvailableAmount;
        }

    }

    /**
     * Builds each result on a new PayDecimal tagged with the bucket and holding that bucket's
     * current amount, so callers can read a bucket without altering the stored entry.
     */
    public class PriceHolder {

        public PayDecimal getPrice(CalAmt calAmt) {
            PayDecimal decimal = new PayDecimal();
            decimal.setCalAmt(calAmt);
            return decimal.add(getCalAmtDecimal(calAmt));
        }

    }

    private static final String ZERO = "0";

    /**
     * PayTypeInfo List
     */
    private final ArrayList<PayInfo.PayTypeInfo> mPtList;

    /**
     * Account Array
     */
    private int[] mAccountArray;

    /**
     * Account Types
     */
    private CalAmt[] mAccountAmts;

    /**
     * Calculate home
     */
    private final Map<CalAmt, PayDecimal> mCalAmtHome;

    /**
     * PayInfo Entity
     */
    private final PayInfo mPayInfo;

    /**
     * GlobalContext
     */
    private final GlobalContext mGlobalContext;

    /**
     * Initial pay amount
     */
    private PayDecimal mInitPayAmount;

    /**
     * Keeps the PayInfo and its payTypeList by reference, so calculations change the checked flags
     * and cAmount values that other classes read. onPreCalculate runs last, so the bucket map is
     * filled before any getter or AccountFetcher reads it.
     */
    public PayCalculator(GlobalContext globalContext) {
        mGlobalContext = globalContext;
        // 初始化PayInfo实体
        mPayInfo = mGlobalContext.getDataSource().getPayInfo();
        // 初始化PayTypeList引用
        mPtList = mPayInfo.payTypeList;
        // 初始化计算结果集合对象
        mCalAmtHome = new HashMap<CalAmt, PayDecimal>();
        // 初始化账户数组
        initAccountArray();
        // 前期处理
        onPreCalculate();
    }

    /**
     * Only stores the price. REMAIN keeps its old value until the next calculate(), whose reset
     * reads the price back. Guarantee mode stores the price as a string in guaranteePrice.
     */
    public void setPrice(double orderPrice) {
        if (mGlobalContext.isGuaranteeCashier()) {
            mGlobalContext.getDataSource().getBizInfo().guaranteePrice = new PayDecimal(orderPrice).toString();
        } else {
            mGlobalContext.getDataSource().getBizInfo().orderPrice = orderPrice;
        }
    }

    /**
     * 初始化账户数组
     */
    private void initAccountArray() {
        // Guarantee mode has the single account type 17; other modes have four. The two arrays are
        // parallel, so mAccountArray[i] records into mAccountAmts[i], and their order is the order
        // in which dispatchAccountPay draws money from accounts.
        if (mGlobalContext.isGuaranteeCashier()) {
            mAccountArray = new int[] { 17 };
            mAccountAmts = new CalAmt[] { CalAmt.LOAN };
        } else {
            mAccountArray = new int[] { 16, 15, 4, 28 };
            mAccountAmts = new CalAmt[] { CalAmt.LOAN, CalAmt.CAMELCARD, CalAmt.BALANCE, CalAmt.CTRIPCARD };
        }
    }

    /**
     * 获取对应类型的计算结果
     */
    private PayDecimal getCalAmtDecimal(CalAmt returnCode) {
        // Returns the live stored PayDecimal, so calling add or subtract on the result changes the
        // map entry itself.
        return mCalAmtHome.get(returnCode);
    }

    /**
     * 获取账户数组
     */
    public int[] getAccountArray() {
        return mAccountArray;
    }

    /**
     * 获取用户剩余应付金额
     * 
     * @return PayDecimal
     */
    public PayDecimal getRemainPayAmount() {
        // Copies REMAIN into a new PayDecimal so that callers cannot change the stored value.
        return new PayDecimal().add(getCalAmtDecimal(CalAmt.REMAIN));
    }

    /**
     * 获取金额计算返回码
     * 
     * @return CalAmt Holder
     */
    public PriceHolder getPriceHolder() {
        return new PriceHolder();
    }

    /**
     * 获取用户实际付出的金额
     * 
     * @return PayDecimal
     */
    public PayDecimal getRealPayAmount() {
        PayDecimal realPayAmount = new PayDecimal();
        // Adds every bucket in the map into realPayAmount, REMAIN included.
        for (CalAmt calAmt : mCalAmtHome.keySet()) {
            realPayAmount.add(getCalAmtDecimal(calAmt));
        }
        return realPayAmount;
    }

    public PayDecimal getOrderPrice() {
        return new PayDecimal(mGlobalContext.getDataSource().getBizInfo().orderPrice);
    }

    public PayDecimal getGuaranteePrice() {
        return new PayDecimal(mGlobalContext.getDataSource().getBizInfo().guaranteePrice);
    }

    /** 公共业务处理接口 **/

    public List<PayDecimal> getUsedAccountDecimals() {
        List<PayDecimal> decimalList = new ArrayList<PayDecimal>();
        PriceHolder priceHolder = getPriceHolder();
        // Walks the account buckets in mAccountAmts order and keeps only those with a nonzero
        // amount; for example, balance 30 and loan 0 give a one-entry list.
        for (int i = 0; i < mAccountAmts.length; i++) {
            PayDecimal payDecimal = priceHolder.getPrice(mAccountAmts[i]);
            if (payDecimal.doubleValue() != 0.0d) {
                decimalList.add(payDecimal);
            }
        }
        return decimalList;
    }

    public String getMinValue(String v1, String v2) {
        // Compares the parsed values but returns one of the original strings. On a tie v1 is
        // returned; for example, ("70", "80") gives "70".
        return BusinessUtils.parseDouble(v1) > BusinessUtils.parseDouble(v2) ? v2 : v1;
    }

    /***** [A] 计算处理 *****/

    /**
     * 前计算处理
     * 
     */
    private void onPreCalculate() {
        // 初始化支付金额实体（初始支付金额等于订单金额）
        mInitPayAmount = new PayDecimal();
        // The starting amount follows the cashier mode, matching where setPrice stores the price.
        if (mGlobalContext.isGuaranteeCashier()) {
            mInitPayAmount.setAmount(mGlobalContext.getDataSource().getBizInfo().guaranteePrice);
        } else {
            mInitPayAmount.setAmount(mGlobalContext.getDataSource().getBizInfo().orderPrice);
        }
        // 清除计算结果集合类型的数据
        mCalAmtHome.clear();
        // Creates fresh PayDecimal objects for every CalAmt, so values from the previous run
        // cannot carry over. Only REMAIN starts nonzero, at the initial amount.
        for (CalAmt amt : CalAmt.values()) {
            PayDecimal payDecimal = new PayDecimal();
            if (amt.equals(CalAmt.REMAIN)) {
                payDecimal.setAmount(mInitPayAmount.doubleValue());
            }
            mCalAmtHome.put(amt, payDecimal);
        }
        // 清除付钱列表的应付标记
        for (PayInfo.PayTypeInfo pt : mPtList) {
            // Resets every pay type's amount, so only the pay types this run assigns end with a
            // nonzero cAmount.
            pt.cAmount = ZERO;
        }
    }

    /**
     * 主要计算业务触发入口
     * 
     */
    public void calculate() {
        // Order matters: the reset must come before doCalculate, which only adjusts REMAIN.
        // onPostCalculate then records the pay type left checked after this run.
        onPreCalculate();
        doCalculate();
        onPostCalculate();
    }

    /**
     * 后计算处理
     * 
     */
    private void onPostCalculate() {
        mGlobalContext.getLogicManager().mCardMutexLogic.updateLastPayTypeInfo();
    }

    /**
     * 公共计算逻辑处理
     * 
     */
    private void generalCalculate() {
        // 优选借贷业务逻辑（计算并设置金额）
        PayDecimal hAmt = mGlobalContext.getLogicManager().mHytiveLoanLogic.getCalculateResult();
        // A zero result is skipped; a nonzero one is added to REMAIN.
        if (!hAmt.equalsValue(new PayDecimal())) {
            getCalAmtDecimal(CalAmt.REMAIN).add(hAmt);
        }

        // 担保预付不参与计算
        if (mGlobalContext.isGuaranteeCashier()) {
            // In guarantee mode the ljMode and loan-reduce deductions below are not applied.
            return;
        }

        LjPayModeInfo.LjMode ljMode = (mGlobalContext.getLogicManager().mPayRejectLogic.getArLjMode());
        // 应收冲账金额处理
        if (ljMode != null) {
            // ljAmount is a double, formatted to a string before the PayDecimal is built, and is
            // then taken off REMAIN.
            PayDecimal decimal = new PayDecimal(BusinessUtils.formatDouble2String(ljMode.ljAmount));
            getCalAmtDecimal(CalAmt.REMAIN).subtract(decimal);
        }

        // 快单瘦身立减金额处理
        LjPayModeInfo.LjSupportedPayMode loanReduceLjPayMode = mGlobalContext.getLogicManager().mNaquhuaReduceLogic.getLoanReduceSupportedPayMode();
        // Only the first vendor's ljAmount is used; a null or empty string skips the deduction.
        if (loanReduceLjPayMode != null && !TextUtils.isEmpty(loanReduceLjPayMode.supportedVenders.get(0).ljAmount)) {
            PayDecimal decimal = new PayDecimal(loanReduceLjPayMode.supportedVenders.get(0).ljAmount);
            getCalAmtDecimal(CalAmt.REMAIN).subtract(decimal);
        }
    }

    /**
     * 计算总金额处理逻辑
     * 
     */
    private void doCalculate() {

        // 金额计算优先业务逻辑处理
        generalCalculate();
        // 可用账户比例支付
        if (mGlobalContext.getPaySelector().isAccountPay(mPayInfo)) {
            // 账户金额分发
            if (dispatchAccountPay()) {
                // The accounts covered the whole amount, so no other pay type gets an amount.
                return;
            }
            // 非账户，使用付钱列表中的第一个选中
            List<PayInfo.PayTypeInfo> pts = new ArrayList<PayInfo.PayTypeInfo>();
            // Builds a candidate list of combinable non-account pay types in list order. The first
            // checked one is put at the front and the scan stops, so pts.get(0) is checked
            // whenever any candidate is.
            for (PayInfo.PayTypeInfo ptInfo : mPtList) {
                if (PaySelector.UNCOMBINE_MODE.equals(ptInfo.payCombineType)
                        || mGlobalContext.getPaySelector().isAccountType(ptInfo.type)) {
                    continue;
                }
                if (ptInfo.cIsChecked) {
                    pts.add(0, ptInfo);
                    break;
                }
                pts.add(ptInfo);
            }
            if (ArrayUtils.isEmpty(pts)) {
                return;
            }
            PayInfo.PayTypeInfo pt = pts.get(0);
            // When no candidate is checked, the standard cashier prefers the last chosen pay type
            // if it is still a candidate, otherwise the first one. The max cashier assigns
            // nothing, and other modes take the first candidate.
            if (!pt.cIsChecked) {
                if (mGlobalContext.isStandardCashier()) {
                    // 未选中时优先使用上次选中的支付方式
                    if (pts.contains(mGlobalContext.getLogicManager().mCardMutexLogic.getLastPayTypeInfo())) {
                        pt = mGlobalContext.getLogicManager().mCardMutexLogic.getLastPayTypeInfo();
                    }
                } else if (mGlobalContext.isMaxCashier()) {
                    return;
                }
            }
            // 设置付钱列表中该选项选中
            PaySelector.setChecked(pt, true);
            // The discount is computed on REMAIN after the account deductions, and only a positive
            // discount is taken off. What is left after that is what this pay type owes.
            double discountAmount = calculateBankDiscount(pt, getCalAmtDecimal(CalAmt.REMAIN).doubleValue());
            if (discountAmount > 0) {
                getCalAmtDecimal(CalAmt.REMAIN).subtract(new PayDecimal(discountAmount));
            }
            // 设置选中付钱列表的应付字段
            pt.cAmount = getCalAmtDecimal(CalAmt.REMAIN).toString();
        } else {
            // 所有party付钱方式，按照付钱列表中的先后顺序取第一个选中的payType
            for (PayInfo.PayTypeInfo pt : mPtList) {
                // With no checked account type, the first checked pay type in list order takes the
                // whole REMAIN less any bank discount; for example, REMAIN 100 and a discount of 5
                // give cAmount 95.
                if (pt.cIsChecked) {
                    // 设置付钱列表中该选项选中
                    PaySelector.setChecked(pt, true);
                    double discountAmount = calculateBankDiscount(pt, getCalAmtDecimal(CalAmt.REMAIN).doubleValue());
                    if (discountAmount > 0) {
                        getCalAmtDecimal(CalAmt.REMAIN).subtract(new PayDecimal(discountAmount));
                    }
                    // 设置选中付钱列表的应付字段
                    pt.cAmount = getCalAmtDecimal(CalAmt.REMAIN).toString();
                    return;
                }
            }
        }
    }

    private double calculateBankDiscount(PayInfo.PayTypeInfo pt, double amount) {
        BankDiscountLogic bankDiscountLogic = mGlobalContext.getLogicManager().mBankDiscountLogic;
        // Returns 0 unless the logic exists, the pay type is type 1 or 3, and at least one of its
        // bank, common or extra card discount infos is present.
        if (bankDiscountLogic != null && isBankDiscountType(pt)) {
            if (bankDiscountLogic.containBankCardDiscountInfo() || bankDiscountLogic.containCommonCardDiscountInfo() || bankDiscountLogic.containExtraCardDiscountInfo()) {
                return bankDiscountLogic.calculateDiscount(pt, amount);
            }
        }
        return 0;
    }

    private boolean isBankDiscountType(PayInfo.PayTypeInfo item) {

        if (item.type == 1 || item.type == 3) {
            return true;
        }

        return false;

    }

    /**
     * 账户金额分发
     * 
     * @return 剩余金额是否已由账户付清
     */
    private boolean dispatchAccountPay() {
        // Each checked account, in mAccountArray order, takes the smaller of REMAIN and its
        // available amount, and REMAIN drops by that share. For example, with REMAIN 100, loan
        // unchecked, camel card 30 and balance 80: the camel card gets 30 (REMAIN 70), then the
        // balance gets 70 (REMAIN 0).
        List<Integer> checkedAccounts = new ArrayList<Integer>();

        for (int i = 0; i < mAccountArray.length; i++) {
            int ptType = mAccountArray[i];
            PayInfo.PayTypeInfo payType = PaySelector.findCheckedPayType(mPayInfo, ptType);
            if (payType != null) {
                checkedAccounts.add(ptType);
                AccountFetcher accountFetcher = new AccountFetcher(payType);
                String aAmount = accountFetcher.getAvailableAmount();
                PayDecimal decimal = accountFetcher.getRecordPayDecimal();
                // decimal is the stored bucket, so this records the account's share in mCalAmtHome
                // as well as in cAmount.
                decimal.setAmount(getMinValue(getCalAmtDecimal(CalAmt.REMAIN).toString(), aAmount));
                payType.cAmount = decimal.toString();
                getCalAmtDecimal(CalAmt.REMAIN).subtract(decimal);
                // 达到剩余计算金额
                if (getCalAmtDecimal(CalAmt.REMAIN).doubleValue() == 0) {
                    for (PayInfo.PayTypeInfo ptInfo : mPtList) {
                        if (!checkedAccounts.contains(ptInfo.type)) {
                            PaySelector.setChecked(ptInfo, false);
                        }
                    }
                    return true;
                }
            }
        }
        // REMAIN did not reach zero, so doCalculate goes on to assign the rest to a non-account
        // pay type.
        return false;
    }

    @SuppressWarnings("unused")
    public PayDecimal getTotalReduceDecimal() {
        // The initial amount minus the sum from getRealPayAmount.
        return new PayDecimal(mInitPayAmount.doubleValue()).subtract(getRealPayAmount());
    }

    public boolean isOrderPayReduced() {
        // Compares against orderPrice in every mode, guarantee mode included.
        return getRealPayAmount().doubleValue() < getOrderPrice().doubleValue();
    }
}
