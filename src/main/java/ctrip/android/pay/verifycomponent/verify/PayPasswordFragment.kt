/*
 * Shows a password-entry sheet, half-screen or full-page, around a PasswordInputView passed in
 * through newInstance, and routes its submit, forget-password, back and close events to an
 * IPayPasswordCallback. mType picks verify, set or set-repeat mode, which decides the trace keys,
 * which title-bar icon appears and whether typed digits are cleared when the page is shown again.
 * showProgress and dismissProgress flip a shared loading flag, and handleKeyboardEnabled reads it
 * to lock the keyboard while a submission runs. Lifecycle hooks show or hide the keyboard, and
 * newInstance must supply the view and callback before the view is built.
 */
package ctrip.android.pay.verifycomponent.verify

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.widget.PasswordInputView

class PayPasswordFragment : PayBaseHalfScreenFragment(), LoadingProgressListener {

    private var isFullScreen = false
    private var isHome = false
    private var keyboardTitle: String? = null
    private var loading = false
    private var mIPayPasswordCallback: IPayPasswordCallback? = null
    private var mPasswordInputView: PasswordInputView? = null
    private var mTitle: String? = null
    private var mType = 0

    /**
     * Takes 72% of the screen height, truncated; for example, a 2000 px screen gives 1400 * ...
     * that is, 2000 * 0.72 = 1440 px.
     */
    override fun getContentHeight(): Int = (ViewUtil.getScreenHeight() * 0.72).toInt()

    private fun constructBackView() {
        // Only a non-home verify page swaps the close icon for a back arrow. initView calls this
        // after its general icon choice, so this result wins for that case.
        if (!isHome && mType == VERIFY_PASSWORD) {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setBackSvgClickListener { goBack() }
            mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
        }
    }

    private fun handleKeyboardEnabled() {
        mPasswordInputView?.setKeyBoardEnabled(!loading)
    }

    private fun initListener() {
        mPasswordInputView?.setLoadingListener(this)
        mPasswordInputView?.setPasswordCompleteCallback { password ->
            PayLogUtil.payLogDevTrace("o_pay_password_view_submit")
            mIPayPasswordCallback?.submit(password, false)
        }
        mPasswordInputView?.setOnClickBottomButton {
            logTraceInfo("c_pay_forget_password", "", "")
            mIPayPasswordCallback?.forgetPasswordPage()
        }
    }

    /**
     * Callers pass one key per mode, and the current mType picks which one is logged. An mType
     * outside the three constants logs nothing.
     */
    private fun logTraceInfo(verifyKey: String, setPasswordKey: String, setPasswordRepeatKey: String) {
        when (mType) {
            VERIFY_PASSWORD -> PayLogUtil.logTrace(verifyKey, mIPayPasswordCallback?.logInfo())
            SET_PASSWORD -> PayLogUtil.logTrace(setPasswordKey, mIPayPasswordCallback?.logInfo())
            SET_PASSWORD_REPEAT -> PayLogUtil.logTrace(setPasswordRepeatKey, mIPayPasswordCallback?.logInfo())
        }
    }

    private fun setCloseIconClick() {
        // onResume binds this only when mIsRetainAlert is false. Home pages go through
        // clickCloseIcon, and any other page is treated like a hardware back press.
        mRootView?.titleView?.setCloseSvgClickListener {
            if (isHome) {
                showCloseAlert()
            } else {
                clickKeyBack()
            }
        }
    }

    private fun showCloseAlert() {
        clickCloseIcon()
    }

    override fun clickCloseIcon() {
        // If the input view carries its own back listener, that listener handles the close instead
        // of closeView. The base close runs afterwards in both cases.
        if (mPasswordInputView?.getMBackClickListener() != null) {
            mPasswordInputView?.getMBackClickListener()?.callBack()
        } else {
            mIPayPasswordCallback?.closeView()
        }
        super.clickCloseIcon()
    }

