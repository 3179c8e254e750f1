/*
 * View holder for the front installment agreement row. initView inflates the layout, looks up its
 * views and calls loadData. refreshView only reruns loadData on the same views, so before initView
 * has run the null container and text view make it change nothing. loadData builds the description
 * from frontInstallmentInfoModel and hides the row when there is nothing to show. Otherwise it
 * sets clickable text whose year-rate span opens a dialog, and it logs show and click traces.
 */
package ctrip.android.pay.view.viewholder

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.takespand.view.PayStageTipView
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2

class PayFrontAgreementViewHolder(
    private val activity: FragmentActivity?, val context: Context?,
    var mCacheBean: PaymentCacheBean?
) : IPayBaseViewHolder {

    private var mAgreementDesc: TextView? = null
    private var mAgreementIcon: SVGImageView? = null
    var container: View? = null

    override fun getView(): View? {
        return container
    }

    override fun initView(): View? {
        // Inflated with no parent. The caller gets the root through the return value or getView
        // and attaches it itself.
        container = LayoutInflater.from(context).inflate(R.layout.payv2_front_home_take_spend_layout, null)
        mAgreementDesc = container?.findViewById(R.id.payv2_front_take_spend_desc)
        mAgreementIcon = container?.findViewById(R.id.payv2_front_take_spend_info)
        loadData()
        return container
    }

    override fun refreshView() {
        loadData()
    }

    private fun loadData() {
        // Visibility is reset on every load because an earlier call may have set the row to GONE
        // when data was missing.
        container?.visibility = View.VISIBLE
        var showInfoPro = mCacheBean?.frontInstallmentInfoModel?.showInfoPro
        // When the compliance A/B flag is on, the provider text comes from fundProviderDesc;
        // otherwise it comes from fundDescInfo.
        val fundProvider = if (mCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) {
            mCacheBean?.frontInstallmentInfoModel?.fundProviderDesc
        } else {
            mCacheBean?.frontInstallmentInfoModel?.fundDescInfo
        }

        // Null or blank is turned into "" so the isNotEmpty check below can decide the separator.
        // For example, "P" with provider "F" gives "P,F", and "" with "F" gives "F". The comma
        // here is ASCII.
        showInfoPro = showInfoPro?.ifBlank { "" } ?: ""
        if (!fundProvider.isNullOrBlank()) {
            showInfoPro = if (showInfoPro.isNotEmpty()) "${showInfoPro},$fundProvider" else fundProvider
        }
        // With no text and no yearRate the row is hidden and loading stops. With a yearRate, a
        // default string formatted with the take-spend name is used instead.
        if (showInfoPro.isNullOrBlank()) {
            if (mCacheBean?.frontInstallmentInfoModel?.yearRate.isNullOrBlank()) {
                container?.visibility = View.GONE
                return
            }
            showInfoPro = String.format(
                PayResourcesUtil.getString(
                    R.string.payV2_front_take_spend_agreement_default_text
                ), TakeSpendUtilsV2.getTakeSpendName(mCacheBean)
            )
        }
        val yearRate = mCacheBean?.frontInstallmentInfoModel?.yearRate
        var span: ClickableSpan? = null
        // The span exists only when yearRate is non-blank. Otherwise null is passed to the content
        // builder.
        if (!yearRate.isNullOrBlank()) {
            span = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PayLogUtil.logTrace("c_pay_prepose_agreementdetail_click", PayLogUtil.getTraceExt(
                            mCacheBean?.orderInfoModel?.payOrderCommModel))
                    // The stage tip view goes into the dialog only when showView returns true for
                    // stageFeeDesc. If there is no context or no tips, null is passed.
                    val stageTipView = if (context != null) PayStageTipView(context) else null
                    val hasTips = if (stageTipView != null) {
                        stageTipView.showView(mCacheBean?.frontInstallmentInfoModel?.stageFeeDesc)
                    } else false

                    // Shows yearRate in a dialog titled with the total-stages description and an
                    // acknowledge button. The lambda logs the close trace.
                    AlertUtils.showCustomDialog(
                        activity,
                        mCacheBean?.frontInstallmentInfoModel?.yearRate,
                        if (hasTips) stageTipView else null, 0,
                        PayResourcesUtil.getString(R.string.pay_yes_i_know),
                        "",
                        {
                            PayLogUtil.logTrace(
                                "c_pay_prepose_agreementdetail_close", PayLogUtil.getTraceExt(
                                    mCacheBean?.orderInfoModel?.payOrderCommModel))
                        },
                        null,
                        PayResourcesUtil.getString(R.string.pay_total_stages_description),
                        false
                    )
                }
            }

        }
        // This show trace is logged on every load that reaches here, including each refreshView
        // call.
        PayLogUtil.logTrace("c_pay_prepose_agreement_show", PayLogUtil.getTraceExt(
                mCacheBean?.orderInfoModel?.payOrderCommModel))
        // LinkMovementMethod lets the ClickableSpans receive taps. The transparent highlight color
        // stops a colored background from flashing on press.
        mAgreementDesc?.movementMethod = LinkMovementMethod.getInstance()
        mAgreementDesc?.highlightColor = ResoucesUtils.getColor(android.R.color.transparent)
        // protocolInfo is passed as a JSON string. The trailing lambda logs the agreement click
        // trace.
        mAgreementDesc?.text = TakeSpendUtils.buildAgreementContent(activity, span, showInfoPro,
            JSON.toJSONString( mCacheBean?.frontInstallmentInfoModel?.protocolInfo),
            PayResourcesUtil.getColor(R.color.payV2_color_616161)) {
            PayLogUtil.logTrace("c_pay_prepose_agreement_click",
                PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
        }
    }
}
