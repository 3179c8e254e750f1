/*
 * A payment installment panel that inflates its own layout, looks up its child views once, and
 * switches between a first-loading state, an error state with a retry button and a list of
 * selectable installment stages. User actions (picking a stage, tapping the coupon, retrying,
 * tapping the top rule icon) go to the single PayInstallmentListener held in listener. The
 * optional top amount row lives in a ViewStub and is inflated only the first time it must show
 * text. bottomRoot is made visible by the coupon and total-amount methods but is hidden only by
 * showError and showFirstLoading, so callers must re-run those needShow methods after returning
 * from either state.
 */
package ctrip.android.pay.business.takespand.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.ui.vacantstate.CtripEmptyStateView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.takespand.PayStageRecyclerView
import ctrip.android.pay.business.takespand.listener.OnStageSelectedListener
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil

class PayInstallmentViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr){
    var installmentViews: PayStageRecyclerView? = null
    var installmentViewRoot: View? = null
    var loadingErrorView: CtripEmptyStateView? = null
    var firstLoadingView: View? = null
    var totalAmountBottomRoot: View? = null  //还款总额
    var totalAmountTitle: TextView? = null   //<还款总额：¥1000.01
    var totalAmountDesc: TextView? = null //R1赠2分
    var totalAmountDesc2: TextView? = null //适用返现
    var fundDescInfo: TextView? = null
    var bottomRoot: View? = null //含券的底部（y券）/（无券）
    //还款总额 文案下的“answer”
    var totalAmountTipIcon: SVGImageView? = null

    //中间的优惠券区域
    var couponBottomRoot: View? = null //券实例View
    var couponTitle: TextView? = null //恭喜您，免息优待券已经生效
    var couponDetail: TextView? = null //了解详情
    var upAmountTipRoot: View? = null //上浮根View
    var upAmountTip: TextView? = null //i上浮文案

    var totalAmountTopViewRoot: View? = null //第一行付款后总额根View
    var totalAmountTopDesc: TextView? = null  //第一行付款后总额文案
    var totalAmountTopRuleIcon: View? = null //第一行“24期规则”

    var firstLoadingSubView: View? = null


    interface PayInstallmentListener {
        fun selectItem(position: Int, stageInfoWarpModel: StageInfoWarpModel?)//选择具体期数item
        fun clickCoupon() //点击免息券
        fun onRefresh() //刷新
        fun clickRule() //规则
    }

    /**
     * Every callback goes through a safe call read at event time, so events are dropped while this
     * is null and a listener assigned after init still receives them.
     */
    var listener: PayInstallmentListener? = null



    init {
        // Default size of match-parent width and wrap-content height; a parent that adds this view
        // with its own params replaces these.
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Passing this as the root attaches the layout's children directly to this view, which
        // must happen before initView can find any ids.
        inflate(context, R.layout.pay_installment_view_group, this)
        initView()
    }

    private fun initView() {
        //未开通时，白色背景处理
        setBackgroundColor(Color.WHITE)
        totalAmountBottomRoot = findViewById(R.id.pay_ll_take_spend_title_container);
        // The nullable cast yields null when the id is absent but throws if the id belongs to a
        // view of another type.
        installmentViews = (findViewById(R.id.gv_take_spend_stage) as PayStageRecyclerView?)
        installmentViewRoot = findViewById(R.id.pay_installment_info)
        loadingErrorView = findViewById(R.id.pay_stage_error) as CtripEmptyStateView?
        firstLoadingView = findViewById(R.id.pay_installment_view_loading)
        totalAmountTitle = findViewById(R.id.pay_take_spend_repayment_title) as TextView?
        totalAmountDesc = findViewById(R.id.pay_take_spend_repayment_detail) as TextView? //R1赠2分
        totalAmountDesc2 = findViewById(R.id.pay_take_spend_repayment_detail2) as TextView? //适用返现
        totalAmountTipIcon = findViewById(R.id.pay_take_spend_rule_icon) as SVGImageView? //还款总额下的answer
        fundDescInfo = findViewById(R.id.pay_funddescinfo) as TextView?  //现金相关的文案

        bottomRoot = findViewById(R.id.pay_takespend_bottom_container) //含券的底部，以及无券的底部

        couponBottomRoot = findViewById(R.id.rl_pay_take_spend_free_coupon_module)
        couponTitle = findViewById(R.id.tv_pay_take_spend_free_interest_title) as TextView?
        couponDetail = findViewById(R.id.tv_pay_take_spend_free_interest_statement) as TextView?

        upAmountTipRoot = findViewById(R.id.pay_stage_up_amount)

        upAmountTip = findViewById(R.id.pay_takespend_rasie) as TextView?


        firstLoadingSubView = findViewById(R.id.pay_installment_loading_bottom)

        // Configured once here during construction, before any showStage call feeds data to the
        // list.
        installmentViews?.initLayoutManager()
        installmentViews?.isFocusable = false
        // Runs after all lookups so the click handlers attach to the views just found.
        initListener()
    }

