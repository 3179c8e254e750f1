/*
 * Holds the isSupportFinger flag with a description, touch token and order, which start as empty
 * text and a blank order.
 */
package ctrip.android.pay.scan.viewmodel

import ctrip.android.pay.scan.sender.service.model.QROrderInfoModel
import ctrip.business.ViewModel

data class VerifyViewData(var isSupportFinger: Boolean) : ViewModel() {
    var descriptionText : String = ""
    var fingerToken : String? = ""
    var orderInfo : QROrderInfoModel = QROrderInfoModel()
}
