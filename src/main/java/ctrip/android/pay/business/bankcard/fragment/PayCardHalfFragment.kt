/*
 * Builds and runs a half-screen bank-card entry form. newInstance stores the delegate, callbacks
 * and button text in fields. onCreateView builds the bottom notice and installment views before
 * the base layout is made, and getPayCardInfoView builds the PayCreditCardView and hands it to
 * PayCardHalfDelegate. After that the delegate drives submits, discount refreshes
 * (clearHalfScreenDiscount) and card redraws (updateCardView) back through this fragment. Notice
 * and installment state is kept in mButtonText and the inherited mShowNotice and
 * mShowInstallmentDesc flags, which several methods read and rewrite.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IPayInstallmentCallback
import ctrip.android.pay.business.bankcard.callback.RuleDescriptioinCallback
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag
import ctrip.android.pay.business.bankcard.delegate.PayCardHalfDelegate
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView
import ctrip.android.pay.business.bankcard.ivew.IPayCardHalfView
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IDTypeViewHolder
import ctrip.android.pay.business.bankcard.viewholder.PayHalfScreenNoticeViewHolder
import ctrip.android.pay.business.bankcard.viewholder.PayInstallmentDescViewHolder
import ctrip.android.pay.business.bankcard.viewholder.PhoneNoViewHolder
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.fragment.view.IPayUIInit
import ctrip.android.pay.business.fragment.view.PayHalfInit
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.risk.verify.sms.SecondaryVerifyInputView
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.imm.CtripInputMethodManager

/**
 * Half-screen card form that acts as the delegate's view (IPayCardHalfView), its loading listener
 * and the target of the rule-description screen.
 */
@SuppressLint("ValidFragment")
class PayCardHalfFragment : PayBaseCardHalfFragment(), IPayCardHalfView, LoadingProgressListener, IGoDescriptionView {

    /**
     * Set only in getPayCardInfoView and reused by every later update; it stays null if no
     * activity was attached when that method ran.
     */
    private var mCardItemsView: PayCreditCardView? = null
    private var mPayCallBack: CtripDialogHandleEvent? = null
    private var mGoBackCallback: CtripDialogHandleEvent? = null
    /**
     * Submit button label. It comes from newInstance or updateSubmitBtn, is rewritten when
     * installment is dropped, and is returned by getBottomText when no agreement is shown.
     */
    private var mButtonText: CharSequence = ""
    private var mCardExpireDateCallback: CtripDialogHandleEvent? = null
    private var mPayCardHalfDelegate: PayCardHalfDelegate? = null
    private var mPayBottomNoticeViewHolder: PayHalfScreenNoticeViewHolder? = null
    private var mPayInstallmentDescViewHolder: PayInstallmentDescViewHolder? = null
    private var mCardDataStorageModel: BankCardPageModel? = null
    private var mRuleCallback: RuleDescriptioinCallback? = null
    private var isFrontCashier: Boolean = false
    private var btnStyle = 2

