package ctrip.android.pay.front.submit;

import ctrip.android.pay.front.viewholder.AbstractPayViewHolder;

/**
 * Callbacks the front pay submit uses while a bank SMS code is asked for: the bottom loading
 * state and the switch to the SMS verify view.
 */
public interface IPayBankSmsCode {

    /** Switches the front page to the given verify view (e.g. the SMS code view). */
    void changeVerify(AbstractPayViewHolder viewHolder);

    void showBottomLoading();

    void hideBottomLoading();
}
