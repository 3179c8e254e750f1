/*
 * Builds the consent line of a fast-pay screen and shows it in a TextView that sits behind a
 * ViewStub. An AgreementData record and optional finance info feed the text.
 * refreshSecondAgreement and selecteAgreement only change that record, and refreshView rebuilds
 * the whole spannable text from it, so callers change the data first and then refresh. The text is
 * a head part (optional finance remark, fund description and tips), then a tappable main agreement
 * title, then an optional second clause with its own tappable title, then, for take-spend, a
 * question icon that opens an explanatory dialog.
 */
package ctrip.android.pay.fastpay.widget

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.viewholder.BaseViewHolder
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayMainColors
import ctrip.foundation.FoundationContextHolder
import java.net.URLDecoder

class FastPayAgreementViewHolder(
    private val holderData: AgreementData,
    private val financeInfo: FinanceExtendPayWayInformationModel?,
    viewStub: ViewStub,
    private val mPageTag: String,
) : BaseViewHolder(viewStub) {

    /**
     * Stays null until initViews finds the view; every write in refreshView uses safe calls, so
     * nothing happens before inflation.
     */
    private var mAgreementText: TextView? = null
    //是否呈现资金说明
    private var mFundDescInfo:String? = ""

    /**
     * Assembles the text in a fixed order: the head part, the clickable main title, the second
     * clause, and finally the optional help icon.
     */
    private fun buildAgreementText(): SpannableStringBuilder {
        val title = getTitle(holderData.agreementJumpURL)

        // Example: with instructionDesc "A", fund description "B" and tips "T", the head becomes
        // "A，B。T"; if both A and B are blank, only "T" remains.
        val headStr = if(holderData.isSelectTakeSpend){
            var result = ""
            // The remark and fund description appear only when take-spend can be activated and the
            // cashier is the simple kind; otherwise only the tips are used.
            if (PayTakeSendUtil.isCanActiveTakeSpend(financeInfo) && TakeSpendUtils.isSimpleCashier(financeInfo)) {
                val remarkText = financeInfo?.instructionDesc
                result = if (remarkText.isNullOrBlank()) "" else remarkText
                if(!mFundDescInfo.isNullOrBlank()){
                    if(!result.isBlank()){
                        result += "，"
                    }
                    result += "$mFundDescInfo"
                }
            }

            // The full stop is added only when something precedes the tips text.
            if (!result.isBlank()) {
                result += "。"
            }
            //追加协议提示文案
            result + ViewUtil.checkString(holderData.agreementTips, PayResourcesUtil.getString(R.string.pay_password_finger_open_protocal))
        }else{
            ViewUtil.checkString(holderData.agreementTips, PayResourcesUtil.getString(R.string.pay_password_finger_open_protocal))
        }
        // The trailing space is part of the clickable range, which runs from the end of the head
        // to the end of allText.
        val allText:String = "$headStr${holderData.agreementTitle} "
        val builder = CharsHelper.SpanBuilder(allText)
            .clickableSpanFrom(
                headStr.length, allText.length, {
                    // The log key depends on isHasTitle, so taps can be told apart in tracking.
                    if (holderData.isHasTitle) {
                        PayLogUtil.payLogAction(
                            "c_pay_bank_daikou_protocol_2",
                            holderData.logTraceModel
                        )
                    } else {
                        PayLogUtil.payLogAction(
                            "c_pay_bank_daikou_protocol",
                            holderData.logTraceModel
                        )
                    }
                    // Opens the main agreement URL in the current activity, using the title parsed
                    // by getTitle; nothing opens if no pay config is returned.
                    CtripPayInit.getCtripPayConfig()?.openUri(
                        FoundationContextHolder.getCurrentActivity(),
                        holderData.agreementJumpURL, title
                    )
                }, PayMainColors.textChainColor
            )
        val builderMult = CharsHelper.MultiSpanBuilder().append(builder)
        if (holderData.isShowSecondAgreement) {
            // A non-blank clause is prefixed with a full-width comma, so it joins the main title
            // as one sentence.
            val sb = if(holderData.agreementSecondAllText.isBlank()){
                ""
            }else{
                "，"+holderData.agreementSecondAllText
            }
            if (!TextUtils.isEmpty(holderData.agreementSecondTitle) && !TextUtils.isEmpty(
                    holderData.agreementSecondTitleJumpURL
                )
            ) {
                // The search runs on sb, which includes the comma, so a found index is at least 1.
                // For sb "，同意X" with title "X", startIndex is 3. Text before the title gets a
                // no-op span in dark gray, and the title gets the link color.
                val startIndex = sb.indexOf(holderData.agreementSecondTitle)
                if (startIndex >= 0) {
                    builderMult.append(
                        CharsHelper.SpanBuilder(sb)
                            .clickableSpanFrom(0, startIndex, {}, PayResourcesUtil.getColor(R.color.pay_color_333333))
                            .clickableSpanFrom(
                                startIndex,
                                startIndex + holderData.agreementSecondTitle.length, {
                                    CtripPayInit.getCtripPayConfig()?.openUri(
                                        FoundationContextHolder.getCurrentActivity(),
                                        holderData.agreementSecondTitleJumpURL, title
                                    )
                                }, PayMainColors.textChainColor
                            )
                    )
                } else {
                    // If the title is not in the clause, the clause is appended as plain,
                    // non-clickable text.
                    builderMult.append(sb)
                }
            } else {
                builderMult.append(sb)
            }
        }
        if(holderData.isSelectTakeSpend){
            // introduceTip is split into "title" and "desc" parts; the icon is added only if both
            // are non-blank.
            financeInfo?.introduceTip?.let {  introduceTip ->
                if(introduceTip.isNotBlank()){
                    val title = TakeSpendUtils.getIntroduceTitleOrContent(introduceTip, "title")
                    val content = TakeSpendUtils.getIntroduceTitleOrContent(introduceTip, "desc")
                    if(!title.isNullOrBlank() && !content.isNullOrBlank()){
                        builderMult.appendImage(R.drawable.pay_question_icon, PayResourcesUtil.getDimension(R.dimen.DP_14).toInt()){
                            // If the current activity is not a FragmentActivity, the cast yields
                            // null for the dialog host.
                            AlertUtils.showSingleButtonWithTitle(FoundationContextHolder.getCurrentActivity() as? FragmentActivity,
                                title, content,
                                PayResourcesUtil.getString(ctrip.android.pay.business.R.string.pay_yes_i_know),
                                null)
                        }
                    }
                }
            }
        }
        return builderMult.build()
    }

    /**
     * Returns the URL-decoded value between "agtitle=" and the next "&", for example
     * "x?agtitle=Terms%20A&y=1" gives "Terms A". A missing "agtitle=" or a missing "&" after it
     * throws, and the catch turns that into "".
     */
    private fun getTitle(agreementJumpURL: String?): String {
        var title = ""
        if (!agreementJumpURL.isNullOrBlank()) {
            try {
                var substi = agreementJumpURL!!.split("agtitle=").toTypedArray()[1]
                substi = substi.substring(0, substi.indexOf("&"))
                title = URLDecoder.decode(substi)
            } catch (e: Throwable) {
                return title
            }
        }
        return title
    }

    override fun initViews(rootView: View?) {
        mAgreementText = rootView?.findViewById(R.id.pay_fast_pay_agreement_text)
    }

    fun isSelectedAgreement() = true

    /**
     * Null arguments are stored as empty strings, and isTakeSpend is forced to true. The screen is
     * not redrawn until refreshView runs.
     */
    fun refreshSecondAgreement(
        isShowSecondAgreement: Boolean,
        agreementSecondAllText: String?,
        agreementSecondTitle: String?,
        agreementSecondTitleJumpURL: String?,
        fundDescInfo: String?){
        holderData.isShowSecondAgreement = isShowSecondAgreement
        holderData.agreementSecondAllText = agreementSecondAllText ?: ""
        holderData.agreementSecondTitle = agreementSecondTitle ?: ""
        holderData.agreementSecondTitleJumpURL = agreementSecondTitleJumpURL ?: ""
        holderData.isTakeSpend = true
        mFundDescInfo = fundDescInfo
    }

    override fun refreshView() {
        // On the pay_quickpay page, the stub is inflated on the first refresh; other pages must
        // inflate it through another path.
        if (mPageTag == "pay_quickpay" && !isInflate) {
            initRootView()
        }

        // A transparent highlight hides the tap flash on links, and LinkMovementMethod is needed
        // for the ClickableSpans to receive taps.
        mAgreementText?.highlightColor = Color.TRANSPARENT
        mAgreementText?.text = buildAgreementText()
        mAgreementText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Both flags default to false when omitted, and nothing is redrawn here.
     */
    fun selecteAgreement(isSelect: Boolean = false, isTakeSpend: Boolean = false){
        holderData.isTakeSpend = isTakeSpend
        holderData.isSelected = isSelect
    }

    /**
     * 签约协议head部分
     */
    data class AgreementData(
        val logTraceModel: LogTraceViewModel,
        var isSelected: Boolean,
        val agreementTitle: String,
        val agreementJumpURL: String,
        var isShowSecondAgreement:Boolean,
        var agreementSecondAllText:String,
        var agreementSecondTitle:String,
        var agreementSecondTitleJumpURL:String,
        var isHasTitle:Boolean,
        var isTakeSpend:Boolean,
        var isSelectTakeSpend:Boolean = false,
        val agreementTips: String
    )
}
