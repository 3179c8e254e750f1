/*
 * Shows a half-screen sheet with a title, an optional description text, optional warm tips, an
 * optional notice block and an optional bottom button. Callers build it through newInstance, which
 * stores every argument in fields. setTitleAndContent and setWarmTipsDesc must be called before
 * the view is built, because initChildView and initView read those fields only then.
 * initContentView wraps the inflated child layout in a height-capped scroll view. initView then
 * fills the child layout and hands the description to a TextInfoPresenter, so it relies on
 * initPresenter and initContentView having run first.
 */
package ctrip.android.pay.business.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.R
import ctrip.android.pay.business.iview.IDescriptionView
import ctrip.android.pay.business.presenter.TextInfoPresenter
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.business.viewholder.PayNoticeViewHolder
import ctrip.android.pay.fastpay.widget.PayMaxHeightScrollView
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.FoundationContextHolder

class DescriptionFragment : PayBaseHalfScreenFragment(), IDescriptionView {
    companion object {
        /**
         * Read from resources when the class loads. It serves as the description's top margin, and
         * as the notice's top padding when there is no description.
         */
        var MARGIN_TOP: Int = FoundationContextHolder.context.resources.getDimension(R.dimen.DP_23).toInt()
        val MARGIN = FoundationContextHolder.context.resources.getDimension(R.dimen.DP_15).toInt()
        /**
         * Default horizontal inset of MARGIN on both sides, with zero top and bottom. newInstance
         * stores this shared object by reference when no margin is passed.
         */
        val RECT: Rect = Rect(MARGIN, 0, MARGIN, 0)
        /**
         * Only stores the arguments; nothing is inflated until the fragment creates its view.
         */
        fun newInstance(description: CharSequence, onUsingListener: View.OnClickListener? = null, showBottomButton: Boolean, bottomButtonEnabled: Boolean, title: CharSequence = PayResourcesUtil.getString(R.string.pay_copons_rule_title), margin: Rect = RECT, textStyle: Int = R.style.pay_text_15_666666, isHome: Boolean = false): DescriptionFragment {
            val fragment = DescriptionFragment()
            fragment.title = title
            fragment.desc = description
            fragment.margin = margin
            fragment.textStyle = textStyle
            fragment.isHome = isHome
            fragment.showBottomButton = showBottomButton
            fragment.onUsingListener = onUsingListener
            fragment.bottomButtonEnabled = bottomButtonEnabled
            return fragment
        }
    }

    private lateinit var mPresenter: TextInfoPresenter
    private lateinit var margin: Rect
    private lateinit var mDescription: TextView
    private lateinit var mWarmTips: TextView
    private var childView: View? = null
    private var title: CharSequence? = null
    private var desc: CharSequence? = null
    private var warmTipsDesc: CharSequence? = null
    private var textStyle: Int = R.style.pay_text_15_666666
    private var payNoticeTitle: String? = null
    private var payNoticeContent: String? = null
    /**
     * When true, onViewCreated logs a page trace for the fast-pay description.
     */
    var isFastPayDes: Boolean = false
     var logTrace: LogTraceViewModel? = LogTraceViewModel()
    private var payNoticeViewHolder: PayNoticeViewHolder? = null

    /**
     * 是否首页
     */
    var isHome: Boolean? = null
    /**
     * Null is treated as false in both initParams and initContentView.
     */
    private var showBottomButton: Boolean? = null


    private var onUsingListener: View.OnClickListener? = null
    /**
     * Null is treated as true, so the button stays enabled unless false is passed.
     */
    private var bottomButtonEnabled: Boolean? = null

    /**
     * Builds a new object on every access: 48dp tall and pinned to the parent bottom, with a 20dp
     * top margin and 15dp on the other sides.
     */
    private val bottomLayoutParams: RelativeLayout.LayoutParams
        get() {
            val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            layoutParams.bottomMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            layoutParams.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            layoutParams.rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            return layoutParams
        }

