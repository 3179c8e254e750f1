/*
 * Gates the developer-tool reporting hooks behind one in-memory flag. The object initializer sets
 * the flag from a reflective classpath check, and the enable and disable methods can then change
 * it while also persisting the choice to key-value storage. The reporter accessors and the
 * profile-enqueue method each read the flag first. When it is off they return null or do nothing;
 * otherwise they delegate to the reporter holders. The magnet debug pair only forwards true or
 * false to the UBT QR debug singleton.
 */
package ctrip.flipper.business

import com.ctrip.ubt.mobile.UBTQRDebug

import ctrip.foundation.ProguardKeep
import ctrip.foundation.storage.CTKVStorage

import app.reporter.HttpInfoReporterHolder
import app.reporter.RNProfileReporterHolder

@ProguardKeep
object FlipperBusinessUtil {
    private const val FLIPPER_DEV_TOOLS_MMKV_KEY_FUNC_ENABLE = "funcEnable"
    private const val FLIPPER_DEV_TOOLS_MMKV_DOMAIN = "flipperDevToolsMMKVDomain"
    /**
     * Volatile so a toggle on one thread is seen by callers of isTripToolsEnable on other threads;
     * at startup it takes only the classpath result, not the stored value.
     */
    @Volatile
    var mTripToolsEnable: Boolean

    init {
        // Trip tools are available only when the plugin manager class is on the classpath
        mTripToolsEnable = try {
            Class.forName("ctrip.android.triptools.TripToolPluginManager")
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun addRNProfileMessageToCache(message: String?) {
        if (!isTripToolsEnable()) {
            return
        }
        RNProfileReporterHolder.enqueueProfile(message)
    }

    @JvmStatic
    fun disableFlipperDevToolsInProduct() {
        // Persists false under the dev-tools domain, then clears the flag so every gated accessor
        // returns null for the rest of this process.
        CTKVStorage.getInstance()
            .setBoolean(FLIPPER_DEV_TOOLS_MMKV_DOMAIN, FLIPPER_DEV_TOOLS_MMKV_KEY_FUNC_ENABLE, false)
        mTripToolsEnable = false
    }

    @JvmStatic
    fun enableFlipperDevToolsInProduct() {
        CTKVStorage.getInstance()
            .setBoolean(FLIPPER_DEV_TOOLS_MMKV_DOMAIN, FLIPPER_DEV_TOOLS_MMKV_KEY_FUNC_ENABLE, true)
        mTripToolsEnable = true
    }

    @JvmStatic
    fun getRNProfileReporter(): IRNProfileReporter? {
        if (!isTripToolsEnable()) {
            return null
        }
        return RNProfileReporterHolder.getRNProfileReporter()
    }

    @JvmStatic
    fun initHttpInfoReporter(): IHttpInfoReporter? {
        if (!isTripToolsEnable()) {
            return null
        }
        return HttpInfoReporterHolder.getHttpInfoReporter()
    }

    private fun isFlipperDevToolsProductEnable(): Boolean {
        return CTKVStorage.getInstance()
            .getBoolean(FLIPPER_DEV_TOOLS_MMKV_DOMAIN, FLIPPER_DEV_TOOLS_MMKV_KEY_FUNC_ENABLE, false)
    }

    fun startMagnetDebug() {
        UBTQRDebug.getInstance().processUBTFlipperDebug(true)
    }

    @JvmStatic
    fun isTripToolsEnable(): Boolean {
        return mTripToolsEnable
    }

    fun stopMagnetDebug() {
        UBTQRDebug.getInstance().processUBTFlipperDebug(false)
    }
}
