/*
 * Runs a mocked SOTP request through CtripPayHttpManager on a background thread and hands the
 * result to the SOTP callback on the UI thread. A response whose state is BAFFLE_NOT_SELECTED
 * becomes a NOT_SELECTED SOTPError with a null response. mockServer returns an empty string at
 * once, before the callback fires.
 */
package ctrip.android.pay.foundation.mock

import ctrip.android.pay.foundation.server.sotp.PaymentSOPTCode
import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.threadUtils.ThreadUtils

interface MockServer<T : CtripBusinessBean> {

     fun mockServer(requestEntity: BusinessRequestEntity?, businessBeanClass: Class<T>?, callBack: SOTPClient.SOTPCallback):String

    class MockServerImp<T : CtripBusinessBean> private constructor() : MockServer<T> {

        companion object {

             /**
              * Builds a new instance on every call; there is no shared singleton.
              */
             fun <T : CtripBusinessBean> getInstance(): MockServer<T> {
                return MockServerImp<T>()
            }
        }
        override fun mockServer(requestEntity: BusinessRequestEntity?, businessBeanClass: Class<T>?, callBack: SOTPClient.SOTPCallback): String {
            // Declared outside the lambda so the background block can reassign it; its value when
            // the method returns is unrelated to the result.
            var obj: BusinessResponseEntity? = null
            ThreadUtils.runOnBackgroundThread {

                obj = CtripPayHttpManager.startHttpJob(requestEntity, businessBeanClass)
                var error: SOTPClient.SOTPError? = null
                // No mock response chosen on the server: report it as an error instead of a response
                if (PayMockConfig.BAFFLE_NOT_SELECTED == obj?.responseState) {
                    error = SOTPClient.SOTPError(PaymentSOPTCode.NOT_SELECTED.errorCode, PayMockConfig.BAFFLE_NOT_SELECTED)
                    // Cleared so the callback receives only the error, never both a response and
                    // an error.
                    obj = null
                }
                // Posting back keeps callBack.onResponse off the background thread that did the
                // request.
                ThreadUtils.runOnUiThread {
                    callBack.onResponse(obj, error)
                }
            }
            return ""
        }

    }


}
