package trip.pay.sdk.model

import java.io.Serializable

/**
 * Result of the Trip.com pay 3DS flow, handed to the merchant callback as JSON (Gson):
 * resultCode such as "Authorised", "Refused", "UserCancelled", "ParamsError" or "NetworkError",
 * a message, the payment references and the optional dialog/risk data of the server.
 */
class TripPayResult @JvmOverloads constructor(
    var resultCode: String?,
    var resultMessage: String? = null,
    var pspReference: String? = null,
    var merchantReference: String? = null,
    var showDialog: String? = null,
    var rc: String? = null,
    var rcErrorType: Int? = null,
    var notifyOptType: Int? = null,
    var jsonExtend: String? = null,
    var backToWallet: Boolean = true
) : Serializable
