/*
 * Presenter contract with one no-argument entry point that returns nothing.
 */
package ctrip.android.pay.business.bankcard.presenter

/**
 * Pay提交
 */
interface IPaySubmitPresenter {
    fun submit()
}
