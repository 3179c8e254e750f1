/*
 * Holds a single shared string constant, "exception", for common use.
 */
package ctrip.android.sephone.apiutils.jazz

class ConstantDefine {
    companion object {
        val exception: String = "exception"
    }
}
