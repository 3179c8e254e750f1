/*
 * Marks fields and parameters that take one of the two SMS type strings; with source retention it
 * is not kept at runtime.
 */
package ctrip.android.pay.front.constant

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class PayFrontSmsType {
    companion object {
        const val BANK_SMS = "BankSMS"
        const val RISK_SMS = "RiskSMS"
    }
}