    private fun initListener() {
        // The retry lambda reads listener only when tapped, so onRefresh reaches whatever listener
        // is current at that moment.
        loadingErrorView?.setRetryButtonText(
            PayResourcesUtil.getString(
                R.string.pay_try_again))
        { listener?.onRefresh() }

        installmentViews?.setOnStageSelectedListener(object : OnStageSelectedListener {
            override fun onStageSelected(position: Int, stageInfoWarpModel: StageInfoWarpModel?) {
                listener?.selectItem(position, stageInfoWarpModel)
            }
        })
        couponBottomRoot?.setOnClickListener{
            listener?.clickCoupon()
        }
    }

    //初始化第一行（仅在ViewStub尚未展开时执行）
    private fun initPayInstallmentTopInfo() {
        // After the first inflate the stub is gone from the hierarchy, so this safe cast yields
        // null and the block is skipped; the top row is therefore inflated and bound at most once.
        val stub =
            findViewById<View?>(R.id.pay_installment_amount_info) as? ViewStub
        if (stub != null) {
            // If the stub's layout root is not a ViewGroup, this stays null and the description
            // and rule icon are never bound.
            totalAmountTopViewRoot = stub.inflate() as? ViewGroup

            totalAmountTopDesc = totalAmountTopViewRoot?.findViewById<TextView?>(R.id.pay_installment_amount_description)

            totalAmountTopRuleIcon = totalAmountTopViewRoot?.findViewById<View?>(R.id.pay_installment_amount_rule)
            totalAmountTopRuleIcon?.setOnClickListener{
                listener?.clickRule()
            }
        }
    }

    fun setTripPayLayoutMargin() {
        installmentViews?.let {
            // Only LinearLayout params are changed; with any other params type the margins stay as
            // they are.
            val params = it.layoutParams as? LinearLayout.LayoutParams
            params?.marginStart = 0
            params?.marginEnd = 0
            if (params != null) {
                // Reassigning the params is what makes the zeroed margins take effect in the next
                // layout pass.
                it.layoutParams = params
            }
        }
    }

    fun needShowSub(needShow: Boolean) {
        firstLoadingSubView?.let {
            it.visibility = if (needShow) View.VISIBLE else View.GONE
        }

    }

    /**
     * 追加文案
     */
    fun setFundDescInfo(fundDesc: CharSequence?) {
        fundDescInfo?.let {
            // Null or blank text hides the view and anything else shows it; for example "  " is
            // blank, so the view becomes GONE while its text is still set to "  ".
            var isVisible = fundDesc != null && !fundDesc.isBlank()
            isVisible = !isVisible
            it.visibility = if (isVisible) View.GONE  else View.VISIBLE
            it.text = fundDesc
        }
    }

    /**
     * 是否展示第一行附加文案
     * @param needShow 是否展示
     * @param info 文案
     *
     */
    fun needShowTopAmountInfoView(needShow: Boolean, info: CharSequence?,) {
        // The stub is inflated only when there is text to show; with needShow false on a first
        // call the root is still null and the GONE assignment below does nothing.
        var shouldDrawVC = info != null && !info.isBlank() && needShow
        if (shouldDrawVC) {
            initPayInstallmentTopInfo()
            totalAmountTopDesc?.text = info
        }
        totalAmountTopViewRoot?.visibility = if (shouldDrawVC) View.VISIBLE else View.GONE
    }