    override fun clickKeyBack() {
        // Only the set-password-repeat mode has a trace key for this back press.
        logTraceInfo("", "", "c_pay_pwdinput_secondenter_back")
        mIPayPasswordCallback?.backPressed()
        // backPressed is always sent first. A home full-screen page also fires the view's own back
        // listener before the base handling.
        if (isHome && isFullScreen) {
            mPasswordInputView?.getMBackClickListener()?.callBack()
        }
        super.clickKeyBack()
    }

    fun closeFragment() {
        CtripFragmentExchangeController.removeFragment(fragmentManager, this)
    }

    override fun dismissProgress() {
        // The loading dialog is touched only while the fragment manager is alive. The local
        // loading state below is reset either way, so the keyboard is re-enabled even if the
        // dialog could not be dismissed.
        if (fragmentManager != null && fragmentManager?.isDestroyed == false) {
            try {
                PayCustomDialogUtil.dismissCustomLoading(fragmentManager)
            } catch (e: Exception) {
                // the loading dialog may already be gone
            }
        }
        mRootView?.isLoading = false
        loading = false
        handleKeyboardEnabled()
    }

    fun hideKeyBoard() {
        mPasswordInputView?.hideKeyboard()
    }

    override fun initContentView(): View {
        // Listeners are bound to the view that newInstance supplied, so the fragment must be
        // created through newInstance before this runs.
        initListener()
        if (mPasswordInputView == null) {
            activity?.let {
                mPasswordInputView = PasswordInputView(it, primaryColor = CodeBasedThemeHelper.verifyPasswordPrimary)
                // without a view handed over by newInstance the host page is closed
                it.finish()
            }
        }
        // When the host activity is missing, mPasswordInputView can still be null here, and this
        // cast then throws.
        return mPasswordInputView as View
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Full-screen pages switch uiType, and initView also checks uiType for icons and
        // background.
        if (isFullScreen) {
            uiType = "FULL_PAGE"
        }
        when (mType) {
            VERIFY_PASSWORD -> PayLogUtil.logPage("pay_verify_pay_pwd", mIPayPasswordCallback?.logInfo(), ViewUtil.findPageviewIdentify(this))
            SET_PASSWORD -> PayLogUtil.logPage("PWDINPUT", mIPayPasswordCallback?.logInfo(), ViewUtil.findPageviewIdentify(this))
            SET_PASSWORD_REPEAT -> PayLogUtil.logPage("PWDREINPUT", mIPayPasswordCallback?.logInfo(), ViewUtil.findPageviewIdentify(this))
        }
    }

