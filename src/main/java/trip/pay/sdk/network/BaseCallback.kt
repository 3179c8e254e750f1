package trip.pay.sdk.network

import pay.network.ResponseCallback

/**
 * Callback of a Trip.com pay service call made with TripPayOkHttpHelper.post: onRequestBefore
 * runs when the request starts; the other results come from ResponseCallback.
 */
abstract class BaseCallback<T> : ResponseCallback<T>() {

    open fun onRequestBefore() {
    }

    override fun onStart() {
        onRequestBefore()
    }
}
