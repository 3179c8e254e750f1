/*
 * Holds the base pay data and the business info for a payment and reads the nested parts of the
 * pay info through getters. mData is fixed at construction, while the business info and the pay
 * info inside mData can be replaced. Only getPayInfo and getQmpExtraInfo check for null. The other
 * getters expect pay info and, where they use it, payThrough or cardBin to be set.
 */
package com.lantalio.pay.inner.skeleton.global;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;

import java.util.ArrayList;

/**
 * Data Source
 * 
 *
 */
public class DataSource {

    private final BasePayData mData;
    private TTSPayCommonInfo mBizInfo;

    public DataSource(BasePayData baseData, TTSPayCommonInfo bizInfo) {
        mData = baseData;
        mBizInfo = bizInfo;
    }

    public void setBizInfo(TTSPayCommonInfo payCommonInfo) {
        mBizInfo = payCommonInfo;
    }

    public TTSPayCommonInfo getBizInfo() {
        return mBizInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        // Writes into the shared BasePayData object, so anyone holding that object sees the new
        // pay info.
        mData.payInfo = payInfo;
    }

    public PayInfo getPayInfo() {
        // Returns null when no base data was given. It may also return null when the base data has
        // no pay info.
        if (mData != null) {
            return mData.payInfo;
        }
        return null;
    }

    public ArrayList<PayInfo.PayTypeInfo> getPayTypeList() {
        return mData.payInfo.payTypeList;
    }

    public PayInfo.PayThrough getPayThrough() {
        return mData.payInfo.payThrough;
    }

    public String getQmpExtraInfo() {
        // Returns null if either pay info or payThrough is missing, instead of failing.
        if (getPayInfo() != null && getPayInfo().payThrough != null) {
            return getPayInfo().payThrough.qmpExtraInfo;
        }
        return null;
    }

    public String getCardBinUrl() {
        return getPayInfo().cardBin.appUrl;
    }

    public PayInfo.FrontCashier getFrontCashier() {
        // Goes through getPayThrough, so pay info and payThrough must already be set.
        return getPayThrough().frontCashier;
    }

    public PayInfo.ZoneCashier getZoneCashier() {
        return getPayThrough().zoneCashier;
    }
}
