/*
 * Wraps the UnionPay SDK to find out which NFC payment ways a device offers and to start a
 * payment. One shared IUnionPayWorkerImp, reached through the companion's iUnionPayWorker, stores
 * the secure-element wallet name and type. initSEPayInfo runs the SDK query on a background thread
 * with its own Looper. The query's callback fills mSupportPayWayName and mSupportPayWayType and
 * then stops that Looper. getAllSupportPayWays, the isSupport checks and the SE branch of startPay
 * read those fields, so they reflect the SDK answer only after the callback has run.
 */
package ctrip.android.pay.thirdtask

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.unionpay.UPPayAssistEx
import com.unionpay.UPQuerySEPayInfoCallback
import ctrip.android.pay.third.PayUbtLog

/**
 * The private constructor means this class is never created; it only groups the interface, the
 * implementation and the shared instance.
 */
class UnionPayWorker private constructor() {

    interface IUnionPayWorker {
        fun cancelInitInfoSession()

        fun getAllSupportPayWays(context: Context): String

        val supportPayWayName: String

        fun initSEPayInfo(context: Context)

        fun isPreSupportSamsungPay(): Boolean

        fun isSupportHuaweiPay(): Boolean

        fun isSupportMiPay(): Boolean

        fun isSupportQuickPass(context: Context): Boolean

        fun isSupportSamsungPay(): Boolean

        /**
         * @param isUnionPay：true 则 NFC 支付是云闪付，false 则是Pay(ex：Samsung pay/xiaomi pay...)
         * @return 结果码，异常或未安装云闪付时为 -1
         */
        fun startPay(isUnionPay: Boolean, activity: Activity, tn: String): Int
    }

    class IUnionPayWorkerImp : IUnionPayWorker {

        companion object {
            /**
             * This is the value of mCallback at start and after cancelInitInfoSession; both of its
             * handlers only log a canceled trace and change no state.
             */
            private val BLANK_CALLBACK : UPQuerySEPayInfoCallback = object : UPQuerySEPayInfoCallback {
                override fun onError(seName: String?,
                                     seType: String?,
                                     errorCode: String?,
                                     errorDesc: String?) {
                    PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_callback_canceled_error")
                }

                override fun onResult(seName: String,
                                      seType: String,
                                      cardNumbers: Int,
                                      reserved: Bundle?) {
                    PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_callback_canceled_success")
                }

            }
        }

        /**
         * Holds the SE type from the last query that found at least one card. It is passed to
         * startSEPay, stays empty until such a result arrives and is cleared on error or
         * exception.
         */
        var mSupportPayWayType = ""
        var mSupportPayWayName = ""
        var mCallback : UPQuerySEPayInfoCallback = BLANK_CALLBACK
        /**
         * Set to true only in onResult, so after an error or exception a later initSEPayInfo call
         * queries again. It is Volatile because the worker thread writes it while callers read it.
         */
        @Volatile
        private var isInit = false
        /**
         * Null means the wallet has not been checked yet; after the first check the answer is
         * cached for the life of the instance.
         */
        @Volatile
        private var isSupportQuickPass : Boolean? = null

        override fun cancelInitInfoSession() {
            mCallback = BLANK_CALLBACK
        }


        /**
         * 返回所有支持的支付方式：华为、MI、SamSung、云闪付(SE)
         *
         * @param context
         * @return string
         */
        override fun getAllSupportPayWays(context: Context): String {
            // The device brand is used only when the query gave no name. For example, wallet
            // installed and SE name "Huawei Pay" gives "SE UnionPay,Huawei Pay". With the wallet
            // installed, no SE name and an unmatched brand, the result is "SE UnionPay," with a
            // trailing comma.
            var paywayList = ""
            if (isSupportQuickPass(context)) {
                paywayList += "SE UnionPay,"
                PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_Installed")
            }
            if (!mSupportPayWayName.isBlank()) {
                paywayList += mSupportPayWayName
            } else if (PayDeviceUtil.isHuaWeiDevice()) {
                paywayList += "Huawei Pay"
            } else if (PayDeviceUtil.isXiaoMiDevice()) {
                paywayList += "Mi Pay"
            } else if (PayDeviceUtil.isSamSungDevice()) {
                paywayList += "Samsung Pay"
            }
            return paywayList
        }

        override val supportPayWayName: String
            get() = mSupportPayWayName

        /**
         * 初始化华为或xiaomi SE 支付能力查询，后台线程执行，避免阻塞调用
         *
         * @param context
         */
        override fun initSEPayInfo(context: Context) {
            // Only a completed onResult sets isInit, so repeated calls made before that each start
            // a new thread.
            if (isInit) return
            Thread(object : Runnable {
                override fun run() {
                    try {
                        // Looper.loop keeps this thread blocked until quitLoop is called from a
                        // callback or from the catch branch in initSEPayInfoCall.
                        Looper.prepare()
                        initSEPayInfoCall(context)
                        Looper.loop()
                    } catch (exception: Throwable) {
                        PayUbtLog.getUbtLog()?.logExceptionWithDevTrace(exception, "o_pay_unionpay_looper_error")
                    }

                }
            }).start()
        }

