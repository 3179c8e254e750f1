package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayLogo;

/**
 * One row of the payment method list: logo, name, extra text, the pay info it selects and
 * whether it is loading.
 */
public class PayListItemModel {

    public PayLogo logo;
    public String payName = "";
    /** Extra text shown after the name, e.g. the card tail number. */
    public String payNameExtra = "";
    /** The pay info selected by tapping the row. */
    public PayInfoModel viewData;
    /** True while something for this row is loading. */
    public boolean loading = false;
}
