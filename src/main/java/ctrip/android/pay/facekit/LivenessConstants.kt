/*
 * String result codes named for a successful and a cancelled liveness run.
 */
package ctrip.android.pay.facekit

object LivenessConstants {
    const val SUCCESS = "000000"
    const val CANCEL = "8"
}
