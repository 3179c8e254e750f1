/*
 * Holds a reference ID and a verify code; both stay reassignable after construction.
 */
package ctrip.android.pay.scan.viewmodel

import ctrip.business.ViewModel

data class RiskVerifyData(
    var referenceID: String,
    var verifyCode: String
) : ViewModel()
