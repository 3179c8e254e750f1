/*
 * A companion object holds a scanned-code list and a payment-success string that every caller
 * shares.
 */
package ctrip.android.pay.business.qrcode.util

import ctrip.android.pay.foundation.server.model.ScanCodeInfoModel

class QRData {
    companion object {
        val scanCodeList: ArrayList<ScanCodeInfoModel> = ArrayList()
        var paySuccessInfo: String = ""
    }
}
