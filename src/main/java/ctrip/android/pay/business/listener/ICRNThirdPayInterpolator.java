package ctrip.android.pay.business.listener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.foundation.controller.IPayController;

/**
 * A third-party pay controller started from CRN through CRNPayActivity: it starts the third-party
 * pay from the host activity and handles the response intent that comes back. It is kept in
 * GlobalDataController under its class name while the pay app is open.
 */
public interface ICRNThirdPayInterpolator extends IPayController {

    void execute(CtripBaseActivity activity);

    void handleResponse(Object response);
}
