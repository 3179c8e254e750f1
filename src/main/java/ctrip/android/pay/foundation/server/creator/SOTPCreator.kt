/*
 * Builds and sends a payment SOTP request, with an optional progress dialog and cancellation of an
 * earlier request that used the same session. SOTPCreator is a fluent builder. getInstance fixes
 * the response class, the setters store options, and create copies them into a new STOPImp, so
 * setter calls made after create have no effect on it. STOPImp.send shows the progress dialog on
 * the UI thread, sets cookies when not running in the host app, and passes a wrapped main-thread
 * callback to CtripPaySOTPClient. The companion serverMap is shared by all instances and maps each
 * session to its latest request's token, which lets a new send cancel the older request.
 */
package ctrip.android.pay.foundation.server.creator

import android.os.Bundle
import android.os.RemoteException
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.fragment.CtripProcessDialogFragmentV3
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.init.PayUser
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogType
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2
import ctrip.business.BusinessRequestEntity
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.lang.ref.WeakReference

/**
 * SOTP请求类
 * 发送SOTP请求:
 *     SOTPCreator.getInstance(costClass).setRequestBean(cb).setMainThreadCallBack(cb).setSubThreadCallBack(cb).setCancelCallBack(cb).create().send()
 */
class SOTPCreator<T : CtripBusinessBean> private constructor() {

    /**
     * Both callbacks start as PaySOTPCallback.NULL rather than null, so create can copy them into
     * STOPImp without null checks.
     */
    private var mainThreadCallBack: PaySOTPCallback<T> = PaySOTPCallback.NULL<T>().NULL
    private var subThreadCallBack: PaySOTPCallback<T> = PaySOTPCallback.NULL<T>().NULL
    private var costClass: Class<T>? = null
    private var requestBean: CtripBusinessBean? = null
    private var timeoutInterval: Int = 0
    private var cancelCallBack: ResultCallback<Void, Void>? = null
    /**
     * An empty session means send never registers in serverMap, so no earlier request is
     * cancelled.
     */
    private var session = ""
    private var loadingText = ""
    private var loadingProgressListener: LoadingProgressListener? = null
    /**
     * Used only by the built-in loading listener; when it is null that listener shows and
     * dismisses nothing.
     */
    private var supportFragmentManager: FragmentManager? = null

    fun setCancelCallBack(cancelCallBack: ResultCallback<Void, Void>?): SOTPCreator<T> {
        this.cancelCallBack = cancelCallBack
        return this
    }

    fun setTimeoutInterval(timeoutInterval: Int): SOTPCreator<T> {
        this.timeoutInterval = timeoutInterval
        return this
    }

    fun setRequestBean(requestBean: CtripBusinessBean): SOTPCreator<T> {
        this.requestBean = requestBean
        return this
    }

    fun setMainThreadCallBack(mainThreadCallBack: PaySOTPCallback<T>): SOTPCreator<T> {
        this.mainThreadCallBack = mainThreadCallBack
        return this
    }

    fun setSubThreadCallBack(subThreadCallBack: PaySOTPCallback<T>): SOTPCreator<T> {
        this.subThreadCallBack = subThreadCallBack
        return this
    }

    /**
     * Only records the session key; an empty or null argument leaves any earlier value in place.
     * The actual cancelling happens in STOPImp.send once a non-empty token comes back.
     */
    fun cancelOtherSession(session: String): SOTPCreator<T> {
        if (!StringUtil.emptyOrNull(session)) {
            this.session = session
        }
        return this
    }

    /**
     * 如果需要默认loading ... 传入SFM ...
     */
    fun setShowDefaultLoading(supportFragmentManager: FragmentManager?): SOTPCreator<T>{
        this.supportFragmentManager = supportFragmentManager
        return this
    }

    fun setLoadingText(loadingText: String): SOTPCreator<T> {
        this.loadingText = loadingText
        return this
    }

    fun setLoadingProgressListener(listener: LoadingProgressListener?): SOTPCreator<T> {
        loadingProgressListener = listener
        return this
    }

