/*
 * The HTTP counterpart of the SOTP mock: it hands the service code, response class and callback to
 * CtripPayHttpManager on a background thread. It returns an empty string immediately, and the
 * result reaches the caller only through the callback.
 */
package ctrip.android.pay.foundation.mock

import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
import ctrip.foundation.util.threadUtils.ThreadUtils

interface PayHttpMockServer<T : PayHttpBaseResponse> {

    fun mockServer(serviceCode: String?, businessBeanClass: Class<T>?, callBack: CTHTTPCallback<T>?): String

    class PayHttpMockServerImp<T : PayHttpBaseResponse> private constructor() : PayHttpMockServer<T> {

        companion object {

            /**
             * Creates a fresh instance per call; instances hold no state.
             */
            fun <T : PayHttpBaseResponse> getInstance(): PayHttpMockServer<T> {
                return PayHttpMockServerImp<T>()
            }
        }

        override fun mockServer(serviceCode: String?, businessBeanClass: Class<T>?, callBack: CTHTTPCallback<T>?): String {
            ThreadUtils.runOnBackgroundThread {
                // The cast is unchecked, so a mismatch between T and the parsed response only
                // surfaces when the callback uses the result.
                CtripPayHttpManager.startHttpJob(serviceCode, businessBeanClass, callBack as CTHTTPCallback<PayHttpBaseResponse>?)
            }
            return ""
        }


    }
}
