/*
 * Builds the save-card section of the bank card form and tracks whether the user wants the card
 * saved. initView inflates the layout and fills in the agreement text. For new cards it then shows
 * either a real-name certification tip (first-order discount) or a tappable save checkbox. The
 * user's choice lives in mSaveStatus and is read through saveButtomStatus. Each tap flips the SVG
 * view's selected flag, copies it into mSaveStatus, logs a click event and redraws the icon.
 */
package ctrip.android.pay.bankcard.viewholder

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.SaveCardViewModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.FoundationContextHolder

class SaveCardViewHolder(context: Context, logTraceViewModel: LogTraceViewModel?, private val saveCardViewModel: SaveCardViewModel?, val isFrontCashier: Boolean = false) : CardBaseViewHolder(context, logTraceViewModel) {

    private var saveCardView: View? = null

    /**
     * Starts from defaultSaveCard, or false with no view model; initSaveCardView may later force
     * it to true.
     */
    private var mSaveStatus = saveCardViewModel?.defaultSaveCard ?: false

    private var mSvgSaveButtom: SVGImageView? = null

    override fun getView(): View? {
        return saveCardView
    }

    /**
     * This holder offers no editable input, so there is never a default editable model.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return null
    }

    /**
     * 协议初始化
     */
    private fun initAgrement(tvCardAgreement: TextView?) {
        if (tvCardAgreement == null) return
        tvCardAgreement!!.movementMethod = LinkMovementMethod.getInstance()
        tvCardAgreement!!.text = BusinessCardUtil.buildAgreement(FoundationContextHolder.getCurrentActivity(), saveCardViewModel?.ctripQuickPayAgreementTitle, saveCardViewModel?.bankQuickPayAgreementTitle, saveCardViewModel?.bustype ?: 0, saveCardViewModel?.requestid!!, saveCardViewModel!!.orderid, saveCardViewModel.bankAgreementID, "c_pay_show_fill_in_bankcard_agreement", "c_pay_show_fill_in_bankcard_special_agreement")
    }

    /**
     * 记录用户设置的卡状态
     */
    val saveButtomStatus: Boolean
        get() = mSaveStatus

    /**
     * 记住该卡点击事件
     */

    private fun initSaveAsUsedCardTextView(paySaveCardView: LinearLayout?) {
        if (paySaveCardView == null) return

        // The whole row is the click target, not just the icon, so a tap anywhere on it toggles
        // the save choice.
        paySaveCardView.setOnClickListener(View.OnClickListener { userCardSaveStateChanged() })
    }

    /**
     * 初始化保存按钮 和协议内容
     */
    private fun initSaveCardView() {
        // With no view model nothing is inflated, so saveCardView stays null and initView and
        // getView both return null.
        if (saveCardViewModel == null) return
        // A first-order discount forces saving on, so saveButtomStatus reports true even though
        // the checkbox row is hidden below.
        if (saveCardViewModel.isFirstOrderDiscount) mSaveStatus = true
        // Inflated without a parent, so the caller must attach the returned view itself.
        saveCardView = LayoutInflater.from(context).inflate(R.layout.payv2_save_card_layout, null)
        saveCardView!!.findViewById<RelativeLayout>(R.id.payv2_llSaveBtnContainer).setVisibility(View.VISIBLE)
        val tvCardAgreement = saveCardView!!.findViewById<TextView>(R.id.payv2_tvCardAgreement)
        mSvgSaveButtom = saveCardView!!.findViewById<SVGImageView>(R.id.payv2_svgSaveBtn)
        val llSaveBtn = saveCardView!!.findViewById<LinearLayout>(R.id.payv2_save_card_ll)
        val tvCertification = saveCardView!!.findViewById<TextView>(R.id.payv2_tv_certification)
        // The agreement is set before the isNewCard check, so cards that aren't new still show it
        // but get no save control.
        BusinessCardUtil.initAgrement(tvCardAgreement, saveCardViewModel.agreementList, isFrontCashier, saveCardViewModel.agreementTips)
        if (!saveCardViewModel.isNewCard) return
        // For a first-order discount the user can't opt out: the checkbox row is hidden, and the
        // certification text is replaced only when realNameTips has visible content.
        if (saveCardViewModel.isFirstOrderDiscount) {
            llSaveBtn?.setVisibility(View.GONE)
            tvCertification?.setVisibility(View.VISIBLE)
            if (!saveCardViewModel.realNameTips.isNullOrBlank()) {
                tvCertification.text = saveCardViewModel.realNameTips
            }
        } else {
            llSaveBtn?.setVisibility(View.VISIBLE)
            tvCertification?.setVisibility(View.GONE)
            initSaveAsUsedCardTextView(llSaveBtn)
            // Seeding the selected flag from the saved status matters because each tap flips that
            // flag rather than mSaveStatus.
            mSvgSaveButtom?.setSelected(saveButtomStatus)
            updateSvgSaveBtn()
        }
    }

    //保存按钮颜色更新
    private fun updateSvgSaveBtn() {
        try {
            // Checked uses a theme colour and unchecked uses grey, chosen by saveButtomStatus.
            val drawable = PayResourcesUtil.getColor(CodeBasedThemeHelper.getResId(5))
            val nodrawable = PayResourcesUtil.getColor(R.color.pay_color_999999)
            mSvgSaveButtom?.setSvgPaintColor(if (saveButtomStatus) drawable else nodrawable)
            mSvgSaveButtom?.setSvgSrc(if (saveButtomStatus) R.raw.payv2_icon_checkout_select_svg else R.raw.payv2_icon_checkbox_unselect_svg,
                    FoundationContextHolder.getCurrentActivity())
        } catch (e: Exception) {
            // Any failure loading the colour or SVG is only logged, so the icon keeps whatever it
            // showed before.
            PayLogUtil.payLogDevTrace("o_pay_svg_saveBtn_error", e.message)
        }

    }

    //用户点击保存卡,点击事件
    private fun userCardSaveStateChanged() {
        // The view's selected flag is the source of truth. For example, with defaultSaveCard true
        // a tap deselects it, mSaveStatus becomes false, the cancel event is logged and the grey
        // unselected icon is drawn. Without the SVG view, mSaveStatus always becomes false.
        mSvgSaveButtom?.setSelected(!(mSvgSaveButtom?.isSelected() ?: false))
        mSaveStatus = mSvgSaveButtom?.isSelected ?: false
        if (mSvgSaveButtom?.isSelected == true) {
            logAction("c_pay_show_fill_in_bankcard_savecard")
        } else {
            logAction("c_pay_show_fill_in_bankcard_savecard_cancel")
        }
        updateSvgSaveBtn()
    }


    /**
     * This must run before getView, which otherwise returns null.
     */
    override fun initView(): View? {
        initSaveCardView()
        return saveCardView
    }

    override fun setDatas(vararg args: Any) {

    }
}
