package ctrip.android.pay.verifycomponent.verifyV2

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.verifycomponent.http.PayVerifyHttp
import ctrip.android.pay.verifycomponent.http.model.PwdAuthLossSmsCodeResponseType
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel

/**
 * "Did not get the SMS code": asks the server (pwdAuthLossSmsCode) for the other ways to verify
 * and opens the degrade-verify page with them. From the SMS page a failure only shows the
 * server message; from the front init (isFront) there is no page yet, so a failure or an empty
 * answer is reported to the caller as a failed result.
 */
class PwdLossSmsCodePresenter(
    private val pageModel: PayVerifyPageViewModel?,
    private val verifyCallback: VerifyMethod.VerifyCallBack?
) {

    fun lossSmsCode(context: FragmentActivity?, payMethod: Int?, nonce: String, isFront: Boolean = false) {
        PayLogUtil.payLogDevTrace("o_pay_loss_sms_code", "isFront=$isFront")
        DeviceInfos.getInstance().handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(model: CtripPaymentDeviceInfosModel?, isReadSuccess: Boolean) {
                PayVerifyHttp.sendLossSmsCodeRequset(payMethod, nonce, model, object : PayHttpAdapterCallback<PwdAuthLossSmsCodeResponseType> {
                    override fun onSucceed(response: PwdAuthLossSmsCodeResponseType?) {
                        val degradeData = response?.degradeVerifyData
                        if (degradeData.isNullOrBlank()) {
                            onFailed(response?.head?.message, response?.head?.code)
                            return
                        }
                        PayForgetPasswordPresenter(context, pageModel, verifyCallback).handleDegradeVerify(true, degradeData)
                    }

                    override fun onFailed(message: String?, errorCode: Int?) {
                        if (isFront) {
                            verifyCallback?.onVerifyResult(buildFailedResult(pageModel?.requestID, message))
                        } else if (!message.isNullOrBlank()) {
                            CommonUtil.showToast(message)
                        }
                    }
                })
            }
        })
    }
}
