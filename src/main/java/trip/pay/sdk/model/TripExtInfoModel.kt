package trip.pay.sdk.model

import java.io.Serializable

/**
 * Extra launch info of the Trip.com pay flow: the tip text shown while loading.
 */
class TripExtInfoModel(var tipText: String?) : Serializable
