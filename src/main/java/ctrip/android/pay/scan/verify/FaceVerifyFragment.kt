/*
 * Wraps the face-auth fragment so that the result goes to the view given at creation, and then the
 * fragment pops itself off the back stack. create sets the trace model and the result listener on
 * a new instance before returning it. initView can swap the close icon for a back arrow, and a tap
 * on that arrow takes the same path as a user cancel.
 */
package ctrip.android.pay.scan.verify

import android.view.View
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

class FaceVerifyFragment : PayFaceAuthFragment() {

    internal companion object {
        fun create(trace: LogTraceViewModel, onAuthView: IPayFaceAuthView): FaceVerifyFragment {
            return FaceVerifyFragment().apply {
                setLogTraceViewModel(trace)
                setOnAuthResultView(onAuthView)
            }
        }
    }

    override fun initView() {
        super.initView()

        // Only a true BACK_CLICKABLE argument changes the title bar. Missing arguments or a
        // missing key leave it as the base class built it.
        if (arguments?.getBoolean("BACK_CLICKABLE", false) == true) {
            mRootView?.titleView?.run {
                setCloseSvgVisibility(View.INVISIBLE)
                setBackSvgShow(View.VISIBLE)
                setLineVisibility(View.GONE)
                setBackSvgClickListener {
                    // Back is reported as a cancel (isCancel = true), so the listener sees the
                    // same result as a user cancel and the fragment is popped.
                    faceAuthFailedOrCancel(true)
                }
            }
        }
    }

    override fun faceAuthSuccess(authToken: String) {
        (onAuthView)?.run {
            faceAuthSuccess(authToken)

        }
        // The listener is told first. If onAuthView is null, the fragment still pops.
        fragmentManager?.popBackStack()
    }

    override fun faceAuthFailedOrCancel(isCancel: Boolean) {
        (onAuthView)?.run {
            faceAuthFailedOrCancel(isCancel)
        }
        fragmentManager?.popBackStack()
    }


}
