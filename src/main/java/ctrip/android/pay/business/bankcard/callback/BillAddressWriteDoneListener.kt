/*
 * Listener given a filled-in BillAddressViewModel plus a flag telling whether that data should be
 * saved.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.business.viewmodel.BillAddressViewModel

interface BillAddressWriteDoneListener {
    fun writeDone(model: BillAddressViewModel, isSaveData: Boolean)
}