    /**
     * All options are read here, so call the setters first; isShortConn defaults to false and goes
     * straight onto the request entity.
     */
    fun create(isShortConn: Boolean = false): SOTP {
        val start = STOPImp<T>()
        start.requestEntity = BusinessRequestEntity.getInstance()
        start.requestEntity.setRequestBean(requestBean)
        start.requestEntity.setShortConn(isShortConn)
        start.requestEntity.setTimeoutInterval(timeoutInterval)
        start.mainThreadCallBack = mainThreadCallBack
        start.subThreadCallBack = subThreadCallBack
        start.costClass = costClass
        start.session = session
        // A non-empty session becomes the dialog's fragment tag, so requests with different
        // sessions dismiss only their own dialog; otherwise the shared default tag is used.
        if (!StringUtil.emptyOrNull(session)) {
            start.progressTag = session
        }
        start.cancelCallBack = cancelCallBack
        start.loadingText = loadingText
        start.supportFragmentManager = supportFragmentManager
        // A caller-supplied listener replaces the built-in fragment dialog entirely; the wrapped
        // callbacks read this property when they run, so they also call the replacement.
        if (loadingProgressListener != null) start.loadingProgressListener = loadingProgressListener!!
        return start
    }

    interface SOTP {
        fun send(): String
        fun cancelRequest(server: SOTPServer)
    }

    class STOPImp<T : CtripBusinessBean> : SOTP {
        var requestEntity = BusinessRequestEntity.getInstance()

        private var DEFAULT_PROGRESS_TAG = "SOTP_PROGRESS_DIALOG_TAG"

        var mainThreadCallBack: PaySOTPCallback<T> = PaySOTPCallback.NULL<T>().NULL
        var subThreadCallBack: PaySOTPCallback<T> = PaySOTPCallback.NULL<T>().NULL

        var session = ""

        var costClass: Class<T>? = null
        var loadingText = ""

        var progressTag: String = DEFAULT_PROGRESS_TAG

        var cancelCallBack: ResultCallback<Void, Void>? = null
        var supportFragmentManager: FragmentManager? = null
        /**
         * Stored in serverMap for this request and invoked through cancelRequest when a later send
         * with the same session cancels it. It dismisses loading and notifies the caller on the UI
         * thread, passing null.
         */
        var fakeCancelCallBack: ResultCallback<Void, Void> =
            ResultCallback<Void, Void> { result: Result<Void?>? ->
                PayLogUtil.payLogDevTrace("o_pay_user_cancel_request", "session$session")
                ThreadUtils.runOnUiThread {
                    loadingProgressListener.dismissProgress()
                    if (cancelCallBack != null) {
                        cancelCallBack!!.onResult(null)
                    }
                }
                null
            }

        /**
         * Drops the entry under this session so that a later send with the same session does not
         * try to cancel a request that has already finished.
         */
        private fun removeCallBackedSession() {
            serverMap.remove(session)
        }

        /**
         * Given to the client instead of the caller's callback: on success or failure it first
         * clears the session entry and dismisses loading, then forwards. The sub-thread callback
         * is passed unwrapped.
         */
        val fakeMainThreadCallBack: PaySOTPCallback<T> = object : PaySOTPCallback<T> {
            @Throws(RemoteException::class)
            override fun onSucceed(response: T) {
                removeCallBackedSession()
                loadingProgressListener.dismissProgress()
                mainThreadCallBack.onSucceed(response)
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                removeCallBackedSession()
                loadingProgressListener.dismissProgress()
                mainThreadCallBack.onFailed(error)
            }
        }

        /**
         * The two flags guard against ordering races. send posts showProgress to the UI thread, so
         * if the response is dispatched first, dismissProgress sets dissmissedProgress and the
         * later showProgress returns without adding a dialog that nobody would remove.
         */
        var loadingProgressListener: LoadingProgressListener = object : LoadingProgressListener {
            var dissmissedProgress = false
            var showedProgress = false

            override fun dismissProgress() {
                // Returning early here leaves dissmissedProgress unset when there is no usable
                // fragment manager.
                if (supportFragmentManager == null || supportFragmentManager!!.isDestroyed) return
                if (!showedProgress) {
                    PayLogUtil.payLogDevTrace("o_pay_sotp_even_no_show", "session$session")
                }
                dissmissedProgress = true
                CtripFragmentExchangeController.removeFragment(supportFragmentManager, progressTag)
            }

            override fun showProgress() {
                if (supportFragmentManager == null || supportFragmentManager!!.isDestroyed) return
                if (dissmissedProgress) {
                    PayLogUtil.payLogDevTrace("o_pay_sotp_even_dissmiss_first", "session$session")
                    return
                }
                showedProgress = true
                val data = Bundle()
                // The dialog cannot be cancelled by the user, and loadingText is its only message;
                // an empty loadingText shows none.
                val ctripDialogExchangeModel = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "")
                ctripDialogExchangeModel.setBussinessCancleable(false).setDialogContext(loadingText)
                data.putSerializable("CtripHDBaseDialogFragment", ctripDialogExchangeModel)

                val progressDialog: CtripBaseDialogFragmentV2
                // isFastPay selects the V2 progress fragment; otherwise the V3 fragment is used.
                if (CtripPayInit.isFastPay) {
                    progressDialog = CtripProcessDialogFragmentV2.getInstance(data)
                } else {
                    progressDialog = CtripProcessDialogFragmentV3.getInstance(data)
                }

                val fragmentTransaction = supportFragmentManager!!.beginTransaction()
                fragmentTransaction.add(progressDialog, progressTag)
                // commitAllowingStateLoss avoids the IllegalStateException that commit throws once
                // the activity's state has been saved.
                fragmentTransaction.commitAllowingStateLoss()
            }
        }

