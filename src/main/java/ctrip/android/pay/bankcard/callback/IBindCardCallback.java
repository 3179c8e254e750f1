package ctrip.android.pay.bankcard.callback;

import ctrip.android.pay.view.viewmodel.BankCardItemModel;

/**
 * Callback of the bind-card flow of the ordinary cashier: tells whether the point switch is on
 * and receives the card once it has been bound.
 */
public interface IBindCardCallback {

    boolean getIsPointChecked();

    void onBindCardSuccess(BankCardItemModel cardModel);
}
