/*
 * Shows the main order amount and configurable description lines, and lets the user start a WeChat
 * help-pay request for the order. Tapping submit logs an action and checks the remaining time. If
 * time is enough, it sends a payment submit; if not, it shows a dialog that closes the screen. The
 * submit callback branches on mCacheBean.errorCode: it either opens a share through the pay share
 * service or shows a dialog that completes payment through the host activity's pay worker.
 * hasRequested records whether a submit was sent and is reported to onExistListener when the
 * screen closes.
 */
package ctrip.android.pay.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.text.CtripTitleView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.http.model.SubmitPaymentResponse
import ctrip.android.pay.http.service.PaySubmitHttp
import ctrip.android.pay.paybase.utils.share.PayShareModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.FoundationContextHolder

class WeChatHelpPayFragment:PayBaseFragment(),IOnKeyBackEvent {

    private val mHelpPayTitle: CtripTitleView by PayButterKnife.bindView(R.id.payv2_wechathelp_title)
    private val mHelpPayAmount: TextView by PayButterKnife.bindView(R.id.payv2_wetchathelp_amount)
    private val mHelpPayInfo: TextView by PayButterKnife.bindView(R.id.payv2_wetchathelp_info)
    private val mHelpPaySubmit: TextView by PayButterKnife.bindView(R.id.payv2_wetchathelp_submit)
    private val mHelpPayDesc: LinearLayout by PayButterKnife.bindView(R.id.payv2_wetchathelp_desc)
    /**
     * Set to true just before the submit request is sent and never reset, so it stays true even if
     * that request fails.
     */
    private var hasRequested: Boolean = false
    /**
     * Assigned only in newInstance; when null, closing the screen reports nothing.
     */
    private var onExistListener: WeChatHelpPayInterface?=null
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.pay_layout_wechat_helppay_v2, null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The first character gets the 40 style and the rest the 80 style; any further characters
        // of the currency string fall into the larger style.
        val amountCurrency = resources.getString(R.string.pay_rmb) + PayAmountUtils.toDecimalString(
            mCacheBean.orderInfoModel.mainOrderAmount.priceValue)
        val spanCurrency = SpannableStringBuilder(amountCurrency)
        spanCurrency.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_40_ff913e), 0, 1,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanCurrency.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_80_ff913e), 1,
            amountCurrency.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mHelpPayAmount.text = spanCurrency
        mHelpPayInfo.text = mCacheBean?.getStringFromTextList("31000308-3")
        var list:List<String>?=null
        mCacheBean?.apply {
           // The description items come as one string split on "|", and each piece becomes one
           // bulleted row.
           var desc = getStringFromTextList("31000308-4")
            list= desc?.split("|")
        }
        initDescView(list)
        mHelpPaySubmit.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId())
        mHelpPaySubmit.setOnClickListener {
            PayLogUtil.payLogAction("c_pay_wechat_helpmetopay", LogTraceUtil.getLogTraceViewModel(mCacheBean))
            if(PayUtil.weChatHelpPayTimeIsEnough(mCacheBean)) {
                go2WechatHelpPay()
            }else{
                // minTime is integer-divided by 60, so 150 gives 2 and a null value gives 0; the
                // result replaces "{0}" in the tip text.
                var min = (mCacheBean?.minTime ?: 0) /60
                var tip = mCacheBean?.getStringFromTextList("31000308-1")?.replace("{0}",min.toString())
                AlertUtils.showErrorInfo(
                    this,
                    tip,
                    getString(R.string.pay_third_pay_repeat_submit_ok),"",object:CtripDialogHandleEvent{
                        override fun callBack() {
                            // The dialog's confirm reuses the back handling: it reports
                            // hasRequested to the listener and closes the fragment.
                            consumeKeyBackEvent()
                            dismissSelf()
                        }
                    }
                )
            }
        }
    }

    private fun initDescView(descs:List<String>?) {
        descs?.let {
            // The unbulleted header row is added only when the list has items; empty pieces, such
            // as those from "a||b" or a trailing "|", are skipped.
            if(!CommonUtil.isListEmpty(it))
            {
                var title = getString(R.string.payV2_wechat_help_pay_desc)
                mHelpPayDesc.addView(buildDescView(false,title))
                it.map {
                    if(!it.isNullOrEmpty())
                        mHelpPayDesc.addView(buildDescView(true,it))
                }
            }
        }
    }
    @SuppressLint("InflateParams")
    private fun buildDescView(needPoint:Boolean,content:String):View
    {
        // Each row is freshly inflated; for the header, the point is INVISIBLE rather than GONE,
        // so it keeps its space and the text lines up with the bulleted rows.
        var view = LayoutInflater.from(getContext()).inflate(R.layout.payv2_layout_wechat_helppay_desc,null)
        var point = view.findViewById<TextView>(R.id.payv2_helppay_desc_point)!!
        var desc = view.findViewById<TextView>(R.id.payv2_helppay_desc_content)!!
        if(needPoint){
            desc.text = content
            point.visibility = View.VISIBLE
        }
        else {
            desc.text = content
            point.visibility = View.INVISIBLE
        }
        return view
    }

    /**
     * Both callbacks decide the outcome from mCacheBean.errorCode rather than from the response or
     * error parameter.
     */
    private val submitInterface = object : PayHttpCallback<SubmitPaymentResponse> {
        override fun onSucceed(submitPaymentResponse: SubmitPaymentResponse?) {
            when(mCacheBean.errorCode) {
                12 ->{
                    successCallback(false)
                }
                else -> {
                    // The share model is built from two text entries, the jump URL of the
                    // third-party request and an image path ending in "/share.png".
                    val model: PayShareModel = PayShareModel(
                        mCacheBean.getStringFromTextList("31000308-6"),
                        mCacheBean.getStringFromTextList("31000308-9"),
                        mCacheBean.thirdPayRequestViewModel.jumpUrl,
                        "${mCacheBean.getStringFromTextList("31000101-34")}/share.png"
                    )
                    // If getPayShare returns null, the success path shows nothing further.
                    CtripPayInit.getPayShare()?.doOneShare(context, "wechatHelpPay", model)
                }
            }
        }

        override fun onFailed(error: CTHTTPError<*>?) {
            when (mCacheBean.errorCode) {
                // Codes 4 and 8 complete through onCreditCardSuccess, code 26 through
                // internalPaySuccess, and any other code only shows the exception message.
                4, 8-> successCallback(false)
                26 -> successCallback(true)
                else -> CommonUtil.showMoreToast(error?.exception?.message)
            }
        }

    }
    /**
     * Payment completes only when the dialog's callback runs; if the host activity is not a
     * CtripPayBaseActivity, the callback does nothing.
     */
    private fun successCallback(isThirdPay: Boolean) {
        AlertUtils.showErrorInfo(
            this,
            getString(R.string.payV2_card_not_wechat_help_pay_repay),
            getString(R.string.pay_yes_i_know), "", object: CtripDialogHandleEvent {
                override fun callBack() {
                    val parent = activity as? CtripPayBaseActivity
                    if(isThirdPay)
                        parent?.ctripPayTransaction?.payWorker?.internalPaySuccess()
                    else
                        parent?.ctripPayTransaction?.payWorker?.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel)
                }
        })
    }

    private fun go2WechatHelpPay() {
        hasRequested = true
        mCacheBean.apply {
            // Order matters: the selected model and payType are set first, because
            // getOrderSubmitPaymentModel reads them from the same cache bean before the request is
            // sent.
            selectThirdPayViewModel = getThirdPayViewModel(99)
            selectPayInfo.selectPayType = selectThirdPayViewModel.payType
            orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean)
            PaySubmitHttp.sendSubmit(mCacheBean, mCacheBean.orderSubmitPaymentModel, submitInterface)
        }
    }

    override fun consumeKeyBackEvent(): Boolean {
        onExistListener?.onExist(hasRequested)
        dismissSelf()
        // Returning true consumes the back event, so the host does not also handle it.
        return true
    }

    interface WeChatHelpPayInterface
    {
        fun onExist(hasRequested:Boolean)
    }
    companion object {
        val TAG: String = "WeChatHelpPayFragment"
        val SESSION_VERIFY_PAY_INFO: String = "PAY_SESSION_HELPPAY_VERIFY_PAY_INFO"
        /**
         * Outside this class, this is the only way mCacheBean and onExistListener are set, so the
         * fragment must be created here before its view is built.
         */
        fun newInstance(cacheBean: PaymentCacheBean?,onExistListener: WeChatHelpPayInterface?): WeChatHelpPayFragment {
            val fragment = WeChatHelpPayFragment()
            fragment.mCacheBean = cacheBean
            fragment.onExistListener = onExistListener
            return fragment
        }
    }

}
