/*
 * Groups the card page state: the page model, the chosen card and the billing address, each
 * created in the constructor so none starts null. clone_2 gives the copy its own selected card,
 * either a clone or a new empty one, and a page model built from a fresh default. billAddress and
 * operateEnum keep whatever super.clone() gives them.
 */
package ctrip.android.pay.view.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class CardViewPageModel extends ViewModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -5003609338114745920L;
    public BankCardPageModel bankCardPageModel;
    public PayCardOperateEnum operateEnum;
    public BankCardItemModel selectCreditCard;
    public BillAddressViewModel billAddress;


    public CardViewPageModel() {
        super();
        selectCreditCard = new BankCardItemModel();
        bankCardPageModel = new BankCardPageModel();
        billAddress = new BillAddressViewModel();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24217, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        // clone_2 catches its own exceptions, so a failure appears as null instead of a thrown
        // CloneNotSupportedException.
        return clone_2();
    }

    public CardViewPageModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24216, new Class[0]);
        if (result.isSupported) {
            return (CardViewPageModel) result.result;
        }
        CardViewPageModel cloneObj = null;
        try {
            cloneObj = (CardViewPageModel) super.clone();
            BankCardItemModel cloneCardItemModel = null;
            // A null selected card becomes a fresh empty BankCardItemModel, so after a successful
            // super.clone() the copy never has a null selectCreditCard.
            if (selectCreditCard != null) {
                cloneCardItemModel = selectCreditCard.clone_2();
            } else {
                cloneCardItemModel = new BankCardItemModel();
            }
            cloneObj.selectCreditCard = cloneCardItemModel;
            // The copy's page model is a clone of a new default BankCardPageModel, so none of this
            // object's page state is carried over.
            BankCardPageModel newPageModel = new BankCardPageModel();
            cloneObj.bankCardPageModel = newPageModel.clone_2();
        } catch (Exception e) {
            // On failure, null is returned or a partly built copy, depending on which step threw.
            LogUtil.d("Exception", e);
        }

        return cloneObj;
    }
}
