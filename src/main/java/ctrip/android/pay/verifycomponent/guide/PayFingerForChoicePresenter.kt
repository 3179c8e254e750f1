/*
 * Presenter for the screen that offers to turn on fingerprint payment, backed by a
 * FingerOpenDelegate that supplies the texts, protocol data, log-trace map, context and the
 * network request. setIView stores the view and fills it, and the positive button's click handler
 * runs enableFingerprint. The init block asks DeviceInfos for device data, and the result is
 * cached in localDeviceInfo when the listener fires. A request sent before then carries a null
 * device model. The outcome reaches the caller only through iView's operation callback, so
 * setIView must run before a request finishes, or the result is dropped.
 */
package ctrip.android.pay.verifycomponent.guide

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.http.model.FingerPrintOperationResponseType
import ctrip.android.pay.verifycomponent.util.VerifyUtils
import ctrip.base.component.dialog.CtripDialogHandleEvent

class PayFingerForChoicePresenter(val fingerOpenDelegate: FingerOpenDelegate) : PayForChoicePresenter, FingerOpenDelegate {

    /**
     * Null until setIView runs; every callback call uses ?. and is skipped while it is null.
     */
    private var iView: IPayForChoiceView? = null

    /**
     * Assigned in the device-info listener, and may remain null if that listener passes null.
     */
    private var localDeviceInfo: CtripPaymentDeviceInfosModel? = null

    private val mDeviceInfo = PayDeviceInformationModel()

