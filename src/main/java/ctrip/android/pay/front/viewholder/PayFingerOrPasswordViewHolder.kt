/*
 * Keeps one vertical LinearLayout root, built once in initView and refilled whenever the verify
 * type changes. Each fill creates a new presenter for the current type and shows its bottom view
 * as the root's only child. Title texts and input clearing come from whichever presenter is
 * current, so they are null or do nothing until initView has built one. startVerify hands a passed
 * check to the current presenter's verifier.
 */
package ctrip.android.pay.front.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.front.presenter.IFrontFingerOrPassword
import ctrip.android.pay.front.presenter.PayFrontFingerPresenter
import ctrip.android.pay.front.presenter.PayFrontPasswordPresenter
import ctrip.android.pay.front.viewmodel.DegradeVerifyItemsModel
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.verify.IPayVerifyView
import ctrip.android.pay.verify.PayPasswordVerify

/**
 * Bottom part of the front cashier for validate policy 1: fingerprint when the user has opened
 * fingerprint pay on a device that supports it, otherwise the pay password. The user can switch
 * between the two; a passed check runs the verifier and then the submit callback.
 */
class PayFingerOrPasswordViewHolder(
    private val fragmentActivity: FragmentActivity?,
    private val cacheBean: PaymentCacheBean?,
    payFrontInvocation: IPayInterceptor.Data?,
    private val isDegrade: Boolean? = false
) : AbstractPayViewHolder(payFrontInvocation), IPayVerifyView<String> {

    companion object {
        /**
         * Values stored in verifyType. The current type is also passed as a string to
         * changeDegradeVerifyBlock.
         */
        const val VERIFY_TYPE_FINGER = 1
        const val VERIFY_TYPE_PASSWORD = 2
    }

    private var rootView: LinearLayout? = null
    /**
     * Decided once, at construction, from the cache bean. Only changeVerifyType changes it
     * afterwards.
     */
    private var verifyType = defaultVerifyType()
    private var presenter: IFrontFingerOrPassword? = null

    private fun defaultVerifyType(): Int {
        // Fingerprint needs an account model plus both flags true. A missing cache bean or account
        // falls back to password.
        val account = cacheBean?.payUserVerifyInfoModel?.payAccountInfoModel
        return if (account != null && account.isNativeSupportFinger && account.hasOpenFingerPay) VERIFY_TYPE_FINGER else VERIFY_TYPE_PASSWORD
    }

    /**
     * A new presenter is made on every call. It receives this view holder as its view and the
     * degrade flag.
     */
    private fun createPresenter(type: Int): IFrontFingerOrPassword {
        return if (type == VERIFY_TYPE_FINGER) {
            PayFrontFingerPresenter(cacheBean, this, isDegrade)
        } else {
            PayFrontPasswordPresenter(cacheBean, this, isDegrade)
        }
    }

    override fun initView(): View? {
        if (rootView == null) {
            // Without an activity it returns null and leaves rootView unset, so a later call can
            // still build the view. Once built, later calls return the same root.
            val activity = fragmentActivity ?: return null
            rootView = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            showVerifyView()
        }
        return rootView
    }

    private fun showVerifyView() {
        val newPresenter = createPresenter(verifyType)
        presenter = newPresenter
        // Old views are removed before adding, so only one mode's bottom view is ever shown.
        rootView?.removeAllViews()
        rootView?.addView(newPresenter.getBottomView())
    }

    override fun getView(): View? {
        return rootView
    }

    /**
     * Does nothing. The content changes only when the verify type changes.
     */
    override fun refreshView() {
    }

    override fun hasSoftKeyboard(): Boolean {
        // Only the password mode reports a soft keyboard.
        return verifyType == VERIFY_TYPE_PASSWORD
    }

    /**
     * Only the password presenter has typed input to clear. In fingerprint mode this does nothing.
     */
    override fun clearViewData() {
        (presenter as? PayFrontPasswordPresenter)?.clearInputText()
    }

    override fun getTitleInfo(): Pair<CharSequence, (() -> Unit)?>? {
        return presenter?.getTitleInfo()
    }

    override fun getTitleRightInfo(): Pair<CharSequence, (() -> Unit)?>? {
        return presenter?.getTitleRightInfo()
    }

    /**
     * A null type is ignored. The same type is ignored once a presenter exists. Before initView
     * only the type is stored, and initView then shows it. For example, changeVerifyType(2) while
     * fingerprint is shown builds a password presenter and swaps the root's content.
     */
    override fun changeVerifyType(type: Int?) {
        val newType = type ?: return
        if (newType == verifyType && presenter != null) {
            return
        }
        verifyType = newType
        if (rootView != null) {
            showVerifyView()
        }
    }

    override fun changeDegradeVerifyType(data: DegradeVerifyItemsModel) {
        // Passes the degrade item's type and the current type as text, e.g. "1" in fingerprint
        // mode. Nothing happens if no block is set.
        changeDegradeVerifyBlock?.invoke(data.verifyType, verifyType.toString())
    }

    /**
     * The check passed (msg is the entered password for the password mode): unless the submit
     * interceptor takes over, the verifier runs and then the submit callback.
     */
    override fun startVerify(msg: String?) {
        // When the interceptor takes over, the input is cleared and the verifier is not run.
        if (interceptorSubmit()) {
            clearViewData()
            return
        }
        // With no presenter yet, i.e. initView never built the view, the check is dropped.
        val verifyClass = presenter?.getVerifyClass() ?: return
        // The entered text is handed only to a password verifier. Other verifiers run without it.
        if (msg != null) {
            (verifyClass as? PayPasswordVerify)?.updateVerifyInfo(msg)
        }
        verify(verifyClass)
    }

    /**
     * The activity given at construction, which may be null.
     */
    override fun getTargetActivity(): FragmentActivity? {
        return fragmentActivity
    }
}
