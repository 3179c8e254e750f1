/*
 * Runs an SMS code verification step in a half-screen sheet or a full page. It builds a
 * PaySMSVerifyInputView, then either resumes a running SMS countdown or sends a code as soon as
 * the view is created. Code requests, code checks and the lost-SMS action all go to the
 * IPayVerifySMSView given to newInstance. Settings reach initData through the arguments Bundle,
 * and initContentView, initView and onViewCreated then build and wire the views. With isOldVerify
 * the user confirms with tvOk, and back or close reports onResult(1); otherwise a completed code
 * is submitted at once. Most methods first pass the call to PatchProxy and return early, with the
 * proxy's result where one is expected, when it reports the call as supported.
 */
package ctrip.android.pay.verifycomponent.verify

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.anim.FullRotateActor
import ctrip.android.pay.business.bankcard.fragment.PayBaseInputHalfFragment
import ctrip.android.pay.business.bankcard.utils.SoftHideKeyBoardUtil
import ctrip.android.pay.business.common.util.RiskCountdownClocks
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.risk.verify.sms.SmsButton
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.util.PayUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.NetworkStateUtil
import kotlin.jvm.JvmStatic

/**
 * Implements LoadingProgressListener, whose showProgress and dismissProgress both end in
 * commonLoading, so outside progress calls also lock the keyboard and hide the SMS button.
 */
class PayVerifySMSHalfFragment : PayBaseInputHalfFragment(), LoadingProgressListener {

    /**
     * Assigned only in initContentView; initView, onViewCreated and the lifecycle overrides
     * dereference it directly and depend on that having run.
     */
    lateinit var mContentView: PaySMSVerifyInputView
    /**
     * Spinner that initView attaches to flSmsView and that smsLoading starts and ends while a code
     * is being fetched.
     */
    private val mSmsActor = FullRotateActor()

    private var phoneNo: String? = null
    private var countryCode: String? = null
    private var showPhoneNo: String? = null
    /**
     * Set on the instance by newInstance, not through the Bundle; it receives requestSMSCode,
     * verifySMSCode and lossSmsCode.
     */
    private var iSmsView: IPayVerifySMSView? = null
    private var isFullView: Boolean = false
    /**
     * Defaults to the tvOk-confirm flow until initData overwrites it from the arguments.
     */
    private var isOldVerify: Boolean = true
    private var mCallback: RichVerificationCallback? = null
    /**
     * Attached to each trace log; its "sourceToken" entry also decides in isSamePaymentMethod
     * whether a running countdown may be resumed.
     */
    private var logInfo: Map<String, Any?>? = null
    /**
     * Last value given to theSameOnLoading; onResume and onHiddenChanged read it to keep the
     * number keyboard disabled while a request is pending.
     */
    private var mLoading = false
    /**
     * When true, the automatic keyboard showing and enabling in onViewCreated, theSameOnLoading
     * and onResume is skipped.
     */
    private var keyboard = false
    /**
     * When true, initView hides the lost-SMS entry; its click listener is still set.
     */
    private var degradeVerify = false

