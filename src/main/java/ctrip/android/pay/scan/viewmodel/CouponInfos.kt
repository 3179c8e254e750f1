/*
 * Pairs an optional selectedExtend string with a list of QR coupon models in one ViewModel.
 */
package ctrip.android.pay.scan.viewmodel

import ctrip.android.pay.scan.sender.service.model.QRCouponInfoModel
import ctrip.business.ViewModel

data class CouponInfos(val selectedExtend: String?, val couponInfos: ArrayList<QRCouponInfoModel>) :
    ViewModel()
