/*
 * Holds the state of a credit-card page. This covers the selected card, holder name, ID card, CVV,
 * save flag, operation type, new-card flag, verification number, bank and country, bill address,
 * and flags for an edited holder name or ID number. clone delegates to clone_2, which takes the
 * superclass copy. It then replaces the copy's idCard and selectCreditCard with the results of
 * their own clone methods, or with fresh objects when the source field is null.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class CreditCardViewPageModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed serialization id kept with the class.
     */
    private static final long serialVersionUID = -5003609338114745921L;
    @Deprecated
    public CreditCardViewItemModel selectCreditCard = new CreditCardViewItemModel();
    public String cardHolderName = "";
    public IDCardChildModel idCard = new IDCardChildModel();
    public String cvvNo = "";
    public boolean saveAsUsedCard = false;
    public PayCardOperateEnum operateEnum;
    public boolean isNewCard = false;
    public String verifyNo = "";
    public String cardBankCountry = "";
    public String cardBank = "";
    // 账单地址
    public BillAddressViewModel billAddress = new BillAddressViewModel();
    // 是否持卡人姓名更改
    public boolean isCardHolderNameUpdated = false;
    // 是否证件号更改
    public boolean isCardIdNoUpdated = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15935, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return clone_2();
    }

    public CreditCardViewPageModel clone_2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15934, new Class[0]);
        if (proxyResult.isSupported) {
            return (CreditCardViewPageModel) proxyResult.result;
        }
        CreditCardViewPageModel creditCardViewPageModel = null;
        try {
            creditCardViewPageModel = (CreditCardViewPageModel) super.clone();
            // The copy gets a new empty IDCardChildModel when the source idCard is null, so it
            // never keeps a null there when this succeeds.
            IDCardChildModel idCardChildModel = new IDCardChildModel();
            if (idCard != null) {
                idCardChildModel = idCard.clone_3();
            }
            creditCardViewPageModel.idCard = idCardChildModel;
            // billAddress is not replaced in this method, so the copy's billAddress is whatever
            // super.clone gives.
            CreditCardViewItemModel creditCardViewItemModel = new CreditCardViewItemModel();
            creditCardViewItemModel = new CreditCardViewItemModel();
            if (selectCreditCard != null) {
                creditCardViewItemModel = selectCreditCard.clone_2();
            }
            creditCardViewPageModel.selectCreditCard = creditCardViewItemModel;
        } catch (Exception e1) {
            // If super.clone succeeded and a later step throws, the partly built copy is still
            // returned after logging; if super.clone itself throws, null is returned.
            LogUtil.d("Exception", e1);
        }
        return creditCardViewPageModel;
    }
}
