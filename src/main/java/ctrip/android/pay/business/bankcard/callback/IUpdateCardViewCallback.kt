/*
 * Adds a view refresh method to IUpdateDataCallback, with the callback's type fixed to ViewModel.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.business.ViewModel

interface IUpdateCardViewCallback : IUpdateDataCallback<ViewModel> {
    fun updateView()
}
