/*
 * Drives the points-deduction row of the payment page. It lazily builds a PayPointView and a
 * PayPointPresenter, works out how much of the card amount points can cover, and shows that amount
 * with an on/off switch. The presenter answers through the IPointView callbacks, and setPointInfo
 * is the main redraw, ending in one of several outcomes. Taps go through mSwitchClickListener,
 * while mSwitchChangeListener records the checked state, writes the used amount into the
 * PaymentCacheBean and raises flags in the activity-scoped PayOrdinaryViewModel. A discount that
 * points would invalidate is given up only after an alert and is kept in tempDiscount so it can be
 * restored when the switch goes off.
 */
package ctrip.android.pay.view.viewholder

import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.CheckDoubleClick
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.VibratorHelper
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.PayPointPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.view.commonview.PayTypePointInfoView
import ctrip.android.pay.view.iview.IPointView
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayOrdinaryViewModel
import ctrip.android.pay.widget.PayPointView
import ctrip.business.handle.PriceType
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * Both constructor values may be null; payData supplies the cache bean and activity, and
 * payInfoModel's selectCardModel carries the point data.
 */
class PayPointItemViewHolder(private val payData: IPayInterceptor.Data?, private val payInfoModel: PayInfoModel?) :
    IPayBaseViewHolder,
    IPointView {
    private var mPayPointView: PayPointView? = null
    private var mPresenter: PayPointPresenter? = null
    /**
     * When true, the next setPointInfo with point data present resets the row to its unchecked
     * start state instead of recomputing; resetPayPoint and setPriceChanged set it, while
     * loadPayPointInfo and onBindCardSuccess clear it.
     */
    private var mCardAmountChanged: Boolean
    /**
     * Deductible amount from the last calculation in setPointInfo; it is reset to 0 on the reset
     * path and read by discountDisabled and getUsedPointAmount.
     */
    private var mPointAmount: Long
    private val mCacheBean: PaymentCacheBean?
    var mCardAmount: Long? = null
    /**
     * Discount on the current pay type; it is set to null when the user accepts the
     * points-over-discount alert, and the old value is kept in tempDiscount.
     */
    var discount: PayDiscountInfo? = null
    var currentPayType: PayTypeModel? = null
    /**
     * Discount set aside by the alert's confirm action; mSwitchChangeListener writes it back to
     * currentPayType and clears it once the switch turns off.
     */
    private var tempDiscount: PayDiscountInfo? = null

    /**
     * The three LiveData flags come from the PayOrdinaryViewModel scoped to the activity, so they
     * are shared with anything else using that view model; without an activity they stay null and
     * their updates are skipped.
     */
    private val buttonNeedChange: MutableLiveData<Boolean>? =
        payData?.fragmentActivity?.let {
            ViewModelProvider(it)[PayOrdinaryViewModel::class.java].buttonNeedChange
        }
    private val isGlobalLoading: MutableLiveData<Boolean>? =
        payData?.fragmentActivity?.let {
            ViewModelProvider(it)[PayOrdinaryViewModel::class.java].isGlobalLoading
        }
    private val orderNeedChange: MutableLiveData<Boolean>? =
        payData?.fragmentActivity?.let {
            ViewModelProvider(it)[PayOrdinaryViewModel::class.java].orderNeedChange
        }

    init {
        mCacheBean = payData?.paymentCacheBean
        mCardAmountChanged = false
        mPointAmount = 0
    }

    override fun initView(): View? {
        // Built once; later calls return the same view, and the presenter is created together with
        // it.
        if (mPayPointView == null) {
            mPayPointView = PayPointView(FoundationContextHolder.context)
            mPayPointView?.setParentViewHolder(this)
            initPresenter()
        }
        return mPayPointView
    }

    /**
     * Creates the presenter once, attaches this holder as its view and, when pay info exists,
     * hands it the selected card and draws the initial unchecked row.
     */
    private fun initPresenter(): PayPointPresenter {
        if (mPresenter == null) {
            mPresenter = PayPointPresenter(payData?.paymentCacheBean)
            mPresenter?.attachView(this)
            payInfoModel?.let { payInfoModel ->
                mPresenter?.setCardModel(payInfoModel.selectCardModel)
                initPayPointInfo(false)
            }
        }
        // mPresenter was assigned above whenever it was null, so the assertion holds.
        return mPresenter!!
    }

    override fun getView(): View? {
        return mPayPointView
    }

    override fun getFragmentActivity(): FragmentActivity? {
        return payData?.fragmentActivity
    }

    /**
     * Sets the shared global loading flag as well as the row's own loading display; stopLoading
     * clears both.
     */
    override fun startLoading() {
        isGlobalLoading?.setValue(true)
        mPayPointView?.showLoading()
    }

    override fun stopLoading() {
        isGlobalLoading?.setValue(false)
        mPayPointView?.hideLoading()
    }

    /**
     * Recomputes and redraws the row. Outcomes in order are: price-changed reset, bind-card
     * prompt, insufficient-points toast, below-minimum toast, or the amount with its switch; the
     * early returns skip the closing trace log.
     */
    override fun setPointInfo() {
        PayLogUtil.logDevTrace(
            "o_pay_points_set_info",
            mapOf(
                "oid" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                "requestId" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                "businessType" to payData?.paymentCacheBean?.busType,
            )
        )
        val pointInfo = payInfoModel?.selectCardModel?.pointInfo
        if (mPayPointView != null) {
            if (pointInfo != null) {
                // A changed card amount discards the previous state: the stored switch flag is
                // cleared, mPointAmount goes to 0 and the row returns to its rule text.
                val pointViewModel = if (mCardAmountChanged) {
                    pointInfo
                } else {
                    null
                }
                if (pointViewModel != null) {
                    mPointAmount = 0
                    pointViewModel.switchChecked = false
                    initPayPointInfo(false)
                    return
                } else {
                    mPayPointView?.setRulename(pointInfo.pointQueryInfo?.ruleName)
                }
            }
            val presenter = mPresenter
            // While a card binding is pending, only the rule tip is shown with no amount, and a
            // tap then starts binding instead of toggling.
            if (presenter != null && presenter.needBindCard()) {
                mPayPointView?.setPointInfo(
                    null,
                    pointInfo?.pointQueryInfo?.ruleTip,
                    mRuleClickListener,
                    PayTypePointInfoView.NORMAL,
                    true
                )
                mPayPointView?.setSwitch(0)
                return
            }
            val cacheBean = payData?.paymentCacheBean
            // The point display name is looked up per pointID in the cache bean's text list.
            val pointName: String? =
                cacheBean?.getStringFromTextList("31000101-Points-Name-" + pointInfo?.pointID)
            if (mPresenter != null && mPresenter?.isPointEnough() == false) {
                convertPointText(pointName, "{0}不足，无法抵扣", cacheBean, "31000101-Points-Insufficient")
                return
            }
            // The deductible base is the card amount minus the discount; for example card 10000
            // with discount 500 asks the presenter for 9500. The returned pair holds the amount
            // first and the consumed-points text second.
            val presentPointContent = mPresenter?.calcPointAmount((mCardAmount ?: 0) - getDiscountAmount())
            // Read before mPointAmount is overwritten, so this is the amount in use under the
            // previous calculation.
            val usedPointAmount = getUsedPointAmount()
            mPointAmount = presentPointContent?.first ?: 0
            if (mPointAmount <= 0) {
                convertPointText(
                    pointName,
                    "无法使用，小于{0}可抵扣的最小金额",
                    cacheBean,
                    "31000101-Points-LessThanAvaAmount"
                )
            } else {
                var isSwitchChecked =
                    pointInfo?.switchChecked ?: false
                // discountDisabled already uses the new mPointAmount; if the switch is off,
                // turning points on would break the discount, so the alert asks first and the row
                // is left unchanged.
                if (discountDisabled()) {
                    if (mPayPointView?.getSwitch()?.isChecked() == false) {
                        showDiscountDisabledAlert()
                        return
                    }
                }
                // Reached only with the switch on; the restored state is forced off while the
                // discount condition fails.
                if (discountDisabled()) {
                    isSwitchChecked = false
                }
                // If the price changed and a different nonzero amount was in use, the stored
                // checked state no longer matches and is dropped.
                if (mCardAmountChanged && usedPointAmount != 0L && usedPointAmount != mPointAmount) {
                    isSwitchChecked = false
                }
                mPayPointView?.setPointInfo(
                    formatAmount(mPointAmount),
                    "消耗" + presentPointContent?.second + pointName,
                    mRuleClickListener,
                    PayTypePointInfoView.NORMAL,
                    true
                )
                // The change listener is attached after setSwitch, so the following toggle, which
                // flips the checked state, fires mSwitchChangeListener and the new state and used
                // amount reach the cache bean.
                mPayPointView?.setSwitch(0, isSwitchChecked, mSwitchClickListener)
                mPayPointView?.getSwitch()?.setOnCheckedChangeListener(mSwitchChangeListener)
                mPayPointView?.getSwitch()?.toggle()
            }
        }
        PayLogUtil.logDevTrace(
            "o_pay_points_set_info_end",
            mapOf(
                "pointAmount" to mPointAmount.toString(),
                "oid" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                "requestId" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                "businessType" to payData?.paymentCacheBean?.busType,
            )
        )
    }

    /**
     * Returns true only when a discount exists and PayCouponUtilV2 rejects it for the amount left
     * after points; for example card 10000 with points 3000 tests the coupon against 7000.
     */
    private fun discountDisabled(): Boolean {
        discount ?: return false
        val paymentAmount = (mCardAmount ?: 0) - mPointAmount
        val disabled = !(PayCouponUtilV2.isCouponCanUsed(discount, paymentAmount))
        PayLogUtil.logDevTrace(
            "o_pay_points_discount_status",
            mapOf(
                "disabled" to disabled.toString(),
                "oid" to mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                "requestId" to mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                "businessType" to mCacheBean?.busType,
            )
        )
        return disabled
    }

    /**
     * Returns 0 when the discount needs no calculation; otherwise DiscountUtils derives it from
     * the gift-card page's still-to-pay price value.
     */
    private fun getDiscountAmount(): Long {
        val usedForFullMinus = PayCouponUtilV2.isNotNeedCalculate(discount)
        val amountMoney = if (usedForFullMinus) {
            0L
        } else {
            val amount = mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue
            DiscountUtils.getDiscountAmount(amount, discount)
        }
        return amountMoney
    }

    /**
     * With a null presenter both presenter checks pass, so the result then rests only on the
     * switch state and pointSupported.
     */
    private fun getUsedPointAmount(): Long {
        val isUnchecked = mPayPointView?.getSwitch()?.isChecked() != true
        val pointSupported = payInfoModel?.selectCardModel?.pointInfo?.pointSupported ?: false
        // points only count when the switch is on, no card binding is pending and the balance suffices
        return if (mPresenter?.needBindCard() != true &&
            mPresenter?.isPointEnough() != false &&
            !isUnchecked &&
            pointSupported
        ) {
            mPointAmount
        } else {
            0L
        }.also { amount ->
            PayLogUtil.logDevTrace(
                "o_pay_points_amount",
                mapOf(
                    "amount" to amount.toString(),
                    "oid" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                    "requestId" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                    "businessType" to payData?.paymentCacheBean?.busType,
                )
            )
        }
    }

    /**
     * Shows a toast for an unusable points case: the text-list entry for key replaces oldText when
     * it is non-empty, and {0} becomes the point name, or the default name when that is empty. The
     * switch is reset, and after 1400 ms on the UI thread the row is redrawn to its initial state
     * with animation.
     */
    private fun convertPointText(pointName: String?, oldText: String?, cacheBean: PaymentCacheBean?, key: String?) {
        if (mPayPointView != null) {
            var modifyPointName: String? = pointName
            if (StringUtil.emptyOrNull(modifyPointName)) modifyPointName = "积分"
            val alertText: String? =
                modifyPointName?.let {
                    val text = cacheBean?.getStringFromTextList(key).let { configText ->
                        if (StringUtil.emptyOrNull(configText)) oldText else configText
                    }
                    text?.replace("{0}", it)
                }
            mPayPointView?.showToast(alertText)
            mPayPointView?.setSwitch(0)
            ThreadUtils.runOnUiThread({ initPayPointInfo(true) }, 1400)
        }
    }

    override fun showError(errorRemind: CharSequence?) {
        // Errors are not shown while the row is GONE.
        if (mPayPointView != null && mPayPointView?.getVisibility() != View.GONE) {
            mPayPointView?.showError(errorRemind)
        }
    }

    /**
     * Makes the new card the selection in the pay info, in the presenter and through the
     * bank-selected listener, then clears the price-changed flag so the requested point info is
     * computed rather than reset.
     */
    override fun onBindCardSuccess(cardModel: BankCardItemModel?) {
        payInfoModel?.selectCardModel = cardModel
        mPresenter?.setCardModel(cardModel)
        PayOnBankSelectedListener(payData).onBankSelected(cardModel, cardModel?.isNewCard ?: false, null, false)
        mCardAmountChanged = false
        mPresenter?.requestPointInfo()
    }

    override fun refreshView() {
    }

    override fun getIsPointChecked(): Boolean {
        return false
    }

    /**
     * Marks the price as changed and redraws, so setPointInfo takes its reset path whenever point
     * data exists.
     */
    fun resetPayPoint() {
        mCardAmountChanged = true
        setPointInfo()
    }

    fun setPriceChanged(changed: Boolean) {
        mCardAmountChanged = changed
    }

    fun detach() {
        mPresenter?.detachView()
    }

    /**
     * Draws the neutral state: rule name and tip with no amount, and the switch unchecked. Nothing
     * is drawn when the view or pointQueryInfo is missing, but both trace logs still run.
     */
    private fun initPayPointInfo(isNeedAnimation: Boolean = false) {
        PayLogUtil.logDevTrace(
            "o_pay_points_set_info",
            mapOf(
                "oid" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                "requestId" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                "businessType" to payData?.paymentCacheBean?.busType,
            )
        )
        mPayPointView?.let { payPointView ->
            payInfoModel?.selectCardModel?.pointInfo?.pointQueryInfo?.let { pointQueryInfo ->
                payPointView.setRulename(pointQueryInfo.ruleName)
                payPointView.setPointInfo(
                    null,
                    pointQueryInfo.ruleTip,
                    mRuleClickListener,
                    PayTypePointInfoView.NORMAL,
                    isNeedAnimation
                )
                payPointView.setSwitch(0, false, mSwitchClickListener)
            }
        }
        PayLogUtil.logDevTrace(
            "o_pay_points_set_info_end",
            mapOf(
                "pointAmount" to mPointAmount.toString(),
                "oid" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                "requestId" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                "businessType" to payData?.paymentCacheBean?.busType,
            )
        )
    }

    /**
     * Clears the price-changed flag before requesting, so the next setPointInfo does not take the
     * reset path.
     */
    private fun loadPayPointInfo() {
        mCardAmountChanged = false
        mPresenter?.requestPointInfo()
    }

    /**
     * The tap is logged before the double-click guard, so fast repeats are still logged.
     */
    private val mSwitchClickListener = View.OnClickListener {
        val oid = payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L
        val request = payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId
        val business = payData?.paymentCacheBean?.busType

        PayLogUtil.logAction("c_pay_points", oid, request, business.toString())
        if (CheckDoubleClick.isFastDoubleClick()) {
            return@OnClickListener
        }
        // Turning on with the discount at risk goes through the alert, and turning on otherwise
        // requests fresh point info rather than flipping the switch. Turning off flips it here,
        // which fires mSwitchChangeListener, and then redraws the neutral row.
        if (!needBindCard()) {
            if (discountDisabled() && mPayPointView?.getSwitch()?.isChecked() == false) {
                showDiscountDisabledAlert()
            } else if (mPayPointView?.getSwitch()?.isChecked() == false) {
                loadPayPointInfo()
            } else {
                mPayPointView?.getSwitch()?.toggle()
                initPayPointInfo(true)
            }
        } else {
            bindCard()
        }
        // Vibrates for each tap that passes the double-click guard, including taps that start
        // binding.
        VibratorHelper.startVibrate()
    }

    private val mSwitchChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        PayLogUtil.logDevTrace(
            "o_pay_points_checked",
            mapOf(
                "checked" to isChecked.toString(),
                "oid" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                "requestId" to payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                "businessType" to payData?.paymentCacheBean?.busType,
            )
        )
        payInfoModel?.selectCardModel?.pointInfo?.switchChecked = isChecked
        // When the point status has the flag tested by isPaymentAmountWillChanged, the card page
        // referenceID is cleared.
        if (isPaymentAmountWillChanged()) {
            payData?.paymentCacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID = ""
        }
        updateUsedPointAmount(getUsedPointAmount())
        // Turning off while no discount is active restores a discount set aside by the alert and
        // broadcasts the change.
        if (!isChecked && discount == null) {
            tempDiscount?.let {
                currentPayType?.discountInformationModel = it
                tempDiscount = null
                updateDiscount()
            }
        }
    }

    /**
     * Shows the rule title and caption in a one-button dialog, using empty strings when they are
     * missing.
     */
    private val mRuleClickListener = View.OnClickListener {
        AlertUtils.showSingleButtonWithTitle(
            payData?.fragmentActivity,
            payInfoModel?.selectCardModel?.pointInfo?.pointQueryInfo?.ruleDescTitle
                ?: "", payInfoModel?.selectCardModel?.pointInfo?.pointQueryInfo?.caption ?: "",
            PayResourcesUtil.getString(R.string.yes_i_know), null
        )
    }

    private fun needBindCard(): Boolean {
        return mPresenter?.needBindCard() ?: false
    }

    private fun bindCard() {
        PayLogUtil.logDevTrace(
            "o_pay_point_bindCard_start",
            PayLogUtil.getTraceExt(
                payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel
            )
        )
        mPresenter?.go2BindCardPage()
    }

    /**
     * Tests the bit of value 4 in pointStatus; for example status 6 (binary 110) gives true and 3
     * (binary 011) gives false. Missing point info gives false.
     */
    private fun isPaymentAmountWillChanged(): Boolean {
        return payInfoModel?.selectCardModel?.pointInfo?.let { pointViewModel ->
            pointViewModel.pointStatus and 4 == 4
        } ?: false
    }

    /**
     * Builds a negative price label from a minus sign, the currency resource and the PriceType
     * display value formatted by CharsHelper.
     */
    private fun formatAmount(amount: Long): CharSequence {
        val body = CharsHelper.formatNumber(CharsHelper.toFloat(PriceType(amount).priceValueForDisplay).toDouble())
        val sb = StringBuilder()
        sb.append("-")
        sb.append(PayResourcesUtil.getString(R.string.pay_rmb))
        sb.append(body)
        return sb.toString()
    }

    /**
     * A null amount is stored as 0, and both shared flags are set true so their observers refresh.
     */
    private fun updateUsedPointAmount(amount: Long?) {
        mCacheBean?.usedPointAmount = amount ?: 0L
        buttonNeedChange?.value = true
        orderNeedChange?.value = true
    }

    /**
     * Asks whether to use points at the cost of the discount; both placeholders in the tip become
     * the point name, or the default name when the text list has none.
     */
    private fun showDiscountDisabledAlert() {
        val pointName = mCacheBean?.getStringFromTextList(
            "31000101-Points-Name-" +
                payInfoModel?.selectCardModel?.pointInfo?.pointID
        ).let { if (StringUtil.emptyOrNull(it)) "积分" else it }
        val rawAlert = mCacheBean?.getStringFromTextList("31000101-Points-DiscountDisableTip")
            .let { if (it.isNullOrEmpty()) "使用{0}抵扣后，您的卡支付金额不满足支付优惠条件，是否确认使用{1}抵扣？" else it }
        val alert = rawAlert.replace("{0}", pointName!!).replace("{1}", pointName)
        val deductionName = mCacheBean?.getStringFromTextList("31000101-Points-DeductionName")
            .let { if (StringUtil.emptyOrNull(it)) "{0}抵扣" else it }
            ?.replace(
                "{0}",
                mCacheBean?.getStringFromTextList("31000101-Points-Name-" + payInfoModel?.selectCardModel?.pointInfo?.pointID)!!
            )

        // The confirm action sets the discount aside, clears it and reruns setPointInfo, which
        // then passes the discount check, before broadcasting; the cancel button has no action.
        AlertUtils.showExcute(
            payData?.fragmentActivity,
            alert,
            deductionName,
            PayResourcesUtil.getString(R.string.pay_cancel),
            {
                tempDiscount = discount
                discount = null
                setPointInfo()
                updateDiscount()
            },
            null,
            false,
            ""
        )
    }

    /**
     * Posts the POINT_DISCOUNT_CANCEL event on the shared observable and then asks its observers
     * to update.
     */
    private fun updateDiscount() {
        UpdateSelectPayDataObservable.setEvent("POINT_DISCOUNT_CANCEL")
        UpdateSelectPayDataObservable.notifyUpdateView()
    }

    /**
     * Removes the presenter from the activity's new-intent listeners when the activity is a
     * PayBaseActivity.
     */
    fun onResume() {
        (payData?.fragmentActivity as? PayBaseActivity)?.removeOnNewIntentListener(mPresenter)
    }
}
