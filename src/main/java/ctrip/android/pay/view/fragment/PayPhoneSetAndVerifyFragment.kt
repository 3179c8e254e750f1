/*
 * Collects either a phone number or an SMS verification code, depending on the mode passed to
 * newInstant. initPresenter picks PhoneSetPresenter or PhoneVerifyPresenter. The input layout
 * built in initContentView is handed to that presenter once the layout has been laid out. The
 * bottom button checks the input locally before calling the presenter's submit. The phone number,
 * the changed flag and the set-phone callback live in the companion object, so every instance
 * shares them: a set-phone screen writes mPhone and a later verify screen reads it. showProgress
 * and dismissProgress switch the loading state, which in turn locks or unlocks the keyboard.
 */
package ctrip.android.pay.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import ctrip.android.pay.R
import ctrip.android.pay.business.anim.RightRotateActor
import ctrip.android.pay.business.anim.RotateActor
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.business.password.PaySetErrorListener
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.presenter.IPhoneSetAndVerifyPresenter
import ctrip.android.pay.presenter.IPhoneSetPresenter
import ctrip.android.pay.presenter.PhoneSetPresenter
import ctrip.android.pay.presenter.PhoneVerifyPresenter
import ctrip.android.pay.view.commonview.VerifyInputLayout
import ctrip.android.pay.view.listener.PaySetPhoneListener
import ctrip.android.pay.view.utils.keyboardCoveredWithContent

