/*
 * View contract that, beyond IView, can start and close a loading indicator.
 */
package ctrip.android.pay.business.bankcard.ivew

interface IGoDescriptionView : IView {
    public fun startLoading()
    public fun closeLoading()
}
