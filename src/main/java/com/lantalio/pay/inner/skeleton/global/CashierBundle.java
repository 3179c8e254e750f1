/*
 * Wraps an Android Bundle and gives typed, named access to cashier state stored in it under fixed
 * keys. This covers price changes, flags, counters, the selected card data, the confirm types
 * already shown, the pay-success result and the home-page pay type. Getters fall back to defaults
 * when a key is missing: false, 0, -404.0, true for the QuYouBao flag, or an empty list or bundle.
 * No state is held outside the wrapped bundle, so every write lands in the bundle passed to the
 * constructor.
 */
package com.lantalio.pay.inner.skeleton.global;

import android.os.Bundle;

import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bundle管理
 * 
 *
 */
public class CashierBundle {

    // 已忽略安融绿洲
    private static final String CBTAG_ARLJ_IGNORED = "arlj_ignored";
    // 旧密码
    private static final String CBTAG_PWD_OLD = "pwd_old";
    // 已处理登录命令
    private static final String CBTAG_LOGIN_FOR_LARGE_PAY = "flag_login_for_large_pay";
    /**
     * Key for the no-fold flag. It only ever holds true, and removing it makes shouldNoFoldView
     * read false again.
     */
    private static final String CBTAG_SHOULD_NO_FOLD_VIEW = "should_no_fold_view";
    // 是否有安融绿洲标记（无用标记）
    private static final String CBTAG_ARLJ_BACK = "flag_arlj_back";
    // 国内/国际标记
    private static final String CBTAG_PAY_LARGEPAY_TIP_BUNDLE = "pay_largepay_tip";
    // 返回key
    private static final String CBTAG_PAY_SUCCESS_PAY_BUNDLE = "pay_success_pay_bundle";
    // 支付成功标记
    private static final String CBTAG_PAY_SUCCESS_PAY_TYPE = "pay_success_pay_type";
    // 支付状态码
    private static final String CBTAG_PAY_SUCCESS_PAY_STATE = "pay_success_pay_state";
    // 支付标志
    private static final String CBTAG_PAY_SUCCESS_TAG = "pay_success_tag";
    // 指纹支付（已开启的标记）
    private static final String CBTAG_IS_FINGERPRINT_PAY = "is_fingerprint_pay";
    // 是否禁用指纹支付
    private static final String CBTAG_DISABLE_FINGERPRINT = "disable_fingerprint";

    // 记录支付重新发起变化标记（用于外部交互）
    private static final String CBTAG_CASHIER_CREATE_TIME = "cashier_create_time";
    /**
     * Key for a counter of pay UI creations. It starts at 0 when absent and goes up by one on each
     * setPayUICreateTime.
     */
    private static final String CBTAG_PAYUI_CREATE_TIME = "payui_create_time";

    // 银行卡支付方式信息
    private static final String CBTAG_BANK_CARD_PAY_TYPE_INFO = "bank_card_pay_type_info";
    // 银行卡bin返回结果
    private static final String CBTAG_CARD_BIN_RESULT = "card_bin_result";

    // 趣有钱用户勾选标识 true勾选，false没有勾选
    private static final String CBTAG_TRANSFER_TO_QBAO_FLAG = "transfer_to_quyoubao_flag";
    // 待确认弹窗显示标记集合
    private static final String CBTAG_PAY_REJECT_DISPLAYED_TYPES = "pay_reject_displayed_types";

    // 新的支付价格
    private static final String CBTAG_NEW_PRICE = "new_price";
    // 首页选择的支付方式数据
    private static final String CBTAG_HOME_PAY_TYPE_INFO = "home_pay_type_info";
    /**
     * Key for the card selected on a CommonCardPayTypeInfo when it is saved from the home page.
     * getHomePayTypeInfo uses it to find that card again in the card list.
     */
    private static final String CBTAG_HOME_BANK_CARD = "home_pay_bankcard";
    private static final String CBTAG_HOME_BANK_CARD_DATA1 = "home_pay_bankcard_data1"; // 首次支付 打开cDamount
    private static final String CBTAG_HOME_BANK_CARD_DATA2 = "home_pay_bankcard_data2"; // 首次支付 打开cPaySavingsCards
    private static final String CBTAG_HOME_BANK_CARD_DATA3 = "home_pay_bankcard_data3"; // 非首次支付 打开过cDamount
    private static final String CBTAG_HOME_BANK_CARD_DATA4 = "home_pay_bankcard_data4"; // 非首次支付 打开过cPaySavingsCards

