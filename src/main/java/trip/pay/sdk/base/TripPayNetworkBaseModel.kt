package trip.pay.sdk.base

/**
 * Envelope of every Trip.com pay service reply: payload is the Base64 text of the real response JSON.
 */
open class TripPayNetworkBaseModel : TripPayBaseModel() {
    var payload: String? = null
}
