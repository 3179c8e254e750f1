/*
 * Reads device identity data (device GUID, model, Wi-Fi MAC, IMEI and a secret-key GUID) on an IO
 * thread and caches it in one process-wide instance. Callers go through handlerGetDeviceInfos: a
 * cached model with a non-empty key GUID is handed back at once; otherwise a read starts, and a
 * main-looper handler later gives the model and a success flag to the single pending listener.
 * initDeviceInfos runs the same read without telling anyone, and the two update methods change
 * fields of the cached model in place.
 */
package ctrip.android.pay.business.common.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.lang.ref.WeakReference

/**
 * The constructor is private, so the holder object below creates the only instance.
 */
class DeviceInfos private constructor(){
    /**
     * Assigned only inside createThread's IO task; outside code can read it but not replace it.
     */
    var deviceInfos: CtripPaymentDeviceInfosModel? = null
        private set
    var isNativeSupportFinger = false
    var isFingerPassEnabled: Boolean? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun getInstance(): DeviceInfos
            {
                // When PatchProxy reports the call as supported, its result is returned in place
                // of the normal body; each method below opens with the same guard.
                val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14053, arrayOf())
                if (result.isSupported) {
                    return result.result as DeviceInfos
                }
                // The holder object is initialised on first access, and JVM class initialisation
                // runs once, so every caller gets the same instance.
                return DeviceInfosHolder.instance
            }
    }

    object DeviceInfosHolder{
        val instance = DeviceInfos()
    }

    /**
     * Created on the IO thread by the first notifying read, but bound to the main looper, so
     * messages are always handled on the main thread.
     */
    private var mDeviceInfoHandler: Handler? = null

    /**
     * Only one listener is held; a second request before delivery replaces the first, and the
     * first is never called.
     */
    private var mGetDeviceInfosListener: GetDeviceInfosListener? = null


    private fun createThread(isNotify : Boolean) {
        if (PatchProxy.proxy(arrayOf(isNotify as Any), this, changeQuickRedirect, false, 14048, arrayOf(Boolean::class.java)).isSupported) {
            return
        }
        ThreadUtils.runOnIOThread {
            if (PatchProxy.proxy(arrayOf(this, isNotify as Any), null, changeQuickRedirect, true, 14052, arrayOf<Class<*>>(DeviceInfos::class.java, Boolean::class.java)).isSupported) {
                return@runOnIOThread
            }
            // A failed read is always reported as unsuccessful
            var readSuccess = true
            try {
                var deviceInformationModel = PayDeviceInformationModel()
                deviceInformationModel.deviceGUID = FingerSecurityUtil.getDeviceGUID()
                deviceInformationModel.deviceModel = FingerSecurityUtil.getDeviceInfo()
                deviceInformationModel.wiFiMac = FingerSecurityUtil.getWifiMac(
                    CtripPayInit.getApplication()?.getApplicationContext()
                )
                deviceInformationModel.iMEI = FingerSecurityUtil.getImei(
                    CtripPayInit.getApplication()?.getApplicationContext()
                )
                var keyGUID = FingerSecurityUtil.getSecretKeyGUID();
                deviceInformationModel.keyGUID = keyGUID

                // Reached only after every getter above returned, so if one throws, deviceInfos
                // keeps its earlier value, which is null on the first read.
                deviceInfos = CtripPaymentDeviceInfosModel()
                deviceInfos?.mPayDeviceInformationModel = deviceInformationModel
                deviceInfos?.mKeyGUID = keyGUID
            } catch (t: Throwable) {
                t.printStackTrace()
                readSuccess = false
                PayLogUtil.logExceptionWithDevTrace(t, "o_pay_deviceInfos_error")
            } finally {
                if(isNotify) {
                    if(mDeviceInfoHandler == null){
                        mDeviceInfoHandler = DeviceInfoHandler(this)
                    }
                    var message = Message.obtain()
                    // Example: every getter returns but the key GUID is empty, so the listener
                    // still gets false.
                    message.obj = deviceInfos != null && !TextUtils.isEmpty(deviceInfos?.mKeyGUID) && readSuccess
                    mDeviceInfoHandler?.sendMessage(message)
                }
            }

        }
    }

    private fun startThreadGetDeviceInfos(callback: GetDeviceInfosListener?) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 14047, arrayOf(GetDeviceInfosListener::class.java)).isSupported) {
            return
        }
        if (callback == null) {
            return
        }
        if (deviceInfos != null && !TextUtils.isEmpty(deviceInfos?.mKeyGUID)) {
            callback.onGetDeviceInfos(deviceInfos, true)
            return
        }
        // The listener must be stored before the thread starts, because the handler reads it when
        // the message arrives.
        mGetDeviceInfosListener = callback
        createThread(true)
    }

    /**
     * 处理获得设备信息的逻辑
     */
    fun handlerGetDeviceInfos(callback: GetDeviceInfosListener?) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 14049, arrayOf(GetDeviceInfosListener::class.java)).isSupported) {
            return
        }
        if (callback == null) {
            return
        }
        // The cached path calls back synchronously on the caller's thread with true; only the read
        // path calls back later on the main thread.
        if (deviceInfos != null && !TextUtils.isEmpty(deviceInfos?.mKeyGUID)) {
            callback.onGetDeviceInfos(deviceInfos, true)
            return
        }
        startThreadGetDeviceInfos(callback)
    }

    fun initDeviceInfos() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14046, arrayOf()).isSupported) {
                return
            }
        // This check only tests for null, so a cached model with an empty key GUID blocks this
        // warm-up read, while handlerGetDeviceInfos would read again.
        if (deviceInfos != null) {
            return
        }
        createThread(false)
    }
    // Delivers the read result to the pending listener on the main thread
    class DeviceInfoHandler(deviceInfos: DeviceInfos) : Handler(Looper.getMainLooper()) {
        private var mWeakReference: WeakReference<DeviceInfos>? = WeakReference(deviceInfos)
        override fun handleMessage(msg: Message) {
            if (PatchProxy.proxy(arrayOf(msg as Any), this, changeQuickRedirect, false, 14054, arrayOf(Message::class.java)).isSupported) {
                return
            }
            super.handleMessage(msg)
            var ref = mWeakReference
            if(ref == null){
                return
            }
            var deviceInfos = ref.get()
            if(deviceInfos != null && deviceInfos.mGetDeviceInfosListener != null){
                var result = msg.obj
                // A message without an object counts as a failed read.
                if(result == null){
                    result = false
                }
                deviceInfos.mGetDeviceInfosListener?.onGetDeviceInfos(deviceInfos.deviceInfos, result as Boolean)
                // Clearing the listener makes delivery one-shot: a later message finds no listener
                // and does nothing.
                deviceInfos.mGetDeviceInfosListener = null
            }
        }

        companion object {
            var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
        }
    }

    fun updateDeviceGUID(deviceGUID: String){
        if (PatchProxy.proxy(arrayOf(deviceGUID as Any), this, changeQuickRedirect, false, 14050, arrayOf(String::class.java)).isSupported) {
            return
        }
        // Does nothing until a read has built the model, and ignores empty or whitespace-only
        // values.
        if(deviceInfos == null || deviceGUID.isBlank()) return
        deviceInfos?.mPayDeviceInformationModel?.deviceGUID = deviceGUID
    }


    fun updateKeyGUID(secretKeyGUID: String){
        if (PatchProxy.proxy(arrayOf(secretKeyGUID as Any), this, changeQuickRedirect, false, 14051, arrayOf(String::class.java)).isSupported) {
            return
        }
        if(deviceInfos == null || secretKeyGUID.isBlank()) return
        // Both key copies are kept equal; a non-blank key here lets later handlerGetDeviceInfos
        // calls take the cached path.
        deviceInfos?.mKeyGUID = secretKeyGUID
        deviceInfos?.mPayDeviceInformationModel?.keyGUID = secretKeyGUID
    }

    interface GetDeviceInfosListener{
        /**
         * When isReadSuccess is false the model may be null, or it may be an earlier cached model.
         */
        fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, isReadSuccess: Boolean)
    }

}
