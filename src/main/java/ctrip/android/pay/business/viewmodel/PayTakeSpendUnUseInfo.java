package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * Whether take-spend (credit installment) can be used for this order and, if not, why: the
 * reason type, the text shown on the pay-type row and the toast shown on a tap.
 */
public class PayTakeSpendUnUseInfo extends ViewModel {

    public boolean isCanUse = true;
    public int unUseType = 0;
    public String unUseContent = "";
    public String unUseToast = "";
}
