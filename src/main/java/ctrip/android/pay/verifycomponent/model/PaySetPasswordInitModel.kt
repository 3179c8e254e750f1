package ctrip.android.pay.verifycomponent.model

import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.business.ViewModel

/**
 * Only orderInfo and talneLioId are nullable; the other strings default to empty.
 */
class PaySetPasswordInitModel : ViewModel(){
    var isFullScreen = false
    var orderInfo: PayOrderCommModel? = null
    var source: String = ""

    var passwordToken: String = ""

    var ext: String = ""
    var talneLioId: String? = ""

}
