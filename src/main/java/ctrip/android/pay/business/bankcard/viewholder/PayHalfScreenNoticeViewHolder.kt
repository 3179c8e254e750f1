/*
 * Shows a discount notice in a hidden, padded FrameLayout wrapping a foldable text view of at most
 * two lines, made visible once content is set. The text is the payment notice title in bold
 * followed by the discount's notice. isOverScreenWidth measures that text on one line against the
 * usable width and records whether one or two lines are needed; isShowLineChanged then reports
 * when that count differs from the last one reported. Tapping the text opens a half-screen
 * DescriptionFragment with the full notice. initView must run first, because every other method
 * reaches the views through safe calls and quietly does nothing while they are null.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.listener.TextClickCallback
import ctrip.android.pay.business.view.PayFoldTextView
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

/**
 * 半屏通知ViewHolder
 */
class PayHalfScreenNoticeViewHolder(
    val context: Context,
    val payNoticeTitle: String?,
    var discount: PDiscountInformationModel?
) : IPayBaseViewHolder {
    private var mPayBottomNoticeView: View? = null
    private var mPayFoldTextView: PayFoldTextView? = null
    /**
     * mShowLines becomes 1 or 2 in isOverScreenWidth and stays -1 until then; mLastLines holds the
     * count isShowLineChanged compares against.
     */
    private var mShowLines = -1 //折叠的行数
    private var mLastLines = -1 //上一次展示的行数

    /**
     * Only the title characters are bold, and the notice is appended unstyled. For example, title
     * "Tip:" and notice "abc" give "Tip:abc" with bold on 0..4. If both are null the result is
     * empty.
     */
    private fun getPayNoticeContent(): CharSequence {
        val content = ""
        val spannableStringBuilder = SpannableStringBuilder(payNoticeTitle ?: "")
        payNoticeTitle?.let {
            // The exclusive-exclusive flag keeps the appended notice from picking up the bold
            // span.
            if (it.isNotBlank()) spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD),
                0,it.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        spannableStringBuilder.append(discount?.notice?:content)
        return spannableStringBuilder
    }

    override fun initView(): View? {
        mPayBottomNoticeView = FrameLayout(context)
        mPayBottomNoticeView?.setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_FFF8F2))
        mPayBottomNoticeView?.let {
            it.setPadding(
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15),
                0,
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15),
                0
            )
        }
        mPayFoldTextView = PayFoldTextView(context)
        // Folding is on with a cap of two lines, matching the 1-or-2 line counts used in
        // isOverScreenWidth.
        mPayFoldTextView?.isNeedRecalculate = true
        mPayFoldTextView?.setSupportFold(true)
        mPayFoldTextView?.setMaxLines(2)
        mPayFoldTextView?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_666666))
        mPayFoldTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        mPayFoldTextView?.setGravity(Gravity.CENTER_VERTICAL)

        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        (mPayBottomNoticeView as? FrameLayout)?.addView(mPayFoldTextView,layoutParams)
        // The root stays GONE until updateNoticeContent makes it visible.
        mPayBottomNoticeView?.visibility = View.GONE
        return mPayBottomNoticeView
    }

    //设置标题长度
    private fun setTitleLength(length: Int){
        // Zero and negative lengths both reset the fold view to treat the text as having no title.
        if (length > 0){
            mPayFoldTextView?.setTitleLength(length)
            mPayFoldTextView?.setIsIncludeTitle(true)
        } else {
            mPayFoldTextView?.setTitleLength(0)
            mPayFoldTextView?.setIsIncludeTitle(false)
        }
    }

    /**
     * 强制刷新不需要处理
     */
    override fun refreshView() {

    }

    /**
     * 点击查看详情
     */
    fun setShowDetailClickListener(view: PayHalfScreenView? ,fragmentManager: FragmentManager){
        // The callback reads the discount field when it is clicked, not when it is registered, so
        // a later updateNoticeContent is reflected in the detail page.
        mPayFoldTextView?.setClickCallback(object : TextClickCallback {
            override fun respondClick() {
                showDetail(view, discount, payNoticeTitle, fragmentManager)
            }
        })
    }

    private fun showDetail(view: PayHalfScreenView?,discount: PDiscountInformationModel?,payNoticeTitle: String?,fragmentManager: FragmentManager){
        // Each newline is doubled so that lines in the detail page are separated by a blank line.
        val noticeContent = discount?.notice?.replace("\n", "\n\n") ?: ""
        var noticeTitle = payNoticeTitle
        // 标题去掉最后一个字符
        payNoticeTitle?.let{
            // A one-character title is kept whole, and a null title becomes empty.
            if (it.length > 1)
            noticeTitle = it.substring(0, it.length - 1)
        }?:let {
            noticeTitle = ""
        }

        val fragment = DescriptionFragment.newInstance(noticeContent, null, false, false, noticeTitle ?: "", DescriptionFragment.RECT, R.style.pay_text_15_666666, false)
        val fromHeight = view?.height
        // The height is passed only once the view has been laid out (height > 0). It is merged
        // into any arguments newInstance already set, so those are not replaced.
        if (fromHeight != null && fromHeight > 0) {
            val bundle = Bundle()
            bundle.putInt("fromHeight", fromHeight)
            if (fragment.arguments == null) {
                fragment.arguments = bundle
            } else {
                fragment.arguments!!.putAll(bundle)
            }
        }
        PayHalfFragmentUtil.go2HalfFragment(fragmentManager, fragment)
    }

    /**
     * 当前notice内容是否超出屏幕宽度（最大2行）
     */
    fun isOverScreenWidth(): Boolean{
        // For example, a 1080px screen with DP_15 = 45px leaves 990px. Text that measures 1200px
        // on one line would wrap, so two lines are chosen.
        val clearWidth = ViewUtil.getScreenWidth() - (PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15) * 2)
        if(measureText(getPayNoticeContent()) > clearWidth){
            initLastLine(2)
            mShowLines = 2
            return true
        } else {
            initLastLine(1)
            mShowLines = 1
            return false
        }
    }

    /**
     * 保存第一次布局的行数
     */
    private fun initLastLine(lastLine: Int) {
        // Only the first measurement is recorded, because afterwards mShowLines is no longer -1.
        if (mShowLines == -1 && mLastLines == -1) {
            mLastLines = lastLine
        }
    }

    /**
     * 测量文字
     */
    fun measureText(content: CharSequence): Float {
        // This returns 0f before initView, which makes isOverScreenWidth report one line.
        return mPayFoldTextView?.paint?.measureText(content, 0, content.length) ?: 0f
    }

    /**
     * 更新notice内容
     */
    fun updateNoticeContent(discount: PDiscountInformationModel?){
        this.discount = discount
        // The title length is passed to the fold view before the combined text is set.
        setTitleLength(payNoticeTitle?.length ?: 0)
        mPayFoldTextView?.setText(getPayNoticeContent())
        mPayBottomNoticeView?.visibility = View.VISIBLE
    }

    /**
     * 收敛隐藏
     */
    fun hideBottomNoticeView(){
        mPayBottomNoticeView?.visibility = View.GONE
    }

    /**
     * 最大行数是否变化
     */
    fun isShowLineChanged(): Boolean{
        // This reports each change once and then syncs mLastLines. For example, measuring 1 and
        // later 2 returns true once, then false until the count changes again.
        if(mShowLines != mLastLines){
            mLastLines = mShowLines
            return true
        }
        return false
    }

    /**
     * 获取view
     */
    override fun getView():View?{
        return mPayBottomNoticeView
    }

}