    override fun initView() {
        // keep the password page out of screenshots and recent-apps previews
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        mRootView?.bottomView?.visibility = View.GONE
        // Each branch puts the title in only one place. A full page shows it inside the input
        // view; a half sheet shows it in the title bar.
        if (isFullScreen) {
            mRootView?.titleView?.setTitle("")
            mPasswordInputView?.setFullPageTitle(mTitle ?: "")
        } else {
            mRootView?.titleView?.setTitle(mTitle ?: "")
            mPasswordInputView?.setFullPageTitle("")
        }
        mPasswordInputView?.setkeyBoardTitle(keyboardTitle)
        mRootView?.titleView?.setLineVisibility(View.GONE)
        mRootView?.titleView?.setCustomViewClickListener {
            logTraceInfo("", "c_pay_pwdinput_firstenter_skip", "c_pay_pwdinput_secondenter_skip")
            showCloseAlert()
        }
        // && binds tighter than ||, so the back arrow shows when the page is a non-home set or
        // repeat page, or when it is a full page. For example, a home set-password half sheet gets
        // the close icon.
        if (!isHome && mType != VERIFY_PASSWORD || uiType == "FULL_PAGE") {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setCloseSvgVisibility(View.GONE)
        } else {
            mRootView?.titleView?.setBackSvgShow(View.GONE)
            mRootView?.titleView?.setCloseSvgVisibility(View.VISIBLE)
        }
        constructBackView()
        // This argument is applied last, so it overrides every earlier icon choice, and its back
        // arrow pops the back stack.
        if (arguments?.getBoolean(BACK_CLICKABLE, false) == true) {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setBackSvgClickListener {
                fragmentManager?.popBackStack()
            }
            mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
        }
        if (uiType == "FULL_PAGE") {
            payRootView?.setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_F8F8F8))
        } else {
            payRootView?.setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_white))
        }
    }

    override fun onDestroyView() {
        // Keyboards of set and repeat pages that are not home are left alone here, matching
        // onStop.
        if (mType == VERIFY_PASSWORD || isHome) {
            mPasswordInputView?.hideKeyboard()
        }
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        mPasswordInputView?.let {
            PayLogUtil.payLogDevTrace("o_pay_password_page_hidden", hidden.toString())
            if (!hidden) {
                // Set and repeat pages start empty each time they are shown again, while a verify
                // page keeps its digits. The keyboard is then shown and re-locked or unlocked from
                // the current loading flag.
                if (mType != VERIFY_PASSWORD) {
                    it.clearPassword()
                }
                it.showKeyboard()
                handleKeyboardEnabled()
            } else {
                // A hidden SET_PASSWORD page keeps its keyboard up.
                if (mType == VERIFY_PASSWORD || mType == SET_PASSWORD_REPEAT) {
                    it.hideKeyboard()
                }
            }
        }
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            // Assumes initContentView already produced the view; a null view throws here.
            mPasswordInputView!!.showKeyboard()
            handleKeyboardEnabled()
        }
        if (!mIsRetainAlert) {
            setCloseIconClick()
        }
    }

    override fun onStop() {
        if (mType == VERIFY_PASSWORD || isHome) {
            mPasswordInputView?.hideKeyboard()
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is told the page is shown only once the view hierarchy exists.
        mIPayPasswordCallback?.showFragment()
    }

    override fun removeAllFragment() {
        // Base removal runs first, then the callback is told to close.
        super.removeAllFragment()
        mIPayPasswordCallback?.closeView()
    }

    fun removeFragment() {
        // A home page uses the base close directly, which skips this class's callback and listener
        // handling in clickCloseIcon. Other pages just pop one back-stack entry.
        if (isHome) {
            super.clickCloseIcon()
        } else {
            fragmentManager?.popBackStack()
        }
    }

    override fun showProgress() {
        if (fragmentManager != null && fragmentManager?.isDestroyed == false) {
            // The loading text comes from the input view.
            PayCustomDialogUtil.showCustomLoading(fragmentManager, mPasswordInputView?.getLoadingText())
        }
        mRootView?.isLoading = true
        // Setting the flag before handleKeyboardEnabled locks the keyboard for as long as the
        // request runs.
        loading = true
        handleKeyboardEnabled()
    }

    companion object {
        const val BACK_CLICKABLE = "BACK_CLICKABLE"
        /**
         * Values used for mType; newInstance defaults to VERIFY_PASSWORD (0).
         */
        const val VERIFY_PASSWORD = 0
        const val SET_PASSWORD = 1
        const val SET_PASSWORD_REPEAT = 2

        fun newInstance(
            isHome: Boolean,
            title: String = PayResourcesUtil.getString(R.string.pay_password_title),
            passwordInputView: PasswordInputView,
            ipayPasswordCallback: IPayPasswordCallback,
            type: Int = 0,
            isFullScreen: Boolean = false,
            keyboardTitle: String? = null
        ): PayPasswordFragment {
            // These are plain fields, not entries in the arguments bundle. When the framework
            // recreates this fragment through its no-argument constructor, they return to their
            // defaults.
            val fragment = PayPasswordFragment()
            fragment.mTitle = title
            fragment.mPasswordInputView = passwordInputView
            fragment.mIPayPasswordCallback = ipayPasswordCallback
            fragment.isHome = isHome
            fragment.mType = type
            fragment.isFullScreen = isFullScreen
            fragment.keyboardTitle = keyboardTitle
            return fragment
        }
    }
}
