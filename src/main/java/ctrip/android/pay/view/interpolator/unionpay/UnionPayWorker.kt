/*
 * Wraps the UnionPay SDK in one shared worker. initSEPayInfo queries the device's secure-element
 * pay info on a background thread that runs its own Looper, and the callback stores the returned
 * seName and seType. Later calls read that stored state: getAllSupportPayWays builds a text list
 * of pay ways, the isSupport checks compare seName with brand names, and startPay passes seType
 * for SE payments. The loop keeps the background thread alive until a callback or an exception
 * calls quitLooper.
 */
package ctrip.android.pay.view.interpolator.unionpay

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.unionpay.UPQuerySEPayInfoCallback

import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil.isHuaWeiDevice
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil.isSamSungDevice
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil.isXiaoMiDevice
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

class UnionPayWorker {
    companion object {
        /**
         * Created once with the class, so every getWorker caller shares the same seName and
         * seType.
         */
        private val worker = UnionPayWorkerImpl()

        fun getWorker(): IUnionPayWorker = UnionPayWorker.worker
    }

    private class UnionPayWorkerImpl() : IUnionPayWorker {
        /**
         * Stays empty until a query reports at least one card, and is reset to empty on error or
         * exception.
         */
        private var seName = ""
        private var seType = ""

        companion object {
            // Used once the init session is cancelled, so late results are only logged
            private val defaultCallback = object : UPQuerySEPayInfoCallback {
                override fun onResult(SEName: String, seType: String, cardNumbers: Int, reserved: Bundle?) {
                    PayLogUtil.payLogDevTrace("o_pay_unionpay_callback_canceled_success")
                }

                override fun onError(SEName: String?, seType: String?, errorCode: String?, errorDesc: String?) {
                    PayLogUtil.payLogDevTrace("o_pay_unionpay_callback_canceled_error")
                }
            }
        }

        /**
         * registerCallback replaces this for each query, and cancelInitInfoSession points it back
         * at defaultCallback.
         */
        private var callback: UPQuerySEPayInfoCallback = defaultCallback

        fun setSeName(seName: String) {
            this.seName = seName
        }

        fun setSeType(seType: String) {
            this.seType = seType
        }

        override fun initSEPayInfo(context: Context) {
            ThreadUtils.runOnBackgroundThread(Runnable {
                try {
                    // prepare must run before registerCallback, and loop() then blocks this thread
                    // until quitLooper runs on the same thread; any throw here is only logged.
                    Looper.prepare()
                    registerCallback(context)
                    Looper.loop()
                } catch (e: Throwable) {
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_unionpay_looper_error")
                }
            })
        }

        private fun registerCallback(context: Context) {
            try {
                this.callback = object : UPQuerySEPayInfoCallback {
                    override fun onResult(SEName: String, seType: String, cardNumbers: Int, reserved: Bundle?) {
                        quitLooper()

                        PayLogUtil.payLogDevTrace("o_pay_unionpay_getpayinfo_result", "seType" + seType)
                        // Only a positive card count stores the names; with zero cards the earlier
                        // values are kept.
                        if (cardNumbers > 0) {
                            setSeName(SEName)
                            setSeType(seType)
                        } else {
                            PayLogUtil.payLogDevTrace("o_pay_unionpay_getpayinfo_result_no_card")
                        }
                    }

                    override fun onError(SEName: String?, seType: String?, errorCode: String?, errorDesc: String?) {
                        // Ends the loop started in initSEPayInfo so the background thread can
                        // return.
                        quitLooper()
                        setSeName("")
                        setSeType("")
                        val map = mapOf("errorCode" to errorCode, "errorDesc" to errorDesc)
                        PayLogUtil.logDevTrace("o_pay_unionpay_getpayinfo_result_on_error", map)
                    }

                }
                val response = com.unionpay.UPPayAssistEx.getSEPayInfo(context, this.callback)
                PayLogUtil.payLogDevTrace("o_pay_unionpay_getpayinfo_result_response", "response_$response")
            } catch (e: Throwable) {
                // After a throw no callback will end the loop, so it is quit here before loop() is
                // reached, which makes loop() return at once; the names are cleared.
                quitLooper()
                setSeName("")
                setSeType("")
                e.printStackTrace()
                PayLogUtil.logExceptionWithDevTrace(e, "o_pay_unionpay_getpayinfo_result_on_Exception")
            }
        }

