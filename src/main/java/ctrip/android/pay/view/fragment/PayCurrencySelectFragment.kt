/*
 * Shows a half-screen sheet where the user picks one of two currencies for a card payment, a DCC
 * option built from entry 0 and an EDC option built from entry 1 of the cache bean's
 * payTransInformationList. newInstance fills the fields, initContentView inflates and binds the
 * views and fills the text, and onViewCreated then wires the listeners. The choice is held only in
 * the isSelected flags of the two SVG status icons. updateSvgStatus keeps at most one flag set and
 * keeps the confirm button in step with it. Confirming passes 1 (DCC) or 2 (EDC) to the submit
 * callback; closing or going back calls its cancel.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.listener.IPayDccEdcSubmitCallback
import ctrip.android.pay.view.viewmodel.BankCardItemModel

class PayCurrencySelectFragment : PaymentBaseFragment(), View.OnClickListener {


    private var mPayTvCardNumber: TextView? = null
    /**
     * Only newInstance sets this; nothing else in this class reads it.
     */
    private var fee: Int = 0
    private var mCreditCardViewItemModel: BankCardItemModel? = null
    private var mPayDccEdcSubmitCallback: IPayDccEdcSubmitCallback? = null

    private var mPayDccSelectView: SVGImageView? = null
    /**
     * Codes returned by getSelectCurrency and passed to the submit callback; 0 means no valid
     * choice.
     */
    private val DCC_SELECT = 1
    private val EDC_SELECT = 2
    private var mPayEdcSelectView: SVGImageView? = null

    private var mPayTvDcc: TextView? = null
    private var mPayTvDccAmount: TextView? = null
    private var mPayTvDccExchangeRate: TextView? = null
    private var mPayTvEdc: TextView? = null
    private var mPayTvEdcAmount: TextView? = null
    private var mPayRlDcc: RelativeLayout? = null
    private var mPayRledc: RelativeLayout? = null
    private var mPayTvTips: TextView? = null
    private var mPayTvDiscount: TextView? = null

    companion object {
        /**
         * Fields are set directly on a fresh instance rather than through arguments, so they exist
         * only in this object.
         */
        fun newInstance(paymentCacheBean: PaymentCacheBean?,fee: Int,creditCardViewItemModel: BankCardItemModel?,payDccEdcSubmitCallback: IPayDccEdcSubmitCallback?,isDirectClose: Boolean): PayCurrencySelectFragment {
            val payCurrencySelectFragment = PayCurrencySelectFragment()
            payCurrencySelectFragment.mPaymentCacheBean = paymentCacheBean
            payCurrencySelectFragment.fee = fee
            payCurrencySelectFragment.mCreditCardViewItemModel = creditCardViewItemModel
            payCurrencySelectFragment.mPayDccEdcSubmitCallback = payDccEdcSubmitCallback
            payCurrencySelectFragment.mIsDirectClose = isDirectClose
            return payCurrencySelectFragment
        }
    }
    override fun initParams() {
        mBottomLayoutParams = getBottomLayoutParams()
        // The value is passed to the base fragment as it stands.
        btnType = 1
        // Stores this fragment's tagName in the shared HalfFragmentTag holder.
        HalfFragmentTag.PayCurrencySelectFragment_TAG = tagName
    }

    /**
     * Builds full-width params for a bottom button 48dp high, pinned to the parent's bottom with
     * 15dp margins on the bottom, left and right.
     */
    private fun getBottomLayoutParams(): RelativeLayout.LayoutParams {
        val param = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48)
        )
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        param.bottomMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
        param.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
        param.rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
        return param
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getString(R.string.payV2_currency_select_hint),  R.color.pay_color_333333)
        // The confirm button starts disabled unless a currency is already selected.
        mRootView?.bottomView?.isEnabled = isCurrencySelect()
        mRootView?.bottomView?.setTextView(getString(R.string.confirm_to_pay))
        // The text shown while the request is running depends on whether the order is a guarantee.
        if (mPaymentCacheBean != null && mPaymentCacheBean!!.isGurantee) {
            bottomViewLoadingText = getString(R.string.payV2_guaranteeing)
        } else {
            bottomViewLoadingText = getString(R.string.payV2_paying)
        }
    }

    private fun initListener() {
        // mIsDirectClose picks the title's close icon or its back icon. Either way the base
        // handling runs first and the callback is then told the user cancelled.
        if (mIsDirectClose) {
            mRootView?.titleView?.setCloseSvgClickListener{
                super.clickCloseIcon()
                mPayDccEdcSubmitCallback?.cancel()
            }
        } else {
             mRootView?.titleView?.setBackSvgClickListener{
                super.clickKeyBack()
                mPayDccEdcSubmitCallback?.cancel()
            }
        }

        mRootView?.bottomView?.setBottomClickListener{
            // Taps are ignored until exactly one currency is selected, which backs up the disabled
            // state of the button.
            if (isCurrencySelect()) {
                PayLogUtil.payLogDevTrace("o_pay_dcc_edc", "orderID:${mPaymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId} requestID:${mPaymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId} busType:${mPaymentCacheBean?.busType} selectCurrency:${getSelectCurrency()}")
                // Sends 1 or 2, the same value that was just logged.
                mPayDccEdcSubmitCallback?.subimt(getSelectCurrency())
            }
        }

        // The icons and their whole rows share this fragment as click handler, so a tap on either
        // selects the same option.
        mPayDccSelectView?.setOnClickListener(this)
        mPayEdcSelectView?.setOnClickListener(this)
        mPayRlDcc?.setOnClickListener(this)
        mPayRledc?.setOnClickListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initPresenter() {
    }


    override fun initContentView(): View {
        // A null root means the layout's root params are not applied here. The base class places
        // the returned view.
        var view = LayoutInflater.from(context).inflate(R.layout.payv2_currency_select_layout, null)

        // Each `as` cast to a non-null type throws if the id is missing or the view has another
        // type.
        mPayDccSelectView = Views.findViewById(view, R.id.payv2_svg_dcc_status) as SVGImageView
        mPayEdcSelectView = Views.findViewById(view, R.id.payv2_svg_edc_status) as SVGImageView
        mPayTvCardNumber = Views.findViewById(view, R.id.payv2_tv_card_number) as TextView
        mPayTvDcc = Views.findViewById(view, R.id.payv2_tv_dcc) as TextView
        mPayTvDccAmount = Views.findViewById(view, R.id.payv2_tv_dcc_amount) as TextView
        mPayTvDccExchangeRate = Views.findViewById(view, R.id.payv2_tv_dcc_exchange_rate) as TextView
        mPayTvEdc = Views.findViewById(view, R.id.payv2_tv_edc) as TextView
        mPayTvEdcAmount = Views.findViewById(view, R.id.payv2_tv_edc_amount) as TextView
        mPayRlDcc = Views.findViewById(view, R.id.payv2_rl_dcc_select) as RelativeLayout
        mPayRledc = Views.findViewById(view, R.id.payv2_rl_edc_select) as RelativeLayout
        mPayTvTips = Views.findViewById(view, R.id.payv2_tv_tips) as TextView
        mPayTvDiscount = Views.findViewById(view, R.id.payv2_tv_card_discount) as TextView

        // The discount line appears only when the first rate entry has a non-blank amountPrompt.
        // Otherwise it keeps its layout default visibility.
        if (mPaymentCacheBean?.paymentRateInfoModel?.payTransInformationList != null && mPaymentCacheBean?.paymentRateInfoModel?.payTransInformationList!!.size > 0 && mPaymentCacheBean?.paymentRateInfoModel?.payTransInformationList!![0] != null && !mPaymentCacheBean?.paymentRateInfoModel?.payTransInformationList!![0].amountPrompt.isNullOrBlank()) {
            if(mPayTvDiscount != null) {
                mPayTvDiscount?.visibility = View.VISIBLE
                mPayTvDiscount?.text = mPaymentCacheBean?.paymentRateInfoModel?.payTransInformationList!![0].amountPrompt
            }
        }

        // The option rows are filled only after every view above is bound, since the update
        // methods write to those fields.
        updateCardName()
        updateDCCItemView()
        updateEDCItemView()

        // The tips text is looked up by key in the cache bean's text list. A null result leaves
        // the label empty.
        var tips = mPaymentCacheBean?.getStringFromTextList("31000101-Wallet-BindCard-Display")
        mPayTvTips?.text = tips

        return view
    }

    private fun updateCardName() {
        if (mCreditCardViewItemModel != null) {
            val cardName: String? = if (mCreditCardViewItemModel!!.isNewCard) {
                mCreditCardViewItemModel?.bankCardInfo?.name
            } else {
                mCreditCardViewItemModel?.bankCardInfo?.name
            }
            if (mPaymentCacheBean?.errorCode == 62) {
            } else {
                mPayTvCardNumber?.visibility = View.VISIBLE

                // A saved card shows its plain name. A new card shows a styled name and, when
                // cardNum is not blank, a second line with the number in another style.
                if(!mCreditCardViewItemModel!!.isNewCard) {
                    mPayTvCardNumber?.text = mCreditCardViewItemModel!!.bankCardInfo?.name
                } else {
                    val ssb = SpannableStringBuilder("")
                    ssb.append(PayCommonUtil.getSpannable(context, cardName, R.style.pay_text_16_000000))
                    if (!mCreditCardViewItemModel!!.cardNum.isNullOrBlank()) {
                        ssb.append("\n")
                        ssb.append(PayCommonUtil.getSpannable(context, mCreditCardViewItemModel?.cardNum, R.style.pay_text_15_0779cf))
                    }
                    mPayTvCardNumber?.text = ssb
                }
            }
        }
    }

    private fun updateDCCItemView() {

        val list = mPaymentCacheBean?.paymentRateInfoModel?.payTransInformationList
        // Both option rows need at least two entries. With only one entry, neither row is filled,
        // even though only index 0 is read here.
        if (list != null && list.size > 1) {
            mPayTvDcc?.text = list[0].currency
            mPayTvDccAmount?.text = list[0].amount
            mPayTvDccExchangeRate?.text = list[0].notifyText

        }
    }

    private fun updateEDCItemView() {

        val list = mPaymentCacheBean?.paymentRateInfoModel?.payTransInformationList
        // Entry 1 is the EDC option. EDC has no exchange-rate line, unlike DCC.
        if (list != null && list.size > 1) {
            mPayTvEdc?.text = list[1].currency
            mPayTvEdcAmount?.text = list[1].amount
        }
    }

    override fun getContentHeight(): Int {
        // The content height is derived from the largest height the activity allows for
        // half-screen content.
        return PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(activity))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    private fun getBottomText(): CharSequence {
        var buttonConent: CharSequence = ""
        val bottomText = mPaymentCacheBean?.paySuccessAlertModel?.submitButtonText
        if (bottomText != null)
            buttonConent = bottomText
        return buttonConent

    }

    override fun onClick(v: View?) {
        // The icon and the row of an option go to the same branch.
        if (v == null) return
        when (v.id) {
            R.id.payv2_svg_dcc_status, R.id.payv2_rl_dcc_select -> {
                updateSvgStatus(true, false)
            }

            R.id.payv2_svg_edc_status, R.id.payv2_rl_edc_select -> {
                updateSvgStatus(false, true)
            }
        }

    }

    /**
     * For each option whose NeedUpdate flag is true, a Selected value of true draws the grey
     * unselected icon and false draws the blue selected icon. Callers therefore pass the state the
     * view had before the change. Options whose flag is false are not redrawn.
     */
    private fun updateSvgBackground(isDCCNeedUpdate: Boolean, isDCCSelected: Boolean, isEDCNeedUpdate: Boolean, isEDCSelected: Boolean) {
        if (isDCCNeedUpdate) {
            if (isDCCSelected) {
                mPayDccSelectView?.setSvgSrc(R.raw.pay_svg_unselect, context)
                mPayDccSelectView?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
            } else {
                mPayDccSelectView?.setSvgSrc(R.raw.pay_svg_select, context)
                mPayDccSelectView?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
            }
        }
        if (isEDCNeedUpdate) {
            if (isEDCSelected) {
                mPayEdcSelectView?.setSvgSrc(R.raw.pay_svg_unselect, context)
                mPayEdcSelectView?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
            } else {
                mPayEdcSelectView?.setSvgSrc(R.raw.pay_svg_select, context)
                mPayEdcSelectView?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
            }
        }
    }

    /**
     * Selecting is one-way: tapping an option that is already selected does nothing, so the user
     * switches options but never clears the choice.
     */
    private fun updateSvgStatus(isDCCSvg: Boolean, isEDCSvg: Boolean) {

        if (isDCCSvg) {
            if (!mPayDccSelectView!!.isSelected) {
                // Example: EDC is selected and the user taps DCC. DCC is drawn selected, EDC is
                // drawn unselected, and the flags swap, so only one stays set.
                if (mPayEdcSelectView!!.isSelected) {
                    updateSvgBackground(true, false, true, true)
                    mPayDccSelectView?.isSelected = true
                    mPayEdcSelectView?.isSelected = false
                } else {
                    // Nothing was selected yet, so only the DCC icon is redrawn.
                    updateSvgBackground(true, false, false, false)
                    mPayDccSelectView?.isSelected = true
                }
            }
        }

        if (isEDCSvg) {
            // This mirrors the DCC branch. Note that the redraw always runs before the flags
            // change, because the flags are what drive the colours.
            if (!mPayEdcSelectView!!.isSelected) {
                if (mPayDccSelectView!!.isSelected) {
                    updateSvgBackground(true, true, true, false)
                    mPayEdcSelectView?.isSelected = true
                    mPayDccSelectView?.isSelected = false

                } else {
                    updateSvgBackground(false, false, true, false)
                    mPayEdcSelectView?.isSelected = true
                }
            }
        }

        // Runs after every click, so the confirm button follows the new selection.
        mRootView?.bottomView?.isEnabled = isCurrencySelect()
    }

    /**
     * 返回用户选择的币种（1:DCC 2:eDC）
     */
    fun getSelectCurrency(): Int {
        // Stays 0 when neither flag is set, or when both are set. Example: DCC selected and EDC
        // not gives 1; the reverse gives 2.
        var result = 0
        if (mPayDccSelectView!!.isSelected && !mPayEdcSelectView!!.isSelected) {
            result = DCC_SELECT
        } else if (!mPayDccSelectView!!.isSelected && mPayEdcSelectView!!.isSelected) {
            result = EDC_SELECT
        }

        return result
    }

    fun isCurrencySelect(): Boolean {
        // True only for the two valid codes. With the single-selection kept by updateSvgStatus,
        // this means some option has been picked.
        return getSelectCurrency() == DCC_SELECT || getSelectCurrency() == EDC_SELECT
    }
}
