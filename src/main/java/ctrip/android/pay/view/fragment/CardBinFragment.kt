/*
 * Collects a bank card number for a card-bin lookup and hands the work to CardBinPresenter.
 * newInstance sets the cache bean and the result callback. The setters fill the remaining fields,
 * and createPresenter copies them into the presenter when it runs, so values set after that point
 * never reach it. initView builds the title, prompt, account row, overseas-card note and number
 * field. The Next button calls the presenter's submit, which reads the number back through
 * getCardNum, while the back key reports onCancel through cardBinCallback.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.basebusiness.ui.text.CtripTextView
import ctrip.android.basebusiness.ui.text.CtripTitleView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.component.keyboard.PayInputMethodWrapper
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.listener.NewIntentListener
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.presenter.CardBinPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.CtripCardBinEditText
import ctrip.android.pay.view.iview.ICardBinView
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack
import ctrip.foundation.imm.CtripInputMethodManager

class CardBinFragment : PaymentPresenterFragment<ICardBinView, CardBinPresenter>(), IOnKeyBackEvent, CtripCustomerFragmentCallBack, ICardBinView {

    private var tvSupportOversea: TextView? = null
    private var fromInstallment: Boolean = false
    private var tvNext: CtripTextView? = null
    private var ctvTitle: CtripTitleView? = null
    private var etCardNumEdit: CtripCardBinEditText? = null
    private var cardBinCallback: CardBinCallback? = null

    private var mIsFromDebit = false

    /**
     * An empty or blank prompt leaves the prompt view as the layout has it, and it also picks the
     * larger top padding for the account tip.
     */
    private var mPromptText: CharSequence = ""

    private var discount: PayDiscountInfo? = null

    private var fromRecommend: Boolean = false

    /**
     * Passed unchanged to the presenter in createPresenter; "-1" is both the field default and the
     * setter default.
     */
    private var selectedInsNum: String? = "-1"

    /**
     * When null or empty, initView falls back to the pay_input_card_num string resource.
     */
    private var editHint: CharSequence? = null

    interface CardBinCallback {
        fun onResult(selectCreditCard: BankCardItemModel?, isDebitAli: Boolean, discount: PayDiscountInfo?,
                     resultCode: Int)
        fun onCancel()
    }

    interface OnCardbinFinishClickListener {
        fun onCardbinFinishClick(needPopPaytypeList: Boolean)
    }

    companion object {
        /**
         * Only the cache bean and callback are set here; the other options must be given through
         * the setters before the presenter is created.
         */
        fun newInstance(cacheBean: PaymentCacheBean, callback: CardBinCallback):
                CardBinFragment {
            var fragment = CardBinFragment()
            fragment.mCacheBean = cacheBean
            fragment.cardBinCallback = callback
            return fragment
        }

        const val TAG = "CardBinFragment"
        /**
         * Serves both as the field's maximum input length and as the limit passed to
         * fillBankNumSpace; getCardNum later strips spaces from the edited text.
         */
        private const val CARD_NUM_MAX_INPUT = 23
    }

    override fun createPresenter(): CardBinPresenter? {
        // Without a cache bean no presenter exists, so every later "mPresenter as
        // CardBinPresenter?" yields null and each presenter call is skipped.
        mCacheBean ?: return null
        // discount and fromRecommend are captured here at creation time, so changing them
        // afterwards has no effect on this presenter.
        val cardBinPresenter = CardBinPresenter(fragmentManager, mCacheBean!!, cardBinCallback, discount, fromRecommend)
        cardBinPresenter.setFromDebit(mIsFromDebit)
        cardBinPresenter.setFromInstallment(fromInstallment)
        cardBinPresenter.setSelectedInsNum(selectedInsNum)
        return cardBinPresenter
    }

    fun setEditHint(editHint: CharSequence) {
        this.editHint = editHint
    }

    fun setFromDebit(isFromDebit: Boolean) {
        mIsFromDebit = isFromDebit
    }

    fun setPromptText(promptText: CharSequence) {
        this.mPromptText = promptText
    }

    fun setDiscount(discount: PayDiscountInfo) {
        this.discount = discount
    }

    fun setFromInstallment(from: Boolean = false) {
        this.fromInstallment = from
    }

    fun setFromRecommend(from: Boolean) {
        this.fromRecommend = from
    }

    fun setSelectedInsNum(selectedInsNum: String? = "-1") {
        this.selectedInsNum = selectedInsNum
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before logPage so the page log carries this code.
        PageCode = "pay_bin"
        (mPresenter as CardBinPresenter?)?.logPage()
    }

    /**
     * Always clears the typed number, but re-runs the debit-dependent setup only when the flag
     * actually changes, repeating the matching steps of initView.
     */
    fun refreshCardBinFragment(isFromDebit: Boolean) {
        etCardNumEdit?.apply {
            editorText = null
            if (isFromDebit != mIsFromDebit) {
                mIsFromDebit = isFromDebit
                // This reads mIsFromDebit, so the assignment above must come first.
                handleOverseaCardDesc()
                setIsFromDebit(mIsFromDebit)
                showClearButton(false)
                setClearImgPressColorSelector()
                if (!mIsFromDebit) {
                    setIsSupportCardIO(false)
                }
            }
        }
        showSoftInput()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        val mView = inflater.inflate(R.layout.payv2_cardbin_layout_v2, null)
        initView(mView)
        return mView
    }

    override fun getCustomerView(tag: String): View? {
        return null
    }

    private fun initView(view: View) {
        ctvTitle = view.findViewById(R.id.payv2_cardbin_title) as CtripTitleView
        etCardNumEdit = view.findViewById(R.id.payv2_cardbinCardNum) as CtripCardBinEditText
        tvSupportOversea = view.findViewById(R.id.payv2_supportOverSea) as TextView
        ctvTitle?.setLeftButtonIconfontColor(PayResourcesUtil.getColor(R.color.pay_color_333333))
        ctvTitle?.setOnTitleClickListener(mSimpleTitleClickListener)
        initPromptText(view)
        initMyAccount(view)
        handleOverseaCardDesc()
        // 设置hint
        val hintText = if (editHint.isNullOrEmpty()) {
            resources.getString(R.string.pay_input_card_num)
        } else {
            editHint as CharSequence
        }
        val span = SpannableString(hintText)
        // The style spans the whole hint, from 0 to its length, so the entire hint uses
        // pay_text_18_000000_a40.
        span.setSpan(TextAppearanceSpan(activity, R.style.pay_text_18_000000_a40), 0, hintText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        etCardNumEdit?.apply {
            getmEditText()?.hint = span
            setCleanImg(R.color.pay_color_eeeeee, R.raw.pay_draw_delete_icon)
            setIsFromDebit(mIsFromDebit)
            showClearButton(false)
            setClearImgPressColorSelector()
            if (!mIsFromDebit) {
                setIsSupportCardIO(false)
            }
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setInputMaxLength(CARD_NUM_MAX_INPUT)
            // The clear tap is logged and clears the field only when the field has text, so taps
            // on an empty field leave no log entry.
            setCleanImgOnClickListener({
                if (getmEditText()?.text.toString().length > 0) {
                    (mPresenter as CardBinPresenter?)?.logAction("c_pay_bin_cancel")
                    editorText = null
                }
            })
            BusinessCardUtil.fillBankNumSpace(getmEditText(), CARD_NUM_MAX_INPUT, true)
        }
        // Runs after etCardNumEdit is assigned above, because showSoftInput does nothing while it
        // is null.
        showSoftInput()
        tvNext = view.findViewById(R.id.payv2_cardbinNext) as CtripTextView
        // Validation and the result are left to the presenter's submit; the fragment only forwards
        // the click.
        tvNext?.setOnClickListener {
            (mPresenter as CardBinPresenter?)?.submit()
        }
    }

    /**
     * 处理是否支持境外卡的描述
     */
    private fun handleOverseaCardDesc() {
        // first decides whether the note is shown; a blank second keeps whatever text the layout
        // already holds. A null pair, when there is no presenter, hides the note.
        val pair = (mPresenter as CardBinPresenter?)?.supportOverseaCard(mIsFromDebit)
        if (pair != null && pair.first) {
            tvSupportOversea?.visibility = View.VISIBLE
            // Only a non-blank second replaces the note's text.
            if (pair.second.isNotBlank()) {
                tvSupportOversea?.text = pair.second
            }
        } else {
            tvSupportOversea?.visibility = View.GONE
        }
    }

    /**
     * 初始化提示语言
     */
    private fun initPromptText(view: View?) {
        view?.apply {
            // The prompt view is shown only for non-blank text; otherwise its visibility is left
            // as inflated.
            if (mPromptText.isNotBlank()) {
                val tvPayPrompt = findViewById(R.id.payv2_prompt_tv) as TextView
                tvPayPrompt.visibility = View.VISIBLE
                tvPayPrompt.setText(mPromptText)
            }
        }
    }

    /**
     * 初始化我的账户展示
     */
    private fun initMyAccount(view: View) {
        // The account row and its tip appear only when the cache bean has myAccountInfo.
        if (mCacheBean?.myAccountInfo != null) {
            val tvMyAccount = view.findViewById<View>(R.id.payv2_cardbin_my_account) as? CtripTextView
            val tvMyAccountTip = view.findViewById<View>(R.id.payv2_cardbin_my_account_tip) as? TextView
            tvMyAccount?.apply {
                visibility = View.VISIBLE
                setText(mCacheBean?.myAccountInfo?.name)
            }
            tvMyAccountTip?.apply {
                setText((mPresenter as CardBinPresenter?)?.getMyAccountText(mCacheBean!!))
                visibility = View.VISIBLE
                // The top padding is DP_5 when a prompt is shown and DP_10 when it is not, which
                // keeps the gap below the prompt smaller.
                setPadding(0,
                        PayResourcesUtil.getDimensionPixelOffset(if (mPromptText.isNotBlank()) {
                            R.dimen.DP_5
                        } else {
                            R.dimen.DP_10
                        }), 0, 0)
            }
        }
    }

    /**
     * Tells the callback the flow was cancelled, then reports false as the event result.
     */
    override fun consumeKeyBackEvent(): Boolean {
        cardBinCallback?.onCancel()
        return false
    }

    /**
     * The logo click logs the action and hides the keyboard; it does not pop the fragment itself.
     */
    private val mSimpleTitleClickListener = object : CtripTitleView.SimpleTitleClickListener() {
        override fun onLogoClick(v: View?) {
            (mPresenter as CardBinPresenter?)?.logAction("c_pay_bin_back")
            CtripInputMethodManager.hideSoftInput(this@CardBinFragment)
        }
    }

    override fun getFragment(): CtripServiceFragment {
        return this
    }

    override fun getCardNum(): String {
        // Returns "" when the field or its text is null. For example, "6222 0212 3456" becomes
        // "622202123456".
        return etCardNumEdit?.editorText?.replace(" ", "") ?: ""
    }

    override fun hideSoftInput() {
        // Skipped when the fragment is detached or before initView has found the field.
        if (activity != null && etCardNumEdit != null) {
            CtripInputMethodManager.hideSoftInput(etCardNumEdit?.getmEditText())
        }
    }

    override fun showSoftInput() {
        if (activity != null && etCardNumEdit != null) {
            PayInputMethodWrapper.showSoftInput(etCardNumEdit?.getmEditText())
        }
    }

    /**
     * Also hides the clear button, since the field is now empty, and brings the keyboard back for
     * new input.
     */
    override fun clearEditText() {
        etCardNumEdit?.editorText = null
        etCardNumEdit?.showClearButton(false)
        showSoftInput()
    }

    override fun onResume() {
        // On resume the presenter is unregistered as a new-intent listener, but only when the host
        // is a CtripOrdinaryPayActivity.
        super.onResume()
        (activity as? CtripOrdinaryPayActivity)?.removeOnNewIntentListener(mPresenter as NewIntentListener?)
    }
}
