/*
 * Starts a password check for the fingerprint-opening flow, but only when the cached finger guide
 * has guideType 5 and a non-blank extend. When that check finishes, callSuccess resumes the task
 * chain. A missing guide, any other type, or a blank extend returns false and shows nothing.
 */
package ctrip.android.pay.success.task

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/***
 * 开通指纹和声明的进场拉起指纹
 */
class FingerTask(context: FragmentActivity?, val mCacheBean: PaymentCacheBean?) : AbsTask(context, null, mCacheBean) {

    override val isMustSuccessNext: Boolean get() = false

    override fun execute(): Boolean {
        val fingerGuideInfoModel = mCacheBean?.fingerGuideInfoModel
        if (fingerGuideInfoModel == null) return false
        if (fingerGuideInfoModel.guideType?.toInt() == 5) {
            if (fingerGuideInfoModel.extend?.isNotBlank() == true) {//verify password
                // extend is sent as leadInfo. If the order model is absent, payToken falls back to
                // an empty string.
                PayBusinessUtil.verifyPassWord(
                    context, sourceToken = mCacheBean?.orderInfoModel?.payOrderCommModel?.payToken
                        ?: "",
                    source = "ctrip_fatopen_prepay", callback = ICtripPayVerifyResultCallback { callSuccess() },
                    orderInfo = mCacheBean?.orderInfoModel?.payOrderCommModel,
                    leadInfo = fingerGuideInfoModel.extend
                )
                return true
            }
        }
        return false
    }


}
