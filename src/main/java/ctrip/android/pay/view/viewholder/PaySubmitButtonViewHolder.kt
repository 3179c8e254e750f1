/*
 * Builds and maintains the bottom area of a payment page: a vertical container holding an
 * agreement text, a slot for extra views, and the submit button. Construction fetches the
 * bottom-text LiveData from the activity-scoped view model and then lays out the views. Building
 * the agreement text also subscribes to the view model's loading and button-change signals. Every
 * refresh goes through refreshButtonText, which updates the agreement, the button label and
 * sub-label, and then the enabled state. Tapping the button logs a trace action and then invokes
 * payInvocation.
 */
package ctrip.android.pay.view.viewholder

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.interceptor.PayInvocation
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.PaySubmitButtonPresenter
import ctrip.android.pay.view.utils.isContainSelectPayType
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayOrdinaryViewModel

class PaySubmitButtonViewHolder(private val payInvocation: PayInvocation?) : PayDataObserver(), IPayBaseViewHolder {
    private var bottomRoot: LinearLayout? = null
    private var agreementView: TextView? = null
    private var extendViewGroup: LinearLayout? = null
    private var mSubmitButtonView: PayBottomView? = null
    /**
     * Lazy, so the presenter is built on the first refresh from whatever cache bean payInvocation
     * holds, which may be null.
     */
    private val paySubmitButtonPresenter: PaySubmitButtonPresenter by lazy { PaySubmitButtonPresenter(payInvocation?.paymentCacheBean) }
    private val payAgreementPresenter: PayAgreementPresenter by lazy { PayAgreementPresenter(payInvocation?.fragmentActivity, payInvocation?.paymentCacheBean) }
    private var bottomTextChange: MutableLiveData<String>? = null

    init {
        // The view model is scoped to the activity, so other observers of bottomText see each
        // label this class writes. The field stays null when there is no activity.
        bottomTextChange = payInvocation?.fragmentActivity?.let { ViewModelProvider(it).get(PayOrdinaryViewModel::class.java).bottomText }
        // initView runs only after bottomTextChange is set, because setButtonText writes to it
        // during construction.
        initView()
    }

    private fun addExtendViewGroup() {
        extendViewGroup = LinearLayout(payInvocation?.fragmentActivity)
        extendViewGroup?.orientation = LinearLayout.VERTICAL
        extendViewGroup?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        extendViewGroup?.gravity = Gravity.CENTER
        bottomRoot?.addView(extendViewGroup)
    }

