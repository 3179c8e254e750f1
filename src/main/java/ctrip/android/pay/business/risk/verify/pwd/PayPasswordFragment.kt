/*
 * Hosts a caller-supplied PasswordInputView in a half-screen page. It forwards completed
 * passwords, forget-password taps and back presses to an IPayPasswordCallback. The view, callback,
 * title, mode and dismissOnClose must be set through newInstance before the fragment is shown,
 * because initContentView dismisses the page when no view is present. mode 1 (set password) turns
 * on the retain alert in initParams, and onResume reads that flag to decide whether to install the
 * close listener. The loading flag is shared by showProgress, dismissProgress and the lifecycle
 * callbacks, so the keyboard stays disabled while a progress dialog is up.
 */
package ctrip.android.pay.business.risk.verify.pwd

import android.os.Bundle
import android.view.View
import com.lantalio.spider.common.progress.PayDialogUtils
import ctrip.android.basebusiness.fragment.FragmentShowHelper
import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.fragment.IPayPasswordCallback

class PayPasswordFragment : PayBaseHalfScreenFragment(), LoadingProgressListener {
    private var passwordInputView: PasswordInputView? = null
    private var callback: IPayPasswordCallback? = null
    private var title: String? = null
    private var loading: Boolean = false
    private var dismissOnClose: Boolean = false
    private var mode = 0// 0 普通，1 设置密码

    override fun initData(savedInstanceState: Bundle?) {
        callback?.passwordPage()
    }

    override fun initParams() {
        super.initParams()
        // Only set-password mode asks the base class to confirm before leaving; the two resource
        // ids supply that dialog's message and positive button text.
        mIsRetainAlert = mode == 1
        if (mIsRetainAlert) {
            mDialogContextResId = R.string.pay_password_pay_set_alert_text
            mPositiveTxtResId = R.string.pay_keep_on_opening
        }
    }

    override fun initView() {
        mRootView?.bottomView?.visibility = View.GONE
        mRootView?.titleView?.setTitle(title ?: "")
        mRootView?.titleView?.setBackText(arguments?.getString("arg_back_text"))
        // Icon visibility is decided in up to three passes that overwrite each other: this
        // default, then setupBackNavigation, then BACK_CLICKABLE. Example: mode 0 with
        // dismissOnClose false shows close here, then setupBackNavigation switches to a back arrow
        // that calls goBack and hides close.
        if (dismissOnClose || mode == 0) {
            mRootView?.titleView?.setBackSvgShow(View.GONE)
            mRootView?.titleView?.setCloseSvgVisibility(View.VISIBLE)
        } else {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setCloseSvgVisibility(View.GONE)
        }
        setupBackNavigation()
        // BACK_CLICKABLE replaces the goBack listener set just above with a plain back-stack pop
        // and makes the close icon invisible.
        if (arguments?.getBoolean("BACK_CLICKABLE", false) == true) {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setBackSvgClickListener({
                fragmentManager?.popBackStack()
            })
            mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
        }
    }

    private fun setupBackNavigation() {
        // Applies only when dismissOnClose is false and the mode is not set-password.
        if (!dismissOnClose && mode != 1) {
            mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
            mRootView?.titleView?.setBackSvgClickListener({
                goBack()
            })
            mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
        }
    }

    private fun setupCloseListener() {
        mRootView?.titleView?.setCloseSvgClickListener({
            // The dismissOnClose branch calls the base close handling directly, so this class's
            // clickCloseIcon override and its mBackClickListener call are skipped.
            if (dismissOnClose) {
                performCloseIcon()
            } else {
                goBack()
            }
        })
    }

    companion object {
        fun newInstance(
            dismissOnClose: Boolean,
            title: String = getString(R.string.pay_password_title),
            passwordInputView: PasswordInputView,
            ipayPasswordCallback: IPayPasswordCallback,
            mode: Int = 0
        ): PayPasswordFragment {
            val fragment = PayPasswordFragment()
            // title defaults to the pay_password_title string and mode to 0 (normal).
            fragment.title = title
            fragment.passwordInputView = passwordInputView
            fragment.callback = ipayPasswordCallback
            fragment.dismissOnClose = dismissOnClose
            fragment.mode = mode
            return fragment
        }
    }

    private fun performCloseIcon() {
        super.clickCloseIcon()
    }

