package ctrip.android.pay.paybase.utils.hybrid.interfaces

/**
 * Gets the result of the wallet bind-card page opened for an order deduction
 * (registered in PayCQIManager as "wallet_order_deduction").
 */
interface IPayWalletOrderDeductionBindCard : IPayCQInterface {

    fun bindCardResult(pageType: String?, status: String?, cardRecordId: String?)
}
