package trip.pay.sdk.base

/**
 * Outcome of a Trip.com pay service call: before sending, success with the parsed reply, an HTTP
 * or parse error code, or a transport failure.
 */
interface IPayBaseInteractorListener<T> {

    fun onRequestBefore()

    fun onSuccess(result: T?)

    fun onError(errorCode: Int?)

    fun onFailure(exception: Exception?)
}
