package ctrip.android.pay.front.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.factory.PayFrontFactory
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * Base of the front cashier page holders (card, take-spend): fills the page container with a
 * content part, an agreement part and a bottom (verify) part that the subclass provides, swaps the
 * bottom part when the verify type changes, and puts the bottom part's title into the half-screen
 * title bar.
 */
abstract class PayFrontBaseViewHolder(
    val cacheBean: PaymentCacheBean?,
    val activity: FragmentActivity?,
    val container: PayMaxHeightLinearLayout,
    val payFrontInvocation: IPayInterceptor.Data?
) {

    /** The verify part at the bottom of the page; built by providerBottomViewHolder. */
    var bottomViewHolder: AbstractPayViewHolder? = null

    /** The content part of the page; set when the page is mounted. */
    var topViewHolder: IPayBaseViewHolder? = null

    private var agreementHolder: IPayBaseViewHolder? = null
    private var rootView: PayHalfScreenView? = null
    private var mounted = false

    private val contentLayout: LinearLayout = section()
    private val agreementLayout: LinearLayout = section()
    private val bottomLayout: LinearLayout = section()

    private fun section(): LinearLayout {
        val layout = LinearLayout(container.context)
        layout.orientation = LinearLayout.VERTICAL
        container.addView(layout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return layout
    }

    abstract fun providerContentViewHolder(): IPayBaseViewHolder?

    abstract fun providerAgreementViewHolder(): IPayBaseViewHolder?

    abstract fun providerBottomViewHolder(): AbstractPayViewHolder?

    /**
     * Mounts the three parts once (the subclass fields are ready only after construction) and
     * refreshes them.
     */
    open fun updataView() {
        mountParts()
        topViewHolder?.refreshView()
        agreementHolder?.refreshView()
        bottomViewHolder?.refreshView()
    }

    private fun mountParts() {
        if (mounted) {
            return
        }
        mounted = true
        topViewHolder = providerContentViewHolder()
        mountView(contentLayout, topViewHolder)
        agreementHolder = providerAgreementViewHolder()
        mountView(agreementLayout, agreementHolder)
        bottomViewHolder = providerBottomViewHolder()
        mountView(bottomLayout, bottomViewHolder)
        refreshTitle()
    }

    /**
     * Puts the holder's view (built on first use) into the given parent, after taking it out of
     * any earlier parent.
     */
    fun mountView(parent: ViewGroup?, viewHolder: IPayBaseViewHolder?) {
        if (parent == null || viewHolder == null) {
            return
        }
        val view = viewHolder.getView() ?: viewHolder.initView() ?: return
        ViewUtil.recycleView(view)
        parent.addView(view)
    }

    /** Rebuilds the bottom part for another validate policy (0 none, 1 finger/password, 2 sms, 3 face). */
    fun refreshBottomViewHolder(validatePolicy: Int?, isAutoVerify: Boolean = false) {
        refreshBottomViewHolder(PayFrontFactory.create(validatePolicy, activity, cacheBean, payFrontInvocation, isAutoVerify))
    }

    /** Replaces the bottom part with the given holder. */
    fun refreshBottomViewHolder(viewHolder: AbstractPayViewHolder?) {
        viewHolder ?: return
        bottomViewHolder?.getView()?.let { ViewUtil.recycleView(it) }
        bottomLayout.removeAllViews()
        bottomViewHolder = viewHolder
        mountView(bottomLayout, viewHolder)
        refreshTitle()
    }

    /** Binds the page's half-screen root: mounts the parts and shows the bottom part's title. */
    fun initRootViewListener(rootView: PayHalfScreenView?) {
        this.rootView = rootView
        mountParts()
        refreshTitle()
    }

    private fun refreshTitle() {
        val titleView = rootView?.titleView ?: return
        bottomViewHolder?.getTitleInfo()?.let { info ->
            titleView.setTitle(info.first)
        }
        val rightInfo = bottomViewHolder?.getTitleRightInfo()
        titleView.setRightText(rightInfo?.first)
        titleView.setShortcutClickListener(View.OnClickListener { rightInfo?.second?.invoke() })
    }

    /** Clears what was typed into the bottom part (the sms code). */
    fun clearSmsCode() {
        bottomViewHolder?.clearViewData()
    }

    fun showBottomLoading() {
        rootView?.isLoading = true
        (bottomViewHolder?.getView() as? PayBottomView)?.showPayInfoLoadingViewAndStartAnim()
    }

    fun hideBottomLoading() {
        rootView?.isLoading = false
        (bottomViewHolder?.getView() as? PayBottomView)?.hidePayInfoLoadingViewAndStopAnim()
    }

    /** Shown again: the sms part gets its keyboard back. */
    fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && bottomViewHolder?.hasSoftKeyboard() == true) {
            (bottomViewHolder as? PayFrontSmsViewHolder)?.showKeyboard()
        }
    }

    /** Takes the parts out of the container. */
    fun onDestroy() {
        contentLayout.removeAllViews()
        agreementLayout.removeAllViews()
        bottomLayout.removeAllViews()
        rootView?.isLoading = false
    }
}
