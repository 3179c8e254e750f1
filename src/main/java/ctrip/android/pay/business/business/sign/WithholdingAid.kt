package ctrip.android.pay.business.business.sign

/**
 * Follow-up step of a withholding (auto-debit) signing: once the signing app has been opened,
 * doLater decides from the entry source what to do next (PayWithholding.Aid starts watching for
 * the user's return when the signing came from the wallet).
 */
interface WithholdingAid {
    fun doLater(source: Int?)
}
