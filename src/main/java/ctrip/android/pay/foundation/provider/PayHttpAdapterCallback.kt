package ctrip.android.pay.foundation.provider

/**
 * Result of a request sent through an [IVerifyNetworkProvider]: the response, or the error
 * message and code of the failure.
 */
interface PayHttpAdapterCallback<T> {

    fun onSucceed(response: T?)

    fun onFailed(message: String?, errorCode: Int?)
}
