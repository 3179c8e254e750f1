package app.tracking

import android.util.Log
import pay.entry.SdkConfig

object DebugLog {
    /** The logger itself, for callers that ask for an instance. */
    @JvmStatic
    val instance: DebugLog
        get() = this

    /**
     * Read once when the object initialises. Any non-zero mode enables error logging.
     */
    var isEnabled: Boolean = SdkConfig.mode != 0
        private set

    fun logDebug(tag: String, message: String?) {
        // Debug output is not emitted; only the flag is read
        isEnabled
    }

    fun logError(tag: String, message: String?) {
        if (!isEnabled) {
            return
        }
        Log.e(tag, message ?: "")
    }
}
