/*
 * Names the string events for height, layout, payment change and installment updates in one place.
 */
package ctrip.android.pay.front.constant

object EventConstant {

    const val UPDATE_HEIGHT = "updateHeight"
    const val CHANGE_PAY = "changePay"
    const val UPDATE_FINISH_ON_LAYOUT = "finishOnLayout"
    const val UPDATE_INSTALLMENT_HEIGHT = "updateInstallmentHeight"
    const val UPDATE_INSTALLMENT_INFO = "updateInstallmentInfo"

}
