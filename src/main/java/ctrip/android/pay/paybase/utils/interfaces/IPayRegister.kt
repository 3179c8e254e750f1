package ctrip.android.pay.paybase.utils.interfaces

/**
 * Lets the host app register for a pay event by name (e.g. "wx_pay_point").
 */
interface IPayRegister {

    fun register(name: String?)
}
