/*
 * A plain data holder with no methods, carrying a billAddressBitMap integer that defaults to 0,
 * together with the email regex, ID type, ID number verification, country and address fields also
 * found in BillAddressModel.
 */
package ctrip.android.pay.business.bankcard.viewmodel;

import ctrip.android.pay.business.utils.IDCardNoVerifyModel;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class BillAddressTransModel extends ViewModel {

    public String emailRegex = "";

    public int billAddressBitMap = 0;

    @Deprecated
    public String iDCardTypeListForBillAddr = "";//IdTypes
    /**
     * Null by default, while the list fields below start empty.
     */
    public List<IDCardNoVerifyModel> idCardNoVerifyList = null;
    public List<String> idTypeListForBillAddr = new ArrayList<>();//IdTypes
    public List<CountryViewModel> countryList = new ArrayList<>();
    public BillAddressViewModel billAddressViewModel = new BillAddressViewModel();
}
