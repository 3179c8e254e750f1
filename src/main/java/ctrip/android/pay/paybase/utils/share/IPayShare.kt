package ctrip.android.pay.paybase.utils.share

import android.content.Context

/**
 * Shares a [PayShareModel] through the host app's share component.
 */
interface IPayShare {

    fun doOneShare(context: Context?, businessCode: String?, payShareModel: PayShareModel)
}
