/*
 * Wraps the MdidSdkHelper SDK to get the device's OAID, AAID and VAID and deliver them, or a coded
 * failure, through a DeviceIdCallback. A caller first runs loadLibrary to load the native library
 * and initCert to give the SDK a certificate, taken from a remote string or a PEM asset. Each of
 * these sets a flag that requestDeviceIds checks before it calls the SDK. The SDK can answer
 * through its onSupport listener or through the code InitSdk returns, so requestDeviceIds reports
 * through either path and times the call with elapsedRealtime.
 */
package ctrip.android.ad.market.oaid.core

import android.content.Context
import android.os.SystemClock
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import ctrip.android.ad.market.common.ILogger

class DeviceIdsProvider(private val logger: ILogger?) {

    /**
     * Only loadLibrary sets this; it gates both the version read and requestDeviceIds.
     */
    private var isInit = false
    /**
     * Holds the value InitCert last returned; requestDeviceIds refuses to run while it is false.
     */
    private var initCert = false
    private val TAG = "DeviceIdsProvider"

    private fun findCert(
        context: Context,
        remoteCert: String,
        localCertAssertFileName: String?
    ): String? {
        // A non-empty remote certificate takes priority, and the asset is read only when
        // remoteCert is empty; null means neither source is given.
        return if (remoteCert.isNotEmpty()) {
            logger?.logInfo(TAG, "findCert, use remoteCert")
            remoteCert.replaceMCDStr()
        } else {
            if (localCertAssertFileName.isNullOrEmpty()) {
                logger?.logError(TAG, "findCert, localCertAssertFileName is null")
                null
            } else {
                logger?.logInfo(TAG, "findCert, use local Cert")
                // A read error yields an empty string, which initCert treats the same as null.
                loadPemFromAssetFile(context, localCertAssertFileName)
            }
        }
    }

    private fun getSdkVersionCode(): Int {
        // Returns -1 before the library is loaded or if reading the SDK constant throws, so this
        // method does not throw.
        return try {
            if (isInit) {
                MdidSdkHelper.SDK_VERSION_CODE
            } else {
                -1
            }
        } catch (t: Throwable) {
            -1
        }
    }

    /**
     * @param context 上下文
     * @param cert 证书内容
     * @param certPemAssertFile 证书位于assert目录下的文件名称，若cert不为空，则忽略该字段
     * ***/
    fun initCert(context: Context, cert: String, certPemAssertFile: String?): Boolean {
        // An empty result covers three cases: an empty remote cert with no asset name, an empty
        // asset name, and an asset that failed to load.
        val certResult = findCert(context, cert, certPemAssertFile)
        if (certResult.isNullOrEmpty()) {
            logger?.logError(TAG, "init sdk error, certResult isEmpty")
            return false
        }
        try {
            // Any Throwable from the SDK is logged and turned into a false return instead of
            // propagating.
            initCert = MdidSdkHelper.InitCert(context, certResult)
        } catch (t: Throwable) {
            logger?.logError(TAG, "init sdk error when InitCert ", t)
            return false
        }
        logger?.logInfo(TAG, "finish initCert :$initCert")
        return initCert
    }

    fun loadLibrary(): Boolean {
        logger?.logInfo(TAG, "start init sdk")
        try {
            //加载自定义so(oaid库对应的包名)
            System.loadLibrary("msaoaidsec")
            // The flag is set only after loadLibrary returns, so a failed load leaves
            // requestDeviceIds failing with ERROR_INIT_SDK_SO_LOAD.
            isInit = true
            logger?.logInfo(TAG, "init sdk success, version: " + getSdkVersionCode())
        } catch (t: Throwable) {
            isInit = false
            logger?.logError(TAG, "init sdk error when loadLibrary ", t)
        }
        return isInit
    }