        private fun quitLooper() {
            val myLooper = Looper.myLooper()
            // The main Looper is never quit; only the calling worker thread's own Looper is.
            if (myLooper != null && myLooper != Looper.getMainLooper()) {
                myLooper.quit()
            }
        }

        override fun getAllSupportPayWays(context: Context): String {
            var paywayString = ""
            // Builds the list in order: the wallet entry with a trailing comma, then at most one
            // brand. For example, with the wallet installed and seName "Mi Pay" the result is "SE
            // UnionPay,Mi Pay"; with no wallet, an empty seName and a Xiaomi device it is "Mi
            // Pay".
            if (ctrip.android.pay.foundation.util.PackageUtils.getUniWalletPayInstalled()) {
                paywayString = "$paywayString${"SE UnionPay"},"
                PayLogUtil.payLogDevTrace("o_pay_unionpay_Installed")
            }
            // A stored seName takes precedence over any guess from the device brand.
            if (!StringUtil.emptyOrNull(seName)) {
                paywayString = "$paywayString$seName"
            } else if (isHuaWeiDevice()) {
                paywayString = "$paywayString${""}"
            } else if (isXiaoMiDevice()) {
                paywayString = "$paywayString${"Mi Pay"}"
            } else if (isSamSungDevice()) {
                paywayString = "$paywayString${"Samsung Pay"}"
            }
            return paywayString
        }

        override fun isSupportQuickPass(context: Context) = ctrip.android.pay.foundation.util.PackageUtils.getUniWalletPayInstalled()

        /**
         * A substring test of the brand text against seName, so "Samsung Pay" or any part of it,
         * including the empty starting value, yields true.
         */
        override fun isSupportSamsungPay() = "Samsung Pay".contains(seName)

        override fun isSupportMiPay() = "Mi Pay".contains(seName)

        override fun isSupportHuaweiPay() = "".contains(seName)

        /**
         * Depends only on the device brand, so it can be asked before the SE query finishes.
         */
        override fun isPreSupportSamsungPay() = isSamSungDevice()

        override fun cancelInitInfoSession() {
            // Only this field changes; the next initSEPayInfo replaces it again.
            callback = defaultCallback
        }

        /**
         * Returns the SDK's response code, or -1 when the wallet is missing on the UnionPay path
         * or when any call throws.
         */
        override fun startPay(isUnionPay: Boolean, activity: Activity, tn: String): Int {
            try {
                if (isUnionPay) {
                    if (ctrip.android.pay.foundation.util.PackageUtils.getUniWalletPayInstalled()) {
                        val response = com.unionpay.UPPayAssistEx.startPay(activity, null, null, tn, "")
                        PayLogUtil.payLogDevTrace("o_pay_unionpay_start_pay", "response" + response.toString())
                        return response
                    } else {
                        PayLogUtil.payLogDevTrace("o_pay_unionpay_union_pay_uninstalled")
                        return -1
                    }
                } else {
                    // Passes the seType stored by the last successful query; before one completes,
                    // or after an error, it is empty.
                    val response = com.unionpay.UPPayAssistEx.startSEPay(activity, null, null, tn, "", seType)
                    PayLogUtil.payLogDevTrace("o_pay_unionpay_start_sepay", "response" + response.toString())
                    return response
                }
            } catch (e: Throwable) {
                PayLogUtil.logExceptionWithDevTrace(e, "o_pay_unionpay_start_error")
            }
            return -1
        }
    }

    /**
     * The SE-dependent answers reflect only what the last initSEPayInfo query stored.
     */
    interface IUnionPayWorker {
        /**
         * 获取全部支持的支付方式
         */
        fun getAllSupportPayWays(context: Context): String

        /**
         * Returns at once; the results arrive later on a background thread.
         */
        fun initSEPayInfo(context: Context)

        fun cancelInitInfoSession()

        /**
         * 判断是否加载了银联快捷支付
         */
        fun isSupportQuickPass(context: Context): Boolean

        /**
         * 判断是否加载了SE PAY
         */
        fun isSupportSamsungPay(): Boolean

        fun isSupportMiPay(): Boolean

        fun isSupportHuaweiPay(): Boolean

        fun isPreSupportSamsungPay(): Boolean

        /**
         * 支付接口
         * @param isUnionPay 是否是银联
         * @param activity 调起支付宿主
         * @param tn 走网络流程得到的tn
         */
        fun startPay(isUnionPay: Boolean, activity: Activity, tn: String): Int
    }
}
