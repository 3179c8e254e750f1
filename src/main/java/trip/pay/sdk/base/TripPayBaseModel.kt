package trip.pay.sdk.base

import java.io.Serializable

/**
 * Base of the Trip.com pay service responses parsed with Gson.
 */
open class TripPayBaseModel : Serializable
