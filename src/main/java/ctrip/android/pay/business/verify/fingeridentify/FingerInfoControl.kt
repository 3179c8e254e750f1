/*
 * Marks a payment verification model as using fingerprint payment and fills its touch-pay record
 * with an encoded pay token and device information, or resets that record when fingerprint payment
 * is dropped. The use-type entry points each pick which sub-model to change: take-spend, pay, or
 * the default gift-card branch. They all pass into the three-argument setFingerPayInfo, which
 * fills the record inside an asynchronous device-info callback. Callers that need the filled
 * record must wait for the optional Handler's message 0 instead of reading it right after the call
 * returns.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.os.Handler
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.model.PayUploadUserVerifyModel
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil

/**
 * 拼装指纹信息类
 */
object FingerInfoControl {

    /**
     * 指纹支付使用类型：通用（礼品卡）、拿去花、支付
     */
    const val USE_TYPE_COMMON = 0
    /**
     * These values select the branch in setFingerPayInfo and cleanFingerPayInfo; any value other
     * than 1 or 2, including unknown ones, falls to the gift-card branch like USE_TYPE_COMMON.
     */
    const val USE_TYPE_TAKE_SPEND = 1
    const val USE_TYPE_PAY = 2;

    /**
     * 【手机】设置指纹支付信息
     */
    @JvmOverloads
    fun setFingerPayInfo(payUserVerifyInfoModel: PayUserVerifyInfoModel?, handler: Handler? = null, useType: Int = USE_TYPE_COMMON) {
        // A null model returns at once, so nothing is changed and the handler is never signalled.
        if (payUserVerifyInfoModel == null) return
        when (useType) {
            USE_TYPE_TAKE_SPEND -> {
                payUserVerifyInfoModel.payTakeSpendInfoModel.isTakeSpendUseFingerPay = true
                val touchPayInfoModel = payUserVerifyInfoModel.payTakeSpendInfoModel.takeSpendTouchPayInfoModel
                // The token always comes from payAccountInfoModel whatever the use type; only the
                // flag and target record differ per branch.
                val payToken = FingerSecurityUtil.getEncodedToken(payUserVerifyInfoModel.payAccountInfoModel.payToken)
                setFingerPayInfo(touchPayInfoModel, payToken, handler)
            }
            USE_TYPE_PAY -> {
                payUserVerifyInfoModel.payUserVerifyModel.isUseFingerPay = true
                val touchPayInfoModel = payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.touchPayInfoModel
                val payToken = FingerSecurityUtil.getEncodedToken(payUserVerifyInfoModel.payAccountInfoModel.payToken)
                setFingerPayInfo(touchPayInfoModel, payToken, handler)
            }
            else -> {
                payUserVerifyInfoModel.giftCardUserVerifyModel.isUseFingerPay = true
                val touchPayInfoModel = payUserVerifyInfoModel.giftCardUserVerifyModel.passportInformationModel.touchPayInfoModel
                val payToken = FingerSecurityUtil.getEncodedToken(payUserVerifyInfoModel.payAccountInfoModel.payToken)
                setFingerPayInfo(touchPayInfoModel, payToken, handler)
            }
        }
    }

    /**
     * 【导航栏】扫码进来，设置指纹支付信息
     */
    fun setQrCodeFingerPayInfo(qrUserInfo: PayUploadUserVerifyModel?, payToken: String?, handler: Handler? = null) {
        if (qrUserInfo == null) return
        qrUserInfo.isUseFingerPay = true
        val touchPayInfoModel4UploadInfo =
            qrUserInfo.passportInformationModel.touchPayInfoModel
        // Here the caller passes the raw token directly instead of it being read from an account
        // model.
        val encodedToken = FingerSecurityUtil.getEncodedToken(payToken)
        setFingerPayInfo(touchPayInfoModel4UploadInfo, encodedToken, handler)
    }

    /**
     * Callers set the use flag synchronously, but the token, device info and key GUID are written
     * only when DeviceInfos calls the listener, so the record stays incomplete until then.
     */
    fun setFingerPayInfo(touchPayInfoModel: TouchPayInfoModel, encodeToken: String, handler: Handler?) {
        val deviceInfos = DeviceInfos.getInstance()
        deviceInfos.handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, isReadSuccess: Boolean) {
                // The token is written even when the device-info read failed; isReadSuccess is not
                // checked, only the null test below.
                touchPayInfoModel.token = encodeToken
                if (ctripPaymentDeviceInfosModel != null) {
                    touchPayInfoModel.deviceInfoModel = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel
                    touchPayInfoModel.keyGUID = ctripPaymentDeviceInfosModel.mKeyGUID
                }
                // Message 0 signals that the record is filled; with a null handler the caller gets
                // no notice.
                handler?.sendEmptyMessage(0)
            }
        })
    }

    /**
     * 【手机】清除指纹支付信息
     */
    @JvmOverloads
    fun cleanFingerPayInfo(payUserVerifyInfoModel: PayUserVerifyInfoModel?, useType: Int = USE_TYPE_COMMON) {
        if (payUserVerifyInfoModel == null) return
        when (useType) {
            USE_TYPE_TAKE_SPEND -> {
                payUserVerifyInfoModel.payTakeSpendInfoModel?.isTakeSpendUseFingerPay = false
                // A new TouchPayInfoModel discards any token, device info and key GUID set earlier
                // for this branch.
                payUserVerifyInfoModel.payTakeSpendInfoModel.takeSpendTouchPayInfoModel = TouchPayInfoModel()

            }
            USE_TYPE_PAY -> {
                payUserVerifyInfoModel.payUserVerifyModel.isUseFingerPay = false
                payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.touchPayInfoModel = TouchPayInfoModel()
            }
            else -> {
                payUserVerifyInfoModel.giftCardUserVerifyModel.isUseFingerPay = false
                payUserVerifyInfoModel.giftCardUserVerifyModel.passportInformationModel.touchPayInfoModel = TouchPayInfoModel()
            }
        }
    }

    /**
     * 【手机】清除指纹支付信息
     */
    fun cleanFingerPayInfos(payUserVerifyInfoModel: PayUserVerifyInfoModel?) {
        // Resets both the gift-card and pay records but leaves the take-spend flag and record
        // unchanged.
        if (payUserVerifyInfoModel == null) return

        payUserVerifyInfoModel.giftCardUserVerifyModel.isUseFingerPay = false
        payUserVerifyInfoModel.giftCardUserVerifyModel.passportInformationModel.touchPayInfoModel = TouchPayInfoModel()

        payUserVerifyInfoModel.payUserVerifyModel.isUseFingerPay = false
        payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.touchPayInfoModel = TouchPayInfoModel()
    }

    /**
     * 【导航栏】扫码进来，清除指纹支付信息
     */
    fun clearQrCodeFingerPayInfo(qrUserInfo: PayUploadUserVerifyModel?) {
        // The null-safe calls make a null argument a no-op.
        qrUserInfo?.isUseFingerPay = false
        qrUserInfo?.passportInformationModel?.touchPayInfoModel = TouchPayInfoModel()
    }
}
