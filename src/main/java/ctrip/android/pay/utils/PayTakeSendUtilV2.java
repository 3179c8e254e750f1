/*
 * Checks on the take-spend payment way. The amount check builds a PayTakeSpendUnUseInfo, the
 * FinanceExtendPayWayInfo checks look for codes in a string status list, the
 * FinanceExtendPayWayInformationModel checks test bits of an integer status, and one check matches
 * a payWay name. All except the two bit checks go through PatchProxy first.
 */
package ctrip.android.pay.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.http.model.FinanceExtendPayWayInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.foundation.util.StringUtil;

public class PayTakeSendUtilV2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 从服务端返回的extend_pay_way_information model生成判断model
     */
    public static PayTakeSpendUnUseInfo buildTakeSpendViewModel(long payAmount, long vendorPayAmount,
                                                                FinanceExtendPayWayInfo takeSpendModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(payAmount), new Long(vendorPayAmount), takeSpendModel}, null, changeQuickRedirect, true, 21268,
                new Class[]{long.class, long.class, FinanceExtendPayWayInfo.class});
        if (proxyResult.isSupported) {
            return (PayTakeSpendUnUseInfo) proxyResult.result;
        }
        //仅检查可用金额是否满足支付金额
        PayTakeSpendUnUseInfo payTakeSpendUnUseInfo = new PayTakeSpendUnUseInfo();
        // A positive payAmount wins, otherwise the vendor amount is used; for example payAmount 0
        // and vendorPayAmount 5000 give 5000.
        long realPayAmount = payAmount > 0 ? payAmount : vendorPayAmount;
        // takeSpendModel is used without a null check, so callers must pass a non-null model; its
        // availableAmount goes through formatY2F before the comparison.
        long amountForTakeSpend = PayAmountUtils.INSTANCE.formatY2F(takeSpendModel.availableAmount);
        String unableUseReason = PayResourcesUtil.INSTANCE.getString(R.string.pay_take_spend_lack_remind);
        // Only a strictly larger amount marks the way unusable with type 13; for example 10000
        // against 8000 fails, while equal amounts leave the default info unchanged.
        if (realPayAmount > amountForTakeSpend) {
            payTakeSpendUnUseInfo.unUseType = 13;
            payTakeSpendUnUseInfo.isCanUse = false;
            payTakeSpendUnUseInfo.unUseContent = unableUseReason;
            payTakeSpendUnUseInfo.unUseToast = PayResourcesUtil.INSTANCE.getString(R.string.pay_take_spend_lack);
        }
        return payTakeSpendUnUseInfo;
    }


    /**
     * 判断车券是否能够使用
     */
    public static boolean isTakeSpendCanUse(FinanceExtendPayWayInfo takeSpendModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{takeSpendModel}, null, changeQuickRedirect, true, 21271,
                new Class[]{FinanceExtendPayWayInfo.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null model or an empty status list counts as not usable.
        if (takeSpendModel == null || CommonUtil.isListEmpty(takeSpendModel.status)) {
            return false;
        }
        // contains compares whole list elements, so a list holding only "12" does not match "1".
        return takeSpendModel.status.contains("1");
    }

    /**
     * 车券是否可以临时提额
     */
    public static boolean isTakeSpendCanTemporyRaise(FinanceExtendPayWayInfo takeSpendModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{takeSpendModel}, null, changeQuickRedirect, true, 21270,
                new Class[]{FinanceExtendPayWayInfo.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (takeSpendModel == null || CommonUtil.isListEmpty(takeSpendModel.status)) {
            return false;
        }
        // Matches the exact element "12"; a list ["1"] returns false here.
        return takeSpendModel.status.contains("12");
    }

    /**
     * 判断车券维护状态
     */
    public static boolean isTakeSpendMaintenance(FinanceExtendPayWayInformationModel model) {
        // Tests bit 4 of status; for example status 6 (binary 110) gives 6 & 4 = 4, so true, while
        // status 3 gives 0, so false. The model must be non-null.
        if ((4 == (model.status & 4))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断车券是否可以激活
     */
    public static boolean isCanActiveTakeSpend(FinanceExtendPayWayInformationModel model) {
        // Tests bit 16 (0x10); for example status 20 gives 20 & 16 = 16, so true, while status 15
        // gives 0.
        if ((16 == (model.status & 0x10))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTakeSpendNemo(String payWay) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payWay}, null, changeQuickRedirect, true, 21269,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Null or empty input returns false; only a string equal to "NEMO" returns true.
        if (StringUtil.emptyOrNull(payWay)) {
            return false;
        }
        if (StringUtil.equals("NEMO", payWay)) {
            return true;
        }
        return false;
    }

}
