/*
 * Builds a white half-screen panel with an optional title, a caller-supplied content view and an
 * optional confirm button, in one of two layouts chosen once in init. In input mode the title and
 * a fixed-height ScrollView holding the content sit inside an inner RelativeLayout, and a vertical
 * LinearLayout below that inner layout stacks an optional notice, the button and an optional
 * installment description. In the other mode the title, content and button are direct children
 * chained by BELOW rules. The ScrollView height is a target panel height minus fixed bottom and
 * title allowances, capped against a window height recorded by the long constructor. The later
 * height-update methods act only on the input-mode layout and reuse the notice flags and window
 * height stored at construction.
 */
package ctrip.android.pay.business.fragment.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.ViewActor
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil

/**
 * Each child is tagged with a fixed resource id, and both the BELOW rules and the later
 * findViewById lookups depend on those ids.
 */
class PayHalfScreenView : PayMaxHeightRelativeLayout {
    private var mBottomView: PayBottomView? = null
    private var mContentVIew: View? = null
    private var mTitleView: PayCustomTitleView? = null
    private var mRlParentView: RelativeLayout? = null
    /**
     * Compared with == true everywhere, so null behaves like false.
     */
    private var mShowPayNotice: Boolean? = false
    /**
     * Whether the notice uses its two-line size; the default of true is read only when a notice is
     * shown. init and updateNoticeTipHeight set it, and updateScrollViewHeight reads it.
     */
    private var mIsMaxLine = true
    private var mShowInstallmentDesc = false
    /**
     * A value of 0, which is also what a null windowHeight becomes, disables the window cap,
     * because every cap check also requires mWindowHeight > 0.
     */
    private var mWindowHeight = 0