    /**
     * 增加描述文案TextView
     */
    private fun addPayButtonExtendView() {
        agreementView = TextView(payInvocation?.fragmentActivity)
        agreementView?.gravity = Gravity.LEFT
        agreementView?.movementMethod = LinkMovementMethod.getInstance()
        val agreeLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        bottomRoot?.addView(agreementView, agreeLayoutParams)
        agreementView?.textSize = 12F
        agreementView?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_666666))
        // A transparent highlight stops tapped links from showing a coloured background.
        // Color.TRANSPARENT is the fallback when resources are null.
        agreementView?.highlightColor = agreementView?.resources?.getColor(android.R.color.transparent) ?: Color.TRANSPARENT
        // Observers are registered before the button exists, so a callback delivered at once hits
        // the null-safe calls and has no effect.
        initBottomObserver()
    }

    /**
     * 增加Pay按钮
     */
    private fun addPayButtonView() {
        mSubmitButtonView = PayBottomView(payInvocation?.fragmentActivity,
            R.drawable.pay_home_btn_submit_selector, PayResourcesUtil.getString(R.string.pay_bank_normal), 0,
            R.style.pay_34_ffffff, 1)
        // Sets the initial label, agreement text and enabled state as soon as the button is
        // created.
        refreshButtonText()
        mSubmitButtonView?.setOnClickListener {
            // Logs c_pay_submit with the selected payment's brandId before the payment is invoked.
            val traceExt = PayLogUtil.getTraceExt(payInvocation?.paymentCacheBean?.orderInfoModel?.payOrderCommModel)
            traceExt["brandId"] = payInvocation?.paymentCacheBean?.selectPayInfo?.brandId
            PayLogUtil.logAction("c_pay_submit", traceExt)
            submitPay()
        }
        // The button is 44dp tall with a 9dp top margin, both read from resources.
        bottomRoot?.addView(mSubmitButtonView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44)).apply { topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_9) })
    }

    /**
     * 注册监听
     */
    private fun initBottomObserver() {
        payInvocation?.fragmentActivity?.let { activity ->
            ViewModelProvider(activity).get(PayOrdinaryViewModel::class.java).isGlobalLoading.observe(activity) { islaoding: Boolean ->
                if (islaoding) {
                    mSubmitButtonView?.setEnabled(!islaoding)
                } else {
                    refreshButtonEnable()
                }
            }
            ViewModelProvider(activity).get(PayOrdinaryViewModel::class.java).buttonNeedChange.observe(activity) {
                refreshButtonText()
            }
        }
    }

    /**
     * 刷新按钮是否enable
     */
    private fun refreshButtonEnable() {
        mSubmitButtonView?.setEnabled(paySubmitButtonPresenter.isPayButtonEnable())
    }

    /**
     * 刷新按钮文案
     */
    private fun refreshButtonText() {
        // The agreement text follows the currently selected pay info, so it changes along with the
        // label.
        payAgreementPresenter.updateAgreementView(agreementView, payInvocation?.paymentCacheBean?.selectPayInfo)
        setButtonText()
        refreshButtonEnable()
    }

    /**
     * 给Pay按钮设置文案
     */
    private fun setButtonText() {
        val text = paySubmitButtonPresenter.text
        mSubmitButtonView?.textView?.setText(text)
        // LiveData.setValue must run on the main thread, so this method must too.
        bottomTextChange?.value = text
        val stageModel: StageInformationModel? = payInvocation?.paymentCacheBean?.stageInfoModel?.currentSelectInfo
        val canActivate = payInvocation?.paymentCacheBean?.takeSpendViewModel?.canActivate
        val selectPayType = payInvocation?.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0
        // The sub-label shows only when canActivate is explicitly false (null skips it), the
        // selected type contains 512 and the current stage has stageCount 0. For example,
        // canActivate=false with stageCount 0 shows it, and canActivate=null hides it.
        if (canActivate != null && !canActivate && isContainSelectPayType(selectPayType, 512) && stageModel != null && stageModel.stageCount == 0) {
            mSubmitButtonView?.setSubTextView()
            mSubmitButtonView?.subTextView?.visibility = View.VISIBLE
            // The tip keyed "121" takes precedence. The resource string is used when the tip is
            // null or empty.
            var sub: CharSequence? = payInvocation?.paymentCacheBean?.getTextFromTips("121")
            if (sub.isNullOrEmpty()) {
                sub = PayResourcesUtil.getString(R.string.pay_take_spend_0_stage)
            }
            mSubmitButtonView?.subTextView?.text = sub
        } else {
            mSubmitButtonView?.subTextView?.visibility = View.GONE
        }
        // Also stores the label on paySuccessAlertModel.
        payInvocation?.paymentCacheBean?.paySuccessAlertModel?.submitButtonText = text
    }

    /**
     * Views land in the group between the agreement text and the button. Null views are ignored,
     * and views are dropped if initView returned early.
     */
    fun addExtendView(view: View?) {
        if (view != null) {
            extendViewGroup?.addView(view)
        }
    }

    /**
     * When the button is absent, this yields the literal string "null".
     */
    val submitText: CharSequence
        get() = mSubmitButtonView?.textView?.text.toString()

    override fun getView(): View? {
        return bottomRoot
    }

    override fun initView(): View? {
        // Without an activity, no views are built and getView keeps returning null.
        if (payInvocation?.fragmentActivity == null) return null
        bottomRoot = LinearLayout(payInvocation?.fragmentActivity)
        bottomRoot?.orientation = LinearLayout.VERTICAL

        bottomRoot?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        bottomRoot?.setBackgroundColor(PayResourcesUtil.getColor(R.color.white))
        bottomRoot?.setPadding(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_12),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_5),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_12),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_14))
        // The order of these three calls sets the top-to-bottom order: agreement, extension group,
        // button.
        addPayButtonExtendView()
        addExtendViewGroup()
        addPayButtonView()
        return bottomRoot
    }

    override fun refreshView() {
    }

    /**
     * Any non-null payInfoModel triggers a refresh. The model itself is unused, because the
     * refresh reads from the cache bean.
     */
    override fun updateView(o: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        if (payInfoModel != null) {
            refreshButtonText()
        }
    }

    /**
     * Public, so a payment can be started without a tap. The current label is traced before
     * invoke.
     */
    fun submitPay() {
        PayLogUtil.payLogDevTrace("o_pay_submit_button_text", mSubmitButtonView?.textView?.text?.toString())
        payInvocation?.invoke()
    }
}
