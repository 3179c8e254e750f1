/*
 * Holds a tag string and integer verification codes, zero meaning none.
 */
package ctrip.android.pay.front.constant

object PayFrontConstant {
    const val TAG_ORDERINFO = "TAG_ORDERINFO"
    const val NO_VERIFY = 0
    const val VERIFY_PASSWORD = 1
    const val VERIFY_SMS = 2
    const val VERIFY_FACE = 3
}