    /**
     * 是否展示免息券
     * @param needShow 是否展示
     * @param leftInfo 文案1
     * @param rightInfo 文案2
     *
     */
    fun needShowCouponInfoView(needShow: Boolean, leftInfo: CharSequence?, rightInfo: CharSequence?) {
        // Either non-blank text is enough; for example leftInfo "" with rightInfo "详情" and
        // needShow true shows the coupon block.
        var shouldDrawVC = (leftInfo != null && !leftInfo.isBlank() ||
                (rightInfo != null && !rightInfo.isBlank())) && needShow
        if (shouldDrawVC) {
            // bottomRoot is only ever made visible here, never hidden, so another section keeping
            // it visible is not undone when the coupon is hidden.
            bottomRoot?.visibility = View.VISIBLE
        }
        couponBottomRoot?.visibility = if (shouldDrawVC) View.VISIBLE else View.GONE
        // Texts are written even when the block is hidden, so a later visibility change shows the
        // latest values.
        couponTitle?.text = leftInfo
        couponDetail?.text = rightInfo
    }

    /**
     * 是否展示上浮
     * @param needShow 是否展示
     * @param info 文案
     *
     */
    fun needUpAmount(needShow: Boolean, info: CharSequence?) {
        // Shows the raise tip only when needShow is true and the text is non-blank; the text is
        // assigned either way.
        var shouldDrawVar = (info != null && !info.isBlank()) && needShow
        upAmountTipRoot?.visibility = if (shouldDrawVar) View.VISIBLE else View.GONE
        upAmountTip?.text = info
    }

    /**
     * 是否展示还款总额
     * @param needShow 是否展示
     * @param tipIconShow 是否展示提示图标
     * @param leftInfo 表头的文案
     * @param rightInfo1 表头的信息
     * @param rightInfo2 文案2
     *
     */
    fun needShowTotalAmountView(needShow: Boolean, tipIconShow: Boolean,
                                leftInfo: CharSequence?, rightInfo1: CharSequence?, rightInfo2: CharSequence?) {
        // rightInfo2 does not count toward canShow; only the title or the first description can
        // make the row appear.
        val canShow: Boolean = needShow && ((leftInfo != null && !leftInfo.isBlank()) || (rightInfo1 != null && !rightInfo1.isBlank()))
        if (canShow){
            bottomRoot?.visibility = View.VISIBLE
        }
        // INVISIBLE keeps the icon's space, so the row layout does not shift when the icon is
        // turned off.
        totalAmountTipIcon?.visibility = if (tipIconShow) View.VISIBLE else View.INVISIBLE
        totalAmountBottomRoot?.visibility = if (canShow) View.VISIBLE else View.GONE
        totalAmountTitle?.text = leftInfo
        totalAmountDesc?.text = rightInfo1
        //绑定文案2
        totalAmountDesc2?.visibility = if (rightInfo2 == null || rightInfo2.isBlank()) View.GONE else View.VISIBLE
        totalAmountDesc2?.text = rightInfo2
    }

    /**
     * 绑定还款总额提示图标点击事件
     * @param click 回调
     *
     */
    fun setTipIconClickListener(click: (() -> Unit)){
        // Setting a new callback replaces the previous one on the icon.
        totalAmountTipIcon?.setOnClickListener {
            click.invoke()
        }
    }

    /**
     * Hides the stage list, bottom area and top row; the listener on the error view's retry button
     * leads back through onRefresh.
     */
    fun showError() {
        loadingErrorView?.visibility = View.VISIBLE
        firstLoadingView?.visibility = View.GONE
        installmentViewRoot?.visibility = View.GONE
        bottomRoot?.visibility = View.GONE
        totalAmountTopViewRoot?.visibility = View.GONE
    }

    fun showFirstLoading() {
        firstLoadingView?.visibility = View.VISIBLE
        loadingErrorView?.visibility = View.GONE
        installmentViewRoot?.visibility = View.GONE
        bottomRoot?.visibility = View.GONE
        totalAmountTopViewRoot?.visibility = View.GONE
    }

    /**
     * Does not restore bottomRoot or the top row hidden by showError or showFirstLoading; the
     * needShow methods must be called again for those.
     */
    fun showStage(stageInfoList: List<StageInfoWarpModel>?) {
        this.loadingErrorView?.visibility = View.GONE
        this.firstLoadingView?.visibility = View.GONE
        this.installmentViewRoot?.visibility = View.VISIBLE
        installmentViewRoot?.requestLayout()
        // The list is handed over as-is, including null, to the recycler view.
        installmentViews?.setData(stageInfoList)
    }

    /**
     * Forwarded directly to the stage list, which holds the trace model for its own use.
     */
    fun setLogTraceViewModel(logModel: LogTraceViewModel?){
        installmentViews?.setLogTraceViewModel(logModel)
    }


}
