/*
 * Holds the bank card form's entered values as public fields for the page to read and write: card
 * info, expiry, CVV, holder, phone, ID card, verification code, bill address and verification
 * lists. The expiry date is private: setExpireDate stores it after formatting with
 * CreditCardUtil.formatDate, and getExpireDate returns the stored value. clone delegates to
 * clone_2, which copies through the superclass clone.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.utils.IDCardNoVerifyModel;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

import java.util.List;

public class BankCardPageModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public CardInfoModel cardInfoModel = new CardInfoModel();
    /**
     * A separate display value; setExpireDate does not change it.
     */
    public String showExpireDate = "";
    private String expireDate = "";
    public String cvv = "";
    public String cardHolder = "";
    public String phoneNO = "";
    public IDCardChildModel idCardChildModel = null;
    public String verifyCode = "";
    public String referenceID = "";
    public boolean isCardHolderUpdated = false;
    public boolean isIdNoUpdated = false;
    public String cardDataStorageKey = "";
    /**
     * Boxed so that it can be null as well as true or false; it starts as null.
     */
    public Boolean isSavedCard = null;

    /** 持卡人账单地址相关部分 **/
    public BillAddressViewModel billAddress = null;
    public String cardBankCountry = null;
    public String cardBank = null;
    public String cardNameVerify = "";
    public List<IDCardNoVerifyModel> idCardNoVerifyList = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15929, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // clone_2 catches failures itself and returns null instead of throwing.
        return clone_2();
    }

    public BankCardPageModel clone_2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15928, new Class[0]);
        if (proxyResult.isSupported) {
            return (BankCardPageModel) proxyResult.result;
        }
        BankCardPageModel bankCardPageModel = null;
        try {
            // This method copies no referenced objects itself, so fields such as cardInfoModel and
            // billAddress hold whatever super.clone yields. On any exception the failure is logged
            // and null is returned.
            bankCardPageModel = (BankCardPageModel) super.clone();
        } catch (Exception e1) {
            LogUtil.d("Exception", e1);
        }
        return bankCardPageModel;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        if (PatchProxy.proxy(new Object[]{expireDate}, this, changeQuickRedirect, false, 15927, new Class[]{String.class}).isSupported) {
            return;
        }
        // The stored value is the formatted result, not the raw input.
        this.expireDate = CreditCardUtil.formatDate(expireDate);
    }
}
