/*
 * Chooses which VerifyMethod to build for a payment verification, based on the page model. When
 * apiCallType is 0, verifyType 1 yields SMS verification; otherwise fingerprint is used if the
 * device and several model flags allow it, and password if not. Any other apiCallType yields
 * PayOnlyApiVerify. The choice is also written back into pageViewModel: isCurrentPwd is set when
 * password is picked, and fingerprint failure clears shouldOpenFingerPay.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.verifycomponent.http.model.TouchPayInformation
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.RepeatEnterPwdAlarm
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil

class VerifyFactory {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * @param mContext 当前 FragmentActivity 对象
         * @param verifyCallback 验证回调
         * @param pageViewModel 数据实体
         * @param touchInfo Finger 数据 touchInfo 可能为空
         * @param deviceInfosModel 设备信息
         */
        fun create(mContext: androidx.fragment.app.FragmentActivity?
                   , verifyCallback: VerifyMethod.VerifyCallBack?
                   , pageViewModel: PayVerifyPageViewModel
                   , touchInfo: TouchPayInformation? = null
                   , deviceInfosModel: CtripPaymentDeviceInfosModel? = null): VerifyMethod {
            // If the proxy reports isSupported, its VerifyMethod is returned and none of the
            // selection below runs.
            val result = PatchProxy.proxy(arrayOf<Any?>(mContext, verifyCallback, pageViewModel, touchInfo, deviceInfosModel), this, changeQuickRedirect, false, 21924, arrayOf<Class<out Any?>>(androidx.fragment.app.FragmentActivity::class.java, VerifyMethod.VerifyCallBack::class.java, PayVerifyPageViewModel::class.java, TouchPayInformation::class.java, CtripPaymentDeviceInfosModel::class.java))
            if (result.isSupported) {
                return result.result as VerifyMethod
            }
            return when (pageViewModel.apiCallType) {
                0 -> {
                    //验证码
                    RepeatEnterPwdAlarm.repeatEnterVerifyAlarm(pageViewModel)
                    // verifyType is read only after RepeatEnterPwdAlarm has seen the model, and
                    // only the value 1 selects SMS.
                    val verifyType = pageViewModel.verifyType
                    if (verifyType == 1) {
                        PaySMSVerify(mContext, verifyCallback, pageViewModel)
                    } else {
                        //指纹
                        val isDeviceSupportFinger = FingerPassUtil.isDeviceSupportFinger(mContext)
                        // Support is only logged here; the same flag is checked again in the
                        // fingerprint condition below.
                        if (isDeviceSupportFinger) {
                            PayLogUtil.payLogDevTrace("o_pay_password_fingerprint_support")
                        }

                        //本地保护存储
                        var qbSecInit = true
                        // qbSecInit stays true unless isQunarApp() is true and a password impl
                        // exists. In that case getEncodedToken("") must return non-blank text for
                        // fingerprint to be allowed.
                        if (CtripPayInit.isQunarApp() && CtripPayInit.getPasswordImpl() != null) {
                            qbSecInit = !FingerSecurityUtil.getEncodedToken("").isNullOrBlank()
                        }

                        // Every check must pass. A null touchInfo gives null, not 0, so it falls
                        // to password. pwdModuleStatus 3 has bit 0 set, so it blocks fingerprint;
                        // 2 gives 0 and allows it; null also allows it.
                        if (isDeviceSupportFinger
                                && touchInfo?.touchPayStatus == 0
                                && pageViewModel.pwdModuleStatus?.and(1) != 1
                                && !pageViewModel.isCurrentPwd
                                && qbSecInit) {
                            FingerVerify(mContext, deviceInfosModel, verifyCallback, pageViewModel).apply {
                                verifyText = pageViewModel.fingerHintText
                                // touchPayStatus was 0 here, so touchInfo is non-null, and only a
                                // null token falls back to "".
                                mPayToken = touchInfo?.touchPayToken ?: ""
                                mFingerFailedCallback = ctrip.base.component.dialog.CtripDialogHandleEvent {
                                    // After a fingerprint failure the model stops asking to open
                                    // fingerprint pay.
                                    pageViewModel.shouldOpenFingerPay = false
                                }
                            }
                        } else {
                            // Marking password as current makes later create calls with this model
                            // skip fingerprint, because of the isCurrentPwd check above.
                            pageViewModel.isCurrentPwd = true
                            //密码支付
                            PasswordVerify(mContext, verifyCallback, pageViewModel).apply {
                               verifyText = pageViewModel.subTitle ?: ""
                            }
                        }
                    }
                }
                else -> {
                    // Any apiCallType other than 0 goes to the API-only verify, which receives
                    // both touchInfo and deviceInfosModel.
                    PayOnlyApiVerify(mContext, touchInfo, deviceInfosModel, verifyCallback, pageViewModel)
                }
            }
        }
    }
}
