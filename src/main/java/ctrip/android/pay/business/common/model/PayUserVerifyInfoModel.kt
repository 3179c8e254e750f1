/*
 * Gathers a user's verification state by scenario: three separate PayUploadUserVerifyModel
 * instances for QR code, gift card and the normal payment flow, plus account and TakeSpend info.
 * Every field starts as its own fresh instance, so the scenarios never share one object unless a
 * caller assigns the same instance to two fields. Each setter defers to PatchProxy.proxy first and
 * returns without storing when it reports isSupported.
 */
package ctrip.android.pay.business.common.model

import com.meituan.robust.PatchProxy
import ctrip.business.ViewModel

class PayUserVerifyInfoModel : ViewModel() {

    /**
     * 二维码
     */
    var qrCodeUserVerifyModel: PayUploadUserVerifyModel = PayUploadUserVerifyModel()
        set(value) {
            // Each setter hands PatchProxy.proxy the new value, its declared class, this class's
            // changeQuickRedirect and its own integer argument.
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14038,
                    arrayOf(PayUploadUserVerifyModel::class.java)
                ).isSupported
            ) {
                return
            }
            // Code that edits fields of the existing qrCodeUserVerifyModel, such as
            // isUseFingerPay, reads it through the getter and never reaches this check; only whole
            // replacements do.
            field = value
        }

    /**
     * 礼品卡
     */
    var giftCardUserVerifyModel: PayUploadUserVerifyModel = PayUploadUserVerifyModel()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14034,
                    arrayOf(PayUploadUserVerifyModel::class.java)
                ).isSupported
            ) {
                return
            }
            field = value
        }

    /**
     * 正常支付流程Model
     */
    var payUserVerifyModel: PayUploadUserVerifyModel = PayUploadUserVerifyModel()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14035,
                    arrayOf(PayUploadUserVerifyModel::class.java)
                ).isSupported
            ) {
                return
            }
            field = value
        }

    /**
     * 帐户信息
     */
    var payAccountInfoModel: PayAccountInfoModel = PayAccountInfoModel()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14036,
                    arrayOf(PayAccountInfoModel::class.java)
                ).isSupported
            ) {
                return
            }
            field = value
        }

    /**
     * TakeSpend信息
     */
    var payTakeSpendInfoModel: PayTakeSpendInfoModel = PayTakeSpendInfoModel()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14037,
                    arrayOf(PayTakeSpendInfoModel::class.java)
                ).isSupported
            ) {
                return
            }
            field = value
        }

    companion object {
        /**
         * changeQuickRedirect is shared by all five setters and, through JvmField, is a static
         * field of this class.
         */
        @kotlin.jvm.JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? =
            null
    }
}
