/*
 * Shows a discount prompt before payment and routes the user's choice back to the caller. The
 * caller first fills in the state through the setters, then calls showDiscountAlert. If the user
 * chose installment and no discounts remain, a single-button alert runs installmentCallback.
 * Otherwise the coupon discount dialog opens. Its choices are wrapped so each one logs a trace
 * code picked by source before it is forwarded to the caller's DiscountCallback.
 */
package ctrip.android.pay.presenter

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.view.utils.showDiscountAlert as showCouponDiscountAlert
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 折扣presenter
 */
class PayDiscountPresenter : CommonPresenter<FragmentActivity>() {
    /**
     * Picks the trace code family. Only 1 and 2 log anything. Any other value, or null, skips
     * logging, but the choice is still forwarded to callback.
     */
    private var source: Int? = null
    private var payTypeName: String? = null
    private var logModel: LogTraceViewModel? = null
    private var discounts: ArrayList<PayDiscountInfo>? = null
    private var callback: DiscountCallback? = null
    private var installmentCallback: CtripDialogHandleEvent? = null
    /**
     * 分期的错误码
     */
    private var errorCode: Int? = -1
    /**
     * 是否用户选择以后选择了分期
     */
    private var isChooseInstallemt: Boolean? = false
    /**
     * 弹窗信息
     */
    private var message: CharSequence? = null

    /**
     * Passed unchanged as the last argument of the coupon discount dialog. When it runs is decided
     * inside that dialog.
     */
    private var otherCallback: CtripDialogHandleEvent? = null

    private fun logTrace(code: String) {
        PayLogTraceUtil.logTrace(logModel, code)
    }

    fun setDiscounts(discounts: ArrayList<PayDiscountInfo>?) {
        this.discounts = discounts
    }

    fun setLogModel(logModel: LogTraceViewModel?) {
        this.logModel = logModel
    }

    fun setSource(source: Int) {
        this.source = source
    }

    fun setPayTypeName(payTypeName: String?) {
        this.payTypeName = payTypeName
    }

    fun setCallback(callback: DiscountCallback?) {
        this.callback = callback
    }

    /**
     * The default of false means that calling this with no argument clears an earlier installment
     * choice.
     */
    fun setChooseInstallment(chooseInstallment: Boolean? = false) {
        isChooseInstallemt = chooseInstallment
    }

    /**
     * The default of -1 matches the field's initial value, so calling this with no argument resets
     * it.
     */
    fun setErrorCode(errorCode: Int? = -1) {
        this.errorCode = errorCode
    }

    fun setMessage(msg: CharSequence?) {
        message = msg
    }

    fun setChangeInstallmentCallback(callback: CtripDialogHandleEvent?) {
        installmentCallback = callback
    }

    fun setOtherCallback(otherCallback: CtripDialogHandleEvent?) {
        this.otherCallback = otherCallback
    }

    fun showDiscountAlert() {
        // A single discount is passed only when the list holds exactly one item. For example, a
        // list of size 2 gives null here.
        val singleDiscount = if (discounts != null && discounts?.size == 1) discounts?.get(0) else null
        // The installment alert needs both a true flag and a list that CommonUtil.isListEmpty
        // reports as empty. Otherwise the coupon dialog is used.
        if (isChooseInstallemt == true && CommonUtil.isListEmpty(discounts)) {
            // If no view is attached, nothing is shown and installmentCallback is never called.
            view?.apply {
                AlertUtils.showSingleButtonExcute(this, message?.toString(), PayResourcesUtil.getString(R.string.pay_yes_i_know)) {
                    installmentCallback?.callBack()
                }
            }
        } else {
            // If view is null, the dialog receives a null fragment manager.
            showCouponDiscountAlert(view?.supportFragmentManager, discounts, singleDiscount, message?.toString(), object : DiscountCallback {

                override fun onChooseDiscount(discount: PayDiscountInfo?) {
                    when (source) {
                        1 -> logTrace("o_pay_commit_payment_discount_selected_other_available")
                        2 -> logTrace("o_pay_sms_send_discount_selected_other_available")
                    }
                    callback?.onChooseDiscount(discount)
                }

                override fun onContinue() {
                    when (source) {
                        1 -> logTrace("o_pay_commit_payment_discount_invalid_then_continue")
                        2 -> logTrace("o_pay_sms_send_discount_invalid_then_continue")
                    }
                    callback?.onContinue()
                }

                override fun onCancel() {
                    // The trace code depends on whether the discount list is empty when the user
                    // cancels. Both branches end in the same onCancel call.
                    if (CommonUtil.isListEmpty(discounts)) {
                        when (source) {
                            1 -> logTrace("o_pay_commit_payment_discount_invalid_then_cancel")
                            2 -> logTrace("o_pay_sms_send_discount_invalid_then_cancel")
                        }
                        callback?.onCancel()
                    } else {
                        when (source) {
                            1 -> logTrace("o_pay_commit_payment_discount_unselected_other_available")
                            2 -> logTrace("o_pay_sms_send_discount_unselected_other_available")
                        }
                        callback?.onCancel()
                    }
                }

            }, otherCallback)
        }
    }

    interface DiscountCallback {
        // 自动选其他折扣
        fun onChooseDiscount(discount: PayDiscountInfo?)

        // 选择使用非折扣（原价）
        fun onContinue()

        // 取消支付
        fun onCancel()
    }

    /**
     * Supplies an empty onCancel, so subclasses only have to implement onChooseDiscount and
     * onContinue.
     */
    abstract class DiscountCallbackAdapter : DiscountCallback {

        override fun onCancel() {
        }
    }
}
