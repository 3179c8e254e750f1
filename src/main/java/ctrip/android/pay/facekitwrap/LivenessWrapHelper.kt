/*
 * Starts liveness with an asynchronous bus call to "livenessUnderlying/start", passing the JSON
 * parameters; results arrive through resultListener.
 */
package ctrip.android.pay.facekitwrap

import android.content.Context
import ctrip.android.bus.Bus
import ctrip.android.bus.BusObject

fun startLivenessFromWrap(context: Context?, resultListener: BusObject.AsyncCallResultListener?, param: String?) {
    Bus.asyncCallData(context, "livenessUnderlying/start", resultListener, param)
}
