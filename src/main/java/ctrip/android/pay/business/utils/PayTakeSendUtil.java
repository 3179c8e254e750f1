/*
 * Helpers for the take-spend pay way. They decide whether the pay amount exceeds the usable
 * balance, style a title from a JSON list of text-and-style entries, and test single bits of a
 * FinanceExtendPayWayInformationModel status. Only the three methods with a Robust PatchProxy
 * check defer to a patch; the bit tests run directly.
 */
package ctrip.android.pay.business.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.initpay.model.TakeSpendNameStyleModel;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class PayTakeSendUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A non-positive payAmount is replaced by fallbackAmount before it is compared with
     * canUsedBalance.priceValue. For example, payAmount 0 with fallback 5000 and balance 3000
     * marks the info unusable with type 13 and the lack strings. Any amount up to the balance
     * returns a fresh default info. The model and its canUsedBalance must be non-null.
     */
    public static PayTakeSpendUnUseInfo buildTakeSpendViewModel(long payAmount, long fallbackAmount, FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        Object[] objArr = {new Long(payAmount), new Long(fallbackAmount), financeExtendPayWayInformationModel};
        PatchProxyResult proxyResult = PatchProxy.proxy(objArr, null, changeQuickRedirect, true, 15510, new Class[]{Long.TYPE, Long.TYPE, FinanceExtendPayWayInformationModel.class});
        if (proxyResult.isSupported) {
            return (PayTakeSpendUnUseInfo) proxyResult.result;
        }
        PayTakeSpendUnUseInfo payTakeSpendUnUseInfo = new PayTakeSpendUnUseInfo();
        if (payAmount <= 0) {
            payAmount = fallbackAmount;
        }
        long balance = financeExtendPayWayInformationModel.canUsedBalance.priceValue;
        String string = PayResourcesUtil.INSTANCE.getString(R.string.pay_take_spend_lack_remind);
        if (payAmount > balance) {
            payTakeSpendUnUseInfo.unUseType = 13;
            payTakeSpendUnUseInfo.isCanUse = false;
            payTakeSpendUnUseInfo.unUseContent = string;
            payTakeSpendUnUseInfo.unUseToast = PayResourcesUtil.INSTANCE.getString(R.string.pay_take_spend_lack);
        }
        return payTakeSpendUnUseInfo;
    }

    public static CharSequence getTitleText(String title, String styleJson) {
        CharSequence charSequence = title;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{title, styleJson}, null, changeQuickRedirect, true, 15512, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (CharSequence) proxyResult.result;
        }
        try {
            if (TextUtils.isEmpty(styleJson)) {
                return charSequence;
            }
            // styleJson must be a JSON array of TakeSpendNameStyleModel. An empty string, a null
            // result or an empty list returns the plain title.
            List<TakeSpendNameStyleModel> list = JSON.parseObject(styleJson, new TypeReference<List<TakeSpendNameStyleModel>>() {
            });
            if (list == null || list.size() == 0) {
                return charSequence;
            }
            CharsHelper.SpanBuilder builder = new CharsHelper.SpanBuilder(title);
            for (TakeSpendNameStyleModel takeSpendNameStyleModel : list) {
                String text = takeSpendNameStyleModel.text;
                String color = takeSpendNameStyleModel.style.color;
                int styleResId = takeSpendNameStyleModel.style.isBold ? R.style.pay_text_loan_style_bold : R.style.pay_text_loan_style;
                // Only the first occurrence of each text is styled. For title "ABC pay" and text
                // "ABC", the span covers [0, 3) with the bold or regular appearance and the parsed
                // color.
                if (title.contains(text)) {
                    int indexOf = title.indexOf(text);
                    int parseColor = Color.parseColor(color);
                    int length = text.length() + indexOf;
                    builder = builder.appearanceSpanFrom(indexOf, length, styleResId).foregroundColorSpanFrom(indexOf, length, parseColor);
                }
            }
            return builder.build();
        } catch (Throwable ignored) {
            return charSequence;
        }
    }

    /**
     * Tests bit 16 of status, so status 17 passes. Unlike the null-guarded checks below, a null
     * model throws here.
     */
    public static boolean isCanActiveTakeSpend(FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        return (financeExtendPayWayInformationModel.status & 16) == 16;
    }

    /**
     * A null model gives false; otherwise bit 32 of status decides.
     */
    public static boolean isTakeSpendCanTemporyRaise(FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        return financeExtendPayWayInformationModel != null && (financeExtendPayWayInformationModel.status & 32) == 32;
    }

    /**
     * Null-safe check of bit 1. For example, status 5 passes both this check and the maintenance
     * check.
     */
    public static boolean isTakeSpendCanUse(FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        return financeExtendPayWayInformationModel != null && (financeExtendPayWayInformationModel.status & 1) == 1;
    }

    /**
     * Tests bit 4 of status without a null check, so the model must be non-null.
     */
    public static boolean isTakeSpendMaintenance(FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        return (financeExtendPayWayInformationModel.status & 4) == 4;
    }

    public static boolean isTakeSpendNemo(String payType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payType}, null, changeQuickRedirect, true, 15511, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True only for a non-empty payType that StringUtil.equals matches to "NEMO".
        return !StringUtil.emptyOrNull(payType) && StringUtil.equals("NEMO", payType);
    }
}
