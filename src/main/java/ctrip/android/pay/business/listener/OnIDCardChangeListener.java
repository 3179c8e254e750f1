package ctrip.android.pay.business.listener;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * Called when the user picks another id-card type in the id-type list.
 */
public interface OnIDCardChangeListener {

    void onIDCardChange(IDCardChildModel model);
}