        //取消会话
        override fun cancelRequest(server: SOTPServer) {
            // Cancels the network task by its token, then calls the older request's stored cancel
            // callback if the weak reference still holds it.
            SOTPClient.getInstance().cancelTask(server.token)
            server.cancelCallBack.get()?.onResult(null)
        }

        //将旧的任务取消, 缓存现在的任务
        private fun cancelOtherSession(token: String) {
            // Example: a first send under session "s" stores (t1, cb1); a second send gets t2,
            // cancels t1, runs cb1, and stores (t2, cb2).
            serverMap[session]?.let { cancelRequest(it) }
            serverMap.put(session, SOTPServer(token, WeakReference(fakeCancelCallBack)))
        }

        override fun send():String{
            ThreadUtils.runOnUiThread { loadingProgressListener.showProgress() }
            // Cookies are set only outside the host app: version, user id, the payment uid when it
            // is not blank, and each extension entry with a non-blank key.
            if (!CtripPayInit.isCtripAPP()) {
                PayCommonUtil.setCookie("payversion",CtripPayInit.INNER_VERSION)
                PayCommonUtil.setCookie("payuid", PayUser.userId)
                val paymentUid = PayUser.paymentUid
                if (paymentUid.isNotBlank()) {
                    PayCommonUtil.setCookie("pay-c-uid", paymentUid)
                }
                // A missing config or extension map becomes an empty map, so the loop is skipped.
                val netWorkExtension = CtripPayInit.getCtripPayConfig()?.netWorkExtension ?: emptyMap<String, String>()
                for (entry in netWorkExtension.entries) {
                    if (entry.key.isNullOrBlank()) continue
                    PayCommonUtil.setCookie(entry.key ?: "", entry.value ?: "")
                }
            }
            // Protocol buffer, extension support and the response class are fixed on the entity
            // just before sending, overriding any earlier values.
            requestEntity.apply {
                setProtocolBuffer(true)
                setSupportExtention(true)
                setResponseClass(costClass)
            }
            val token = CtripPaySOTPClient.sendSOTPRequest(
                requestEntity,
                fakeMainThreadCallBack,
                subThreadCallBack,
                costClass
            )

            // Registration needs both values: without a session there is no key, and without a
            // token there is no task to cancel later.
            if (!StringUtil.emptyOrNull(session) && !StringUtil.emptyOrNull(token)) {
                cancelOtherSession(token)
            }
            return token
        }
    }

    /**
     * Pairs a request token with a weak reference to its cancel callback, so the map does not keep
     * the callback reachable by itself.
     */
    data class SOTPServer(val token: String, val cancelCallBack: WeakReference<ResultCallback<Void, Void>>)

    companion object {
        /**
         * Shared by every creator and instance; each key holds only the most recent request for
         * that session.
         */
        private val serverMap = HashMap<String, SOTPServer>()
        /**
         * The constructor is private, so this is the only way to get a builder; each call returns
         * a new one.
         */
        fun <T : CtripBusinessBean> getInstance(costClass: Class<T>): SOTPCreator<T> {
            val creator = SOTPCreator<T>()
            creator.costClass = costClass
            return creator
        }

        /**
         * Forgets all stored sessions without cancelling their requests or calling their cancel
         * callbacks.
         */
        fun init() {
            if (serverMap.isNotEmpty()) serverMap.clear()
        }

    }

}