    /**
     * @param contentView :中间内容布局，
     * @param isHaveTitleView，title :头部标题
     * @param isHaveBottomView，bottomText :底部文案
     */
    constructor(
        context: Context,
        contentView: View,
        isHaveTitleView: Boolean = true,
        isHaveBottomView: Boolean = true,
        bottomText: String = PayResourcesUtil.getString(R.string.pay_riskctrl_confirm),
        bottomTopMarginDPId: Int = R.dimen.DP_25,
        btnType: Int = 0,
        bottomLayoutParams: RelativeLayout.LayoutParams? = null,
        contentHeight: Int? = ViewUtil.dp2px(510f),
        isInputView: Boolean = false,
        windowHeight: Int? = 0,
        showPayNotice: Boolean? = false,
        noticeView: View? = null,
        isOverScreenWidth: Boolean = false,
        installmentDescView: View? = null) : this(context) {
        // Both flags must be stored before init runs, because getInputBottomLayoutParams reads
        // them to size the bottom container.
        mShowPayNotice = showPayNotice
        mShowInstallmentDesc = installmentDescView != null
        // Only input mode uses this height, and init ignores the 0 passed otherwise. In input mode
        // contentHeight and windowHeight must be non-null because of the !! operators.
        val innerContentHeight = if (isInputView) {
            calculateContentHeight(contentHeight!!, windowHeight!!, mShowPayNotice == true, isOverScreenWidth, mShowInstallmentDesc)
        } else {
            0
        }
        // Kept for the update methods; calculateContentHeight above received the argument
        // directly, not this field.
        mWindowHeight = windowHeight ?: 0
        init(contentView,
            isHaveTitleView,
            isHaveBottomView,
            bottomText,
            bottomTopMarginDPId,
            btnType,
            bottomLayoutParams,
            innerContentHeight,
            isInputView,noticeView,isOverScreenWidth,installmentDescView)

    }
    /**
     * Returns the ScrollView height: a base minus DP_50, DP_48 and DP_15, minus DP_60 for a
     * two-line notice or pay_dimen_34dp for a one-line notice, minus DP_26 when an installment
     * description is shown. The first condition means contentHeight > windowHeight - DP_44, so for
     * windowHeight > 0 the base is in effect min(contentHeight, windowHeight - DP_44). For
     * example, window 1000 and content 990 with DP_44 above 10 px gives a base of 1000 - DP_44.
     * With windowHeight 0, contentHeight is used unchanged.
     */
    fun calculateContentHeight(contentHeight: Int = ViewUtil.dp2px(510f), windowHeight: Int = 0, isShowNotice: Boolean = false, isOverScreenWidth: Boolean = false, isShowInstallmentDesc: Boolean = false) = if (windowHeight - contentHeight < PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44) && windowHeight > 0) {
        windowHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44) - ((if(isShowNotice && isOverScreenWidth) {
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_60)
        }else if(isShowNotice && !isOverScreenWidth){
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_34dp)
        }else {
            0
        })) - (if(isShowInstallmentDesc) PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_26) else 0)
    } else {
        contentHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15) - ((if(isShowNotice && isOverScreenWidth) {
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_60)
        }else if(isShowNotice && !isOverScreenWidth){
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_34dp)
        }else {
            0
        })) - (if(isShowInstallmentDesc) PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_26) else 0)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Params for the button in the non-input mode. Supplied params are returned untouched, so any
     * position rules must already be on them.
     */
    private fun getBottomLayoutParams(bottomTopMarginDPId: Int, bottomLayoutParams: RelativeLayout.LayoutParams? = null): RelativeLayout.LayoutParams {
        return bottomLayoutParams ?: RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48)).apply {
            addRule(RelativeLayout.BELOW, R.id.pay_custom_content_view_id)
            // An id of 0 means no top margin. setMargins runs before the side margins are
            // assigned, so the DP_15 values written next replace its left and right values.
            if (bottomTopMarginDPId != 0) {
                setMargins(leftMargin, PayResourcesUtil.getDimensionPixelOffset(bottomTopMarginDPId), rightMargin, bottomMargin)
            }
            leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
        }
    }

    /**
     * Bottom container height follows the extras shown: notice and installment together use
     * pay_dimen_134dp, notice alone DP_108, installment alone pay_dimen_74dp, and neither DP_48.
     */
    private fun getInputBottomLayoutParams(bottomTopMarginDPId: Int, bottomLayoutParams: RelativeLayout.LayoutParams? = null): RelativeLayout.LayoutParams {
        return    when {
            // Supplied params only have their height changed in place, and unlike the default
            // params they get no BELOW rule.
            bottomLayoutParams != null && mShowPayNotice != true && !mShowInstallmentDesc ->   bottomLayoutParams
            bottomLayoutParams != null && mShowPayNotice == true && !mShowInstallmentDesc -> {
                bottomLayoutParams.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_108)
                bottomLayoutParams
            }
            bottomLayoutParams != null && mShowPayNotice == true && mShowInstallmentDesc -> {
                bottomLayoutParams.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_134dp)
                bottomLayoutParams
            }
            bottomLayoutParams != null && mShowPayNotice != true && mShowInstallmentDesc -> {
                bottomLayoutParams.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_74dp)
                bottomLayoutParams
            } else -> {
            // Default params place the container below pay_fl_custom_view with no side margins;
            // the button's own LinearLayout params add DP_15 on each side.
            RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            PayResourcesUtil.getDimensionPixelOffset(when {
                mShowPayNotice == true && mShowInstallmentDesc -> R.dimen.pay_dimen_134dp
                mShowPayNotice == true && !mShowInstallmentDesc -> R.dimen.DP_108
                mShowPayNotice != true && mShowInstallmentDesc -> R.dimen.pay_dimen_74dp
                else -> R.dimen.DP_48
            })).apply {
            addRule(RelativeLayout.BELOW, R.id.pay_fl_custom_view)
            if (bottomTopMarginDPId != 0) {
                setMargins(leftMargin, PayResourcesUtil.getDimensionPixelOffset(bottomTopMarginDPId), rightMargin, bottomMargin)
            }
        }
            }
        }
    }

    /**
     * 初始化
     */
    private fun init(contentView: View, isHaveTitleView: Boolean, isHaveBottomView: Boolean, bottomText: String, bottomTopMarginDPId: Int, btnType: Int = 0, bottomLayoutParams: RelativeLayout.LayoutParams?,
                      contentHeight: Int?, isInputView: Boolean = false,noticeView: View?,isOverScreenWidth: Boolean = false,installmentDescView: View? = null) {
        setBackgroundColor(PayResourcesUtil.getColor(R.color.white))
        // Input mode nests the title and ScrollView in mRlParentView so the bottom container can
        // be positioned below that single view.
        if (isInputView) {
            val parentParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            //需要输入框输入view
            mRlParentView = RelativeLayout(context).apply {
                id = R.id.pay_fl_custom_view
            }
            addView(mRlParentView, parentParam)
            if (isHaveTitleView) {
                mTitleView = PayCustomTitleView(context).apply {
                    id = R.id.pay_custom_title_id
                }
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                }
                mRlParentView!!.addView(mTitleView, params)
            }
            //中间
            val mbg = RelativeLayout(context)
            // A ScrollView takes a single child, so the content is first wrapped in the mbg
            // RelativeLayout.
            val mScrollView = ScrollView(context).apply {
                isVerticalScrollBarEnabled = false
            }
            // Fixed height from calculateContentHeight, so content taller than this scrolls. The
            // BELOW rule is added only when a title exists; otherwise the ScrollView sits at the
            // top.
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight!!).apply {
                mTitleView?.let { addRule(RelativeLayout.BELOW, it.id) }
            }
            mScrollView.apply {
                this.layoutParams = layoutParams
                id = R.id.pay_input_scrollview
            }
            mRlParentView!!.addView(mScrollView, layoutParams)
            // RelativeLayout params already on the content are kept; any other kind is replaced by
            // match-parent width and wrap-content height.
            val params = contentView.layoutParams as? RelativeLayout.LayoutParams
                    ?: RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // updateContentView gives every replacement view this same id.
            mContentVIew = contentView.apply {
                id = R.id.pay_custom_content_view_id
            }
            mbg.addView(mContentVIew, params)
            mbg.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            mScrollView.addView(mbg)
            //底部按钮布局
            val bottomRl = LinearLayout(context)
            bottomRl.orientation = LinearLayout.VERTICAL
            addView(bottomRl, getInputBottomLayoutParams(bottomTopMarginDPId, bottomLayoutParams))
            // A notice needs both the flag and a view; the flag alone adds nothing here but still
            // shrinks the ScrollView.
            if (mShowPayNotice == true && noticeView != null){
                val rlNoticeParams: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayResourcesUtil.getDimensionPixelOffset(
                                if(isOverScreenWidth) R.dimen.DP_52 else R.dimen.DP_26
                        ))
                // Records the line mode so later updateScrollViewHeight deducts the matching
                // notice allowance. Two-line notices are DP_52 tall and one-line notices DP_26,
                // each with a DP_8 bottom margin.
                mIsMaxLine = isOverScreenWidth
                rlNoticeParams.bottomMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_8)
                noticeView.id = R.id.pay_halfscreen_bottom_notice
                noticeView.layoutParams = rlNoticeParams
                bottomRl.addView(noticeView)
            }
            // In this mode the button gets the pay_halfscreen_bottom_button id; the non-input
            // branch leaves it without one.
            if (isHaveBottomView) {
                mBottomView = PayBottomView(context, CodeBasedThemeHelper.getButtonBackgroundId(), bottomText, 0, R.style.pay_40_ffffff, btnType).apply {
                    id = R.id.pay_halfscreen_bottom_button
                }
                val rlParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48))
                rlParams.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
                rlParams.rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
                bottomRl.addView(mBottomView, rlParams)
            }
            // The description is DP_20 tall with a DP_6 top margin applied through PayViewUtil.
            if(mShowInstallmentDesc && installmentDescView != null){
                val rlParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayResourcesUtil.getDimensionPixelOffset(
                        R.dimen.DP_20))
                installmentDescView.id = R.id.pay_halfscreen_bottom_installment_desc
                installmentDescView.layoutParams = rlParams
                with(PayViewUtil) { installmentDescView.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_6) }
                bottomRl.addView(installmentDescView, rlParams)
            }
        } else {
            // Title, content and button become direct children: content goes BELOW the title when
            // one exists, and the button BELOW pay_custom_content_view_id.
            if (isHaveTitleView) {
                mTitleView = PayCustomTitleView(context).apply {
                    id = R.id.pay_custom_title_id
                }
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                }
                addView(mTitleView, params)
            }
            val params = (contentView.layoutParams as? RelativeLayout.LayoutParams)
                    ?: RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            mTitleView?.let { params.addRule(RelativeLayout.BELOW, it.id) }
            mContentVIew = contentView.apply {
                id = R.id.pay_custom_content_view_id
            }
            addView(mContentVIew, params)
            if (isHaveBottomView) {
                mBottomView = PayBottomView(context, CodeBasedThemeHelper.getButtonBackgroundId(), bottomText, 0, R.style.pay_40_ffffff, btnType)
                addView(mBottomView, getBottomLayoutParams(bottomTopMarginDPId, bottomLayoutParams))
            }
        }
    }

    /**
     * Null when no button was requested or when only a short constructor was used.
     */
    val bottomView: PayBottomView?
        get() {
        return mBottomView
    }

    /**
     * Null outside input mode.
     */
    fun getRlParentView():RelativeLayout?{
        return mRlParentView
    }
    val titleView: PayCustomTitleView?
        get() {
        return mTitleView
    }

    /**
     * While true, onInterceptTouchEvent claims every touch, so child views such as the button
     * receive none.
     */
    var isLoading = false
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (isLoading) {
            true
        } else super.onInterceptTouchEvent(ev)
    }

    /**
     * The actor is attached to mBottomView, which is null when no button was built.
     */
    private var actor: ViewActor? = null
    fun setBottomViewActor(actor: ViewActor) {
        this.actor = actor
        actor.attach(mBottomView)
    }

    /**
     * Replaces the content view in place; a null argument is ignored.
     */
    fun updateContentView(contentView: View?) {
        if (null != contentView) {
            // In input mode the old content's parent is the mbg wrapper inside the ScrollView; in
            // the other mode it is this layout.
            val parentView = (mContentVIew?.parent as? ViewGroup) ?: this
            val index = parentView.indexOfChild(mContentVIew)
            parentView.removeView(mContentVIew)
            contentView.id = R.id.pay_custom_content_view_id
            // Reusing the old index and params keeps the title BELOW rule and the position, and
            // the reused id keeps the button's BELOW rule pointing at the new view.
            parentView.addView(contentView, index, mContentVIew!!.layoutParams)
            mContentVIew = contentView
        }
    }

    /**
     * 更新mRlParentView父布局下的scrolview 的高度
     * @param contentHeight：需要根据maxheight 设置scrollview的高度，满足可滑动
     */
    fun updateInnerScrollViewHeight(contentHeight: Int, isShowNotice: Boolean = false, isMaxLine: Boolean = false, isShowInstallmentDesc: Boolean = false) { //rlparentview下面的scrollview ：pay_input_scrollview
        // The lookup succeeds only in input mode; otherwise params is null and the method changes
        // nothing.
        val scrollView: ViewGroup? = mRlParentView?.findViewById<ViewGroup>(R.id.pay_input_scrollview)
        var params: ViewGroup.LayoutParams? = scrollView?.layoutParams
        // Same deductions as calculateContentHeight, with the notice size taken from the isMaxLine
        // argument.
        val scrollViewHeight = (contentHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50)
                - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15) - ((if(isShowNotice && isMaxLine) {
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_60)
        }else if(isShowNotice && !isMaxLine){
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_34dp)
        }else {
            0
        })) - (if (isShowInstallmentDesc) PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_26) else 0))
        // The cap uses the stored mWindowHeight. For window 1000 and target 1000 the gap of 0 is
        // below DP_44, so the base becomes 1000 - DP_44.
        val scrollViewHeightLess228 = if (mWindowHeight - contentHeight < PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44) && mWindowHeight > 0) {
            mWindowHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44) - ((if(isShowNotice && isMaxLine) {
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_60)
            }else if(isShowNotice && !isMaxLine){
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_34dp)
            }else {
                0
            })) - (if (isShowInstallmentDesc) PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_26) else 0)
        } else {
            scrollViewHeight
        }
        // The height is written into the ScrollView's existing params object.
        params?.height = scrollViewHeightLess228
    }
    /**
     * Resizes the notice between its one-line (DP_26) and two-line (DP_52) heights, then
     * recomputes the ScrollView so both stay in step.
     */
    fun updateNoticeTipHeight(isMaxLine: Boolean, contentHeight: Int,isShowNotice: Boolean = false,isShowInstallmentDesc: Boolean = false){
        // Without a notice there is nothing to resize, and mIsMaxLine keeps its previous value;
        // the formula ignores isMaxLine when isShowNotice is false.
        if(!isShowNotice){
            updateInnerScrollViewHeight(contentHeight,isShowNotice,isMaxLine,isShowInstallmentDesc)
            return
        }
        // Found only if init added a notice view; otherwise the resize steps do nothing.
        var rlNotice: View? = findViewById(R.id.pay_halfscreen_bottom_notice)
        var params = rlNotice?.layoutParams

        // Stored because updateScrollViewHeight reads this field instead of taking an argument.
        mIsMaxLine = isMaxLine
        if (!isMaxLine) {
            params?.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_26)
        } else {
            params?.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_52)
        }
        // Reassigning layoutParams applies the new notice height.
        rlNotice?.layoutParams = params
        updateInnerScrollViewHeight(contentHeight,isShowNotice,isMaxLine,isShowInstallmentDesc)
    }

    //更新内部scrollview及rootView的高度
    fun updateScrollViewHeight(contentHeight: Int, rootView: ViewGroup?, isShowNotice: Boolean = false, isShowInstallmentDesc: Boolean = false) {
        // Same computation as updateInnerScrollViewHeight, but the notice size comes from
        // mIsMaxLine, and the given root view is resized as well.
        val scrollView: ViewGroup? = mRlParentView?.findViewById<ViewGroup>(R.id.pay_input_scrollview)
        var params: ViewGroup.LayoutParams? = scrollView?.layoutParams
        var scrollViewHeight = (contentHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50)
                - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15) - ((if(isShowNotice && mIsMaxLine) {
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_60)
        }else if(isShowNotice && !mIsMaxLine){
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_34dp)
        }else {
            0
        })) - ( if (isShowInstallmentDesc) PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_26) else 0))
        // Root height is contentHeight, or mWindowHeight - DP_44 when capped, so in both branches
        // the ScrollView height equals the root height minus the same deductions.
        var parentHeight = contentHeight
        var scrollViewHeightLess228 = if (mWindowHeight - contentHeight < PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44) && mWindowHeight > 0) {
            parentHeight = mWindowHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44)
            mWindowHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44) - ((if(isShowNotice && mIsMaxLine) {
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_60)
            }else if(isShowNotice && !mIsMaxLine){
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_34dp)
            }else {
                0
            })) - ( if (isShowInstallmentDesc) PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_26) else 0)
        } else {
            scrollViewHeight
        }
        params?.height = scrollViewHeightLess228
        // A null rootView leaves the root untouched; otherwise its existing params object gets the
        // new height.
        params = rootView?.layoutParams
        params?.height = parentHeight
    }
}
