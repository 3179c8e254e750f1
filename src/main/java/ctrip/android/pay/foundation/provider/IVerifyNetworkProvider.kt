package ctrip.android.pay.foundation.provider

import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse

/**
 * Sends the password/fingerprint verify requests for the verify component.
 */
interface IVerifyNetworkProvider {

    fun <T : PayHttpBaseResponse?> sendRequest(request: PayRequest?, block: PayHttpAdapterCallback<T>?)
}
