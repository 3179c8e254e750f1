package ctrip.android.pay.view.iview;

import java.util.List;
import java.util.Map;

import ctrip.android.pay.business.viewmodel.PayTypeModel;

/**
 * The pay type selection page.
 */
public interface IPayTypeSelectView {

    /** Trace fields logged with the page's actions. */
    Map<String, Object> getLogModel();

    /** Shows the given pay types. */
    void payTypeList(List<PayTypeModel> payTypeList);
}
