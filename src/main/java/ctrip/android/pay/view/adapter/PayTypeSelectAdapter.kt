/*
 * Binds the rows of a pay-type selection list: one row per PaySelectTypeModel, plus an add-card
 * row at position models.size. Each pay-type row is a PaySelectInfoBar that is reset and then
 * filled in one of two ways. A model with a creditCard is shown as a saved card through
 * bindCardInfo. Any other model is shown as a payment method chosen by supportPayType, taking its
 * icon, text, activity tags and selected state from the shared cache. Rows not disabled by
 * maintenance or mixture rules get a click handler that dismisses open dialogs, reconciles any
 * CardBinFragment and forwards the tap to clickListener.
 */
package ctrip.android.pay.view.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.lantalio.spider.payment.cache.PayOrderContext
import ctrip.android.basebusiness.fragment.CtripFragmentUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.PayCardItemClickCallback
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.business.viewmodel.PaySelectTypeModel
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.util.getDimensionPixelSize
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.FinanceExtendPayHandler
import ctrip.android.pay.view.InstallWechatDialogUtil
import ctrip.android.pay.view.PaySelectInfoBar
import ctrip.android.pay.view.fragment.CardBinFragment
import ctrip.android.pay.view.utils.DialogFragmentUtils
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.StringUtil

