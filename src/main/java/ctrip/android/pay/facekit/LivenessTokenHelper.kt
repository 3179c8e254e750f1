/*
 * Gets a face token for a LivenessModel and reports either the filled-in model or TOKEN_ERROR
 * through the listener. getToken returns at once when the model already has a non-blank token.
 * Otherwise it stores the model in livenessModel and sends an HTTP request. The HTTP callback
 * writes token, faceData, faceToken and, when blank, step into whichever model is stored at reply
 * time, so getToken must run before a reply arrives. A second request can redirect an earlier
 * reply to the newer model.
 */
package ctrip.android.pay.facekit

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.http.model.GetFinFaceTokenResponseType
import ctrip.android.pay.http.service.PayGetFaceTokenHttp
import ctrip.business.comm.SOTPClient

class LivenessTokenHelper(val listener: LivenessTokenListener) {

    /**
     * Set only by getToken when a request is needed; getFaceTokenSuccess writes the response into
     * this object and hands the same object to the listener.
     */
    var livenessModel: LivenessModel? = null

    interface LivenessTokenListener {
        fun getTokenSuccess(livenessModel: LivenessModel)

        fun getTokenFailed(result: LivenessError)
    }

    // The request always goes over HTTP; the SOTP callback and fragment manager are not used.
    fun sendGetFaceTokenInfo(liveness: LivenessModel, mainThreadCallBack: PaySOTPCallback<GetFinFaceTokenResponse>, supportFragmentManager: FragmentManager? = null) {
        PayGetFaceTokenHttp.sendRequest(liveness, mainHTTPResult)
    }

    private val mainSotpResult = object : PaySOTPCallback<GetFinFaceTokenResponse> {
        override fun onSucceed(response: GetFinFaceTokenResponse) {
            if (response.result != 0) {
                listener.getTokenFailed(LivenessError.TOKEN_ERROR)
            } else {
                getFaceTokenSuccess(response.token, response.faceData, response.faceToken, response.actions)
            }
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            listener.getTokenFailed(LivenessError.TOKEN_ERROR)
        }
    }

    private val mainHTTPResult = object : PayHttpCallback<GetFinFaceTokenResponseType> {
        override fun onSucceed(response: GetFinFaceTokenResponseType?) {
            // A missing response or head counts as -1, so only a head code of exactly 100000
            // succeeds; for example, 100001 or a null body reports TOKEN_ERROR.
            if((response?.head?.code ?: -1) == 100000){
                getFaceTokenSuccess(response?.token, response?.faceData, response?.faceToken, response?.actions)
            } else {
                listener.getTokenFailed(LivenessError.TOKEN_ERROR)
            }
        }

        override fun onFailed(error: CTHTTPError<*>?) {
            listener.getTokenFailed(LivenessError.TOKEN_ERROR)
        }
    }

    /**
     * Null fields become empty strings. A step given by the caller is kept, and actions fills step
     * only when it is blank. If livenessModel is null, the listener gets no callback at all.
     */
    fun getFaceTokenSuccess(token: String?, faceData: String?, faceToken: String?, actions: String?) {
        livenessModel?.let {
            it.token = token ?: ""
            it.faceData = faceData ?: ""
            it.faceToken = faceToken ?: ""
            if (it.step.isBlank()) {
                it.step = actions ?: ""
            }
            listener.getTokenSuccess(it)
        }

    }

    fun getToken(activity: FragmentActivity?, liveness: LivenessModel) {
        // A model that already carries a token skips the request and is returned as is, and it is
        // not stored in livenessModel.
        if (liveness.token.isNotBlank()) {
            listener.getTokenSuccess(liveness)
        } else {
            livenessModel = liveness
            sendGetFaceTokenInfo(liveness, mainThreadCallBack = mainSotpResult,
                    supportFragmentManager = if (liveness.showLoading) {
                        activity?.supportFragmentManager
                    } else {
                        null
                    })
        }
    }

}
