package com.lantalio.pay.outer.comm.protocol;

import android.view.View;

/**
 * The parts of a password cashier that another module (the pay password page) shows: the price view,
 * the background color and the pay description view.
 */
public interface PwdCashier {

    View getPriceView();

    String getBGColor();

    View getPayDescView();
}
