/*
 * Helpers around signing: launching the signing activity, showing a retry dialog when a
 * third-party order query fails, and checking whether Alipay or WeChat is installed. The install
 * checks show an error alert wired to the given callback and return false when the app is missing.
 * Callers should therefore stop signing on false and let the alert's callback continue the flow.
 */
package ctrip.android.pay.light.common.util

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.light.PayAgreementSignedActivity
import ctrip.android.pay.light.R
import ctrip.android.pay.light.common.callback.IAgreementSignedResult
import ctrip.android.pay.light.common.constant.Consts
import ctrip.base.component.dialog.CtripDialogHandleEvent

import kotlin.jvm.JvmStatic

object LightPayUtils {

    @JvmStatic
    fun startPayAgreementSignedActivity(activity: Activity?, signedModel: PayAgreementSignedModel?, signedResult: IAgreementSignedResult?) {
        // A null activity or model skips the launch silently, and the result callback is then not
        // stored either.
        if (activity != null && signedModel != null){
            // The callback goes into a static field on the activity before the start, so the
            // launched activity can reach it. A second launch overwrites the first callback.
            PayAgreementSignedActivity.sSignResultCallback = signedResult
            val intent = Intent(activity, PayAgreementSignedActivity::class.java)
            intent.putExtra(Consts.THIRD_PAY_SIGN_MODEL, signedModel)
            activity.startActivity(intent)
        }
    }

    /**
     * 查询第三方订单失败弹框
     */
    @JvmStatic
    fun queryThirdPayFailedDialog(activity: FragmentActivity, content: String?, retryListener: CtripDialogHandleEvent, cancelListener: CtripDialogHandleEvent){
        // The title is empty, and the retry and cancel buttons fire the given listeners.
        AlertUtils.showExcute(activity, "", content, activity.getString(R.string.pay_foundation_retry), activity.getString(R.string.cancel), "queryThirdPayFailedDialog", false, false, retryListener, cancelListener)
    }

    /**
     * 检测是否支持支付宝签约
     */
    @JvmStatic
    fun isSupportAlipaySign(activity: CtripBaseActivity?, callback: CtripDialogHandleEvent?): Boolean {
        // Returns true without any dialog when the app is present, so the callback only fires on
        // the missing-app path.
        if (!PackageUtils.isAlipayLocalInstalled()) {
            AlertUtils.showErrorInfo(activity, PayResourcesUtil.getString(R.string.pay_light_alipay_uninstalled), PayResourcesUtil.getString(R.string.pay_foundation_ok), "isSupportAlipaySign", callback)
            return false
        }
        return true
    }

    /**
     * 检测是否支持微信签约
     */
    fun isSupportWechatSign(activity: CtripBaseActivity?, callback: CtripDialogHandleEvent?): Boolean {
        if (!ThirdPay.getInstance().isWeChatInstalled()){
            AlertUtils.showErrorInfo(activity, PayResourcesUtil.getString(R.string.pay_light_wechat_uninstalled), PayResourcesUtil.getString(R.string.pay_foundation_ok), "isSupportWechatSign", callback)
            return false
        }
        return true
    }

}
