package trip.pay.sdk.threeds.model

import trip.pay.sdk.model.TripPayThreeDSMethod
import java.io.Serializable

/**
 * The 3DS launch data decoded from the merchant's JWS token: order and merchant ids, the first
 * step to run with its data, and the payment references that each server reply may update.
 * dfReferenceId keeps the device-fingerprint reference given at launch.
 */
class TripPayThreeDSModel(
    var jws: String?,
    var locale: String?,
    var orderId: String?,
    var merchantId: String?,
    var merchantOrderId: String?,
    var nextStep: TripPayThreeDSMethod?,
    var method: String?,
    var redirectUrl: String?,
    var data: HashMap<String, String>?,
    var pspReference: String?,
    var merchantReference: String?,
    var uId: String?,
    var deviceTimeOut: Long
) : Serializable {

    val dfReferenceId: String? = pspReference
}
