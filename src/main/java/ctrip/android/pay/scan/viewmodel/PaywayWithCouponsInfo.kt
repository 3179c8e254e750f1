/*
 * Pairs a selected card with a list of QR coupon models; unlike PaywayInfo it has no request URL.
 */
package ctrip.android.pay.scan.viewmodel

import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.scan.sender.service.model.QRCouponInfoModel
import ctrip.business.ViewModel

data class PaywayWithCouponsInfo(
    val selectCard: QRCardInfoModel,
    val couponInfos: ArrayList<QRCouponInfoModel>
) : ViewModel()