class PayTypeSelectAdapter(cacheBean: PayOrderContext, private val activity: FragmentActivity?,
                               private val models: List<PaySelectTypeModel>?,
                               private val fragmentManager: FragmentManager?,
                               val clickListener: View.OnClickListener?,
                               val resultCallback: ResultCallback<Void, Void?>?,
                               private val extraItemCount: Int,
                               private val mixtureSupported: Boolean?)
    : PayTypeSelectCommonAdapter(cacheBean) {

    /**
     * Read inside the click lambda at tap time rather than captured at bind time, so a listener
     * set after binding still applies to rows already shown.
     */
    private var addCardClickListener: View.OnClickListener? = null
    private var cardItemClickCallback: PayCardItemClickCallback<PaySelectTypeModel>? = null

    /**
     * Only position models.size is the add-card row. For example, with 3 models and extraItemCount
     * 1, getItemCount is 4 and position 3 is add-card. With null models every position reports the
     * pay-type view type.
     */
    override fun getItemViewType(position: Int): Int =
        if (models != null && position == models.size) dimensionProvider.addCardViewType()
        else dimensionProvider.payTypeViewType()

    /**
     * extraItemCount counts rows beyond the models, such as the add-card row; null models count as
     * zero.
     */
    override fun getItemCount(): Int = extraItemCount + (models?.size ?: 0)

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): PayTypeViewHolder {
        val view: View
        if (type == dimensionProvider.addCardViewType()) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.pay_installment_add_card_layout, parent, false)
            // AddCardViewHolder is returned where a PayTypeViewHolder is declared, so it must
            // extend it; onBindViewHolder tells the two apart by view type.
            return AddCardViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.pay_installment_card_item_layout, parent, false)
        }
        return PayTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: PayTypeViewHolder, position: Int) {
        val itemViewType = holder.itemViewType
        if (itemViewType == dimensionProvider.payTypeViewType()) {
            bindPayTypeItem(position, holder, fragmentManager)
        } else {
            (holder as? AddCardViewHolder)?.let {
                // The inner it is the clicked View, which is passed on to the add-card listener.
                it.cardView?.setOnClickListener { addCardClickListener?.onClick(it) }
            }
        }
    }


    /**
     * Fills one pay-type row. A model carrying creditCard takes the saved-card path; otherwise
     * supportPayType picks the branch. With null models the row is only reset.
     */
    private fun bindPayTypeItem(position: Int, holder: PayTypeViewHolder?, fragmentManager: FragmentManager?) {
        val model = models?.get(position)
        val creditCardModel = model?.creditCard
        val payType = model?.supportPayType
        val payTypeSelectBar = holder?.infoBar ?: null
        payTypeSelectBar?.let {
            // Holders are recycled, so state left by an earlier binding is cleared before anything
            // new is set.
            it.resetState()
        }

        if (creditCardModel != null && model != null) {
            var fromPopupsItem = false
            payTypeSelectBar?.setFromPopups(true)
            payTypeSelectBar?.enabled = model.isItemEnabled ?: true
            // Limit items show the amount-limit text and become clickable only when enabled. Other
            // card items are always clickable and pass fromPopupsItem true to bindCardInfo.
            if (model.itemType != null && model.itemType == PaySelectTypeModel.TYPE_ITEM_LIMIT) {
                payTypeSelectBar?.setBankCardAmountLimit((model.limitText ?: "").toString())
                if (model.isItemEnabled == true) {
                    payTypeSelectBar?.setOnClickListener {
                        cardItemClickCallback?.onCardItemClick(model)
                    }
                }
            } else {
                fromPopupsItem = true
                payTypeSelectBar?.setOnClickListener {
                    cardItemClickCallback?.onCardItemClick(model)
                }
            }
            // A null mixtureSupported counts as false.
            bindCardInfo(payTypeSelectBar, creditCardModel, fromPopupsItem, (mixtureSupported == true))
        }
        else if (payType != null) {
            // These are defaults for branches that leave them unset. For example, the installment
            // branch never touches builder, so its selection check uses a freshly built
            // PayInfoModel.
            var logoId = 0
            var iconId = 0
            var svgLogoColor = R.color.pay_color_999999
            var valueText: CharSequence = ""
            var spannableString: SpannableString? = null
            val builder = PayInfoModel()
            // Set true by branches that render the row as unavailable; it stops the generic click
            // handler below from being installed.
            var nosupport = false
            payTypeSelectBar?.setFromPopups(true)
            payTypeSelectBar?.enabled = true
            payTypeSelectBar?.setShowSamsungUnionQuick(false)

            when (payType) {
                /* 储蓄卡 */
                2 -> {
                    logoId = R.raw.pay_icon_saving_64_svg
                    svgLogoColor = R.color.pay_icon_saving_purple
                    valueText = InstallWechatDialogUtil.getPayValueContent(activity, cache, false)
                    bindActivityText(payTypeSelectBar, cache.debitCardActivityContent, cache.debitCardActivityTitle)
                    payTypeSelectBar?.tag = 2
                }
                /* 信用卡 */
                1 -> {
                    logoId = R.raw.pay_icon_card_64_svg
                    svgLogoColor = R.color.pay_icon_card_blue
                    valueText = InstallWechatDialogUtil.getPayValueContent(activity, cache, true)
                    bindActivityText(payTypeSelectBar, cache.creditCardActivityContent, cache.creditCardActivityTitle)
                    payTypeSelectBar?.tag = 1
                }
                /* 分期 */
                8192 -> {
                    logoId = R.raw.pay_installment
                    svgLogoColor = R.color.pay_icon_card_blue
                    valueText = getString(R.string.pay_credit_card_installment)
                    bindActivityText(payTypeSelectBar, "", "")
                    payTypeSelectBar?.tag = 8192
                }
                /* 金融延伸服务 */
                12 -> {
                    // FinanceExtendPayHandler draws this whole row itself, so the icon, text and
                    // layout block below is skipped for payType 12.
                    val extendHandler = FinanceExtendPayHandler(activity, cache, payTypeSelectBar)
                    extendHandler.bindView()
                    nosupport = extendHandler.isUnavailable()
                    builder.selectPayType = 512
                    builder.brandId = cache.payWayInfo.financeExtendPayWayInformationModel.brandId
                }
                /* 现金支付 */
                5 -> {
                    logoId = R.raw.pay_icon_cash_64_svg
                    svgLogoColor = R.color.pay_icon_cash_yellow
                    valueText = getString(R.string.creditcard_cash_pay)
                    payTypeSelectBar?.tag = 5
                    builder.selectPayType = 16
                    builder.brandId = "Cash"
                }
                /* 积分 */
                6 -> {
                    logoId = R.raw.pay_icon_integral_64_svg
                    svgLogoColor = R.color.pay_icon_integral_green
                    valueText = getString(R.string.creditcard_integral_guarantee)
                    payTypeSelectBar?.tag = 6
                    nosupport = bindNotMixtureState(payTypeSelectBar)
                    builder.selectPayType = 128
                    builder.brandId = "CreditsGuarantee"
                }
                else -> {
                    // Name, icon, tag, maintenance state, and the builder's pay type and brand all
                    // come from the cached view model for this payType.
                    val viewModel = cache.getThirdPayViewModel(payType)
                    valueText = viewModel.name
                    svgLogoColor = viewModel.svgColor
                    // svgColor 为 -1 时使用 png 图标
                    if (svgLogoColor == -1) {
                        logoId = 0
                        iconId = viewModel.icon
                    } else {
                        logoId = viewModel.icon
                    }
                    // Returns true under maintenance. In that case the row already has a toast
                    // listener, and the generic listener below is not added.
                    nosupport = bindThirdPayState(payTypeSelectBar, viewModel.isMaintain,
                            viewModel.activityContent,
                            viewModel.activityTitle,
                            viewModel.maintainText)
                    payTypeSelectBar?.tag = viewModel.tag
                    builder.selectPayType = viewModel.payType
                    builder.brandId = viewModel.infoModel?.brandId

                    when(payType) {
                        /* 银联闪付 */
                        21 -> {
                            payTypeSelectBar?.setAfterNameImage(R.drawable.pay_icon_union_pay_logo)
                            payTypeSelectBar?.setmTagTextVisibility(View.GONE)
                        }
                        14 -> {
                            payTypeSelectBar?.setShowSamsungUnionQuick(true)
                        }
                    }
                    // Rows with isNeedThirdFlag use a custom select view, and the selection step
                    // at the end of this method is skipped for them.
                    if (viewModel.isNeedThirdFlag) payTypeSelectBar?.setCustomSelectView()
                }
            }
            // This block is skipped for payType 12, whose view FinanceExtendPayHandler has already
            // built.
            if (payType != 12) {
                // An empty valueText leaves spannableString null, and that null is still passed to
                // setmPayValueText.
                if (!TextUtils.isEmpty(valueText)) {
                    spannableString = SpannableString(valueText)
                    spannableString.setSpan(TextAppearanceSpan(activity, R.style.pay_17_444444), 0, valueText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                payTypeSelectBar?.setmPayValueText(spannableString)
                payTypeSelectBar?.setHasChange(false)
                payTypeSelectBar?.setPadding(dimensionProvider.horizontalPadding(), DeviceUtil.getPixelFromDip(8f), dimensionProvider.horizontalPadding(), DeviceUtil.getPixelFromDip(8f))
                val paySelectInfoBarLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                payTypeSelectBar?.minimumHeight = dimensionProvider.minItemHeight()
                paySelectInfoBarLayoutParams.setMargins(
                        DeviceUtil.getPixelFromDip(10f), 0, DeviceUtil.getPixelFromDip(10f), 0)
                payTypeSelectBar?.layoutParams = paySelectInfoBarLayoutParams

                val svgWidth = getDimensionPixelSize(R.dimen.pay_type_select_item_third_icon_size)
                val svgHeight = getDimensionPixelSize(R.dimen.pay_type_select_item_third_icon_size)
                // The same -1 marker picks a drawable from iconId over an SVG from logoId. This
                // path needs activity to be non-null.
                if (svgLogoColor == -1) {
                    payTypeSelectBar?.setPngIcon(ContextCompat.getDrawable(activity!!, iconId), svgWidth, svgHeight)
                } else {
                    payTypeSelectBar?.setSvgIcon(logoId, svgLogoColor, svgWidth, svgHeight)
                }
                payTypeSelectBar?.labelWidth = dimensionProvider.labelWidth()
                payTypeSelectBar?.setIconLayoutType(4097)
            }

            // The handler is installed only for rows that are still selectable. Unavailable rows
            // keep whatever handler their branch set, such as the maintenance toast.
            if (!nosupport && payTypeSelectBar != null) {
                payTypeSelectBar.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The result callback rides on the view's tag so that whatever handles
                        // clickListener can retrieve it from the view.
                        v.setTag(R.id.pay_select_pay_callback, resultCallback)
                        // Any open dialog fragments are dismissed before the tap is routed
                        // anywhere.
                        DialogFragmentUtils.dismissDialogFragments(fragmentManager)
                        when {
                            // For the two card types, an existing CardBinFragment is refreshed in
                            // place, with true for payType 2, and clickListener is not called.
                            payType == 2 || payType == 1 -> {
                                if (fragmentManager?.findFragmentByTag("CardBinFragment") != null) {
                                    (fragmentManager.findFragmentByTag("CardBinFragment") as CardBinFragment)
                                            .refreshCardBinFragment(payType == 2)
                                } else clickListener?.onClick(v)
                            }
                            payType == 99 -> clickListener?.onClick(v)
                            else -> {
                                // All remaining types remove any CardBinFragment and set the click
                                // source to 1 before forwarding the tap.
                                if (fragmentManager?.findFragmentByTag("CardBinFragment") != null) {
                                    CtripFragmentUtil.removeFragment(fragmentManager, fragmentManager.findFragmentByTag("CardBinFragment"))
                                }
                                cache.clickSourceModel?.clickSource = 1
                                clickListener?.onClick(v)
                            }
                        }
                    }
                })
            }
            // This lookup runs again for every type, including the card and cash types. A null
            // result is treated the same as isNeedThirdFlag being false.
            val thirdPayViewModel = cache.getThirdPayViewModel(payType)
            if (thirdPayViewModel == null || !thirdPayViewModel.isNeedThirdFlag) {
                payTypeSelectBar?.setSelectImage()
                // Compares the cache's current selection with builder to decide the row's selected
                // mark.
                payTypeSelectBar?.setSelectPayType(cache.selectedPayInfo, builder)
            }
        }
    }


    /**
     * The title becomes the tag through bindTagText. Non-empty content is shown under the value in
     * the orange 14 style; empty or null content hides that line.
     */
    private fun bindActivityText(payTypeSelectBar: PaySelectInfoBar?, activityContent: String, activityTitle: String) {
        bindTagText(payTypeSelectBar, activityTitle)
        if (!StringUtil.emptyOrNull(activityContent)) {
            val spannableString = SpannableString(activityContent)
            payTypeSelectBar?.setmUnderValueTextVisibility(View.VISIBLE)
            spannableString.setSpan(TextAppearanceSpan(activity, R.style.pay_text_14_ff8a5f),
                    0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            payTypeSelectBar?.setmUnderValueText(spannableString)
        } else {
            payTypeSelectBar?.setmUnderValueTextVisibility(View.GONE)
        }
    }

    /**
     * The title goes through formatTagText before styling, and its span covers the formatted
     * text's length. An empty or null title hides the tag.
     */
    private fun bindTagText(payTypeSelectBar: PaySelectInfoBar?, activityTitle: String) {
        if (!StringUtil.emptyOrNull(activityTitle)) {
            val tagText = InstallWechatDialogUtil.formatTagText(activityTitle)
            val spannableString = SpannableString(tagText)
            spannableString.setSpan(TextAppearanceSpan(activity, R.style.pay_text_10_ffffff),
                    0, tagText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            payTypeSelectBar?.setmTagTextVisibility(View.VISIBLE)
            payTypeSelectBar?.setThirdTagText(spannableString)
        } else {
            payTypeSelectBar?.setmTagTextVisibility(View.GONE)
        }
    }

    /**
     * Returns whether the row is unavailable. The tag is bound before the maintenance check, so it
     * still shows for a maintained method, while the under-value text is left untouched in that
     * case.
     */
    private fun bindThirdPayState(payTypeSelectBar: PaySelectInfoBar?, maintain: Boolean,
                                  activityContent: String, activityTitle: String,
                                  maintainText: String): Boolean  {

        bindTagText(payTypeSelectBar, activityTitle)
        // 第三支付维护
        if (maintain) {
            payTypeSelectBar?.setSwitchModelStyle(activity, maintainText)
            // Tapping a maintained row shows maintainText as a toast instead of selecting it.
            payTypeSelectBar?.setOnClickListener(ToastClickListener(maintainText))
            return true
        }

        if (!StringUtil.emptyOrNull(activityContent)){
            val spannableString = SpannableString(activityContent)
            payTypeSelectBar?.setmUnderValueTextVisibility(View.VISIBLE)
            spannableString.setSpan(TextAppearanceSpan(activity,R.style.pay_text_14_ff8a5f),
                    0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            payTypeSelectBar?.setmUnderValueText(spannableString)
        } else {
            payTypeSelectBar?.setmUnderValueTextVisibility(View.GONE)
        }
        return false
    }


    /**
     * When the cache reports that mixing is unsupported, this restyles the row with the
     * not-mixture message and returns true, which makes the row unavailable.
     */
    private fun bindNotMixtureState(payTypeSelectBar: PaySelectInfoBar?) : Boolean{
        // 是否是不支持混合支付
        if (InstallWechatDialogUtil.isMixtureUnsupported(cache)) {
            payTypeSelectBar?.setSwitchModelStyle(activity, getString(R.string.pay_not_mixture))
            return true
        }
        return false
    }

    /**
     * Card rows read this callback when tapped, so it can be replaced at any time.
     */
    fun setCardItemClickCallback(callback: PayCardItemClickCallback<PaySelectTypeModel>?) {
        cardItemClickCallback = callback
    }

    fun setAddCardClickListener(clickListener: View.OnClickListener?) {
        addCardClickListener = clickListener
    }

}
