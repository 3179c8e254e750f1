package ctrip.android.pay.business.bankcard.viewmodel;

import ctrip.business.ViewModel;

/**
 * A country of the bill-address / card-issuing country list, read from the pay database
 * (getAllCountriesByLanguage; field names are the column names). type -1 marks a letter header
 * row added by the list, 0 a plain country row.
 */
public class CountryViewModel extends ViewModel {

    public int CountryID = 0;
    public String CountryName = "";
    public String LocalCountryName = "";
    public int type = 0;
}
