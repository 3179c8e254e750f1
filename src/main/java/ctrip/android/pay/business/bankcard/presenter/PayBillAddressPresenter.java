/*
 * Builds the view model for a bill-address input form from a BillAddressModel given at
 * construction. Each getViewModel call creates a new BillAddressInputItemModel and copies six
 * requirement flags into it: postcode, email, country, province, city and detail address. The
 * cardholder, ID type, ID number and phone flags are not read here.
 */
package ctrip.android.pay.business.bankcard.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.bankcard.viewmodel.BillAddressInputItemModel;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressModel;
import ctrip.business.ViewModel;

import org.jetbrains.annotations.NotNull;

public class PayBillAddressPresenter implements IPayViewModelCallback {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Dereferenced without a null check in getViewModel, so the constructor must receive a
     * non-null model.
     */
    private BillAddressModel mBillAddressModel;

    public PayBillAddressPresenter(BillAddressModel billAddressModel) {
        mBillAddressModel = billAddressModel;
    }

    @Override
    @NotNull
    public ViewModel getViewModel() {
        // When PatchProxy reports the call as supported, its result is returned and the body below
        // does not run.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13579, new Class[0]);
        if (result.isSupported) {
            return (ViewModel) result.result;
        }
        BillAddressInputItemModel itemModel = new BillAddressInputItemModel();
        // Each setter runs only for a true flag, so a false flag leaves the item model's own
        // default unchanged.
        if (mBillAddressModel.isNeedPostCode) {
            itemModel.setNeedZipCode(true);
        }
        if (mBillAddressModel.isNeedEmail) {
            itemModel.setNeedEmail(true);
        }
        if (mBillAddressModel.isNeedCountry) {
            itemModel.setNeedCountry(true);
        }
        if (mBillAddressModel.isNeedProvince) {
            itemModel.setNeedProvince(true);
        }
        if (mBillAddressModel.isNeedCity) {
            itemModel.setNeedCity(true);
        }
        if (mBillAddressModel.isNeedDetailAddress) {
            itemModel.setNeedAddress(true);
        }
        return itemModel;
    }
}
