package ctrip.android.pay.installment

/**
 * Contract of the card-installment page (PayCardInstallmentFragment and its presenter).
 */
interface PayCardInstallmentContract {

    /** The card-installment page; the presenter only needs it attached. */
    interface PayCardInstallmentView
}
