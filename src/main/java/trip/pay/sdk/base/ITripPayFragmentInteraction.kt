package trip.pay.sdk.base

import trip.pay.sdk.model.TripPayResult

/**
 * Implemented by the activity hosting a Trip.com pay fragment: the fragment hands it the result
 * to deliver to the callback registered under [callbackName].
 */
interface ITripPayFragmentInteraction {

    fun onFragmentInteraction(callbackName: String?, result: TripPayResult?)
}