    /**
     * Stacks the optional pay notice above a fixed grey footer line in a full-width vertical
     * container; isShowPayNotice is read twice, once for each part.
     */
    private fun createBottomView(): View {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        container.layoutParams = params
        if (mPayCardHalfDelegate?.isShowPayNotice() == true) {
            container.addView(createBottomNoticeView())
        }
        val bottomTextView = TextView(context)
        bottomTextView.text = PayResourcesUtil.getString(R.string.pay_verify_card_info_bottom_text)
        bottomTextView.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen.DP_13))
        bottomTextView.gravity = Gravity.CENTER_HORIZONTAL
        val bottomTextParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (mPayCardHalfDelegate?.isShowPayNotice() == true) {
            // The 10 dp margins on all sides are applied only when the notice sits above the
            // footer, so a footer shown alone keeps no margins.
            bottomTextParams?.setMargins(ViewUtil.dp2px(context, 10), ViewUtil.dp2px(context, 10), ViewUtil.dp2px(context, 10), ViewUtil.dp2px(context, 10))
        }
        bottomTextView.layoutParams = bottomTextParams
        container.addView(bottomTextView)
        return container
    }

    /**
     * Keeps the holder in a field so width checks, discount updates and updatePayNoticeView can
     * reach it later; a missing title becomes an empty string, and context!! throws if the
     * fragment is detached.
     */
    private fun createBottomNoticeView(): View {
        mPayBottomNoticeViewHolder = PayHalfScreenNoticeViewHolder(context!!,
                mPayCardHalfDelegate?.getPayNoticeTitle() ?: "", mPayCardHalfDelegate?.getPayCreditCardModel()?.cardInfoModel?.cardNameModel?.discount)
        return mPayBottomNoticeViewHolder!!.initView()!!
    }

    /**
     * Returns null when the delegate has no installment detail model and no holder was made
     * before.
     */
    private fun createInstallmentDescView(): View? {
        val model = mPayCardHalfDelegate?.getPayCreditCardModel()?.cardInstallmentDetailModel
        model?.let {
            mPayInstallmentDescViewHolder = PayInstallmentDescViewHolder(context!!, it)
        }
        return mPayInstallmentDescViewHolder?.initView()
    }

    /**
     * Picks the height from the item count and converts it to pixels: 5 items give 510 dp and 6
     * give 603 dp. It throws if the card view was never built.
     */
    private fun getDefaultContentHeight(): Int {
        val heightDP = if (mCardItemsView!!.itemCount <= 5) {
            510f
        } else {
            603f
        }
        return ViewUtil.dp2px(heightDP)
    }

    /**
     * For each holder whose view is a PayEditableInfoBar, this stores the field's text in the
     * EditText tag on focus. When a later edit fills the field to its max length with different
     * text, the SMS code holder is asked to resend. Holders with any other view are skipped.
     */
    private fun handleIfInputChanged(vararg holder: CardBaseViewHolder?) {
        for (holder1 in holder) {
            (holder1?.getView() as? PayEditableInfoBar)?.getmEditText()?.run {
                // remember the text at focus time so a later edit can be detected
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // Overwritten on every focus gain, so the comparison is always against the
                        // text as it was at the latest focus.
                        tag = text.toString()
                    }
                }
            }
            (holder1?.getView() as? PayEditableInfoBar)?.getmEditText()?.run {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        var length = s?.length ?: 0
                        // Example with max length 4: focused with "1234" and retyped to "1243",
                        // the length is 4 and the text differs, so a resend is required. Retyping
                        // back to "1234" matches the tag and triggers nothing.
                        if (length >= holder1!!.getEditMaxLength() && tag != text.toString()) {
                            mCardItemsView?.getSmsCodeViewHolder()?.requireResendIfNeeded()
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                })
            }
        }
    }

    private fun handleKeyboardEnabled() {
        // Reads mIsLoading after the super loading calls have updated it, so typing is blocked
        // exactly while the pay loading is shown.
        mCardItemsView?.setKeyBoardEnabled(!mIsLoading)
    }

    private fun initIdCardData() {
        // A safe cast, so a missing or other-typed holder simply skips the ID card setup.
        val idViewHolder = mCardItemsView?.mIdTypeViewHolder as IDTypeViewHolder?
        idViewHolder?.initIdCardData(mPayCardHalfDelegate?.getIDCardChildModels(), fragmentManager)
    }

    private fun isNoticeOverScreenWidth(): Boolean {
        return mPayBottomNoticeViewHolder?.isOverScreenWidth() ?: false
    }

    private fun isShowNoticeLineChanged(): Boolean {
        return mPayBottomNoticeViewHolder?.isShowLineChanged() ?: false
    }

    /**
     * Hides the description, tells the delegate, clears the flag and swaps the installment bank
     * wording in the label for the normal wording. If the label lacks that wording, the same text
     * is set again; a blank result leaves the button unchanged.
     */
    private fun removeInstallmentDescAndChangeSubmitText() {
        mPayInstallmentDescViewHolder?.hideView()
        mPayCardHalfDelegate?.removeInstallmentDesc()
        mShowInstallmentDesc = false
        val text = mButtonText.toString()
        val newText = text.replace(getString(R.string.pay_installment_bank), getString(R.string.pay_bank_normal), false)
        if (newText.isNotBlank()) {
            mButtonText = newText
            mRootView?.bottomView?.setTextView(newText)
        }
    }

    companion object {

        /**
         * All collaborators are assigned straight onto fields. Every one but the delegate and pay
         * callback has a default, so callers pass only what their flow needs.
         */
        fun newInstance(payCardHalfDelegate: PayCardHalfDelegate?,
                        payCallBack: CtripDialogHandleEvent?,
                        buttonText: CharSequence = "",
                        cardExpireDateCallback: CtripDialogHandleEvent? = null,
                        ruleCallback: RuleDescriptioinCallback? = null,
                        isFrontCashier: Boolean = false,  // 改版半屏卡支付，非标准的框架
                        goBackCallback: CtripDialogHandleEvent? = null
        ): PayCardHalfFragment {
            val halfFragment = PayCardHalfFragment()
            halfFragment.mPayCallBack = payCallBack
            halfFragment.mButtonText = buttonText
            halfFragment.mCardExpireDateCallback = cardExpireDateCallback
            halfFragment.mGoBackCallback = goBackCallback
            halfFragment.mPayCardHalfDelegate = payCardHalfDelegate
            halfFragment.mRuleCallback = ruleCallback
            halfFragment.isFrontCashier = isFrontCashier
            return halfFragment
        }
    }

    override fun getTitleText(): String {
        return getString(R.string.pay_credit_card_title)
    }

    override fun getContentHeight(): Int {
        // The fixed default height is a floor; a larger mContentHeight from the base class wins.
        return Math.max(getDefaultContentHeight(), mContentHeight)
    }

    /**
     * Takes the delegate's loading text only when it is non-null, moves the bottom area down to
     * DP_32 when the save-use-card view is shown, publishes this tag for lookups, and logs the
     * page view.
     */
    override fun initParams() {
        super.initParams()
        mPayCardHalfDelegate?.let {
            val viewLoadingText = it.getBottomViewLoadingText()
            if (null != viewLoadingText) {
                bottomViewLoadingText = viewLoadingText
            }
        }
        btnType = 1
        mPayCardHalfDelegate?.let { if (it.isShowSaveUseCardView()) mBottomTopMarginDPId = R.dimen.DP_32 }
        HalfFragmentTag.PayCardHalfFragment_TAG = tagName

        PayLogTraceUtil.logPage(mLogTraceViewModel, "pay_show_fill_in_bankcard", ViewUtil.findPageviewIdentify(this))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // getPayCardInfoView passes mLogTraceViewModel into the card view, so the view sees
        // whatever this sets.
        mLogTraceViewModel = mPayCardHalfDelegate?.getMLogTraceViewModel()
    }

    /**
     * Builds the card form with two hooks. The rule hook hides the keyboard, then opens the rule
     * screen with the root height, or 0 when there is no root. The installment hook hides the half
     * home screen and shows an alert.
     */
    override fun getPayCardInfoView(): View {
        mCardDataStorageModel = mPayCardHalfDelegate?.getCardDataStorageModel()
        // With no activity the card view stays null, and the !! on return throws.
        mCardItemsView = activity?.let {
            PayCreditCardView(it, mPayCardHalfDelegate?.getPayCreditCardModel(), mLogTraceViewModel, lastItemCompleteListener(), mCardDataStorageModel, {
                CtripInputMethodManager.hideSoftInput(this.context as? CtripBaseActivity)
                mRuleCallback?.go2DescriptionRuleFragment(payRootView?.height ?: 0, this)
            }, object : IPayInstallmentCallback {
                override fun callback(bindCardMsg: String?) {
                    PayHalfFragmentUtil.hideHalfHomeFragment(activity?.supportFragmentManager)
                    AlertUtils.showExcute(activity,
                            bindCardMsg ?: "", getString(R.string.pay_no_installment_pay), getString(R.string.pay_cancel),
                            CtripDialogHandleEvent {
                                PayHalfFragmentUtil.showHalfHomeFragment(activity?.supportFragmentManager)
                                if (mCardItemsView?.mPhoneNoViewHolder is PhoneNoViewHolder) {
                                    removeInstallmentDescAndChangeSubmitText()
                                    (mCardItemsView?.mPhoneNoViewHolder as PhoneNoViewHolder).loadModifyNumberSuccess(
                                            (mCardItemsView?.mPhoneNoViewHolder as PhoneNoViewHolder).cardModel, 0, "")
                                }
                            }, {
                        // Cancel removes every half-screen fragment instead of returning to the
                        // form.
                        PayHalfFragmentUtil.removeHalfScreenAllFragment(activity?.supportFragmentManager)
                    }, false, "")
                }
            }, isFrontCashier)
        }
        // The delegate gets the freshly built view before ID data is loaded, and the same order is
        // repeated in updateCardView.
        mPayCardHalfDelegate?.inits(mCardItemsView, this)
        initIdCardData()
        return mCardItemsView!!
    }

    /**
     * Attaches the agreement view to the base card container, which throws if mPayCardView is
     * null. It then fills the notice and watches the expiry date and CVV fields for edits that
     * need a new SMS code.
     */
    override fun initView() {
        super.initView()
        mPayCardHalfDelegate?.getAgreementView(mCardDataStorageModel?.isSavedCard)?.run {
            mPayCardView!!.addSaveCardView(this)
        }
        // onCreateView always sets mShowNotice to true, so this branch runs whenever the view is
        // built through that path.
        if (mShowNotice == true) {
            updatePayNoticeView(mRootView, mShowNotice!!, mPayCardHalfDelegate?.getPayNoticeTitle() ?: "",
                    mPayCardHalfDelegate?.getPayCreditCardModel()?.cardInfoModel?.cardNameModel?.discount)
        }
        mPayCallBack?.let { setPaySuccessCallBack(it) }
        mRootView?.titleView?.setLineVisibility(View.GONE)
        handleIfInputChanged(mCardItemsView?.mExpireDateViewHolder,
                mCardItemsView?.mCvvViewHolder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears a focused field whose direct parent is a SecondaryVerifyInputView and hides the
        // keyboard before this form takes over; the dev trace records each time this happens.
        val currentFocusView = activity?.currentFocus
        currentFocusView?.let {
            var parent = it.parent

            if (parent != null && parent is SecondaryVerifyInputView) {
                currentFocusView.clearFocus()
                CtripInputMethodManager.hideSoftInput(activity)
                PayLogUtil.payLogDevTrace("o_pay_apm_problem_descendant", "oncreate handle")
            }
        }

    }

    /**
     * These inherited fields are set before super.onCreateView so the base layout can place the
     * notice and installment views; the overflow flag simply mirrors isShowPayNotice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mShowNotice = true
        mShowInstallmentDesc = mPayCardHalfDelegate?.isShowInstallmentDesc() ?: false
        mNoticeView = createBottomView()
        mInstallmentDescView = if (mShowInstallmentDesc == true) createInstallmentDescView() else null
        mIsOverScreenWidth = mPayCardHalfDelegate?.isShowPayNotice() ?: false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun removeInstallmentDesc() {
        removeInstallmentDescAndChangeSubmitText()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCardItemsView?.onDestroy()
    }

    /**
     * The delegate is told true when the fragment is hidden and false when it is shown, each time
     * with the current content height.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            mPayCardHalfDelegate?.updateDecorViewBackground(false, activity?.window?.decorView, getContentHeight())
        else
            mPayCardHalfDelegate?.updateDecorViewBackground(true, activity?.window?.decorView, getContentHeight())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCardItemsView?.isAllInputItemCompleted()
        mPayCardHalfDelegate?.updateDecorViewBackground(false, activity?.window?.decorView, getContentHeight())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors onViewCreated, sending true as the view goes away.
        mPayCardHalfDelegate?.updateDecorViewBackground(true, activity?.window?.decorView, getContentHeight())
    }

    override fun isResetParentViewTopMargin(): Boolean {
        return isFrontCashier
    }

    override fun getPayHalfScreenView(): PayHalfScreenView? {
        return mRootView
    }

    override fun getPayUIInit(): IPayUIInit? {
        // The front cashier layout uses PayHalfInit; every other case keeps the base initializer.
        return if (isFrontCashier) PayHalfInit() else super.getPayUIInit()
    }

    override fun clickCloseIcon() {
        // Saves the card input through the delegate first, then runs the expiry callback, then
        // closes. storageCardData()!! throws if the card view is absent.
        mPayCardHalfDelegate?.clickCloseIcon(mCardItemsView?.storageCardData()!!)
        mCardExpireDateCallback?.callBack()
        super.clickCloseIcon()
    }

    override fun clickKeyBack() {
        // The back callback runs only after the base back handling.
        super.clickKeyBack()
        mGoBackCallback?.callBack()
    }

    override fun onBottomClickListener(v: View) {
        // The click is forwarded first, then a submit is always started.
        mPayCardHalfDelegate?.onBottomClickListener(v)
        mPayCardHalfDelegate?.submit()
    }

    /**
     * Refreshes the card name and notice discount for every card. Only for a new card does it
     * recompute the notice: when hidden, the scroll height is shrunk; when shown, the height is
     * recomputed only if the notice changed its line count. Either way the notice content is
     * updated last.
     */
    override fun clearHalfScreenDiscount(discountInformation: PDiscountInformationModel?) {
        if (mCardItemsView != null) {
            mCardItemsView?.updateCardName(discountInformation)
        }
        mPayBottomNoticeViewHolder?.discount = discountInformation
        if (mPayCardHalfDelegate?.isNewCard() == true) {
            var isOverScreenWidth = false
            mShowNotice = mPayCardHalfDelegate?.isShowPayNotice()
            if (mShowNotice == false) {
                mRootView?.updateInnerScrollViewHeight(getContentHeight(),
                        mShowNotice!!,
                        mShowInstallmentDesc == true)
            } else {
                isOverScreenWidth = isNoticeOverScreenWidth()
                if (isShowNoticeLineChanged()) {
                    mRootView?.updateNoticeTipHeight(isOverScreenWidth,
                            getContentHeight(),
                            mShowNotice ?: false,
                            mShowInstallmentDesc == true)
                }
            }
            updatePayNoticeView(mRootView,
                    mShowNotice!!,
                    mPayCardHalfDelegate?.getPayNoticeTitle() ?: "",
                    discountInformation)
        }
    }

    override fun startLoading() {
        mRootView?.isLoading = true
        // The card name holder shows its own discount spinner next to the root loading flag;
        // closeLoading undoes both.
        mCardItemsView?.getCardNameViewHolder()?.showDiscountLoading()
    }

    override fun closeLoading() {
        mRootView?.isLoading = false
        mCardItemsView?.getCardNameViewHolder()?.hideDiscountLoading()
    }

    /**
     * Redraws the card with the delegate's current model. The view's holders may be rebuilt, so
     * the delegate and ID data are wired again before the heights and top margin are recomputed.
     */
    override fun updateCardView(isUpdateCardHolder: Boolean) {
        mCardItemsView?.updateView(mPayCardHalfDelegate?.getPayCreditCardModel(), true, isUpdateCardHolder)
        mPayCardHalfDelegate?.inits(mCardItemsView, this)
        initIdCardData()

        mRootView?.updateScrollViewHeight(getContentHeight(),
                mRootView,
                mShowNotice!!,
                mShowInstallmentDesc == true)
        updateParentTopMargin()
    }

    fun submitCardPay() {
        mPayCardHalfDelegate?.submit()
    }

    /**
     * A verifyCode of -1 is passed on when the caller gives none.
     */
    fun updateCardEnumAndView(operateEnum: PayCardOperateEnum, verifyCode: Int = -1) {
        mPayCardHalfDelegate?.onUpdate(operateEnum, verifyCode)
    }

    val payCreditCardView: PayCreditCardView? get() = mCardItemsView

    fun updateHalfScreenSubmitBtn() {
        mRootView?.bottomView?.textView?.text = mButtonText
    }

    fun updateSubmitBtn(submitBtnText: String?) {
        // A null text is stored as an empty label while the button itself gets the null.
        mButtonText = submitBtnText ?: ""
        mRootView?.bottomView?.textView?.text = submitBtnText
    }

    override fun updatePayNoticeView(payHalfScreenView: PayHalfScreenView?, isShowNotice: Boolean, noticeTitle: String?, noticeDiscountInformationModel: PDiscountInformationModel?) {
        // Posted so the notice is updated after the view's pending layout work; fragmentManager!!
        // throws once the fragment is detached.
        payHalfScreenView?.post(Runnable {
            if (isShowNotice) {
                mPayBottomNoticeViewHolder?.updateNoticeContent(noticeDiscountInformationModel)
                mPayBottomNoticeViewHolder?.setShowDetailClickListener(payHalfScreenView, fragmentManager!!)
            } else {
                mPayBottomNoticeViewHolder?.hideBottomNoticeView()
            }
        })
    }

    override fun showPayLoading() {
        super.showPayLoading()
        handleKeyboardEnabled()
    }

    override fun hidePayLoading() {
        super.hidePayLoading()
        // Re-applies mButtonText to the button when loading ends, then unlocks the keyboard.
        updateHalfScreenSubmitBtn()
        handleKeyboardEnabled()
    }

    override fun showProgress() {
        // Progress requests from the listener interface map onto the pay loading.
        showPayLoading()
    }

    override fun dismissProgress() {
        hidePayLoading()
    }

    override fun getBottomText(): String {
        // The stored label is used only when the delegate reports no agreement and the label is
        // not blank. With no delegate the check is false, so the result is an empty string.
        if (mPayCardHalfDelegate?.isShowAgreement() == false && !mButtonText.isBlank()) {
            return mButtonText as String
        }
        return mPayCardHalfDelegate?.getBottomText() ?: ""
    }
}
