package trip.pay.sdk.base

import android.app.Activity

/**
 * One launch of the Trip.com pay flow: check the launch parameters, then start the pay page.
 */
interface ITripPayTransaction {

    /** Parses and checks [params]; on error the merchant callback is told and false returned. */
    fun checkParam(params: String?, extraInfo: String?): Boolean

    fun startProcess(activity: Activity)
}