    /**
     * Same size and margins as bottomLayoutParams, but placed below the view with id
     * pay_custom_content_view_id instead of at the parent bottom.
     */
    private val bottomLayoutParamsWithBelow: RelativeLayout.LayoutParams
        get() {
            val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48))
            layoutParams.addRule(RelativeLayout.BELOW, R.id.pay_custom_content_view_id)
            layoutParams.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            layoutParams.bottomMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            layoutParams.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            layoutParams.rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            return layoutParams
        }

    /**
     * Prefers a non-zero mFromHeight, otherwise returns mContentHeight. A result of 0 means no
     * fixed height, which onCreateView turns into WRAP_CONTENT.
     */
    override fun getContentHeight(): Int {
        if (mFromHeight != 0) {
            return mFromHeight
        }
        if (mContentHeight != 0) {
            return mContentHeight
        }
        return mContentHeight
    }

    override fun getTextView(): TextView {
        return mDescription
    }

    override fun initContentView(): View {
        val view = PayMaxHeightScrollView(this.context!!)
        // Kept in a field so initView can reach the scroll view that becomes its parent.
        childView = initChildView()
        view.addView(childView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        val maxGroupHeight = PayUIUtils.getHalfScreenContentViewMaxHeight(activity)
        // The cap comes from the half-screen maximum height and depends on whether a bottom button
        // is shown.
        val scrollHeight = PayUIUtils.calculateScrollViewHeight(maxGroupHeight, showBottomButton ?: false)
        view.setMaxHeight(scrollHeight)
        return view
    }

    override fun initParams() {
        // Tells the base sheet whether to reserve a bottom button area.
        mIsHaveBottom = showBottomButton ?: false

        mBottomLayoutParams = bottomLayoutParams
    }

    override fun initPresenter() {
        mPresenter = TextInfoPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        mRootView?.let {
            var pWarmTitleView = it.titleView
            if (null != pWarmTitleView) {
                pWarmTitleView.setTitle(title ?: "")
                pWarmTitleView.setLineVisibility(View.GONE)
            }

        }

        (childView?.parent as? ScrollView)?.let {
            ((it.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                // Without a bottom button the scroll view gets a 20dp bottom gap. With a button it
                // gets none, because the button's own 20dp top margin supplies the spacing.
                bottomMargin = if (mIsHaveBottom) 0 else PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            })
        }


        mRootView?.bottomView?.apply {
            this.setEnabled(bottomButtonEnabled ?: true)
            this.setTextView(getString(R.string.pay_foundation_use_immediately))
            if (onUsingListener != null) {
                // Logs the use action, then forwards the click to the caller's listener, passing
                // the bottom view as the clicked view.
                this.setBottomClickListener(View.OnClickListener {
                    PayUbtLogUtil.payLogAction("c_pay_show_campaign_rule_use")
                    onUsingListener?.onClick(this)
                })
            } else {
                // With no listener supplied, the button simply removes this fragment.
                this.setBottomClickListener {
                    CtripFragmentExchangeController.removeFragment(fragmentManager, this@DescriptionFragment)
                }
            }
        }

        // Empty or null tips hide the view. Any non-empty text, even whitespace, is shown.
        if (!TextUtils.isEmpty(warmTipsDesc)) {
            mWarmTips.visibility = View.VISIBLE
            mWarmTips.text = warmTipsDesc
        } else {
            mWarmTips.visibility = View.GONE
        }
        // isNullOrBlank also hides whitespace-only descriptions. Margin and style are handed to
        // the presenter before the text.
        if (!desc.isNullOrBlank()) {
            mPresenter.setViewMargin(margin)
            mPresenter.setTextStyle(textStyle)
            mPresenter.setText(desc)
            mDescription.visibility = View.VISIBLE
            // with(PayViewUtil) brings its topMargin extension into scope. The shown description
            // gets MARGIN_TOP, and a hidden one gets 0 so it leaves no gap.
            with(PayViewUtil) { mDescription.topMargin = MARGIN_TOP }
        } else {
            mDescription.visibility = View.GONE
            with(PayViewUtil) { mDescription.topMargin = 0 }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = super.onCreateView(inflater, container, savedInstanceState)
        view?.apply {
            // A content height of 0 falls back to wrap content. Gravity BOTTOM anchors the sheet
            // to the bottom of its container.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (getContentHeight() == 0) FrameLayout.LayoutParams.WRAP_CONTENT else getContentHeight())
            params.topMargin = getContentTopMargin()
            params.gravity = Gravity.BOTTOM
            this.layoutParams = params
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFastPayDes) {
            PayLogTraceUtil.logPage(logTrace, "pay_fast_pay_description", ViewUtil.findPageviewIdentify(this))
        }
    }

    private fun initChildView(): View {
        // Inflated with no parent; initContentView attaches it to the scroll view afterwards.
        var root = View.inflate(context, R.layout.pay_description_halfscreen_layout, null)
        mDescription = root.findViewById(R.id.pay_title_description)
        mWarmTips = root.findViewById(R.id.pay_warm_tips_description)
        // The notice block is built only when both its title and its content are non-blank.
        if (!payNoticeTitle.isNullOrBlank() && !payNoticeContent.isNullOrBlank()) {
            payNoticeViewHolder = PayNoticeViewHolder(root, context!!).apply {
                this.setNoticeTitle(payNoticeTitle)
                // Doubles each line break to leave a blank line between paragraphs. For example,
                // "a\nb" becomes "a\n\nb".
                val noticeContent = payNoticeContent!!.replace("\n", "\n\n")
                this.setNoticeContent(noticeContent)
                this.showOrHideView(true)
                this.setSupportFold(false)
                // When there is no description, the notice supplies the MARGIN_TOP gap itself.
                // Otherwise the description already holds that margin, so the notice's top padding
                // is 0.
                if (desc.isNullOrBlank()) {
                    this.resetBackgroundAndPadding(MARGIN, MARGIN_TOP)
                } else {
                    this.resetBackgroundAndPadding(MARGIN, 0)
                }
                this.setTitleStyle(15f, R.color.pay_color_333333)
                this.setContentStyle(15f, R.color.pay_color_666666)
            }
        }
        return root
    }

    /**
     * Must be called before the view is created, because initChildView reads both values only
     * once.
     */
    fun setTitleAndContent(title: String?, content: String?) {
        payNoticeTitle = title
        payNoticeContent = content
    }

    /**
     * Read once in initView, so later calls do not update a view that is already shown.
     */
    fun setWarmTipsDesc(warmTipsDesc: String?) {
        this.warmTipsDesc = warmTipsDesc
    }


    /**
     * 是否首页
     */
    fun setHome(isHome: Boolean) {
        // Same effect as assigning isHome directly.
        this.isHome = isHome
    }


}
