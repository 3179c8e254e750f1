/*
 * Holds the input flags for one card operation, telling a form whether to collect CVV, name, card
 * type, card or bank-card number, phone number, verification code, expiry date, country, issuing
 * bank, billing address or password. CreditCardViewItemModel keeps seven of these, one per
 * operation field, and copies each one with clone_2 when it is itself cloned. Every instance field
 * is a primitive, so a copy shares no mutable state with its original.
 */
package ctrip.android.pay.foundation.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class PayCardInputCtrlViewModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int cardPolicySubBitMap = 0;    // 限制子位值
    public boolean needCVV = false;          // 需要输入CVV
    public boolean needName = false;         // 需要输入Name
    public boolean needCardType = false;     // 需要输入卡类型
    public boolean needCardNo = false;       // 需要输入卡号
    public boolean needBankCardNO = false;   // 需要输入银行卡号
    public boolean needPhoneNo = false;      // 需要输入手机号码
    public boolean needVerfyCode = false;    // 需要输入手机验证码
    public boolean needExpireDate = false;   // 需要输入过期时间
    public boolean needCardBankCountry = false; // 需要输入国家
    public boolean needCardBank = false;     // 需要输入卡发卡行
    public boolean needBillAddress = false;  // 需要输入账单地址
    public boolean needPassword = false;  // 需要输入密码
    public int billAddressBitmap = 0;
    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone routes to clone_2. A failed copy there is logged and null is returned instead of
        // an exception being thrown.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19179, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    
    public PayCardInputCtrlViewModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19178, new Class[0]);
        if (result.isSupported) {
            return (PayCardInputCtrlViewModel) result.result;
        }
        PayCardInputCtrlViewModel model = null;
        try {
            model = (PayCardInputCtrlViewModel) super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return model;
    }
}
