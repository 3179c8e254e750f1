package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * Result of a pay submit kept on the order-submit model: payStatusBitMap 1 = paid / handled the
 * normal way, 2 = real-time pay (is_realtimepay in the result bundle).
 */
public class PayResult extends ViewModel {

    public int payStatusBitMap = 0;
}
