/*
 * Shows a payment notice section and an optional wallet-agreement section through a single
 * PayNoticeView built from the given root view. Apart from showPayNoticeView, every method passes
 * its call straight to that view through a safe call. showPayNoticeView decides what is shown: the
 * pay notice appears only when both its title and its text are non-blank, and tapping it opens a
 * half-screen description page. The wallet section is then shown or hidden, and it is told whether
 * it is the only notice being displayed.
 */
package ctrip.android.pay.business.viewholder

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.listener.TextClickCallback
import ctrip.android.pay.business.view.PayNoticeView
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

/**
 * 支付公告viewholder
 */
class PayNoticeViewHolder(val rootView: View, val context: Context) {

    /**
     * This is set once in init and never reassigned, so in practice the safe calls below always
     * reach the view.
     */
    private var payNoticeView: PayNoticeView? = null

    init {
        payNoticeView = createView()
    }

    private fun createView(): PayNoticeView {
        return PayNoticeView(rootView, context)
    }

    /**
     * 设置点击监听
     *
     * @param textClickCallback 点击回调
     */
    fun setClickListener(textClickCallback: TextClickCallback?){
        payNoticeView?.setClickListener(textClickCallback)
    }

    /**
     * 设置标题样式
     *
     * @param size  标题大小
     * @param color 标题颜色
     */
    fun setTitleStyle(size: Float, color: Int) {
        payNoticeView?.setTitleStyle(size, color)

    }

    /**
     * 设置内容样式
     *
     * @param size  内容文字大小
     * @param color 内容文字颜色
     */
    fun setContentStyle(size: Float, color: Int){
        payNoticeView?.setContentStyle(size, color)

    }

    /**
     * 是否支持折叠
     *
     * @param isSupport 是否支持折叠
     */
    fun setSupportFold(isSupport: Boolean) {
        payNoticeView?.setSupportFold(isSupport)
    }

    /**
     * 设置背景
     *
     * @param color 背景颜色
     */
    fun setBackgroudColor(color: Int){
        payNoticeView?.setBackgroudColor(color)
    }

    /**
     * 重新设置背景和padding
     *
     * @param topPadding 距离顶部的距离
     */
    fun resetBackgroundAndPadding(padding: Int, topPadding: Int){
        payNoticeView?.resetBackgroundAndPadding(padding, topPadding)

    }

    /**
     * 隐藏公告
     */
    fun hideNoticeTitleAndNoticeContent() {
        payNoticeView?.hideNoticeTitleAndNoticeContent()
    }

    /**
     * 设置公告标题
     *
     * @param title 公告标题
     */
    fun setNoticeTitle(title: String?){
        payNoticeView?.setNoticeTitle(title)

    }

    /**
     * 设置公告内容
     */
    fun setNoticeContent(content: String?, title: String? = ""){
        payNoticeView?.setNoticeContent(content, title)

    }

    /**
     * 设置重新布局是否显示内容
     */
    fun setNeedRecalculate(needRecalculate: Boolean) {
        payNoticeView?.setNeedRecalculate(needRecalculate)

    }


    /**
     * 设置最大行数
     */
    fun setMaxLines(count: Int) {
        payNoticeView?.setMaxLines(count)
    }

    /**
     * 显示或者隐藏PayNoticeView
     * 可获取到view才显示
     */
    fun showOrHideView(flag: Boolean = false) {
        payNoticeView?.showOrHideView(flag)
    }

    /**
     * 显示支付公告内容
     */
    fun showPayNoticeView(isOnlyPayNotice: Boolean = false,
                          walletInstruction: String?, discountInformationModel: PDiscountInformationModel?,
                          fragmentManager: FragmentManager, payNoticeTitle: String?, walletInstrTitle: String?) {
        val notice = discountInformationModel?.notice
        var hasPayNotice = false
        // Both the title and the notice must be non-blank. For example, a title with an empty
        // notice hides the whole pay-notice part.
        if (!payNoticeTitle.isNullOrBlank() && !notice.isNullOrBlank()) {
            // These values are copied into non-null locals so the click callback below can capture
            // them.
            val noticeContent = notice.orEmpty()
            val textTitle = payNoticeTitle.orEmpty()

            setNoticeTitle(textTitle)
            // Recalculation is turned on before the content is set, so the new text is measured
            // with it enabled.
            setNeedRecalculate(true)
            setNoticeContent(noticeContent)
            showOrHideView(true)
            setClickListener(object: TextClickCallback {
                override fun respondClick() {
                    // Doubles every line break for the detail page, so "a\nb" becomes "a\n\nb".
                    val desc = noticeContent.replace("\n", "\n\n")
                    val descriptionFragment = DescriptionFragment.newInstance(desc, null, false, false,
                            textTitle.substring(0, textTitle.length - 1), DescriptionFragment.RECT, R.style.pay_text_15_666666, true)
                    descriptionFragment.isHome = true
                    descriptionFragment.setContentHeight(0)
                    PayHalfFragmentUtil.go2HalfFragment(fragmentManager, descriptionFragment)
                }

            })
            // This flag tells the wallet section below whether it will be shown alone.
            hasPayNotice = true
        } else  {
            // Both the notice content and the container are hidden, so no stale notice from an
            // earlier call stays visible.
            hideNoticeTitleAndNoticeContent()
            showOrHideView(false)
        }

        // 控制钱包协议公告
        if (!isOnlyPayNotice && !walletInstruction.isNullOrBlank() && !walletInstrTitle.isNullOrBlank()) {
            addOtherNoticeView(walletInstrTitle, walletInstruction, !hasPayNotice)
        } else {
            hideOtherNoticeView()
        }
    }

    /**
     * 添加walletView
     */
    fun addOtherNoticeView(title: String, content: String, isOnlyWallet: Boolean = false) {
        payNoticeView?.addOtherNoticeView(title, content, isOnlyWallet)

    }

    /**
     * 隐藏walletView
     */
    fun hideOtherNoticeView(){
        payNoticeView?.hideOtherNoticeView()

    }
}
