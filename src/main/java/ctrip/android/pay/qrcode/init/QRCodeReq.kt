/*
 * Holds the string parameters of a QR code payment request, checks that every one of them is
 * present, and packs them into a Bundle whose keys match the property names.
 */
package ctrip.android.pay.qrcode.init

import android.os.Bundle
import ctrip.android.pay.qrcode.log.QRCodeLogger

class QRCodeReq {
    var source: String? = ""
    var schemeHeader: String? = ""
    var requestId: String? = ""
    var openId: String? = ""
    var timeStamp: String? = ""
    var sign: String? = ""
    var clientId: String? = ""

    /**
     * 仅校验参数是否正确
     */
    fun checkArgs(): Boolean {
        // Fields are checked in declaration order and the first null or empty one returns false;
        // only a missing clientId is logged, together with openId and source for context.
        if(source.isNullOrEmpty()){
            return false
        }
        if (schemeHeader.isNullOrEmpty()) {
            return false
        }
        if (requestId.isNullOrEmpty()) {
            return false
        }
        if (openId.isNullOrEmpty()) {
            return false
        }
        if (timeStamp.isNullOrEmpty()) {
            return false
        }
        if (sign.isNullOrEmpty()) {
            return false
        }
        if (clientId.isNullOrEmpty()) {
            QRCodeLogger.logError("clientId is empty, openid : $openId  source : $source")
            return false
        }
        return true
    }


    /**
     * Values are stored as they are, null included, with no checks here; QRCodeTask.start calls
     * checkArgs before building the bundle.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("source", source)
        bundle.putString("schemeHeader", schemeHeader)
        bundle.putString("requestId", requestId)
        bundle.putString("openId", openId)
        bundle.putString("timeStamp", timeStamp)
        bundle.putString("sign", sign)
        bundle.putString("clientId", clientId)
        return bundle
    }
}
