/*
 * Pairs a non-null request URL with one non-null selected card.
 */
package ctrip.android.pay.scan.viewmodel

import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.business.ViewModel

data class PaywayInfo(val requestURL: String, val selectCard: QRCardInfoModel) :
    ViewModel()
