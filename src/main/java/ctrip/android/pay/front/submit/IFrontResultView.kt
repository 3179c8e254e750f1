package ctrip.android.pay.front.submit

/**
 * What the front cashier's submit offers to its result handler: submit again, go to the pay type
 * list, report a failure, refresh the discounts and change the verify type.
 */
interface IFrontResultView {

    fun paySubmit()

    fun go2SelectPayTypePage(errorCode: Int? = -1)

    fun onPayFail(errorCode: Int, errorInfo: String)

    fun onUpdateDiscount()

    fun changeVerify(validatePolicy: Int, isAutoVerify: Boolean = false)
}
