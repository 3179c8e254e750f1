/*
 * Turns the outcome of a fast pay session into a result string and delivers it through
 * PayStep.handleResult. Each public method first lets PatchProxy take over the call, then finishes
 * the activity if there is no PayStep. When the step has an iPayCallback, the message comes from
 * PayResultModel.getJsonObject with a result code: 0 for success, -1 error, -2 network error, -3
 * cancel, -4 switch to regular pay. Otherwise a JSONObject is filled by hand with operatecode,
 * resultcode and order fields. The status set on the step is 0 for success, 1 for error, 2 for
 * cancel and 3 for regular pay.
 */
package ctrip.android.pay.fastpay.utils

import android.app.Activity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.initpay.PayResultModel
import ctrip.android.pay.fastpay.sdk.PayStep
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean

import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the fast pay result payloads and hands them to the pay step.
 */
object FastPayCallBackUtils {

    fun jumpToRegularyPayCallBack(context: Activity?, payStep: PayStep?, cacheBean: FastPayCacheBean?) {
        if (PatchProxy.proxy(arrayOf(context, payStep, cacheBean), this, changeQuickRedirect, false, 17261, arrayOf(Activity::class.java, PayStep::class.java, FastPayCacheBean::class.java)).isSupported) {
            return
        }
        // Without a PayStep no result can be delivered, so the hosting activity, if given, is
        // finished instead; every public method here begins this way.
        if (payStep == null) {
            context?.finish()
            return
        }
        var payResultMsg: String? = null
        try {
            // Status is set before the callback check, so it changes even when no message is
            // built.
            payStep.status = 3
            if (payStep.iPayCallback != null) {
                val payResultModel = cacheBean?.payResultModel
                val callBackInfo = if (cacheBean != null && payResultModel != null) {
                    payResultModel.getJsonObject(-4)
                } else {
                    null
                }
                // If cacheBean or its payResultModel is null, callBackInfo is null, and Kotlin's
                // toString on a null receiver gives the text "null", so handleResult gets that
                // string rather than null.
                payResultMsg = callBackInfo.toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            payResultMsg = null
        } finally {
            // Because this runs in finally, handleResult is called whether or not building the
            // message threw. It gets null after a JSONException, and also when there is no
            // iPayCallback.
            payStep.handleResult(payResultMsg)
        }
    }

    fun makeCancelCallBack(context: Activity?, payStep: PayStep?, cacheBean: FastPayCacheBean?) {
        if (PatchProxy.proxy(arrayOf(context, payStep, cacheBean), this, changeQuickRedirect, false, 17260, arrayOf(Activity::class.java, PayStep::class.java, FastPayCacheBean::class.java)).isSupported) {
            return
        }
        if (payStep == null) {
            context?.finish()
            return
        }
        val json = JSONObject()
        var payResultMsg: String? = null
        try {
            // Status 2 is set before the branch, so both the callback and the hand-built paths
            // report a cancel.
            payStep.status = 2
            if (payStep.iPayCallback != null) {
                val payResultModel = cacheBean?.payResultModel
                // The quit scene for a cancel uses successFlag false: thirdAutState 0x08 gives 2,
                // 0x01 gives 1, and 0 gives 0.
                val callBackInfo = if (cacheBean != null && payResultModel != null) payResultModel.getJsonObject(-3, updateQuitSceneValue(cacheBean.thirdAutState, false)) else null
                payResultMsg = callBackInfo.toString()
            } else {
                // This JSON is built with null-safe chains; org.json drops a key whose value is
                // null, so a missing cache bean leaves out the order fields rather than failing.
                json.put("operatecode", payStep.operateCode)
                json.put("resultcode", 2)
                json.put("authNo", cacheBean?.orderSubmitPaymentModel?.authNo)
                json.put("billNo", cacheBean?.orderSubmitPaymentModel?.billNO)
                json.put("isNotNeedDelivery", cacheBean?.orderSubmitPaymentModel?.isNotNeedDelivery)
                json.put("orderid", cacheBean?.orderSubmitPaymentModel?.orderInfoModel?.payOrderCommModel?.orderId)
                var isUseTravelWallet = false
                // Travel money counts as used when the wallet is selected with another method or
                // alone; a missing cacheBean or walletData counts as false.
                if (cacheBean?.walletData?.isSelectedWallet == true || cacheBean?.walletData?.isOnlySelectWallet == true) {
                    isUseTravelWallet = true
                }
                json.put("isUseTravelMoney", isUseTravelWallet)
                payResultMsg = json.toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            payResultMsg = null
        } finally {
            payStep.handleResult(payResultMsg)
        }
    }

    /**
     * Maps the third-party auth state to a quit-scene code. 0 returns 0 at once. Any value with
     * bit 0x08 set gives 2, or 3 when successFlag is true. Exactly 0x01 gives 1, and anything else
     * gives 0, such as 0x03 or 0x04. For 0x09 the 0x08 test is checked first, so the result is 2
     * or 3, not 1.
     */
    private fun updateQuitSceneValue(thirdAutState: Int, successFlag: Boolean): Int {
        var temp = 0
        if (thirdAutState == 0) {
            return temp
        }
        if (thirdAutState and 0x08 == 0x08) {
            temp = 2
            if (successFlag) {
                temp = 3
            }
        } else if (thirdAutState == 0x01) {
            temp = 1
        }
        return temp
    }

    /**
     * Writes the error code, default 0, and the message into the supplied PayResultModel before it
     * is turned into JSON with result code -1. With no model, the message becomes the text "null".
     * Only the hand-built branch sets status 1.
     */
    fun makeErrorCallBack(context: Activity?, payStep: PayStep?, errorInfo: String?, errorCode: Int = 0, payResultModel: PayResultModel?) {
        if (PatchProxy.proxy(arrayOf(context, payStep, errorInfo, errorCode, payResultModel), this, changeQuickRedirect, false, 17256, arrayOf(Activity::class.java, PayStep::class.java, String::class.java, Integer.TYPE, PayResultModel::class.java)).isSupported) {
            return
        }
        if (payStep == null) {
            context?.finish()
            return
        }
        val json = JSONObject()
        var payResultMsg: String? = null
        try {
            if (payStep.iPayCallback != null) {
                payResultModel?.errorCode = errorCode
                payResultModel?.errorMessage = errorInfo
                payResultMsg = payResultModel?.getJsonObject(-1).toString()
            } else {
                json.put("operatecode", payStep.operateCode)
                payStep.status = 1
                json.put("errormessage", errorInfo)
                json.put("errorCode", errorCode)
                json.put("resultcode", 1)
                payResultMsg = json.toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Unlike the cancel and regular-pay paths, a JSON failure here still sends a small
            // JSON object naming the exception instead of null.
            payResultMsg = "{\"errormessage\": \"JSONException\"}"
        } finally {
            payStep.handleResult(payResultMsg)
        }
    }

    /**
     * Works like makeErrorCallBack with result code -2, but it never changes status. With no
     * iPayCallback no JSON is built, so handleResult receives null.
     */
    fun makeNetErrorCallBack(context: Activity?, payStep: PayStep?, errorInfo: String?, errorCode: Int = 0, payResultModel: PayResultModel?) {
        if (PatchProxy.proxy(arrayOf(context, payStep, errorInfo, errorCode, payResultModel), this, changeQuickRedirect, false, 17258, arrayOf(Activity::class.java, PayStep::class.java, String::class.java, Integer.TYPE, PayResultModel::class.java)).isSupported) {
            return
        }
        if (payStep == null) {
            context?.finish()
            return
        }
        var payResultMsg: String? = null
        try {
            if (payStep.iPayCallback != null) {
                payResultModel?.errorCode = errorCode
                payResultModel?.errorMessage = errorInfo
                payResultMsg = payResultModel?.getJsonObject(-2).toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            payResultMsg = "{\"errormessage\": \"JSONException\"}"
        } finally {
            payStep.handleResult(payResultMsg)
        }
    }

    fun makeSuccessCallBack(context: Activity?, payStep: PayStep?, cacheBean: FastPayCacheBean?) {
        if (PatchProxy.proxy(arrayOf(context, payStep, cacheBean), this, changeQuickRedirect, false, 17254, arrayOf(Activity::class.java, PayStep::class.java, FastPayCacheBean::class.java)).isSupported) {
            return
        }
        if (payStep == null) {
            context?.finish()
            return
        }
        val json = JSONObject()
        var payResultMsg: String? = null
        try {
            if (payStep.iPayCallback != null) {
                val payResultModel = cacheBean?.payResultModel
                // Success uses successFlag true for the quit scene, so thirdAutState 0x08 yields 3
                // here instead of the 2 a cancel reports.
                val callBackInfo = if (cacheBean != null && payResultModel != null) payResultModel.getJsonObject(0, updateQuitSceneValue(cacheBean.thirdAutState, true)) else null
                payResultMsg = callBackInfo.toString()
            } else {
                json.put("operatecode", payStep.operateCode)
                json.put("payType", cacheBean?.useEType)
                json.put("busType", cacheBean?.busType)
                val cardType = cacheBean?.selectedPayInfo?.takeIf { (it.selectPayType and 2) == 2 }?.selectedCard?.cardType ?: 0
                json.put("authNo", cacheBean?.orderSubmitPaymentModel?.authNo)
                json.put("resultcode", 0)
                payStep.status = 0
                // billNo, orderid, isNotNeedDelivery and isUseTravelMoney are written only when
                // both cacheBean and its orderSubmitPaymentModel exist. The intime key appears
                // only when fastPayResult is 13.
                if (cacheBean != null) {
                    if (cacheBean.fastPayResult == 13) {
                        json.put("intime", "2")
                    }
                    var isUseTravelWallet = false
                    val orderSubmitPaymentModel = cacheBean.orderSubmitPaymentModel
                    if (orderSubmitPaymentModel != null) {
                        json.put("billNo", orderSubmitPaymentModel.billNO)
                        json.put("isNotNeedDelivery", orderSubmitPaymentModel.isNotNeedDelivery)
                        json.put("orderid", orderSubmitPaymentModel.orderInfoModel?.payOrderCommModel?.orderId)
                        if (cacheBean.walletData?.isSelectedWallet == true || cacheBean.walletData?.isOnlySelectWallet == true) {
                            isUseTravelWallet = true
                        }
                        json.put("isUseTravelMoney", isUseTravelWallet)
                    }
                }
                payResultMsg = json.toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            payResultMsg = "{\"errormessage\": \"JSONException\"}"
        } finally {
            payStep.handleResult(payResultMsg)
        }
    }

    /**
     * Takes the model and auth state directly instead of a cache bean. On the callback path it
     * computes the quit scene with successFlag true and leaves status untouched. On the hand-built
     * path it sets status 0 and sends only operatecode and resultcode 0.
     */
    fun makeSuccessSubmittedCallBack(context: Activity?, payStep: PayStep?, payResultModel: PayResultModel?, thirdAutState: Int) {
        if (PatchProxy.proxy(arrayOf(context, payStep, payResultModel, thirdAutState), this, changeQuickRedirect, false, 17255, arrayOf(Activity::class.java, PayStep::class.java, PayResultModel::class.java, Integer.TYPE)).isSupported) {
            return
        }
        if (payStep == null) {
            context?.finish()
            return
        }
        val json = JSONObject()
        var payResultMsg: String? = null
        try {
            if (payStep.iPayCallback != null) {
                payResultMsg = payResultModel?.getJsonObject(0, updateQuitSceneValue(thirdAutState, true)).toString()
            } else {
                json.put("operatecode", payStep.operateCode)
                payStep.status = 0
                json.put("resultcode", 0)
                payResultMsg = json.toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            payResultMsg = "{\"errormessage\": \"JSONException\"}"
        } finally {
            payStep.handleResult(payResultMsg)
        }
    }

    /**
     * Starts as null; each method passes it to PatchProxy.proxy, and the result decides whether
     * the method body runs.
     */
    @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
}
