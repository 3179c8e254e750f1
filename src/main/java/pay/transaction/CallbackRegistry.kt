/*
 * Process-wide map from names to callbacks, created on first registration. Lookups made before
 * then, or made with a null name, return null.
 */
package pay.transaction

import trip.pay.sdk.app.ITripPayCallback

/**
 * 外部回调
 */
internal object CallbackRegistry {

    private var callbacks: MutableMap<String, ITripPayCallback?>? = null

    fun getCallback(callbackName: String?): ITripPayCallback? {
        return callbackName?.let { callbacks?.get(it) }
    }

    fun registerCallback(callbackName: String, callbackValue: ITripPayCallback?) {
        if (callbacks == null) {
            callbacks = mutableMapOf<String, ITripPayCallback?>()
        }
        // Registering an existing name replaces the earlier callback.
        callbacks!![callbackName] = callbackValue
    }

    fun clearCallbacks() {
        callbacks?.clear()
    }

    fun unregisterCallback(callbackName: String) {
        callbacks?.remove(callbackName)
    }
}
