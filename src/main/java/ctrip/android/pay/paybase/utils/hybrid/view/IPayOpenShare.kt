package ctrip.android.pay.paybase.utils.hybrid.view

import android.app.Activity

/**
 * Opens the host app's share for a link, asked for by the CRN pay plugin.
 */
interface IPayOpenShare {

    fun oneShare(activity: Activity?, linkUrl: String?)
}
