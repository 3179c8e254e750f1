/*
 * Generic callback that receives nullable selected pay data of any ViewModel subtype.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.business.ViewModel

interface IUpdateDataCallback<T : ViewModel> {
    fun updateSelectPayData(t: T?)
}
