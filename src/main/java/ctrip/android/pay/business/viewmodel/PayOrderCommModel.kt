/*
 * Process-wide singleton holding the current payment order's identifiers and login flag; clear()
 * resets every field to its initial default.
 */
package ctrip.android.pay.business.viewmodel

import ctrip.business.ViewModel

object PayOrderCommModel : ViewModel() {
    var requestId = ""
    var orderId = 0L
    var merchantId = ""
    var payToken = ""
    var isNonMemberLogin = false

    fun clear() {
        requestId = ""
        orderId = 0L
        merchantId = ""
        payToken = ""
        isNonMemberLogin = false
    }

}
