package trip.pay.sdk.transaction

import pay.transaction.CallbackRegistry
import trip.pay.sdk.app.ITripPayCallback

/**
 * Keeps the merchant callback of a Trip.com pay launch under a name until TripPayActivity delivers
 * the result to it; shares its store with CallbackRegistry.
 */
internal object TripPayCallbackHolder {

    fun putCallback(callbackName: String, callback: ITripPayCallback?) {
        CallbackRegistry.registerCallback(callbackName, callback)
    }
}
