/*
 * Plain data holder for the digital currency pay option: its tag display, whether a password is
 * set, the currency record, and tip and title texts, all starting non-null.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.foundation.server.model.TagShowModel;
import ctrip.android.pay.http.model.DigitalCurrency;
import ctrip.business.ViewModel;

public class DigitalCurrencyViewModel extends ViewModel {

    public TagShowModel tagShowModel = new TagShowModel();
    public boolean digitalCurrencyHasPassword = false;
    public DigitalCurrency digitalCurrencyInformationModel = new DigitalCurrency();
    public String tip = "";
    public String title = "";
}