class PayPhoneSetAndVerifyFragment : PaymentBaseFragment(), LoadingProgressListener,
    PaySetErrorListener {
    companion object {
        /**
         * Shared across instances; while it is empty, initPresenter uses PhoneSetPresenter even in
         * verify mode.
         */
        var mPhone: String = ""
        var mIsChanged: Boolean = false
        var mCallBack: PaySetPhoneListener? = null
        val VERIFY_PHONT: Int = 1
        val SET_PHONE: Int = 0
        /**
         * The callback is stored only in SET_PHONE mode and only when it is non-null; otherwise
         * any callback stored earlier stays in the companion.
         */
        fun newInstant(mType: Int = SET_PHONE,
                       mPhoneRegularExpression: String,
                       callback: PaySetPhoneListener?,
                       startTime: Int = 0): PayPhoneSetAndVerifyFragment {
            val fragment = PayPhoneSetAndVerifyFragment()
            fragment.mType = mType
            fragment.mPhoneRegularExpression = mPhoneRegularExpression
            fragment.startTime = startTime
            if (mType == SET_PHONE && callback != null)
                mCallBack = callback
            return fragment
        }
    }

    /**
     * 0 means an SMS fetch is triggered once the layout is ready; any other value resumes the
     * countdown from that value.
     */
    private var startTime: Int = 0
    /**
     * Mirrors the progress state; handleKeyboardEnabled reads it to lock input while a request
     * runs.
     */
    private var loading: Boolean = false
    private var verifyLayout: VerifyInputLayout? = null
    private var mType: Int = SET_PHONE
    private val btmActor = RotateActor()
    private var mPresenter: IPhoneSetAndVerifyPresenter? = null
    /**
     * Spins on the SMS fetch view, separately from btmActor, which spins on the bottom button.
     */
    private val smsActor: RotateActor = RightRotateActor()
    private var mPhoneRegularExpression: String = ""
    private var mLogTraceViewModel: LogTraceViewModel? = null
    override fun clickCloseIcon() {
        super.clickCloseIcon()
        if (mType == SET_PHONE) {
            PayLogUtil.payLogAction("c_pay_pwd_guide_nophone_skip", mLogTraceViewModel)
        } else {
            PayLogUtil.payLogAction("c_pay_pwd_guide_nophone_sms_skip", mLogTraceViewModel)
        }
    }

    override fun clickKeyBack() {
        super.clickKeyBack()
        val type = mType
        if (type == SET_PHONE) {
            PayLogUtil.payLogAction("c_pay_pwd_guide_nophone_back", mLogTraceViewModel)
            // Only set-phone mode notifies the callback of cancellation; verify mode just logs.
            mCallBack?.onCancel()
        } else {
            PayLogUtil.payLogAction("c_pay_pwd_guide_nophone_sms_back", mLogTraceViewModel)
        }
    }

    private fun handleKeyboardEnabled() {
        verifyLayout?.let {
            it.setKeyBoardEnabled(!loading)
        }
    }

    /**
     * The reverse of showProgress: it stops the bottom spinner, clears the root loading flag and
     * re-enables the keyboard.
     */
    override fun dismissProgress() {
        btmActor.end()
        mRootView?.isLoading = false
        loading = false
        handleKeyboardEnabled()
    }

    override fun initContentView(): View {
        verifyLayout = VerifyInputLayout(context!!)
        // Runs after the view has been laid out, so the presenter link, the button handler and the
        // first SMS fetch all wait for the layout to exist.
        verifyLayout?.post {
            verifyLayout?.let {
                mPresenter?.setIView(it)
            }

            mRootView?.let {
                it.bottomView?.let { b ->
                    b.setBottomClickListener {
                        if (mType == SET_PHONE) {
                            // Spaces are removed first, so "138 0000 0000" is checked as
                            // "13800000000" against mPhoneRegularExpression; an errorInfoResId of
                            // -1 means the number passed.
                            var cmd = verifyLayout?.inputEdit?.text?.toString()!!.replace(" ", "")
                            val result = CardInforUtil.checkPhoneNO(cmd, mPhoneRegularExpression)
                            if (result.errorInfoResId != -1) {
                                verifyLayout?.setError(PayResourcesUtil.getString(result.errorInfoResId))
                            } else {
                                // The new number is compared with the previous shared value before
                                // it is overwritten, so mIsChanged records whether the user
                                // entered a different number.
                                mIsChanged = mPhone != cmd
                                mPhone = cmd
                                mPresenter?.submit()
                            }
                        } else {
                            // Verify mode: empty input shows empty_verify_code, input shorter than
                            // 6 characters such as "12345" shows pay_verify_code_error, and 6 or
                            // more characters are submitted.
                            if ((verifyLayout?.inputEdit?.text?.toString()!!).isEmpty()) {
                                verifyLayout?.setError(PayResourcesUtil.getString(ctrip.android.pay.R.string.empty_verify_code))
                            } else if ((verifyLayout?.inputEdit?.text?.toString()!!).length < 6) {
                                verifyLayout?.setError(PayResourcesUtil.getString(ctrip.android.pay.R.string.pay_verify_code_error))
                            } else {
                                mPresenter?.submit()
                            }
                        }

                    }
                }
            }

            // With startTime 0 the fetch view is clicked to request a code; otherwise the
            // countdown continues from startTime.
            if (startTime == 0) {
                verifyLayout?.let {
                    it.smsFetchView?.performClick()
                }
            } else {
                verifyLayout?.let {
                    it.smsFetchView?.setCountdownTime(startTime)
                }
                verifyLayout?.let {
                    it.smsFetchView?.startCountdown(false)
                }
            }
        }
        // The statement naming the phone appears only in verify mode when a number is known, and
        // the number is formatted into the string resource.
        if (mType == VERIFY_PHONT && !TextUtils.isEmpty(mPhone)) {
            val statement = String.format(PayResourcesUtil.getString(R.string.payV2_risk_verify_phone_statement_phone_set), mPhone)
            verifyLayout?.let {
                it.setStatement(statement)
            }
        }

        return verifyLayout!!
    }

    override fun initData(savedInstanceState: Bundle?) {
        mLogTraceViewModel = LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean)
        smsActor.setRotateSvg(R.raw.pay_front_icon_loading, Color.parseColor("#FF999999"))
    }

    override fun initParams() {
        super.initParams()
        mIsRetainAlert = true
        mDialogContextResId = R.string.pay_password_pay_set_alert_text
        mPositiveTxtResId = R.string.pay_keep_on_opening
        mBottomTopMarginDPId = R.dimen.DP_5
    }

    override fun initPresenter() {
        // Verification needs both VERIFY_PHONT mode and a non-empty shared phone. Its extra
        // progress listener drives only smsActor, so resending a code spins the fetch view, not
        // the bottom button.
        mPresenter = if (mType != VERIFY_PHONT || mPhone.isNullOrEmpty()) {
            PhoneSetPresenter(this)
        } else {
            PhoneVerifyPresenter(this, this, mLogTraceViewModel, object : LoadingProgressListener {
                override fun dismissProgress() {
                    smsActor.end()
                }
                override fun showProgress() {
                    smsActor.start()
                }
            }, this)
        }

    }

    override fun initView() {
        mRootView?.setBottomViewActor(btmActor)
        mRootView?.bottomView?.apply {
            this.setTextView(
                if (mType == SET_PHONE) PayResourcesUtil.getString(R.string.payV2_go_to_next) else PayResourcesUtil.getString(
                    R.string.payV2_scan_confirm
                )
            )
        }
        // Gets the SMS fetch view from the input layout; if verifyLayout is still null, the attach
        // call receives null.
        smsActor.attach(verifyLayout?.smsFetchView)
        mRootView?.let {
            it.titleView?.apply {
                this.setTitle(
                    if (mType == SET_PHONE) PayResourcesUtil.getString(R.string.pay_bind_your_phone) else PayResourcesUtil.getString(
                        R.string.pay_input_verify_code
                    )
                )
            }
        }
        mRootView?.let {
            it.bottomView?.let {
                // Gives the bottom button 50dp margins on each side.
                val lay = it.layoutParams as ViewGroup.MarginLayoutParams
                lay.leftMargin = ViewUtil.dp2px(50f)
                lay.rightMargin = ViewUtil.dp2px(50f)
                it.layoutParams = lay
            }
        }

        if (mType == SET_PHONE) {
            PayLogUtil.payLogAction("pay_pwd_guide_nophone", mLogTraceViewModel)
        } else {
            PayLogUtil.payLogAction("pay_pwd_guide_nophone_sms", mLogTraceViewModel)
        }
        // Only the set-phone presenter takes the bottom view; the verify presenter has no such
        // method.
        if (mPresenter is IPhoneSetPresenter) {
            (mPresenter as IPhoneSetPresenter).setBottomView(mRootView?.bottomView)
        }

    }

    private val handler = Handler()

    /**
     * Hides the keyboard when it would cover the bottom button, using the layout's keyboard
     * height, or 0 when there is no layout.
     */
    internal val runnable: Runnable = Runnable {
        var view: PayBottomView? = null
        if (mRootView != null) {
            view = mRootView!!.bottomView
        }

        // 如果被键盘覆盖就把键盘隐藏掉
        if (keyboardCoveredWithContent(view!!, mRootView!!, verifyLayout?.keyboardHeight ?: 0)) {
            verifyLayout?.hideKeyboard()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending coverage check so it cannot run against a destroyed view.
        handler.removeCallbacks(runnable)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // On becoming visible again, the keyboard is shown and the loading lock is reapplied, so a
        // request still in flight keeps input disabled.
        if (verifyLayout != null && !hidden) {
            verifyLayout?.showKeyboard()
            handleKeyboardEnabled()
        }
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        verifyLayout?.showKeyboard()
        handleKeyboardEnabled()
    }

    override fun showErrorMessage(error: String) {
        // An empty error hides the keyboard before the error text is set.
        if (TextUtils.isEmpty(error)) {
            verifyLayout?.hideKeyboard()
        }
        verifyLayout?.setError(error)
        // Posted rather than run directly, so the coverage check runs on a later pass of the main
        // loop, after the error text has been set.
        handler.post(runnable)
    }

    /**
     * Starts the bottom spinner, marks the root loading and disables keyboard input until
     * dismissProgress.
     */
    override fun showProgress() {
        btmActor.start()
        mRootView?.isLoading = true
        loading = true
        handleKeyboardEnabled()
    }
}
