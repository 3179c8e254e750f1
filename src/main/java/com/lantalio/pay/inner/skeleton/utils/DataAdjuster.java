/*
 * Normalizes the pay-type data held in the shared DataSource. Each adjust method either rewrites
 * fields on the PayTypeInfo objects in place or removes entries from the source lists, so callers
 * see the changes through that same DataSource. The methods work on the same lists but do not call
 * one another, except that adjustLoanTerms uses findLoanPayTypeInfo and
 * getConvertInstalmentsSchList. Entries are chosen by their numeric type field. The cashier mode
 * read from GlobalContext (guarantee, frame or standard) changes which price or rule applies.
 */
package com.lantalio.pay.inner.skeleton.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.MinApkUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * description: 数据调整者
 */
public class DataAdjuster {

    /**
     * Supplies the cashier-mode flags and the client capability checks. The DataSource is read
     * from it once in the constructor, so if the context later returns a different data source,
     * this class keeps using the first one.
     */
    private final GlobalContext mGlobalContext;
    private final DataSource mDataSource;

    public DataAdjuster(GlobalContext globalContext) {
        mGlobalContext = globalContext;
        mDataSource = globalContext.getDataSource();
    }

    /**
     * 变量payType.payCombineType 为用户最终选择的融合模式，按支付类型在本地设置。
     */
    public void adjustCombineType() {
        // Types not listed in the switch keep whatever payCombineType they already had.
        if (ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
            return;
        }
        for (PayInfo.PayTypeInfo payTypeInfo : mDataSource.getPayTypeList()) {
            switch (payTypeInfo.type) {
                case 5:
                case 8:
                case 9:
                case 29:
                case 31:
                    payTypeInfo.payCombineType = "unCombineMode";
                    break;
                case 16:
                case 17:
                    payTypeInfo.payCombineType = "loanCombineMode";
                    break;
                case 28:
                    payTypeInfo.payCombineType = "ctripCombineMode";
                    break;
            }
        }
    }

    /**
     * 订单金额超出大额额度时，移除可用的大额支付方式或取消其选中状态；
     * 未安装银联时，移除对应的支付方式。
     */
    public void adjustPayTypeExist() {
        // Guarantee cashiers compare against guaranteePrice parsed from text, and all others
        // against orderPrice. Example: a price of 5000 against a loanAmount of 3000 fails the
        // check, so a usable type-16 entry is removed while an unusable one stays but is
        // unchecked. A price of 2000 leaves the entry untouched.
        double price = mGlobalContext.isGuaranteeCashier() ?
                BusinessUtils.parseDouble(mDataSource.getBizInfo().guaranteePrice) : mDataSource.getBizInfo().orderPrice;
        if (ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
            return;
        }
        // An explicit Iterator is used because entries are removed during the loop; removing
        // through the list itself would break a for-each iteration.
        Iterator<PayInfo.PayTypeInfo> iterator = mDataSource.getPayTypeList().iterator();
        while (iterator.hasNext()) {
            PayInfo.PayTypeInfo bean = iterator.next();
            if (bean.type == 16 || bean.type == 17) {
                // Entries of type 16 or 17 must be LoanPayTypeInfo instances, or this cast throws
                // ClassCastException.
                PayInfo.LoanPayTypeInfo payTypeInfo = (PayInfo.LoanPayTypeInfo)bean;
                if (price > payTypeInfo.loanAmount) {
                    // Frame cashiers apply the same remove-or-uncheck rule, except that entries
                    // whose appointFlag is "prepost" are left as they are even when the price
                    // exceeds loanAmount.
                    if (mGlobalContext.isFrameCashier()) {
                        // 框架收银台：预开通（prepost）的情况不做处理。
                        if (!"prepost".equals(payTypeInfo.appointFlag)) {
                            //金额不满足时，移除可用的大额支付方式。
                            if (payTypeInfo.isUseAble()) {
                                iterator.remove();
                            } else {
                                //金额不满足时，强制设置为不选中状态
                                payTypeInfo.cIsChecked = false;
                            }
                        }
                    } else {
                        //金额不满足时，移除可用的大额支付方式。
                        if (payTypeInfo.isUseAble()) {
                            iterator.remove();
                        } else {
                            //金额不满足时，强制设置为不选中状态
                            payTypeInfo.cIsChecked = false;
                        }
                    }

                }
            } else if (bean.type == 31 && !MinApkUtils.isUnionPayInstalled()) {
                // Type 31 is dropped whenever MinApkUtils reports the UnionPay app as not
                // installed, regardless of price.
                iterator.remove();
            }
        }
    }

