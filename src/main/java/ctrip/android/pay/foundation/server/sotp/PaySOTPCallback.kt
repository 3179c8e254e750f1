/*
 * Defines the result callbacks for an SOTP request whose response is a CtripBusinessBean.
 * onSucceed gets the typed response and may throw RemoteException, and onFailed gets a nullable
 * error.
 */
package ctrip.android.pay.foundation.server.sotp

import android.os.RemoteException
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

interface PaySOTPCallback<T : CtripBusinessBean> {
    @Throws(RemoteException::class)
    fun onSucceed(response: T)
    fun onFailed(error: SOTPClient.SOTPError?)

    /**
     * Each instance of this holder exposes NULL, a callback whose two methods do nothing.
     */
    class NULL<T : CtripBusinessBean> {
        /**
         * Null所有方法均为空实现！
         */
        val NULL: PaySOTPCallback<T> = object : PaySOTPCallback<T> {

            override fun onSucceed(response: T) {
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
            }
        }
    }
}
