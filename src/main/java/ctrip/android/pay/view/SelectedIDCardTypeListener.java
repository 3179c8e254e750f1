package ctrip.android.pay.view;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * The user picked an ID card type in the ID type list.
 */
public interface SelectedIDCardTypeListener {

    void onSelectedIDcardType(IDCardChildModel childCard);
}
