/*
 * Presenter hooks matching the Fragment resume, pause, stop and destroy lifecycle callbacks.
 */
package ctrip.android.pay.business.bankcard.presenter

interface ILifeCyclePresenter {
    /**
     * Fragment generated lifecycle
     */

    fun onResume()
    fun onPause()
    fun onDestroy()
    fun onStop()
}