    fun setBackText(text: String?) {
        // The bundle is created lazily; initView reads the text back under the same key.
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putString("arg_back_text", text)
    }

    override fun clickKeyBack() {
        super.clickKeyBack()
        // Base back handling runs first, then the callback is told.
        callback?.backPressed()
    }

    override fun initContentView(): View {
        setupPasswordListeners()
        // Listener setup tolerates a null view because each call is null-guarded; without a view
        // the fragment dismisses itself and returns an empty View so the base layout still gets
        // content.
        if (passwordInputView == null) {
            dismissSelf()
        }
        return passwordInputView ?: View(activity)
    }

    private fun setupPasswordListeners() {
        passwordInputView?.setLoadingListener(this)
        passwordInputView?.setPasswordCompleteCallback(object : IPayContentCallback {
            override fun onCallback(content: String?) {
                callback?.commitPassword(content)
            }
        })
        passwordInputView?.setOnClickBottomButton {
            callback?.forgetPassword()
            // In set-password mode the error message is kept after the forget-password tap.
            if (mode != 1) {
                passwordInputView?.clearErrorMessage()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            // The keyboard is shown on every visible resume, then disabled again if loading is
            // still true.
            passwordInputView!!.showKeyboard()
            updateKeyboardEnabled()
        }
        // With the retain alert on (mode 1), no close listener is set here and close handling
        // stays with the base class.
        if (!mIsRetainAlert) {
            // 未设置弹窗继续拦截情况下，关闭，返回上个页面
            setupCloseListener()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (passwordInputView != null) {
            if (!hidden) {
                passwordInputView!!.showKeyboard()
                updateKeyboardEnabled()
            }
            if (!hidden && mode == 1) {
                // 设置密码再次回到这个页面 清空密码
                passwordInputView!!.clearPassword()
            }
            // In set-password mode the keyboard is not hidden here, and onDestroyView also skips
            // hiding it unless dismissOnClose is set.
            if (hidden && mode != 1) {
                passwordInputView!!.hideKeyboard()
            }
        }
        super.onHiddenChanged(hidden)
    }

    override fun clickCloseIcon() {
        super.clickCloseIcon()
        // After the base close handling, the input view's own back listener is notified.
        passwordInputView?.mBackClickListener?.callBack()
    }

    override fun onDestroyView() {
        if (mode != 1 || dismissOnClose) {
            if (passwordInputView != null) {
                passwordInputView!!.hideKeyboard()
            }
        }
        super.onDestroyView()
    }

    fun dismissOrPop() {
        // This uses the same split as the close icon: close the half screen, or pop one back-stack
        // entry.
        if (dismissOnClose) {
            super.clickCloseIcon()
        } else {
            fragmentManager?.popBackStack()
        }
    }

    fun showSelf() {
        FragmentShowHelper.showFragment(fragmentManager, this)
    }


    override fun dismissProgress() {
        // The dialog call is skipped when the manager is null or destroyed, and dismissal
        // exceptions are swallowed. The loading state below is still reset, so the keyboard is
        // re-enabled.
        if (fragmentManager != null && fragmentManager?.isDestroyed() != true) {
            try {
                PayDialogUtils.dismissProgressDialog(fragmentManager)
            } catch (e: Exception) {
                // failures while dismissing the progress dialog are ignored
            }
        }
        mRootView?.isLoading = false
        loading = false
        updateKeyboardEnabled()
    }

    override fun showProgress() {
        if (fragmentManager != null && fragmentManager?.isDestroyed() != true) {
            PayDialogUtils.showProgressDialog(
                fragmentManager,
                passwordInputView?.getLoadingText()
            )
        }
        // Loading is marked even when the dialog could not be shown, so the keyboard is disabled
        // either way.
        mRootView?.isLoading = true
        loading = true
        updateKeyboardEnabled()
    }

    private fun updateKeyboardEnabled() {
        if (passwordInputView != null) {
            // The keyboard is enabled exactly when nothing is loading: loading true gives
            // setKeyBoardEnabled(false).
            passwordInputView!!.setKeyBoardEnabled(!loading)
        }
    }

    fun hideKeyboard() {
        if (passwordInputView != null) {
            passwordInputView!!.hideKeyboard()
        }
    }
}
