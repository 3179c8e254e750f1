package ctrip.android.pay.front.util;

import ctrip.android.pay.business.viewmodel.PayTypeModel;

/**
 * Lets the front (quick) pay presenters ask the home page to switch the pay type.
 */
public interface IPayFrontSwitch {

    /**
     * @param isChanged    true when the user picked another pay type than the current one
     * @param payTypeModel the pay type to show
     */
    void switchPayType(boolean isChanged, PayTypeModel payTypeModel);

    /** Closes the "more pay types" list. */
    void closeMorePayType();
}
