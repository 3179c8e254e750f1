package ctrip.android.pay.fastpay.viewmodel;

import ctrip.business.ViewModel;

/**
 * The pay way the caller asked fast pay to pre-select (payCategory and card id from the entry
 * JSON), sent with the pay-list query, and the default pay type the server returned.
 */
public class PreSelectViewModel extends ViewModel {

    public int payCategory = 0;
    public String sCardInfoId = "";
    public int defaultPayType = 0;
}
