package ctrip.android.pay.bankcard.callback

import ctrip.android.pay.bankcard.presenter.SecondRoutePresenter
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel

/**
 * Implementations receive a nullable presenter and ID card; message defaults to an empty string
 * when omitted.
 */
interface IPayIDCardInstallmentCallback {
    /**
     * callback interface
     * @param message server's message
     * @param secondRouterPresenter  SecondRouterPresenter obj
     * @param iDCard IdCard info model
     */

    fun callback(message : String? = "",
                 secondRouterPresenter: SecondRoutePresenter?,
                 iDCard : IDCardChildModel?)
}
