/*
 * Decodes payloads from the pay service and appends shared query fields to service URLs. One
 * resolver Base64-decodes a payload and parses it as UTF-8 JSON into a given class, while the
 * other URL-decodes a string and parses it into the base network model. getTripPayMosaicParameter
 * builds a query string with getCommonFieldString and joins it to the URL.
 */
package trip.pay.sdk.network

import app.tracking.Base64Codec
import com.google.gson.Gson
import trip.pay.sdk.base.TripPayNetworkBaseModel
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

fun <T> tripPayResolvePayload(payload: String?, clazz: Class<T>): T? {
    return Gson().fromJson<T>(
            String(Base64Codec.decode(payload), Charset.forName("UTF-8")),
            clazz)
}

fun tripPayResolvePayload(param: String): TripPayNetworkBaseModel {
    val payload = URLDecoder.decode(param, "UTF-8")
    return Gson().fromJson(payload, TripPayNetworkBaseModel::class.java)
}

private fun getCommonFieldString(commonField: Map<String, String>): String {

    val sb = StringBuffer()
    try {
        commonField.run {
            this.forEach {
                // Values are URL-encoded but keys are not, and every pair ends with "&". For
                // example {a=1, b=x y} becomes "a=1&b=x+y&", and the last "&" is then removed.
                sb.append(it.key + "=" + URLEncoder.encode(it.value, "utf-8") + "&")
            }
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
    return sb.toString()
}

fun getTripPayMosaicParameter(url: String?, commonField: Map<String, String>): String {
    if (url.isNullOrBlank()) {
        return ""
    }
   var  au = url

    val field = getCommonFieldString(commonField)
    if (!field.isNullOrBlank()) {
        if (au?.contains("?") == true) {
            au += "&" + field
        } else {
            au += "?" + field
        }
    }
    return au
}
