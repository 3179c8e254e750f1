/*
 * Entry point for the Alipay, WeChat and WeChat payment-points withholding-signing flows, and it
 * keeps one current flow in shared singleton state. Each open method replaces payWithholding with
 * a new handler object, stores the listener and delegates to openWithholding. When the source is
 * SOURCE_FROM_WALLET, the Aid schedules a DetectionRunnable on the main-thread handler. The
 * runnable polls every 500 ms until the app has gone to the background and come back, then posts
 * message 0. The handler answers that message by calling callback2Caller and recycle and clearing
 * all state. Other sources never trigger the callback from here.
 */
package ctrip.android.pay.business.business.sign

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.listener.OnResultByNumber
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import ctrip.foundation.util.LogUtil

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object PayWithholding {

    /**
     * 补丁导航
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // 来自钱包入口
    val SOURCE_FROM_WALLET = 1

    // 来自快速支付
    val SOURCE_FROM_FAST_PAY = 2

    // 来自API 调起
    val SOURCE_FROM_API_CALL = 3

    /**
     * Set by each open method, overwriting any earlier flow; reset to null once its callback has
     * been delivered.
     */
    private var payWithholding : AbsPayWithholding? = null
    private var detectionRunnable: DetectionRunnable? = null
    /**
     * Becomes true the first time a poll finds the app in the background; a return to the
     * foreground only counts after that.
     */
    private var inBackground = false

    /**
     * Bound to the main looper, so polling and the caller callback run on the main thread
     * whichever thread starts the flow.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            val patchManager = PatchProxy.proxy(arrayOf<Any?>(msg), this, changeQuickRedirect, false, 13985, arrayOf<Class<*>>(Message::class.java))
            if (patchManager.isSupported) {
                return
            }

            // Only what 0 is handled, and only DetectionRunnable sends it after the
            // background-then-foreground round trip. The three fields are reset so the next flow
            // starts without stale state.
            if (msg.what == 0) {
                payWithholding?.run {
                    callback2Caller()
                    recycle()
                }
                payWithholding = null
                detectionRunnable = null
                inBackground = false
            }
        }
    }

    /**
     * 调起支付宝签约
     */
    @JvmStatic
    @JvmOverloads
    fun openAlipayWithholding(activity: Activity?, url: String?,
                                source : Int  = -1, listener : PayBusinessResultListener? = null) : Boolean {
        val patchManager = PatchProxy.proxy(arrayOf<Any?>(activity, url, source, listener), null, changeQuickRedirect, true, 13969, arrayOf<Class<*>>(Activity::class.java, String::class.java, Int::class.java, PayBusinessResultListener::class.java))
        if (patchManager.isSupported) {
            return patchManager.result as Boolean
        }

        // The listener must be stored before openWithholding runs so that callback2Caller can find
        // it later.
        payWithholding = AlipayWithholding(Aid())
        payWithholding!!.resultListener = listener
        return payWithholding!!.openWithholding(activity, url, source)
    }

    /**
     * 调起微信签约
     */
    @JvmStatic
    @JvmOverloads
    fun openWechatWithholding(url: String?, source: Int = -1, listener: PayBusinessResultListener? = null):Boolean{
        val patchManager = PatchProxy.proxy(arrayOf<Any?>(url, source, listener), null, changeQuickRedirect, true, 13971, arrayOf<Class<*>>(String::class.java, Int::class.java, PayBusinessResultListener::class.java))
        if (patchManager.isSupported) {
            val supportResult = patchManager.result
            return supportResult as Boolean
        }
        payWithholding = WechatWithholding(Aid())
        payWithholding!!.resultListener = listener
        // Both WeChat flows pass null as the activity and rely on the url and source alone.
        return payWithholding!!.openWithholding(null, url, source)
    }

    /**
     * 调起微信支付分签约
     */
    @JvmStatic
    @JvmOverloads
    fun openWechatPaymentPointWithholding(url: String?, source: Int = -1, needConfirmMode: Boolean?, callback: OnResultByNumber, listener: PayBusinessResultListener? = null):Boolean{
        val patchManager = PatchProxy.proxy(arrayOf<Any?>(url, source, needConfirmMode, callback, listener), null, changeQuickRedirect, true, 13973, arrayOf<Class<*>>(String::class.java, Int::class.java, Boolean::class.javaObjectType, OnResultByNumber::class.java, PayBusinessResultListener::class.java))
        if (patchManager.isSupported) {
            val supportResult = patchManager.result
            return supportResult as Boolean
        }
        payWithholding = WeChatPaymentPointWithholding(Aid(), callback)
        payWithholding!!.resultListener = listener
        // The payment-points flow reads needConfirmMode to choose between its two business types.
        payWithholding!!.needConfirmMode = needConfirmMode
        return payWithholding!!.openWithholding(null, url, source)
    }

    class Aid : WithholdingAid {

        override fun doLater(source: Int?) {
            val patchManger = PatchProxy.proxy(arrayOf<Any?>(source), this, changeQuickRedirect, false, 13983, arrayOf<Class<*>>(Int::class.javaObjectType))
            if (patchManger.isSupported)
                return
            // Only the wallet source starts foreground detection; for the default -1 and the other
            // sources, no delayed callback is scheduled here.
            if(source == SOURCE_FROM_WALLET){
                startDetectActivity()
            }
        }

        companion object {

            /**
             * 补丁导航
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    private fun startDetectActivity(){
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13975, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // The runnable is kept in detectionRunnable, and its first check happens 500 ms after the
        // external app is launched.
        detectionRunnable = DetectionRunnable()
        handler.postDelayed(detectionRunnable as Runnable, 500)
    }

    class DetectionRunnable : Runnable {
        override fun run() {
            val patchManger = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13984, arrayOf<Class<*>>())
            if (patchManger.isSupported)
                return
            // Example: at 500 ms the app is in the background, so inBackground becomes true and
            // the check is rescheduled. At 1000 ms the app is in the foreground with inBackground
            // true, so message 0 is sent. If the app never leaves the foreground, polling
            // continues every 500 ms with no limit.
            if (PackageUtils.isAppOnForeground()) {
                if (inBackground) {
                    LogUtil.v("TestingRunnable", "isAppOnForeground")
                    handler.sendEmptyMessage(0)
                } else {
                    handler.postDelayed(this, 500)
                }
            } else {
                LogUtil.v("TestingRunnable", "isAppOnBackground")
                inBackground = true
                handler.postDelayed(this, 500)
            }
        }

        companion object {

            /**
             * 补丁导航
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

}
