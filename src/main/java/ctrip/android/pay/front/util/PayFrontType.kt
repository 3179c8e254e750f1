/*
 * Maps each front payment kind to the string code it carries.
 */
package ctrip.android.pay.front.util

enum class PayFrontType(val type: String) {
    TAKE_SPEND("1"),
    CARD("2"), // 卡
}
