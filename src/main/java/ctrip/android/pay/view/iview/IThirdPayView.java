package ctrip.android.pay.view.iview;

import java.util.List;

import ctrip.android.pay.business.viewmodel.PayTypeModel;

/**
 * The third-party pay types block of the ordinary pay page.
 */
public interface IThirdPayView {

    /** Shows the selected third-party pay type. */
    void updateThirdInfo(PayTypeModel payTypeModel);

    /** Shows the given third-party pay types in the list. */
    void updateRecyclerPayData(List<PayTypeModel> thirdPayData);

    /** Unfolds the list so every third-party pay type shows. */
    void expandAllThirdView();
}
