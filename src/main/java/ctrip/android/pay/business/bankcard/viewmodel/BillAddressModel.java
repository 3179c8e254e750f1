/*
 * Holds the configuration of a bill-address form: ten booleans for which inputs to show, plus the
 * email regex, country list, ID type lists, ID number verification rules and the address view
 * model. buildModel turns the true flags into codes 1 to 10 and appends them to needShowInputList
 * in a fixed order. That order runs from cardholder through ID type, ID number, phone, postcode,
 * email, country, province and city to detail address.
 */
package ctrip.android.pay.business.bankcard.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.utils.IDCardNoVerifyModel;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class BillAddressModel extends ViewModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * buildModel appends to this list without clearing it, so a second call adds every code again.
     */
    public List<Integer> needShowInputList = new ArrayList<>();
    public String emailRegex = "";
    public List<CountryViewModel> countryList = new ArrayList<>();
    public BillAddressViewModel billAddressViewModel = new BillAddressViewModel();
    
    public boolean isNeedCardHolder = false;
    public boolean isNeedIdCardType = false;
    public boolean isNeedIdCardNumber = false;
    public boolean isNeedPhone = false;
    public boolean isNeedPostCode = false;
    public boolean isNeedEmail = false;
    public boolean isNeedCountry = false;
    public boolean isNeedProvince = false;
    public boolean isNeedCity = false;
    public boolean isNeedDetailAddress = false;

    @Deprecated
    public String iDCardTypeListForBillAddr = "";
    public List<String> idTypeListForBillAddr = new ArrayList<>();//IdTypes

    /**
     * Starts as null, unlike the list fields above, which start empty.
     */
    public List<IDCardNoVerifyModel> idCardNoVerifyList = null;

    // Collects the input item indexes (1..10) that should be shown, in display order
    public void buildModel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13934, new Class[0]).isSupported) {
            return;
        }
        // A null list makes buildModel a no-op rather than throwing.
        if (needShowInputList == null) {
            return;
        }
        // Example: with only cardholder, phone and email true, the list becomes [1, 4, 6].
        if (isNeedCardHolder) {
            needShowInputList.add(1);
        }
        if (isNeedIdCardType) {
            needShowInputList.add(2);
        }
        if (isNeedIdCardNumber) {
            needShowInputList.add(3);
        }
        if (isNeedPhone) {
            needShowInputList.add(4);
        }
        if (isNeedPostCode) {
            needShowInputList.add(5);
        }
        if (isNeedEmail) {
            needShowInputList.add(6);
        }
        if (isNeedCountry) {
            needShowInputList.add(7);
        }
        if (isNeedProvince) {
            needShowInputList.add(8);
        }
        if (isNeedCity) {
            needShowInputList.add(9);
        }
        if (isNeedDetailAddress) {
            needShowInputList.add(10);
        }

    }
}
