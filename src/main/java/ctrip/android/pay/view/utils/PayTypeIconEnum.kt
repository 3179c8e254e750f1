/*
 * Names four icon kinds; the enum carries no data or behavior.
 */
package ctrip.android.pay.view.utils

enum class PayTypeIconEnum {
    ROUND, ADD, TICK, ARROW
}
