/*
 * Holds one bank card discount activity built from a BankDiscountItem, plus a cache that maps
 * formatted pay amounts to reduce amounts so the discount for a given price can be looked up.
 * Callers set mCalDiscountAmount and mDiscountMatch from outside. getCommonCardDiscountTip uses
 * those two fields to choose the accurate or the fuzzy title. validateDiscountAmount compares the
 * computed discount with a returned reduce amount and caches the returned pair.
 */
package com.lantalio.pay.inner.skeleton.logic.logicdata;

import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 银行卡活动优惠信息
 *
 */
public class CardDiscountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String TAG_ONE_BANK = "OneBankPay";
    public final String mPbankId;
    public String mFuzzyTitle;
    public String mAccurateTitle;

    /**
     * 优惠打折活动请求时返回的活动编号
     */
    public String mActivityNo;
    /**
     * 和点击请求时的支付总金额相比较
     */
    public boolean mDiscountMatch;
    /**
     * 未优惠前的金额
     */
    public double mNoDiscountAmount;
    /**
     * 本地优惠计算的金额
     */
    public double mCalDiscountAmount;
    /**
     * 获取bankdiscountinfo的优惠金额
     */
    public final String mOriginalDiscountAmount;
    /**
     * 是否有二级立减活动
     */
    public boolean isSubReduceType;

    /**
     * 后台返回的payAmount和ReduceAmount, 用来计算真实优惠
     */
    private final HashMap<String, String> mDiscountCache;

    public CardDiscountInfo(BankCardReduceInfo.BankDiscountItem item) {
        super();
        this.mPbankId = item.pbankId;
        if (!TextUtils.isEmpty(item.fuzzyTitle)) {
            // Replaces the @@@ placeholder with the reduce amount; if the fuzzy title is empty,
            // mFuzzyTitle stays null.
            this.mFuzzyTitle = item.fuzzyTitle.replace("@@@", item.reduceAmount);

        }
        this.mAccurateTitle = item.accurateTitle;
        this.mActivityNo = item.activityNo;
        this.mOriginalDiscountAmount = item.reduceAmount;
        this.isSubReduceType = item.isSubReduceType();
        this.mDiscountCache = new HashMap<String, String>();
        // Seeds the cache with the item's own pay and reduce amounts.
        putDiscountToCache(item.payAmount, item.reduceAmount);

    }

    public void putDiscountToCache(String payAmount, String reduceAmount) {
        // Both key and value go through formatDouble2String, so lookups must format the price the
        // same way. A repeated pay amount overwrites the earlier entry.
        this.mDiscountCache.put(BusinessUtils.formatDouble2String(payAmount),
                BusinessUtils.formatDouble2String(reduceAmount));
    }

    /**
     * 获取后台返回的二级立减金额
     */
    public String getMatchedDiscountAmount(String priceString) {
        // Returns null when no cached pay amount matches the formatted price.
        return this.mDiscountCache.get(BusinessUtils.formatDouble2String(priceString));
    }

    public String getMatchedDiscountAmount(double price) {
        return this.mDiscountCache.get(BusinessUtils.formatDouble2String(price));
    }

    /**
     * 后台返回的精准模糊 和比价是否正确
     */
    public String getCommonCardDiscountTip() {
        String mDiscountInfo;
        // 是否有匹配的二级折扣金额
        if (mDiscountMatch && mCalDiscountAmount != 0) {
            mDiscountInfo = mAccurateTitle;
        } else {
            mDiscountInfo = mFuzzyTitle;
        }
        return mDiscountInfo;
    }

    /**
     * 比对查询优惠的和计算优惠的金额; 同时对后台返回的payAmount和ReduceAmount 进行缓存
     */
    public boolean validateDiscountAmount(String payAmount, String reduceAmount) {
        // The pair is cached only when both strings are non-empty, but the comparison below runs
        // either way.
        if (!TextUtils.isEmpty(payAmount) && !TextUtils.isEmpty(reduceAmount)) {
            putDiscountToCache(payAmount, reduceAmount);
        }
        PayDecimal calReduceAmount = new PayDecimal(mCalDiscountAmount);
        return calReduceAmount.equalsValue(new PayDecimal(reduceAmount));
    }

}
