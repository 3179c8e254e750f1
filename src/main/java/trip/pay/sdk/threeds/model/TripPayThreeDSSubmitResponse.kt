/*
 * Holds the fields of a 3-D Secure submit result on top of TripPayBaseModel; only backToWallet is
 * non-null and starts true, the Int fields start at zero, rc starts empty and the rest start null.
 */
package trip.pay.sdk.threeds.model

import trip.pay.sdk.base.TripPayBaseModel
import trip.pay.sdk.model.TripPayShowDialogModel

class TripPayThreeDSSubmitResponse: TripPayBaseModel() {
    var backToWallet = true
    var notifyOptType: Int? = 0
    var rc: String? = ""
    var rcErrorType: Int? = 0
    var refusalReason: String? = null
    var message: String? = null
    var redirect: TripPayThreeDSRedirect? = null
    var pspReference: String? = null
    var showDialog: TripPayShowDialogModel? = null
    var merchantReference: String? = null
    var merchantUrl: String? = null
    var jsonExtend: String? = null
    var resultCode: String? = null
}
