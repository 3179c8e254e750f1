package trip.pay.sdk.util

import android.util.Base64

/**
 * Base64 coding of the Trip.com pay payloads (no line breaks).
 */
object TripPayCodec {

    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    fun decode(text: String?): ByteArray = if (text.isNullOrEmpty()) ByteArray(0) else Base64.decode(text, Base64.NO_WRAP)
}