    init {
        DeviceInfos.getInstance()
            .handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener{
                override fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, isReadSuccess: Boolean) {
                    localDeviceInfo = ctripPaymentDeviceInfosModel
                    // Returns before copying fields when the model or its nested device model is
                    // null; localDeviceInfo has already been assigned by then.
                    ctripPaymentDeviceInfosModel?.mPayDeviceInformationModel ?:return
                    mDeviceInfo.deviceModel = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceModel
                    mDeviceInfo.wiFiMac = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.wiFiMac
                    mDeviceInfo.iMEI = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.iMEI
                }

            })
    }

    /**
     * Reads localDeviceInfo at call time, so a call made before the device-info listener fires
     * sends null.
     */
    private fun enableFingerprint(){
        fingerOpenDelegate.sendOpenRequest(localDeviceInfo, object :
            PayHttpAdapterCallback<FingerPrintOperationResponseType> {
            override fun onSucceed(responseModel: FingerPrintOperationResponseType?) {
                val supportFragmentManager = (fingerOpenDelegate.context as? FragmentActivity)?.supportFragmentManager
                // The success log and onSuccess run inside this lambda, after the toast is handed
                // the fragment manager, which is null when the context is not a FragmentActivity.
                PayCustomDialogUtil.showPaymentSuccessToast(supportFragmentManager, "开启成功"){

                    log("o_pay_bioinformatics_guide_success")
                    iView?.getOperationCallback()?.onSuccess(fingerOpenDelegate.context)
                }
            }

            override fun onFailed(error: String?, errorCode: Int?) {
                log("o_pay_bioinformatics_guide_failure")
                // The cast gives null for a context that is not a FragmentActivity.
                val fragmentManager = (fingerOpenDelegate.context as? FragmentActivity)
                AlertUtils.showCustomDialog(fragmentManager, error, PayResourcesUtil.getString(R.string.pay_foundation_retry),
                    PayResourcesUtil.getString(R.string.pay_cancel), object : CtripDialogHandleEvent{
                        override fun callBack() {
                            // Retry sends a new request, and each failure shows this dialog again,
                            // so the user can retry any number of times.
                            enableFingerprint()
                        }

                    }, {
                        // Cancelling reports onCancel to the view's callback, or does nothing if
                        // no view or callback is set.
                        iView?.getOperationCallback()?.onCancel(fingerOpenDelegate.context)
                    }, "")
            }

        })
    }

    /**
     * This getter and the ones below return the delegate's values unchanged.
     */
    override fun getContext(): Context? {
        return fingerOpenDelegate.context
    }

    override fun getLeftButtonText(): String {
        return fingerOpenDelegate.leftButtonText
    }

    override fun getLogTraceModel(): HashMap<String, Any>? {
        return fingerOpenDelegate.logTraceModel
    }

    override fun getMessage(): String {
        return fingerOpenDelegate.message
    }

    override fun getProtocalTitle(): String? {
        return fingerOpenDelegate.protocalTitle
    }

    override fun getProtocalUrl(): String? {
        return fingerOpenDelegate.protocalUrl
    }

    override fun getRightButtonText(): String {
        return fingerOpenDelegate.rightButtonText
    }

    override fun getTitle(): String {
        return fingerOpenDelegate.title
    }

    /**
     * Does nothing; this presenter logs no show or close events.
     */
    override fun logOnClose() {

    }

    override fun logOnShow() {

    }



    /**
     * Codes starting with "pay" are logged as page events with the page identifier, or null
     * outside a FragmentActivity. Every other code is logged as an action, for example
     * "c_pay_bioinformatics_guide_confirm".
     */
    fun log(code: String){
        if (code.startsWith("pay")) {
            PayLogTraceUtil.logPage(
                code, fingerOpenDelegate.logTraceModel,
                (fingerOpenDelegate.context as? FragmentActivity)?.let { ViewUtil.findPageviewIdentify(it) }
            )
        } else {
            PayLogTraceUtil.logAction(code, fingerOpenDelegate.logTraceModel)
        }
    }

    /**
     * Forwards to the delegate; enableFingerprint calls the delegate directly and does not go
     * through this method.
     */
    override fun sendOpenRequest(
        deviceInfo: CtripPaymentDeviceInfosModel?,
        callback: PayHttpAdapterCallback<FingerPrintOperationResponseType>?
    ) {
        fingerOpenDelegate.sendOpenRequest(deviceInfo, callback)
    }

    override fun setIView(view: IPayForChoiceView) {
        // Stored first so that later request callbacks can reach this view.
        iView = view
        view.setDescription(fingerOpenDelegate.message)
        view.setTitle(fingerOpenDelegate.title)
        view.setLeftButtonText(fingerOpenDelegate.leftButtonText)
        view.setRightButtonText(fingerOpenDelegate.rightButtonText)
        // When the protocol title is null or blank, setSubDescription is never called.
        if (!fingerOpenDelegate.protocalTitle.isNullOrBlank()){
            // "Agree to **Terms**" splits into "Agree to ", "Terms" and "". str becomes "Agree to
            // Terms" (length 14), with the link covering 9 to 14. Text after a second marker is
            // dropped.
            val split = fingerOpenDelegate.protocalTitle!!.split("**")
            if (split.size > 1){
                val str = split[0] + split[1];
                val spanBuild = CharsHelper.SpanBuilder(str)
                    .clickableSpanFrom(split[0].length, str.length, {
                        PayLogUtil.logTrace("c_pay_facefingerpay_protocol",fingerOpenDelegate.logTraceModel)

                        // url and title only decide the title passed on: it is the delegate's
                        // title in the Qunar app when the URL ends in ".html", and "" otherwise.
                        // openUrl always opens protocalUrl.
                        var url: String? = null
                        var title: String? = ""
                        if (CtripPayInit.isQunarApp()) {
                            url = fingerOpenDelegate.protocalUrl
                        }
                        if (CtripPayInit.isQunarApp() && null != url && url
                                .endsWith(".html")) {
                            title = fingerOpenDelegate.title
                        }
                        PayJumpUtil.openUrl(fingerOpenDelegate.context as? FragmentActivity, fingerOpenDelegate.protocalUrl , title, true, true)

                    }, PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    .build()
                view.setSubDescription(
                    spanBuild,
                    View.VISIBLE
                )
            }else{
                // Without a "**" marker, a resource prefix is prepended and only the appended
                // protocol title is clickable.
                val title = PayResourcesUtil.getString(R.string.pay_password_finger_open_protocal)
                val str = title + ViewUtil.checkString(fingerOpenDelegate.protocalTitle)
                val spanBuild = CharsHelper.SpanBuilder(str)
                    .clickableSpanFrom(title.length, str.length, {
                        PayLogUtil.logTrace("c_pay_facefingerpay_protocol",fingerOpenDelegate.logTraceModel)

                        var url: String? = null
                        var title: String? = ""
                        if (CtripPayInit.isQunarApp()) {
                            url = fingerOpenDelegate.protocalUrl
                        }
                        if (CtripPayInit.isQunarApp() && null != url && url!!
                                .endsWith(".html")) {
                            title = fingerOpenDelegate.title
                        }
                        PayJumpUtil.openUrl(fingerOpenDelegate.context as? FragmentActivity, fingerOpenDelegate.protocalUrl , title, true, true)

                    }, PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    .build()
                view.setSubDescription(
                    spanBuild,
                    View.VISIBLE
                )
            }

        }
        view.setPositiveButton(PayResourcesUtil.getString(R.string.pay_open_fingerprint_to_payment_agree),object :View.OnClickListener{
            override fun onClick(v: View?) {
                //浏览指纹跳过时间进行清除
                VerifyUtils.skipTimeClear()
                log("c_pay_bioinformatics_guide_confirm")
                // One click records two events: the action log above and this trace.
                PayLogUtil.logTrace("c_pay_facefingerpay_upgrade",fingerOpenDelegate.logTraceModel)

                enableFingerprint()
            }

        })
    }
}
