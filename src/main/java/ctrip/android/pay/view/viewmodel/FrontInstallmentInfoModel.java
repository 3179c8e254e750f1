/*
 * Holds the installment terms shown before payment: stage count, repayment amount, fee, yearly
 * rate, fund and protocol texts, and an optional coupon. Every string field starts empty except
 * stageCount, which starts at the "-1" sentinel. isLoadComplete reports the data as loaded once
 * stageCount holds any other value. getStageFeeDesc parses the repayPopDesc JSON text into a
 * PayStageFeeDesc on each call.
 */
package ctrip.android.pay.view.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.takespand.PayStageFeeDesc;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.business.ViewModel;

/**
 * 前置分期信息
 *
 * @FileName: FrontInstallmentInfoModel.java
 */
public class FrontInstallmentInfoModel extends ViewModel {

    /**
     * Sentinel stage count meaning no installment data has been set yet; isLoadComplete compares
     * against it.
     */
    public static final String NORMAL_STAGE_COUNT = "-1";
    public static ChangeQuickRedirect changeQuickRedirect;
    public IProtocolInfo protocolInfo;
    public FncCouponInfoModel couponInfo;
    public String stageCount = NORMAL_STAGE_COUNT;
    public String stageRepaymentAmount;
    public String stageFee;
    public String yearRate;
    public String showInfoPro;
    public String fundDescInfo;
    public String fundProviderDesc;
    public String paymentFullName;
    public String toggleFundToast;
    public String paymentFullNameStyle;
    public String repayPopDesc;

    public FrontInstallmentInfoModel() {
        super();

        this.yearRate = "";
        this.protocolInfo = null;
        this.couponInfo = null;
        this.stageCount = NORMAL_STAGE_COUNT;
        this.stageRepaymentAmount = "";
        this.stageFee = "";
        this.showInfoPro = "";
        this.fundDescInfo = "";
        this.fundProviderDesc = "";
        this.paymentFullName = "";
        this.toggleFundToast = "";
        this.paymentFullNameStyle = "";
        this.repayPopDesc = "";
    }

    /**
     * This is an inner, non-static class, so creating one needs an enclosing
     * FrontInstallmentInfoModel instance.
     */
    public class IProtocolInfo extends ViewModel {
        public String title;
        public String link;

        public IProtocolInfo() {
            super();
            title = "";
            link = "";
        }
    }

    public PayStageFeeDesc getStageFeeDesc() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24247, new Class[0]);
        if (result.isSupported) {
            return (PayStageFeeDesc) result.result;
        }
        // Empty or null text returns null without running the parser, so callers must handle null.
        // Each call parses a new object.
        if (!TextUtils.isEmpty(repayPopDesc)) {
            return JSON.parseObject(repayPopDesc, PayStageFeeDesc.class);
        }
        return null;
    }

    /**
     * 是否已经加载了分期信息
     */
    public boolean isLoadComplete() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24248, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Example: stageCount "3" gives true, while the default "-1" gives false. A null
        // stageCount also gives true, because equals on the constant returns false for null.
        return !NORMAL_STAGE_COUNT.equals(stageCount);
    }
}