        private fun initSEPayInfoCall(context: Context) {
            try {
                // If cardNumbers is 0, the stored name and type are left unchanged but isInit
                // still becomes true, so no further query is started.
                mCallback = (object : UPQuerySEPayInfoCallback {
                    override fun onResult(seName: String,
                                          seType: String,
                                          cardNumbers: Int,
                                          reserved: Bundle?) {
                        quitLoop()
                        PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_getpayinfo_result", mapOf("seType" to seType, "SEName" to seName))
                        if (cardNumbers > 0) {
                            mSupportPayWayName = seName
                            mSupportPayWayType = seType
                        } else {
                            PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_getpayinfo_result_no_card")
                        }
                        isInit = true
                    }

                    override fun onError(seName: String?,
                                         seType: String?,
                                         errorCode: String?,
                                         errorDesc: String?) {
                        // Clears both fields and leaves isInit false, so support checks report
                        // nothing and a retry stays possible.
                        quitLoop()
                        mSupportPayWayName = ""
                        mSupportPayWayType = ""
                        val code = errorCode ?: ""
                        val desc = errorDesc ?: ""
                        PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_getpayinfo_result_on_error", mapOf("errorCode" to code, "errorDesc" to desc))
                    }
                })
                val ss = UPPayAssistEx.getSEPayInfo(context, mCallback)
                PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_getpayinfo_result_response", mapOf("response" to ss))
            } catch (t: Throwable) {
                // Quitting the Looper before Looper.loop runs makes that call return at once, so
                // the thread does not stay blocked after a failed query.
                quitLoop()
                mSupportPayWayName = ""
                mSupportPayWayType = ""
                t.printStackTrace()
                PayUbtLog.getUbtLog()?.logExceptionWithDevTrace(t, "o_pay_unionpay_getpayinfo_result_on_Exception")
            }

        }

        /**
         * Skips the main Looper, which Android does not allow to quit; only a non-main Looper on
         * the calling thread is stopped.
         */
        private fun quitLoop() {
            val looper = Looper.myLooper()
            if (looper != null && looper != Looper.getMainLooper()) {
                looper.quit()
            }
        }

        /**
         * 是否支持华为支付
         *
         * @return boolean
         */
        override fun isSupportHuaweiPay(): Boolean {
            // This is an exact, case-sensitive comparison with the SE name from the query. A
            // device-brand fallback alone never makes it true.
            return "Huawei Pay".equals(mSupportPayWayName, ignoreCase = false)
        }

        /**
         * 是否支持xiaomi支付
         *
         * @return boolean
         */
        override fun isSupportMiPay(): Boolean {
            return "Mi Pay".equals(mSupportPayWayName, ignoreCase = false)
        }

        /**
         * 本身是否支持 SamSung Pay
         *
         * @return
         */
        override fun isPreSupportSamsungPay(): Boolean {
            // Checks only the device brand and does not depend on any SE query.
            return PayDeviceUtil.isSamSungDevice()
        }

        /**
         * 是否支持三星支付
         *
         * @return boolean
         */
        override fun isSupportSamsungPay(): Boolean {
            return "Samsung Pay".equals(mSupportPayWayName, ignoreCase = false)
        }

        /**
         * 是否支持 NFC 支付
         *
         * @param context
         * @return boolean
         */
        override fun isSupportQuickPass(context: Context): Boolean {
            // Only the first call checks whether the wallet is installed; installs or removals
            // after that are not seen.
            if (isSupportQuickPass == null) {
                isSupportQuickPass = PayDeviceUtil.checkWalletInstalled(context)
            }
            return isSupportQuickPass ?: false
        }

        override fun startPay(isUnionPay: Boolean, activity: Activity, tn: String):Int {
            // Stays -1 when the wallet is missing on the UnionPay path or when an SDK call throws.
            var resultCode = -1
            try {
                if (isUnionPay) {
                    if (isSupportQuickPass(activity)) {
                        resultCode = UPPayAssistEx.startPay(activity, null, null, tn, "00")
                        PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_start_pay", mapOf("response" to resultCode.toString()))
                    } else {
                        PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_union_pay_uninstalled")
                    }
                } else {
                    // This SE path makes no wallet check and passes the stored type, which is
                    // empty if no query has returned a card.
                    resultCode = UPPayAssistEx.startSEPay(activity, null, null, tn, "00", mSupportPayWayType)
                    PayUbtLog.getUbtLog()?.logDevTrace("o_pay_unionpay_start_sepay", mapOf("response" to resultCode.toString()))

                }
            } catch (exception: Throwable) {
                resultCode = -1
                PayUbtLog.getUbtLog()?.logExceptionWithDevTrace(exception, "o_pay_unionpay_start_error")
            }
            return resultCode
        }


    }

    companion object {
        /**
         * A single instance is shared, so every caller sees the same query state and cached wallet
         * check.
         */
        private val INSTANCE = IUnionPayWorkerImp()

        /**
         * 获取 UnionPayWorker 实例
         */
        val iUnionPayWorker: IUnionPayWorker
            get() = INSTANCE
    }

}
