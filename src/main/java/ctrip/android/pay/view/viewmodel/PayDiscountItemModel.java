/*
 * One payment discount entry: its key, the discount record, availability and status texts, and
 * whether it is selected or best. The record starts non-null and best starts false.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.business.ViewModel;

public class PayDiscountItemModel extends ViewModel {
    public String key;
    public PayDiscountInfo pDiscountInformationModel;
    public boolean available;
    public String status;
    public String statusDesc;
    public boolean isSelected;
    public boolean best;

    public PayDiscountItemModel() {
        super();
        best = false;
        pDiscountInformationModel = new PayDiscountInfo();
    }
}
