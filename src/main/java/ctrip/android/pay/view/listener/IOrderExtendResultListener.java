package ctrip.android.pay.view.listener;

import ctrip.business.CtripBusinessBean;

/**
 * Receives the response of the order extension (order summary) request.
 */
public interface IOrderExtendResultListener {

    void onOrderExtendResponse(CtripBusinessBean response);
}
