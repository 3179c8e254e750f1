package ctrip.android.pay.view;

import java.util.ArrayList;

import ctrip.android.pay.business.viewmodel.PayTypeModel;

/**
 * The digital currency (e-CNY) wallets selection page.
 */
public interface IDigitalCurrencyView {

    /** Shows the digital currency pay types. */
    void acceptData(ArrayList<PayTypeModel> digitalCurrencyList);

    /** Redraws the list, e.g. after the selected discount became unavailable. */
    void updateView();

    /** Resets the list after a new discount was selected. */
    void reSetDiscount();
}
