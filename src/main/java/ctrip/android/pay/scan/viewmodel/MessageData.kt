/*
 * Carries an optional error code and an optional error message as a ViewModel.
 */
package ctrip.android.pay.scan.viewmodel

import ctrip.business.ViewModel

data class MessageData(val errorCode: Int?, val errorMessage: String?) : ViewModel()
