/*
 * Shows an externally supplied password input view inside a half-screen page and relays its events
 * to a password callback. newInstance stores the title, view, callback, home flag and type on a
 * fresh instance, and initContentView returns that view. Completed input goes to commitPassword
 * and the bottom button to forgetPassword. Close and back clicks go to backPressed before the base
 * class handles them. showProgress and dismissProgress set a loading flag that enables or disables
 * the keyboard on resume and on reveal. SET_PASSWORD turns on a retain alert and changes the
 * title-bar icons and keyboard handling.
 */
package ctrip.android.pay.business.risk.verify.pwd

import android.os.Bundle
import android.view.View
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.view.fragment.IPayPasswordCallbackV2

class PayPasswordFragmentV2 : PayBaseHalfScreenFragment(), LoadingProgressListener {

    private var mTitle: String? = null
    private var mPasswordInputView: PasswordInputViewV2? = null
    private var mIPayPasswordCallback: IPayPasswordCallbackV2? = null
    private var isHome: Boolean = false
    /**
     * Zero by default; SET_PASSWORD (1) marks the set-password flow.
     */
    private var mType: Int = 0

    /**
     * True between showProgress and dismissProgress; handleKeyboardEnabled disables the keyboard
     * while it is set.
     */
    private var loading = false

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            // Uses the view injected by newInstance.
            mPasswordInputView!!.showKeyboard()
            handleKeyboardEnabled()
        }
        // With the retain alert on (SET_PASSWORD type), no close listener is installed here.
        if (!mIsRetainAlert) setCloseIconClick()
    }

    override fun initContentView(): View {
        initListener()
        // Fields are only filled by newInstance, so an instance built through the default
        // constructor has no view and dismisses itself.
        if (mPasswordInputView == null) {
            dismissSelf()
        }
        return mPasswordInputView ?: View(context)
    }

    override fun initParams() {
        super.initParams()
        // The dialog text and positive-button resources apply only when the retain alert is on.
        mIsRetainAlert = mType == SET_PASSWORD
        if (mIsRetainAlert) {
            mDialogContextResId = R.string.pay_password_pay_set_alert_text
            mPositiveTxtResId = R.string.pay_keep_on_opening
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mIPayPasswordCallback?.passwordPage()
    }

    override fun initView() {
        mRootView?.bottomView?.visibility = View.GONE
        mRootView?.titleView?.setTitle(mTitle ?: "")
        val backText = arguments?.getString(ARG_BACK_TEXT)
        mRootView?.titleView?.setBackText(backText)
        // Later steps can override this. Example: isHome false with type 0 first shows close, then
        // constructBackView shows back and makes close invisible.
        if (isHome || mType == 0) {
            mRootView?.titleView?.setBackSvgShow(View.GONE)
            mRootView?.titleView?.setCloseSvgVisibility(View.VISIBLE)
        } else {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setCloseSvgVisibility(View.GONE)
        }
        constructBackView()
        // BACK_CLICKABLE overrides the earlier icon choice: back pops the back stack instead of
        // calling goBack.
        val isBackClickable = arguments?.getBoolean(BACK_CLICKABLE, false) ?: false
        if (isBackClickable) {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setBackSvgClickListener {
                fragmentManager?.popBackStack()
            }
            mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
        }
    }

    private fun constructBackView() {
        // Applies only to pages that are neither home nor set-password.
        if (!isHome && mType != SET_PASSWORD) {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setBackSvgClickListener {
                goBack()
            }
            mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
        }
    }

    private fun handleKeyboardEnabled() {
        mPasswordInputView?.setKeyBoardEnabled(!loading)
    }

    private fun initListener() {
        mPasswordInputView?.setLoadingListener(this)
        mPasswordInputView?.setPasswordCompleteCallback {
            mIPayPasswordCallback?.commitPassword(it)
        }
        mPasswordInputView?.setOnClickBottomButton {
            mIPayPasswordCallback?.forgetPassword()
            // For the set-password type the error message stays visible.
            if(mType != SET_PASSWORD) mPasswordInputView?.clearErrorMsg()
        }
    }

    private fun setCloseIconClick() {
        mRootView?.titleView?.setCloseSvgClickListener {
            if (isHome) {
                showCloseAlert()
            } else {
                clickKeyBack()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        mPasswordInputView?.let {
            PayLogUtil.payLogDevTrace("o_pay_password_page_hidden", hidden.toString())
            if (!hidden) {
                it.showKeyboard()
                handleKeyboardEnabled()
            }
            // A set-password page clears entered digits every time it is shown again.
            if (!hidden && mType == SET_PASSWORD) it.clearPassword()
            // Other types hide the keyboard when the page is hidden.
            if (hidden && mType != SET_PASSWORD) it.hideKeyboard()
        }
        super.onHiddenChanged(hidden)
    }

    private fun showCloseAlert() {
        clickCloseIcon()
    }

    override fun onDestroyView() {
        // A non-home set-password page leaves the keyboard alone here; every other case hides it.
        if (mType == SET_PASSWORD && !isHome) {
        } else {
            mPasswordInputView?.hideKeyboard()
        }
        super.onDestroyView()
    }

    override fun onStop() {
        // Same keyboard rule as onDestroyView.
        if (mType == SET_PASSWORD && !isHome) {
        } else {
            mPasswordInputView?.hideKeyboard()
        }
        super.onStop()
    }

    fun closeFragment() {
        CtripFragmentExchangeController.removeFragment(fragmentManager, this)
    }

    override fun clickCloseIcon() {
        // Order: callback first, then the input view's back listener, then the base close.
        mIPayPasswordCallback?.backPressed()

        mPasswordInputView?.mBackClickListener?.callBack()
        super.clickCloseIcon()
    }

    // 返回键
    override fun clickKeyBack() {
        mIPayPasswordCallback?.backPressed()
        super.clickKeyBack()
    }

    fun removeFragment() {
        // Home pages close through the base close handler, so the callback is not notified; other
        // pages pop the back stack.
        if (isHome) {
            super.clickCloseIcon()
        } else {
            fragmentManager?.popBackStack()
        }
    }

    override fun dismissProgress() {
        // Skips dismissal once the fragment manager is gone, and ignores any exception it throws;
        // the loading state is reset either way.
        if (fragmentManager != null && !fragmentManager!!.isDestroyed) {
            try {
                PayCustomDialogUtil.dismissCustomLoading(fragmentManager)
            } catch (ignored: Exception) {
            }
        }
        mRootView?.isLoading = false
        loading = false
        handleKeyboardEnabled()
    }

    override fun showProgress() {
        if (fragmentManager != null && !fragmentManager!!.isDestroyed) {
            // The loading text comes from the input view; it is null when no view is set.
            PayCustomDialogUtil.showCustomLoading(fragmentManager, mPasswordInputView?.loadingText)
        }
        mRootView?.isLoading = true
        loading = true
        handleKeyboardEnabled()
    }

    fun setBackText(text: String?) {
        // Creates the argument bundle on demand; initView reads the value as the back text.
        if (arguments == null) arguments = Bundle()
        arguments?.putString(ARG_BACK_TEXT, text)
    }

    fun hideKeyBoard() {
        mPasswordInputView?.hideKeyboard()
    }

    companion object {
        /**
         * The only place that fills the fragment's fields; the title defaults to a string resource
         * and the type defaults to 0.
         */
        fun newInstance(
            isHome: Boolean,
            title: String = PayResourcesUtil.getString(R.string.pay_password_title),
            passwordInputView: PasswordInputViewV2,
            ipayPasswordCallback: IPayPasswordCallbackV2,
            type: Int = 0
        ): PayPasswordFragmentV2{
            val frag = PayPasswordFragmentV2()
            frag.mTitle = title
            frag.mPasswordInputView = passwordInputView
            frag.mIPayPasswordCallback = ipayPasswordCallback
            frag.isHome = isHome
            frag.mType = type
            return frag
        }

        private const val ARG_BACK_TEXT = "arg_back_text"
        const val BACK_CLICKABLE = "BACK_CLICKABLE"

        /**
         * 设置密码类型
         */
        const val SET_PASSWORD: Int = 1
    }
}