    fun requestDeviceIds(context: Context, callback: DeviceIdCallback) {
        // Both precondition failures report a cost of 0 because no SDK call was made. The library
        // check comes first, so if neither step was done the error is ERROR_INIT_SDK_SO_LOAD.
        if (!isInit) {
            callback.onFail(
                DeviceIdException(
                    ERROR_INIT_SDK_SO_LOAD,
                    "so文件加载失败",
                    0
                )
            )
            return
        }
        if (!initCert) {
            callback.onFail(
                DeviceIdException(
                    ERROR_INIT_SDK_CERT_LOAD,
                    "证书加载失败",
                    0
                )
            )
            return
        }

        logger?.logInfo(TAG, "requestDeviceIds start")
        // elapsedRealtime is monotonic, so wall-clock changes do not affect costTime; every path
        // below subtracts from this start.
        val startTimeMs = SystemClock.elapsedRealtime()
        val errorCode: Int = try {
            MdidSdkHelper.InitSdk(context, true, object : IIdentifierListener {
                override fun onSupport(supplier: IdSupplier?) {
                    val endTimeMs = SystemClock.elapsedRealtime()
                    val costTimeMs = endTimeMs - startTimeMs
                    if (supplier == null) {
                        callback.onFail(
                            DeviceIdException(
                                ERROR_INIT_SDK_SUPPLIER_NULL,
                                "标识符对象为空",
                                costTimeMs
                            )
                        )
                        return
                    }

                    val isSupport = supplier.isSupported  //获取设备是否支持oaid功能
                    val isLimited = supplier.isLimited
                    val oaid = supplier.oaid             //获取oaid/aaid/vaid
                    val aaid = supplier.aaid
                    val vaid = supplier.vaid
                    // Null identifiers become empty strings, so DeviceIds holds no nulls.
                    callback.onSuccess(DeviceIds(isSupport, isLimited, oaid.orEmpty(), aaid.orEmpty(), vaid.orEmpty(), costTimeMs))
                }
            })
        } catch (t: Throwable) {
            // An exception from InitSdk becomes ERROR_INIT_SDK_UNKNOWN with its message, and the
            // return skips the code handling below.
            val endTimeMs = SystemClock.elapsedRealtime()
            callback.onFail(
                DeviceIdException(
                    ERROR_INIT_SDK_UNKNOWN,
                    "初始化sdk错误:${t.message}",
                    endTimeMs - startTimeMs
                )
            )
            return
        }
        //方法同步返回的情况需要在这里处理
        val endTimeMs = SystemClock.elapsedRealtime()
        val costTimeMs = endTimeMs - startTimeMs
        // The failing branches pass the SDK's own positive code as DeviceIdException.code, not one
        // of the negative constants.
        when (errorCode) {
            1008611 -> {
                callback.onFail(
                    DeviceIdException(
                        errorCode,
                        "不支持的厂商",
                        costTimeMs
                    )
                )
            }
            1008612 -> {
                callback.onFail(
                    DeviceIdException(
                        errorCode,
                        "不支持的设备",
                        costTimeMs
                    )
                )
            }
            1008613 -> {
                callback.onFail(
                    DeviceIdException(
                        errorCode,
                        "加载配置文件失败",
                        costTimeMs
                    )
                )
            }
            // No callback here; for this code the result is left to the onSupport listener.
            1008614 -> {
                logger?.logInfo(TAG, "getDeviceId delay success")
            }
            1008615 -> {
                callback.onFail(
                    DeviceIdException(
                        errorCode,
                        "sdk调用出错",
                        costTimeMs
                    )
                )
            }
            1008616 -> {
                callback.onFail(
                    DeviceIdException(
                        errorCode,
                        "证书未初始化或证书无效",
                        costTimeMs
                    )
                )
            }
            1008610 -> {
                // OnSupport內处理结果
                logger?.logInfo(TAG, "getDeviceId  success")
            }
            else -> {
                // Unrecognized codes are only logged, and this method makes no callback for them.
                logger?.logInfo(TAG, "getDeviceId unKnown code: $errorCode")
            }
        }
    }
}