    /**
     * Called from onViewCreated after the base setup, so mContentView already exists when the
     * listener is attached.
     */
    private fun constructRichVerifyView() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21635,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        mContentView.setOnInputChangedListener(object : PaySMSVerifyInputView.OnInputChangedListener {
            override fun onChanged(finished: Boolean, s: String?) {
                if (PatchProxy.proxy(
                        arrayOf(if (finished) 1 else 0, s),
                        this,
                        changeQuickRedirect,
                        false,
                        21662,
                        arrayOf(Boolean::class.javaPrimitiveType, String::class.java)
                    ).isSupported
                ) {
                    return
                }
                // Old flow: the current text is parked in tvOk's tag for its click handler, and
                // the button is enabled and given the theme colour only while input is finished.
                // New flow: a finished code is logged and verified at once, and unfinished input
                // does nothing.
                if (isOldVerify) {
                    mContentView.tvOk?.tag = s
                    mContentView.tvOk?.isEnabled = finished
                    mContentView.tvOk?.setBackgroundColor(
                        if (finished) {
                            CodeBasedThemeHelper.verifyPasswordPrimary
                        } else {
                            PayResourcesUtil.getColor(R.color.color_d2d2d2)
                        }
                    )
                } else if (finished) {
                    PayLogUtil.logTrace("c_pay_smscheck_autosubmit", logInfo)
                    iSmsView?.verifySMSCode(s)
                }
            }
        })
    }

    /**
     * Full view uses the whole screen height; otherwise 72 percent, truncated to Int. A 2400 px
     * screen gives (2400 * 0.72).toInt() = 1728.
     */
    override fun getContentHeight(): Int {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            21650,
            arrayOf()
        )
        if (result.isSupported) {
            return result.result as Int
        }
        val screenHeight = ViewUtil.getScreenHeight()
        return when {
            isFullView -> screenHeight// 全面屏
            else -> (screenHeight * 0.72).toInt()
        }
    }

    /**
     * Builds the input view from isOldVerify, isFullView and keyboard, so these hold their
     * argument values only if initData ran first. The statement joins the fixed prompt with
     * showCountryCodeAndPhone(countryCode, showPhoneNo); phoneNo is not used here.
     */
    override fun initContentView(): View {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            21626,
            arrayOf()
        )
        if (result.isSupported) {
            return result.result as View
        }
        PayLogUtil.payLogDevTrace("pay_verify_sms_half_fragment")
        // context!! throws if the fragment is not attached when this runs.
        mContentView =
            PaySMSVerifyInputView(this.context!!, null, 0, isOldVerify, isFullView, keyboard)
        mContentView.setNewStatement(
            PayResourcesUtil.getString(R.string.pay_verify_phone_number_with_sending_sms_code_3) +
                    PayUtil.showCountryCodeAndPhone(countryCode, showPhoneNo)
        )
        return mContentView
    }

    /**
     * Reads back the values newInstance bundled. Each getString or getBoolean falls back to the
     * field's current value, except degradeVerify, which falls back to false. If there are no
     * arguments, every default stays.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                21629,
                arrayOf(Bundle::class.java)
            ).isSupported
        ) {
            return
        }
        super.initData(savedInstanceState)
        arguments?.let {
            phoneNo = it.getString("phoneNo", phoneNo)
            countryCode = it.getString("countryCode", countryCode)
            showPhoneNo = it.getString("showPhoneNo", showPhoneNo)
            isFullView = it.getBoolean("isFullView", isFullView)
            isOldVerify = it.getBoolean("isOldVerify", isOldVerify)
            keyboard = it.getBoolean("keyboard", keyboard)
            degradeVerify = it.getBoolean("degradeVerify", false)
        }
        // Base-class settings: no bottom area, and uiType FULL_PAGE only for the full view.
        mIsHaveBottom = false
        if (isFullView) {
            uiType = "FULL_PAGE"
        }
    }

    /**
     * Wires the title, the SMS button and the action buttons. The first showKeyboard is posted, so
     * it runs from the UI thread queue after this setup instead of during it.
     */
    override fun initView() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21627,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        initTitleBar()
        mContentView.post {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this@PayVerifySMSHalfFragment),
                    null,
                    changeQuickRedirect,
                    true,
                    21651,
                    arrayOf(PayVerifySMSHalfFragment::class.java)
                ).isSupported
            ) {
                return@post
            }
            mContentView.showKeyboard()
        }
        // The spinner is set up and attached before any smsLoading call can start it.
        mSmsActor.setRotateSvg(R.raw.pay_take_spend_stage_loading, Color.parseColor("#FF999999"))
        mSmsActor.attach(mContentView.flSmsView)
        // With no network, a manual tap only shows a toast. Otherwise it starts the button's
        // loading, and the request itself is made in the callback's onStartLoading. The retrieve
        // trace is logged only when the label equals the re-get text, which cancel and resetFlsms
        // set.
        mContentView.flSmsView?.setOnClickListener {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this@PayVerifySMSHalfFragment, it),
                    null,
                    changeQuickRedirect,
                    true,
                    21652,
                    arrayOf(PayVerifySMSHalfFragment::class.java, View::class.java)
                ).isSupported
            ) {
                return@setOnClickListener
            }
            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_network_not_available_sms))
            } else {
                mContentView.flSmsView?.startLoading()
                if (mContentView.flSmsView.text == PayResourcesUtil.getString(R.string.pay_re_get_verify_code)) {
                    PayLogUtil.logTrace("c_pay_smscheck_retrieve", logInfo)
                }
            }
        }
        // Callback chain: onStartLoading asks for a code, onCountdown updates the label each tick,
        // and onCancel ends the fetch state of the fragment.
        mContentView.flSmsView?.setCallback(object : SmsButton.SmsSendCallback {
            override fun onStartLoading(smsButton: SmsButton?) {
                if (PatchProxy.proxy(
                        arrayOf(smsButton),
                        this,
                        changeQuickRedirect,
                        false,
                        21663,
                        arrayOf(SmsButton::class.java)
                    ).isSupported
                ) {
                    return
                }
                iSmsView?.requestSMSCode()
            }

            override fun onCountdown(smsButton: SmsButton?, countdown: Int) {
                if (PatchProxy.proxy(
                        arrayOf(smsButton, countdown),
                        this,
                        changeQuickRedirect,
                        false,
                        21664,
                        arrayOf(SmsButton::class.java, Int::class.javaPrimitiveType)
                    ).isSupported
                ) {
                    return
                }
                // A zero tick goes through onCancel to cancel(), which restores the label and
                // stops smsLoading. Any other value is shown after the label: countdown 42 gives
                // the re-get text plus " 42s".
                if (countdown == 0) {
                    onCancel(smsButton)
                } else {
                    mContentView?.flSmsView?.apply {
                        text = String.format(
                            PayResourcesUtil.getString(R.string.pay_re_get_verify_code) + " %ss",
                            countdown
                        )
                    }
                }
            }

            override fun onCancel(smsButton: SmsButton?) {
                if (PatchProxy.proxy(
                        arrayOf(smsButton),
                        this,
                        changeQuickRedirect,
                        false,
                        21665,
                        arrayOf(SmsButton::class.java)
                    ).isSupported
                ) {
                    return
                }
                this@PayVerifySMSHalfFragment.cancel()
            }

        })
        // Only the old flow has a confirm button. It verifies the code that the input listener
        // stored in the tag; as? String yields null if nothing was stored.
        if (isOldVerify) {
            mContentView.tvOk?.setOnClickListener {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this@PayVerifySMSHalfFragment, it),
                        null,
                        changeQuickRedirect,
                        true,
                        21653,
                        arrayOf(PayVerifySMSHalfFragment::class.java, View::class.java)
                    ).isSupported
                ) {
                    return@setOnClickListener
                }
                iSmsView?.verifySMSCode(mContentView?.tvOk?.tag as? String)
            }
        }
        // In the degraded mode the lost-SMS entry is hidden, but the click listener below is still
        // attached.
        if (degradeVerify) {
            mContentView.payLossSmsView.visibility = View.GONE
        }
        // The lost-SMS action is logged and then handed to iSmsView.lossSmsCode.
        mContentView.payLossSmsView.setOnClickListener {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this@PayVerifySMSHalfFragment, it),
                    null,
                    changeQuickRedirect,
                    true,
                    21654,
                    arrayOf(PayVerifySMSHalfFragment::class.java, View::class.java)
                ).isSupported
            ) {
                return@setOnClickListener
            }
            PayLogUtil.payLogDevTrace("o_pay_click_loss_sms")
            iSmsView?.lossSmsCode()
        }
    }

    /**
     * Called at the start of initView, and it uses mContentView, so initContentView must have run.
     * The title bar's separator line is hidden in both modes. In full view the bar title is
     * blanked and the messenger title is drawn inside the content view; otherwise the bar shows
     * it.
     */
    private fun initTitleBar() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21628,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        mRootView?.let {
            it.titleView?.setLineVisibility(View.GONE)
        }
        if (isFullView) {
            mRootView?.let {
                it.titleView?.let { title ->
                    title.setTitle("")
                }
            }
            mContentView.setMessagerTitle(PayResourcesUtil.getString(R.string.pay_messager_title))
        } else {
            mRootView?.let {
                it.titleView?.let { title ->
                    title.setTitle(
                        PayResourcesUtil.getString(R.string.pay_messager_title)
                    )
                }
            }
        }
    }

    /**
     * Restores the re-get label and then calls the button's reset, so the next tap is logged as a
     * retrieve.
     */
    fun resetFlsms() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21631,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        mContentView?.flSmsView?.setText(PayResourcesUtil.getString(R.string.pay_re_get_verify_code))
        mContentView.flSmsView?.reset()
    }

    /**
     * Returns true only when a countdown from RiskCountdownClocks was resumed on the button.
     * onViewCreated then skips sending a new code. The remaining time is narrowed to Int and
     * passed to startCountdown as is.
     */
    private fun continueShowRiskCountdownNum(): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            21633,
            arrayOf()
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        val currentTimeMillis = System.currentTimeMillis()
        // isSamePaymentMethod runs before the clock check and may overwrite lastSourceToken, even
        // when the clock turns out to be finished.
        if (isSamePaymentMethod()) {
            return if (!RiskCountdownClocks.isFinished(currentTimeMillis)) {
                val remainingTime = RiskCountdownClocks.getRemainingTime(currentTimeMillis).toInt()
                mContentView.flSmsView?.startCountdown(remainingTime)
                true
            } else {
                false
            }
        }
        return false
    }

    /**
     * Compares logInfo's sourceToken with the one stored in RiskCountdownClocks. Stored "A" and
     * current "B" returns false and stores "B", so a later check with "B" returns true. An empty
     * stored token is replaced and counts as the same.
     */
    private fun isSamePaymentMethod(): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            21634,
            arrayOf()
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A missing logInfo or key gives null, which the empty check below treats like an empty
        // token.
        val sourceToken = logInfo?.get("sourceToken")?.toString()
        val lastSourceToken = RiskCountdownClocks.lastSourceToken

        return if (!TextUtils.isEmpty(sourceToken)) {
            if (TextUtils.isEmpty(lastSourceToken)) {
                RiskCountdownClocks.lastSourceToken = sourceToken
                PayLogUtil.payLogDevTrace("o_pay_first_send_sms", sourceToken) //首次进来验证
                true
            } else if (lastSourceToken == sourceToken) {
                PayLogUtil.payLogDevTrace("o_pay_same_payToken_method", sourceToken)
                true
            } else {
                PayLogUtil.logDevTrace("o_pay_diff_payToken_method", hashMapOf("sourceToken" to sourceToken, "lastSourceToken" to lastSourceToken))
                RiskCountdownClocks.lastSourceToken = sourceToken
                false
            }
        } else {
            // With no token in logInfo the method is treated as the same, and the stored token is
            // left unchanged.
            true
        }
    }

    /**
     * Base back handling runs first, then the keyboard is hidden. Only the old flow reports
     * onResult(1), while the back trace is logged in both flows.
     */
    override fun clickKeyBack() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21641,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        super.clickKeyBack()
        mContentView.hideKeyboard()
        if (isOldVerify) {
            mCallback?.onResult(1)
        }
        PayLogUtil.logTrace("c_pay_smscheck_back", logInfo)
    }

    /**
     * Same as clickKeyBack but without the trace log.
     */
    override fun clickCloseIcon() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21640,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        super.clickCloseIcon()
        mContentView.hideKeyboard()
        if (isOldVerify) {
            mCallback?.onResult(1)
        }
    }

    /**
     * Tells the base class whether this is the full-page variant; the value comes straight from
     * isFullView.
     */
    override fun getIsFullpager(): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            21649,
            arrayOf()
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        return isFullView
    }

    /**
     * Listener hook that ends the verifying state through commonLoading(false).
     */
    override fun dismissProgress() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21646,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        commonLoading(false)
    }

    /**
     * Listener hook that enters the verifying state through commonLoading(true).
     */
    override fun showProgress() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21647,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        commonLoading(true)
    }

    /**
     * Verifying state: the SMS button is hidden and the remind text reads "verifying" while
     * loading. Both are restored when it ends, and the remind text is cleared.
     */
    fun commonLoading(loading: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(if (loading) 1 else 0),
                this,
                changeQuickRedirect,
                false,
                21638,
                arrayOf(Boolean::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        theSameOnLoading(loading)
        mContentView.flSmsView.visibility = if (loading) View.GONE else View.VISIBLE
        mContentView.tvRemind.text =
            if (loading) getString(R.string.pay_foundation_verifying) else ""
    }

    /**
     * Fetching state: the SMS button stays visible, the spinner runs and the remind text reads
     * "fetching". The spinner stops and the text is cleared when it ends.
     */
    fun smsLoading(loading: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(if (loading) 1 else 0),
                this,
                changeQuickRedirect,
                false,
                21636,
                arrayOf(Boolean::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        theSameOnLoading(loading)
        if (loading) {
            mSmsActor.start()
            mContentView.tvRemind.text = getString(R.string.pay_foundation_fetching)
        } else {
            mSmsActor.end()
            mContentView.tvRemind.text = ""
        }
    }

    /**
     * Shared part of both loading modes. It records mLoading for later resume and unhide, and
     * forwards the flag to the root view.
     */
    private fun theSameOnLoading(loading: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(if (loading) 1 else 0),
                this,
                changeQuickRedirect,
                false,
                21639,
                arrayOf(Boolean::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        mLoading = loading
        mRootView?.isLoading = loading
        // When keyboard is false, a posted step shows the keyboard and disables number input while
        // loading. The cast yields null, and nothing is toggled, if inputAgency is not a
        // PayNumberKeyboardEditText.
        if (!keyboard) {
            mContentView?.post {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this@PayVerifySMSHalfFragment, if (loading) 1 else 0),
                        null,
                        changeQuickRedirect,
                        true,
                        21656,
                        arrayOf(
                            PayVerifySMSHalfFragment::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                    ).isSupported
                ) {
                    return@post
                }
                mContentView.showKeyboard()
                (mContentView.inputAgency as? PayNumberKeyboardEditText)?.setKeyBoardEnable(!loading)
            }
        }
    }

    /**
     * Starts the button's countdown through its Boolean overload, unlike the Int remaining-time
     * overload used when resuming.
     */
    fun startCountdown() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21637,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        mContentView.flSmsView?.startCountdown(true)
    }

    /**
     * Order matters: super first, then the input listener, then the delayed keyboard, then the
     * send-or-resume decision.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(view, savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                21632,
                arrayOf<Class<*>>(View::class.java, Bundle::class.java)
            ).isSupported
        ) {
            return
        }
        super.onViewCreated(view, savedInstanceState)
        constructRichVerifyView()
        if (!keyboard) {
            // When keyboard is false, the keyboard is shown again after a 1000 ms delay, on top of
            // the posted show in initView.
            mContentView?.postDelayed({
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this@PayVerifySMSHalfFragment),
                        null,
                        changeQuickRedirect,
                        true,
                        21655,
                        arrayOf(PayVerifySMSHalfFragment::class.java)
                    ).isSupported
                ) {
                    return@postDelayed
                }
                mContentView?.showKeyboard()
            }, 1000)
        }
        // With no countdown to resume, loading starts on the button as an automatic send; only the
        // new flow logs the autosend trace.
        if (!continueShowRiskCountdownNum()) {
            if (!isOldVerify) {
                PayLogUtil.logTrace("c_pay_smscheck_autosend", logInfo)
            }
            mContentView.flSmsView?.startLoading()
        }
    }

    /**
     * Hides the keyboard while mContentView is still usable, before the base class tears the view
     * down.
     */
    override fun onDestroyView() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21645,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        mContentView.hideKeyboard()
        super.onDestroyView()
    }

    /**
     * When shown again, the keyboard appears at once, and when keyboard is false, input is
     * re-enabled from mLoading. Hiding posts the keyboard hide so it runs after the current UI
     * work.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(if (hidden) 1 else 0),
                this,
                changeQuickRedirect,
                false,
                21644,
                arrayOf(Boolean::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        super.onHiddenChanged(hidden)
        PayLogUtil.payLogDevTrace("o_pay_smsverify_hidden", "isHidden=$hidden")
        if (!hidden) {
            mContentView.showKeyboard()
            if (!keyboard) {
                (mContentView.inputAgency as? PayNumberKeyboardEditText)?.setKeyBoardEnable(!mLoading)
            }
        } else {
            mContentView.post {
                if (PatchProxy.proxy(
                        arrayOf<Any>(this@PayVerifySMSHalfFragment),
                        null,
                        changeQuickRedirect,
                        true,
                        21658,
                        arrayOf(PayVerifySMSHalfFragment::class.java)
                    ).isSupported
                ) {
                    return@post
                }
                mContentView.hideKeyboard()
            }
        }
    }

    /**
     * The posted step bails out if the fragment is hidden by then. It restores the keyboard only
     * when keyboard is false, keeping input disabled while mLoading is true.
     */
    override fun onResume() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21643,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        super.onResume()
        PayLogUtil.payLogDevTrace(
            "o_pay_smsverify_resume",
            "topActiviti=${FoundationContextHolder.getCurrentActivity()}"
        )
        mContentView.post {
            if (PatchProxy.proxy(
                    arrayOf<Any>(this@PayVerifySMSHalfFragment),
                    null,
                    changeQuickRedirect,
                    true,
                    21657,
                    arrayOf(PayVerifySMSHalfFragment::class.java)
                ).isSupported
            ) {
                return@post
            }
            if (isHidden) {
                return@post
            }
            if (!keyboard) {
                mContentView.showKeyboard()
                (mContentView.inputAgency as? PayNumberKeyboardEditText)?.setKeyBoardEnable(!mLoading)
            }
        }
    }

    /**
     * Reached from the button's onCancel, including when the countdown hits zero. It restores the
     * re-get label and leaves the fetching state.
     */
    fun cancel() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21630,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        mContentView?.flSmsView?.setText(PayResourcesUtil.getString(R.string.pay_re_get_verify_code))
        smsLoading(false)
    }

    /**
     * Empties the entered code, for example after a failed verification.
     */
    fun clearCode() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                21648,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        mContentView?.clearText()
    }

    /**
     * Only the old flow calls onResult on this callback, from back and close.
     */
    fun setCallback(callback: RichVerificationCallback?) {
        this.mCallback = callback
    }

    fun callback(): RichVerificationCallback? {
        return mCallback
    }

    /**
     * goBack removes just this fragment through PayHalfFragmentUtil. Otherwise the base close
     * handling runs directly, which skips this class's clickCloseIcon and so never sends
     * onResult(1).
     */
    fun remove(goBack: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(if (goBack) 1 else 0),
                this,
                changeQuickRedirect,
                false,
                21642,
                arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!)
            ).isSupported
        ) {
            return
        }
        mContentView.hideKeyboard()
        if (goBack) {
            PayHalfFragmentUtil.removeFragment(fragmentManager, this)
        } else {
            super.clickCloseIcon()
        }
    }

    companion object {

        /**
         * Read by the PatchProxy.proxy calls in this class to decide whether a replacement handles
         * the call.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Only the strings and booleans go into the Bundle; iSmsView and logInfo are set as fields
         * on the new instance.
         */
        @JvmStatic
        fun newInstance(
            phoneNo: String?,
            iSmsView: IPayVerifySMSView?,
            isFullView: Boolean = false,
            isOldVerify: Boolean,
            logInfo: Map<String, Any?>?,
            keyboard: Boolean = false,
            countryCode: String?,
            showPhoneNo: String?,
            degradeVerify: Boolean?
        ): PayVerifySMSHalfFragment {

            val result = PatchProxy.proxy(
                arrayOf<Any?>(
                    phoneNo,
                    iSmsView,
                    if (isFullView) 1 else 0,
                    if (isOldVerify) 1 else 0,
                    logInfo,
                    if (keyboard) 1 else 0,
                    countryCode,
                    showPhoneNo,
                    degradeVerify
                ),
                this,
                changeQuickRedirect,
                false,
                21660,
                arrayOf(
                    String::class.java,
                    IPayVerifySMSView::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Map::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java
                )
            )
            if (result.isSupported) {
                return result.result as PayVerifySMSHalfFragment
            }
            val fragment = PayVerifySMSHalfFragment()
            val bundle = Bundle()
            bundle.putString("phoneNo", phoneNo)
            bundle.putBoolean("isFullView", isFullView)
            bundle.putBoolean("isOldVerify", isOldVerify)
            bundle.putBoolean("keyboard", keyboard)
            bundle.putString("countryCode", countryCode)
            bundle.putString("showPhoneNo", showPhoneNo)
            // A null degradeVerify is stored as false.
            bundle.putBoolean("degradeVerify", degradeVerify ?: false)
            fragment.setArguments(bundle)
            fragment.iSmsView = iSmsView
            fragment.logInfo = logInfo
            // In keyboard mode, SoftHideKeyBoardUtil is cleared before the fragment is returned.
            if (keyboard) {
                SoftHideKeyBoardUtil.clear()
            }
            return fragment
        }
    }
}
