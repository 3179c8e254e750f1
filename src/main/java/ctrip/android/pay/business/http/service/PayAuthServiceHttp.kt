/*
 * Builds a getAccountInfo request from the auth view model's pay token and payment device info,
 * then sends it through PayNetworkClient. A loading indicator is tied to the given fragment
 * manager, and the typed callback receives the parsed GetAccountInfoResponseType.
 */
package ctrip.android.pay.business.http.service

import androidx.fragment.app.FragmentManager

import ctrip.android.pay.business.auth.model.AuthViewModel
import ctrip.android.pay.business.http.model.GetAccountInfoRequestType
import ctrip.android.pay.business.http.model.GetAccountInfoResponseType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest

object PayAuthServiceHttp {

    fun sendRequest(
        supportFragmentManager: FragmentManager?,
        viewModel: AuthViewModel?,
        mainThreadCallBack: PayHttpCallback<GetAccountInfoResponseType>
    ) {
        // A null view model or null device info does not fail here, because every read uses a safe
        // call; the matching body fields are simply left null.
        var body = GetAccountInfoRequestType()
        body.payToken = viewModel?.payToken
        body.keyGUID = viewModel?.paymentDeviceInfo?.mKeyGUID
        body.deviceInfo = viewModel?.paymentDeviceInfo?.mPayDeviceInformationModel
        body.opBitMap = arrayListOf("4")
        var request = PayRequest.Builder()
            .setBodyData(body)
            .serviceCode("getAccountInfo")
            .setPayLoading(PayRequest.PayLoading(supportFragmentManager))
            .responseClass(GetAccountInfoResponseType::class.java).build()
         PayNetworkClient.sendRequest(request, mainThreadCallBack)
    }


}
