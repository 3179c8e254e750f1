/*
 * Builds the display state for a scanned-code payment from a QRCodePayListResponse. The init block
 * does several things in turn: it takes the card and coupon lists, converts the order amount to
 * hundredths, picks the default card and the first coupon, and records whether touch pay applies.
 * A missing amount or a missing card marks the model invalid. The text methods then derive labels
 * and the payable amount from the current selection, which the setters replace when another card
 * or coupon is picked.
 */
package ctrip.android.pay.scan.viewmodel

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan

import ctrip.android.pay.R
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.scan.sender.service.QRCodePayListResponse
import ctrip.android.pay.scan.sender.service.model.QRCouponInfoModel
import ctrip.android.pay.scan.sender.service.model.QROrderInfoModel
import ctrip.business.ViewModel

/**
 * Only requestURL and response take part in the data class equals, hashCode and copy, so instances
 * with different selections still compare equal.
 */
data class ScanPayInfo(val requestURL : String, val response : QRCodePayListResponse) : ViewModel() {
    private var couponList = ArrayList<QRCouponInfoModel>()
    private var bankCardList = ArrayList<QRCardInfoModel>()
    /**
     * Always replaced in init by the first coupon or null, so this placeholder is never read.
     */
    private var selectCoupon : QRCouponInfoModel? = QRCouponInfoModel()
    private var selectCard : QRCardInfoModel = QRCardInfoModel()
    private var isValidated = true
    /**
     * Held in hundredths of the amount string; for example, "25.5" becomes 2550.
     */
    private var orderAmount = 0L
    private var fingerPaySupported = false

    init {
        response.couponList?.let {
            couponList = it
        }
        response.bankCardList?.let {
            bankCardList = it
        }
        // A non-numeric amount throws here and leaves orderAmount at 0, which the next check turns
        // into an invalid model.
        try {
            val temp = (response.orderInfoModel.amount.toFloat() * 100).toLong()
            orderAmount = temp
        } catch (e : Throwable) {
            e.printStackTrace()
        }


        if (orderAmount <= 0) {
            isValidated = false
        }

        // If no card matches defaultCardRecordID, selectCard keeps its blank default and the model
        // is marked invalid.
        val qrCardInfoModel = initSelectCard(response.defaultCardRecordID,bankCardList)

        if (qrCardInfoModel != null) {
            selectCard = qrCardInfoModel
        } else {
            isValidated = false
        }

        selectCoupon = initSelectCoupon(couponList)

        // Any touchPayStatus other than 1 counts as supported.
        fingerPaySupported = response.touchPayInfoModel.touchPayStatus != 1
    }

    private fun initSelectCoupon(couponList: ArrayList<QRCouponInfoModel>): QRCouponInfoModel? {
        return if (couponList.size > 0) couponList[0] else null
    }

    /**
     * Returns the first card whose cardRecordID equals the id, or null when none match or the list
     * is empty.
     */
    private fun initSelectCard(defaultCardRecordID: String, bankCardList: ArrayList<QRCardInfoModel>): QRCardInfoModel? {
        for (card in bankCardList) {
            if (defaultCardRecordID == card.cardRecordID) {
                return card
            }
        }
        return null
    }

    override fun isValidate(): Boolean {
        return isValidated && super.isValidate()
    }

    /**
     * Returns the held list itself, so changes made by the caller alter this model's state.
     */
    fun getCardList(): ArrayList<QRCardInfoModel> {
        return bankCardList
    }

    fun getCouponInfos(): ArrayList<QRCouponInfoModel> {
        return couponList
    }

    fun getSelectedCard(): QRCardInfoModel {
        return selectCard
    }

    fun getSelectedCoupon(): QRCouponInfoModel? {
        return selectCoupon
    }

    fun getBankIconURL(): String {
        return response.bankIcoUrl
    }

    fun isSupportFingerPay(): Boolean {
        return fingerPaySupported
    }

    fun fingerToken(): String? {
        return response.touchPayInfoModel.payToken
    }

    /**
     * A discountAmount of exactly "0" gives a styled fixed label. Otherwise the lowest status bit
     * chooses between a fixed text and the amount; for example, "5" gives "-5元". No selected
     * coupon gives an empty string.
     */
    fun couponText(): CharSequence {
        getSelectedCoupon()?.let {
            if (it.discountAmount == "0") {
                val text = "不使用优惠"
                val builder = SpannableStringBuilder(text)
                val span = TextAppearanceSpan(CtripPayInit.application, R.style.pay_text_14_000000)
                builder.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return builder
            } else {
                if (it.status and 1 == 1) {
                    return "随机立减"
                } else {
                    val couponText = "-" + it.discountAmount + "元"
                    return couponText
                }
            }
        }
        return ""
    }

    /**
     * Follows the branches of couponText and returns the discount in hundredths, so "5" gives 500.
     * The fixed-text case, a "0" discount, no coupon or an unparseable amount each give 0.
     */
    private fun couponAmount(): Long {
        getSelectedCoupon()?.let {
            if (it.discountAmount == "0") {
                return 0
            } else {
                if (it.status and 1 == 1) {
                    return 0
                } else {
                    val amount = try {
                        (it.discountAmount.toFloat() * 100).toLong()
                    } catch (e : Throwable) {
                        e.printStackTrace()
                        0L
                    }
                    return amount
                }
            }
        }
        return 0
    }

    fun cardInfoText(): CharSequence? {
        return getSelectedCard().bankItemInfo
    }

    fun orderInfoText(): CharSequence? {
        return response.orderInfoModel.desc
    }

    fun orderInfo(): QROrderInfoModel {
        return response.orderInfoModel
    }

    fun amountText(): CharSequence {
        // Clamped at zero so a coupon larger than the order never shows a negative total; for
        // example, 2550 minus 500 gives 2050.
        var amount = orderAmount - couponAmount()
        if(amount < 0) {
            amount = 0
        }
        val rmb = getString(R.string.pay_rmb) + " "
        val text = rmb + amount.toDecimalString()
        val builder = SpannableStringBuilder(text)
        // The currency prefix and the number get separate text appearances, split at rmb.length.
        val span1 = TextAppearanceSpan(CtripPayInit.application, R.style.pay_text_23_000000)
        builder.setSpan(span1,0, rmb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val span2 = TextAppearanceSpan(CtripPayInit.application, R.style.pay_text_48_000000)
        builder.setSpan(span2,rmb.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * A null couponInfos keeps the previous coupon list. Either way the selection resets to the
     * list's first entry, dropping any coupon chosen with setSelectCoupon.
     */
    fun setSelectCardWithCouponsInfo(data : PaywayWithCouponsInfo) {
        this.selectCard = data.selectCard
        setCoupons(data.couponInfos)
        this.selectCoupon = initSelectCoupon(couponList)
    }

    private fun setCoupons(couponInfos: ArrayList<QRCouponInfoModel>?) {
        couponInfos?.let { this.couponList = it }
    }

    /**
     * Accepts any coupon, including one outside couponList, or null to clear the selection.
     */
    fun setSelectCoupon(coupon: QRCouponInfoModel?) {
        selectCoupon = coupon
    }
}
