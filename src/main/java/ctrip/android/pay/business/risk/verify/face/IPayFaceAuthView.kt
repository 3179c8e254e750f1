/*
 * Callbacks reporting face-authentication success with a token, or failure or cancellation.
 */
package ctrip.android.pay.business.risk.verify.face

import android.app.Activity

interface IPayFaceAuthView {
    fun faceAuthSuccess(authToken: String)
    fun faceAuthFailedOrCancel(isViewClose: Boolean, code: String? = null)

    fun getActivity(): Activity?
}