    /**
     * 处理收银台倒计时相关逻辑
     */
    public void adjustStopTime() {
        try {
            if (mDataSource.getPayThrough() == null) {
                return;
            }
            // The deadline is set only while cStopTimeMills is still 0, so repeated calls never
            // push it back. It is based on elapsedRealtime, which ignores wall-clock changes. For
            // example, orderCountdown 900 at elapsedRealtime 10,000 gives 910,000. The 1000L makes
            // the product a long.
            if (mDataSource.getPayThrough().orderCountdown > 0
                    && mDataSource.getPayThrough().cStopTimeMills == 0) {
                mDataSource.getPayThrough().cStopTimeMills = SystemClock.elapsedRealtime()
                        + mDataSource.getPayThrough().orderCountdown * 1000L;
            }
        } catch (Exception e) {
            // Exceptions are only logged, so a failure leaves cStopTimeMills as it was and the
            // caller carries on.
            ExceptionUtils.printLog(e);
        }
    }

    /**
     * 将类型为 1、3、6、7 的支付方式设置为可见。
     */
    public void adjustFoldList() {
        if (ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
            return;
        }
        // Only sets isShowed to "Y" for types 1, 3, 6 and 7; every other entry keeps its current
        // value, so nothing is hidden here.
        for (PayInfo.PayTypeInfo bean : mDataSource.getPayTypeList()) {
            switch (bean.type) {
                case 1:
                case 3:
                case 6:
                case 7:
                    bean.isShowed = "Y";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 大额分期的期数转化
     */
    public void adjustLoanTerms() {
        // Only the first type-16 or type-17 entry is converted; any later such entry gets no
        // cInstalmentSchConvert.
        PayInfo.LoanPayTypeInfo loanPayTypeInfo = findLoanPayTypeInfo();
        if (loanPayTypeInfo == null) {
            return;
        }
        List<PayInfo.LoanPayItemInstalmentSch> instalmentSch = loanPayTypeInfo.instalmentSch;
        // The converted list is replaced on every call, even when instalmentSch is empty. It
        // therefore never keeps entries from an earlier run and is non-null after this point.
        loanPayTypeInfo.cInstalmentSchConvert = new ArrayList<>();
        if (!ArrayUtils.isEmpty(instalmentSch)) {
            for (PayInfo.LoanPayItemInstalmentSch loanPayItemInstalmentSch : instalmentSch) {
                PayInfo.LoanPayItemInstalmentSchConvert loanPayItemInstalmentSchConvert = new PayInfo.LoanPayItemInstalmentSchConvert();
                loanPayItemInstalmentSchConvert.amount = loanPayItemInstalmentSch.amount;
                loanPayItemInstalmentSchConvert.noSupportInsDesc = loanPayItemInstalmentSch.noSupportInsDesc;
                loanPayItemInstalmentSchConvert.terms = getConvertInstalmentsSchList(loanPayItemInstalmentSch);
                loanPayTypeInfo.cInstalmentSchConvert.add(loanPayItemInstalmentSchConvert);
            }
        }
    }

    /**
     * Returns the first entry of type 16 or 17, cast to LoanPayTypeInfo, or null when the list is
     * empty or holds no such type.
     */
    public PayInfo.LoanPayTypeInfo findLoanPayTypeInfo() {
        if (ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
            return null;
        }
        for (PayInfo.PayTypeInfo payInfo : mDataSource.getPayTypeList()) {
            if (payInfo.type == 16 || payInfo.type == 17) {
                return (PayInfo.LoanPayTypeInfo) payInfo;
            }
        }
        return null;
    }

    /**
     * Copies each term of one schedule into a new convert object, and src must be non-null. The
     * result is never null; it is empty when src has no terms.
     */
    public List<PayInfo.InstalmentSchItemConvert> getConvertInstalmentsSchList(PayInfo.LoanPayItemInstalmentSch src) {
        List<PayInfo.InstalmentSchItemConvert> result = new ArrayList<PayInfo.InstalmentSchItemConvert>();
        if (ArrayUtils.isEmpty(src.terms)) {
            return result;
        }

        for (PayInfo.InstalmentSchItem instalmentSchItem : src.terms) {
            PayInfo.InstalmentSchItemConvert convert = new PayInfo.InstalmentSchItemConvert();
            convert.termNo = instalmentSchItem.termNo;
            convert.isDefault = instalmentSchItem.isDefault;
            convert.termText = instalmentSchItem.termText;
            convert.termDetailText = instalmentSchItem.termDetailText;
            // termDetailAmt comes from the enclosing schedule rather than the term, so every term
            // of one schedule carries the same amount.
            convert.termDetailAmt = src.amount;
            convert.tppCode = instalmentSchItem.tppCode;

            convert.showInfo = instalmentSchItem.showInfo;
            convert.activityShowInfo = instalmentSchItem.activityShowInfo;
            convert.dataInfo = instalmentSchItem.dataInfo;

            convert.payButtonText = instalmentSchItem.payButtonText;
            convert.repayDesc = instalmentSchItem.repayDesc;
            convert.feeDesc = instalmentSchItem.feeDesc;
            result.add(convert);
        }
        return result;
    }

    /**
     * 完成小前付后，需要重新设置数据源进行还原
     */
    public void adjustForFinishMiniCasheir() {
        // Clears frontCashier and unchecks each third-party plugin type, so none stays selected
        // after the mini cashier. payThrough and the pay type list must be non-null here.
        mDataSource.getPayThrough().frontCashier = null;
        //清除支付插件的勾选状态
        for (PayInfo.PayTypeInfo payInfo : mDataSource.getPayTypeList()) {
            if (PaySelector.isThirdPluginType(payInfo)) {
                PaySelector.setChecked(payInfo, false);
            }
        }
    }

    public boolean checkDataValidate() {
        // Returns true only when all of these are present: the data source, pay info, a non-empty
        // pay type list, biz info and a non-empty qOrderId. orderPrice must also be above zero, so
        // 0 or a negative price fails.
        if (mDataSource == null || mDataSource.getPayInfo() == null || ArrayUtils.isEmpty(mDataSource.getPayTypeList()) || mDataSource.getBizInfo() == null ||
                TextUtils.isEmpty(mDataSource.getBizInfo().qOrderId)
                || !(mDataSource.getBizInfo().orderPrice > 0)) {
            return false;
        }
        return true;
    }

    public void adjustBankCardsData() {
        // Runs only for the standard cashier. Cards whose isAsh() is true are removed from the
        // bankCards list of the first CommonCardPayTypeInfo. That list is the pay type's own
        // field, so the removal changes the data source directly.
        if (!mGlobalContext.isStandardCashier()) {
            return;
        }
        ArrayList<PayInfo.BankCard> bankList = getBankCards();
        if (ArrayUtils.isEmpty(bankList)) {
            return;
        }
        Iterator<PayInfo.BankCard> iterator = bankList.iterator();
        while (iterator.hasNext()) {
            PayInfo.BankCard bankCard = iterator.next();
            if (bankCard.isAsh()) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the bankCards field itself, not a copy, taken from the first CommonCardPayTypeInfo
     * in the list. Returns null when there is none.
     */
    private ArrayList<PayInfo.BankCard> getBankCards() {
        ArrayList<PayInfo.PayTypeInfo> payTypeList = mDataSource.getPayTypeList();
        if (!ArrayUtils.isEmpty(payTypeList)) {
            for (PayInfo.PayTypeInfo payType : payTypeList) {
                if (payType instanceof PayInfo.CommonCardPayTypeInfo) {
                    PayInfo.CommonCardPayTypeInfo commonCard = (PayInfo.CommonCardPayTypeInfo) payType;
                    return commonCard.bankCards;
                }
            }
        }
        return null;
    }

    public void adjustClientPayData() {
        //检测是否支持 微信支付
        mGlobalContext.checkWXAPI();

        //检测是否安装了支付宝
        mGlobalContext.checkAliPayInstalled();
    }

    public void adjustMaxSelectPayList() {
        // Builds cSelectPayTypeList from the zone data, copying only each entry's type. Inner card
        // entries are used when present, and outer card entries only when there are no inner ones.
        // Non-card entries are always added.
        PayInfo.ZoneCashier zoneCashier = mDataSource.getZoneCashier();
        if (zoneCashier == null) {
            return;
        }
        ArrayList<PayInfo.DefaultPayType> outerCardPayList = null;
        ArrayList<PayInfo.DefaultPayType> innerCardPayList = null;
        ArrayList<PayInfo.DefaultPayType> otherPayTypeList = null;
        if (zoneCashier.cardZone != null) {
            outerCardPayList = zoneCashier.cardZone.outerPayTypeList;
        }
        if (zoneCashier.cardZone != null) {
            innerCardPayList = zoneCashier.cardZone.innerPayTypeList;
        }
        if (zoneCashier.notCardZone != null) {
            otherPayTypeList = zoneCashier.notCardZone.selectPayTypeList;
        }
        // A HashSet gathers the copies, so the final list order does not follow the input order.
        Set<PayInfo.DefaultPayType> result = new HashSet<PayInfo.DefaultPayType>();
        //卡支付项：只复制 type 创建新实例。
        if (!ArrayUtils.isEmpty(innerCardPayList)) {
            for (PayInfo.DefaultPayType defaultPayType : innerCardPayList) {
                PayInfo.DefaultPayType dual = new PayInfo.DefaultPayType();
                dual.type = defaultPayType.type;
                result.add(dual);
            }
        } else if (!ArrayUtils.isEmpty(outerCardPayList)) {
            for (PayInfo.DefaultPayType defaultPayType : outerCardPayList) {
                PayInfo.DefaultPayType dual = new PayInfo.DefaultPayType();
                dual.type = defaultPayType.type;
                result.add(dual);
            }
        }

        if (!ArrayUtils.isEmpty(otherPayTypeList)) {
            //不支持微信时，移除第一个类型为 8 或 13 的支付项
            for (PayInfo.DefaultPayType defaultPayType : otherPayTypeList) {
                // Only types 8 and 13 depend on the WeChat check. The first such entry found while
                // the check fails is removed from the zone's own otherPayTypeList, so the removal
                // stays in the data source.
                if (defaultPayType.type != 8 && defaultPayType.type != 13) {
                    continue;
                }
                if (!mGlobalContext.checkWXAPI()) {
                    otherPayTypeList.remove(defaultPayType);
                    // The break right after remove matters: continuing the for-each over the
                    // just-modified list could throw ConcurrentModificationException.
                    break;
                }
            }
        }

        //处理其他的非卡支付项。
        if (!ArrayUtils.isEmpty(otherPayTypeList)) {
            //添加到结果集。
            for (PayInfo.DefaultPayType defaultPayType : otherPayTypeList) {
                PayInfo.DefaultPayType dual = new PayInfo.DefaultPayType();
                dual.type = defaultPayType.type;
                result.add(dual);
            }
        }

        // Each call replaces any earlier cSelectPayTypeList with a new ArrayList.
        zoneCashier.cSelectPayTypeList = new ArrayList<PayInfo.DefaultPayType>(result);
    }
}
