/*
 * Relative page addresses whose query picks module, type and initial page; entry and installment
 * share one bundle path.
 */
package ctrip.android.pay.front.constant

object CRNUrl {
    const val PAY_FRONT_URL_ENTRY = "/rn_finance_cashier/_crn_config?CRNModuleName=finance_cashier&CRNType=1&initialPage=entry"
    const val PAY_FRONT_URL_INSTALLMENT = "/rn_finance_cashier/_crn_config?CRNModuleName=finance_cashier&CRNType=1&initialPage=installment"
    const val PAY_FRONT_URL_ORDERINFO = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=FloatingOrderSummary"
}
