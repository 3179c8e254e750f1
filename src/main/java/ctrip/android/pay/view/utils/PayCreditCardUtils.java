/*
 * Decides whether two bank card records describe the same card, with one overload for
 * BankCardItemModel and one for BankCardInfo, both deferring bank code and card info id comparison
 * to CreditCardUtil.
 */
package ctrip.android.pay.view.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.http.model.BankCardInfo;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;

public class PayCreditCardUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Needs both models non-null, with cardNum and bankCardInfo set on each, since these are read
     * without checks. Card numbers are compared ignoring case, and any failing step makes the
     * result false.
     */
    public static boolean is2CardTheSameCard(BankCardItemModel bankCardItemModel, BankCardItemModel bankCardItemModel2) {
        boolean isSame = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bankCardItemModel, bankCardItemModel2}, null, changeQuickRedirect, true, 23619, new Class[]{BankCardItemModel.class, BankCardItemModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (bankCardItemModel != null && bankCardItemModel2 != null && bankCardItemModel.cardNum.equalsIgnoreCase(bankCardItemModel2.cardNum) && CreditCardUtil.isSameBankCode(bankCardItemModel.bankCardInfo.bankCode, bankCardItemModel2.bankCardInfo.bankCode) && CreditCardUtil.isSamesCardinfoId(bankCardItemModel.bankCardInfo.cardInfoId, bankCardItemModel2.bankCardInfo.cardInfoId, true)) {
            isSame = true;
        }
        return isSame;
    }

    /**
     * Unlike the model overload, this compares no card number, so two entries with equal bank code
     * and card info id match even if their numbers differ.
     */
    public static boolean is2CardTheSameCard(BankCardInfo bankCardInfo, BankCardInfo bankCardInfo2) {
        boolean isSame = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bankCardInfo, bankCardInfo2}, null, changeQuickRedirect, true, 23620, new Class[]{BankCardInfo.class, BankCardInfo.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (bankCardInfo != null && bankCardInfo2 != null && CreditCardUtil.isSameBankCode(bankCardInfo.bankCode, bankCardInfo2.bankCode) && CreditCardUtil.isSamesCardinfoId(bankCardInfo.cardInfoId, bankCardInfo2.cardInfoId, true)) {
            isSame = true;
        }
        return isSame;
    }
}