    /**
     * Every getter and setter reads or writes this bundle directly, so the caller's bundle holds
     * all the state.
     */
    private final Bundle mBundle;

    /**
     * Keeps a reference to the given bundle rather than building a new one, so changes show up for
     * anyone else holding that bundle.
     */
    public CashierBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void remove(String key) {
        mBundle.remove(key);
    }

    public void putBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return mBundle.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mBundle.getBoolean(key, defaultValue);
    }

    public void putSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
    }

    public Serializable getSerializable(String key) {
        return mBundle.getSerializable(key);
    }

    public void putString(String key, String value) {
        mBundle.putString(key, value);
    }

    public String getString(String key) {
        return mBundle.getString(key);
    }

    public void putInt(String key, int value) {
        mBundle.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return mBundle.getInt(key, defaultValue);
    }

    public int getInt(String key) {
        return mBundle.getInt(key);
    }

    public void putDouble(String key, double value) {
        mBundle.putDouble(key, value);
    }

    public double getDouble(String key, double defaultValue) {
        return mBundle.getDouble(key, defaultValue);
    }

    public void putIntegerArrayList(String key, ArrayList<Integer> arrayList) {
        mBundle.putIntegerArrayList(key, arrayList);
    }

    public ArrayList<Integer> getIntegerArrayList(String key) {
        return mBundle.getIntegerArrayList(key);
    }

    // 缓存新支付的价格
    public void saveNewPrice(double newPrice) {
        putDouble(CBTAG_NEW_PRICE, newPrice);
    }

    // -404.0 表示未保存新价格
    public double getNewPrice() {
        // Returns -404.0 when no price has been saved. Saving -404.0 itself would therefore look
        // like "no change".
        return getDouble(CBTAG_NEW_PRICE, -404.0);
    }

    public boolean isPriceChanged() {
        // True only after saveNewPrice stored a value other than -404.0. With nothing stored,
        // getNewPrice gives -404.0 and the result is false.
        return getNewPrice() != -404.0;
    }

    public void setArLjIgnored(boolean ignored) {
        putBoolean(CBTAG_ARLJ_IGNORED, ignored);
    }

    public boolean isArLjIgnored() {
        return getBoolean(CBTAG_ARLJ_IGNORED);
    }

    // 616 为返回标记值
    public void saveLJBackFlag() {
        putInt(CBTAG_ARLJ_BACK, 616);
    }

    public boolean containsLJBackFlag() {
        // A missing key reads as 0 here, so the check is false until saveLJBackFlag has stored
        // 616.
        return 616 == getInt(CBTAG_ARLJ_BACK);
    }

    public void removeLJBackFlag() {
        remove(CBTAG_ARLJ_BACK);
    }

    public void savePwdOld(String pwdOld) {
        putString(CBTAG_PWD_OLD, pwdOld);
    }

    public String getPwdOld() {
        return getString(CBTAG_PWD_OLD);
    }

    public void removeOldPwd() {
        remove(CBTAG_PWD_OLD);
    }

    public void setLoginCommandProcessed() {
        // Once set, this flag stays true until the key is removed through remove. No dedicated
        // method in this class clears it.
        putBoolean(CBTAG_LOGIN_FOR_LARGE_PAY, true);
    }

    public boolean isLoginCommandProcessed() {
        return getBoolean(CBTAG_LOGIN_FOR_LARGE_PAY, false);
    }

    public void clearCashierCreateTime() {
        // Resets the counter by writing 0 instead of removing the key. Both give the same result
        // through getCashierCreateTime.
        putInt(CBTAG_CASHIER_CREATE_TIME, 0);
    }

    public void setCashierCreateTime() {
        // A read followed by a write that adds one. Starting from an absent key, the first call
        // stores 1 and the second stores 2.
        putInt(CBTAG_CASHIER_CREATE_TIME, getCashierCreateTime() + 1);
    }

    public int getCashierCreateTime() {
        return getInt(CBTAG_CASHIER_CREATE_TIME, 0);
    }

    public void setPayUICreateTime() {
        putInt(CBTAG_PAYUI_CREATE_TIME, getPayUICreateTime() + 1);
    }

    public int getPayUICreateTime() {
        // Defaults to 0 when setPayUICreateTime has never been called. No method in this class
        // resets it.
        return getInt(CBTAG_PAYUI_CREATE_TIME, 0);
    }

    public boolean shouldNoFoldView() {
        return getBoolean(CBTAG_SHOULD_NO_FOLD_VIEW);
    }

    public void saveFlagForNoFoldView() {
        putBoolean(CBTAG_SHOULD_NO_FOLD_VIEW, true);
    }

    public void removeFlagForNoFoldView() {
        remove(CBTAG_SHOULD_NO_FOLD_VIEW);
    }

    // 保存选中银行卡支付
    public void saveBankCardPayTypeInfo(PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo) {
        putSerializable(CBTAG_BANK_CARD_PAY_TYPE_INFO, bankCardPayTypeInfo);
    }

    public PayInfo.BankCardPayTypeInfo getBankCardPayTypeInfo() {
        return (PayInfo.BankCardPayTypeInfo) getSerializable(CBTAG_BANK_CARD_PAY_TYPE_INFO);
    }

    // 存储卡bin数据
    public void saveCardBinResult(CardBinResult cardBinResult) {
        putSerializable(CBTAG_CARD_BIN_RESULT, cardBinResult);
    }

    public CardBinResult getCardBinResult() {
        return (CardBinResult) getSerializable(CBTAG_CARD_BIN_RESULT);
    }

    // 默认勾选
    public boolean getQuYouBaoCheckFlag() {
        // Defaults to true, so the option counts as checked until setQuYouBaoCheckFlag(false) is
        // stored.
        return getBoolean(CBTAG_TRANSFER_TO_QBAO_FLAG, true);
    }

    // 存储状态
    public void setQuYouBaoCheckFlag(boolean isCheck) {
        putBoolean(CBTAG_TRANSFER_TO_QBAO_FLAG, isCheck);
    }

    /**
     * 记录收银台Confirm提示框展示flag
     *
     * @param confirmType
     *            待确认Confirm弹窗类型
     */
    public void addPayRejectDisplayedType(Integer confirmType) {
        // The list comes from getPayRejectDisplayedTypes, which creates and stores an empty list
        // if none exists yet, so it is never null here.
        ArrayList<Integer> displayedTypes = getPayRejectDisplayedTypes();
        // Keeps each confirm type at most once. Adding type 3 twice leaves a single 3, and the
        // second call writes nothing.
        if (!displayedTypes.contains(confirmType)) {
            displayedTypes.add(confirmType);
            // Writes the updated list back under its key so the stored value includes the new
            // type.
            putIntegerArrayList(CBTAG_PAY_REJECT_DISPLAYED_TYPES, displayedTypes);
        }
    }

    /**
     * 返回展示的confirm类型
     *
     * @return 已经展示的弹窗类型
     */
    public ArrayList<Integer> getPayRejectDisplayedTypes() {
        ArrayList<Integer> displayedTypes = getIntegerArrayList(CBTAG_PAY_REJECT_DISPLAYED_TYPES);
        // On first access an empty list is stored and returned, so callers always get a non-null
        // list.
        if (displayedTypes == null) {
            displayedTypes = new ArrayList<Integer>();
            putIntegerArrayList(CBTAG_PAY_REJECT_DISPLAYED_TYPES, displayedTypes);
        }
        return displayedTypes;
    }

    public void clearPayRejectDisplayedTypes() {
        mBundle.remove(CBTAG_PAY_REJECT_DISPLAYED_TYPES);
    }

    public void setCashierPaySuccessTag(boolean flag) {
        mBundle.putBoolean(CBTAG_PAY_SUCCESS_TAG, flag);
    }

    public boolean getCashierPaySuccessTag() {
        // False when no success tag has been set.
        return mBundle.getBoolean(CBTAG_PAY_SUCCESS_TAG, false);
    }

    public void setPaySuccessType(int payType) {
        mBundle.putInt(CBTAG_PAY_SUCCESS_PAY_TYPE, payType);
    }

    public int getPaySuccessType() {
        // Returns 0 when no pay type has been recorded.
        return mBundle.getInt(CBTAG_PAY_SUCCESS_PAY_TYPE);
    }

    /**
     * 设置支付状态
     *
     * @param payStatus
     *            支付状态
     */
    public void setPaySuccessState(int payStatus) {
        mBundle.putInt(CBTAG_PAY_SUCCESS_PAY_STATE, payStatus);
    }

    public int getPaySuccessState() {
        return mBundle.getInt(CBTAG_PAY_SUCCESS_PAY_STATE);
    }

    public void setPaySuccessBundle(Bundle payBundle) {
        mBundle.putParcelable(CBTAG_PAY_SUCCESS_PAY_BUNDLE, payBundle);
    }

    public Bundle getPaySuccessBundle() {
        // Returns a new empty Bundle when none was stored, so callers never get null. That empty
        // bundle is not saved, and changes to it are lost.
        if (mBundle.getParcelable(CBTAG_PAY_SUCCESS_PAY_BUNDLE) != null) {
            return mBundle.getParcelable(CBTAG_PAY_SUCCESS_PAY_BUNDLE);
        }
        return new Bundle();
    }

    // 设置大额国内/国际标记
    public void setLargePayTipBundle(String[] keyList) {
        mBundle.putStringArray(CBTAG_PAY_LARGEPAY_TIP_BUNDLE, keyList);
    }

    public String[] getLargePayTipBundle() {
        // Returns null when setLargePayTipBundle has not been called.
        return mBundle.getStringArray(CBTAG_PAY_LARGEPAY_TIP_BUNDLE);
    }
    //***********************************************首页静默初始化相关用法***************************************************

    /**
     * 保存首页设置的默认选择支付方式
     * @param payTypeInfo
     */
    public void saveHomePayTypeInfo(PayInfo.PayTypeInfo payTypeInfo) {
        // For common card pay types, the selected card is also stored under its own key.
        // getHomePayTypeInfo can then match it again against the card list.
        if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
            PayInfo.CommonCardPayTypeInfo commonPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
            putSerializable(CBTAG_HOME_BANK_CARD, commonPayTypeInfo.cBankCard);
        }
        putSerializable(CBTAG_HOME_PAY_TYPE_INFO, payTypeInfo);
    }

    /**
     * 清除首页自定义银行卡数据
     */
    public void clearHomePayTypeInfo() {
        remove(CBTAG_HOME_BANK_CARD);
        remove(CBTAG_HOME_PAY_TYPE_INFO);
    }

    /**
     * 返回首页设置的默认支付方式
     *
     * @return PayInfo.PayTypeInfo
     */
    public PayInfo.PayTypeInfo getHomePayTypeInfo() {
        // Reads the saved pay type and, for common card types, re-selects the stored home card in
        // the type's card list. The result is the same object with its selected-card fields
        // updated in place.
        PayInfo.PayTypeInfo payTypeInfo = (PayInfo.PayTypeInfo) getSerializable(CBTAG_HOME_PAY_TYPE_INFO);
        if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
            PayInfo.CommonCardPayTypeInfo commonPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
            PayInfo.BankCard homeBankCard = (PayInfo.BankCard) getSerializable(CBTAG_HOME_BANK_CARD);
            ArrayList<PayInfo.BankCard> bankCardList = commonPayTypeInfo.bankCards;

            // Matching is skipped when no home card was saved or the card list is empty, and the
            // pay type is then returned as read.
            if (homeBankCard != null && !ArrayUtils.isEmpty(bankCardList)) {
                Iterator<PayInfo.BankCard> iterator = bankCardList.iterator();
                while (iterator.hasNext()) {
                    PayInfo.BankCard bankCard = iterator.next();
                    // Cards are matched by pbankId, and the first match wins. Its list entry
                    // replaces the selected card and supplies the id, index, number and
                    // password-activation type. If nothing matches, the earlier selection stays.
                    if (homeBankCard.pbankId.equals(bankCard.pbankId)) {
                        commonPayTypeInfo.cBankCard = bankCard;
                        commonPayTypeInfo.cPbankId = bankCard.pbankId;
                        commonPayTypeInfo.cCardIndex = bankCard.cardIndex;
                        commonPayTypeInfo.cCardNo = bankCard.bankCard;
                        commonPayTypeInfo.cPwdActiveType = bankCard.pwdActiveType;
                        break;
                    }
                }
            }
        }
        return payTypeInfo;
    }
}
