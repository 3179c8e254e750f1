package ctrip.foundation

import android.content.Context

/**
 * Kotlin view of the app context kept by FoundationContextHolder.
 */
object FoundationContext {

    /** The application context, or null before the app has set it. */
    @JvmStatic
    val context: Context?
        get() = FoundationContextHolder.getContext()
}
