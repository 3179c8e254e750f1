package trip.pay.sdk.threeds;

import trip.pay.sdk.base.ITripPayBaseView;
import trip.pay.sdk.model.TripPayResult;

/**
 * The 3DS screen as TripPayThreeDSPresenter drives it; resultThreeDS ends the flow
 * (null when it failed).
 */
public interface TripPayThreeDSView extends ITripPayBaseView {

    void resultThreeDS(TripPayResult result);
}
