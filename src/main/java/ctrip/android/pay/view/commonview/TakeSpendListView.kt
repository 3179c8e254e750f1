/*
 * Shows an order total above a list of installment rows, tracks which row is selected and passes
 * button and row taps to a TakeSpendListViewClickListener. The constructor inflates the root
 * layout, caches its child views and then wires the cancel, rule and submit buttons. setViewData
 * writes the price text and rebuilds the rows through addStageItems. The row whose stageCount
 * matches the requested count is stored in selectStageInfoWarp and selectImageView. Tapping a row
 * shows a loading overlay that stays until hideLoading is called, and clicks reach the caller only
 * after setItemClickListener has been called.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.view.PayInfoLoadingView
import ctrip.android.pay.foundation.view.component.WrapFrameLayout
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.DeviceUtil

class TakeSpendListView : LinearLayout {
    var totalPrice: TextView? = null
    var stageRule: View? = null
    var takespendSelectTip: TextView? = null
    var itemContainer: LinearLayout? = null
    var stageLoading: FrameLayout? = null//耗时弹窗的loading布局
    var wrapFramelayout: WrapFrameLayout? = null//包含放满全屏loading的布局弹窗
    var payInfoLoadingView: PayInfoLoadingView? = null
    var selectImageView: SVGImageView? = null
    var takespendSubmit: View? = null
    var takespendCancel: View? = null
    /**
     * The row model currently treated as chosen; selectStage sets it, and setBeforeModel clears
     * only its mIsSelected flag, so getCurrentSelectModel still returns it afterwards.
     */
    var selectStageInfoWarp: StageInfoWarpModel? = null
    var takeSpendViewClick: TakeSpendListViewClickListener? = null//接口回调
    var stagedDesc: String? = null
    /**
     * Holds the amount from the most recent setViewData call and starts at 0.
     */
    var payTotalprice: Long? = 0
    lateinit var mContext: Context

    fun getCurrentSelectModel(): StageInfoWarpModel? {
        return selectStageInfoWarp
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * mContext must be assigned before initViews, which inflates with it, and bindListeners must
     * run after initViews, because it attaches listeners to the views found there.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        initViews()
        bindListeners()
    }

    fun initViews() {
        // The layout is inflated with no parent, so its root layout params are dropped and addView
        // gives it this LinearLayout's defaults.
        val view = LayoutInflater.from(mContext).inflate(R.layout.pay_layout_take_spend_dialog_root, null)
        view.setPadding(0, DeviceUtil.getPixelFromDip(11f), 0, DeviceUtil.getPixelFromDip(15f))
        addView(view)
        totalPrice = view.findViewById<View>(R.id.pay_takespend_totalprice) as TextView
        stageRule = view.findViewById(R.id.pay_stage_rule)
        takespendSelectTip = view.findViewById<View>(R.id.pay_takespend_select_tip) as TextView
        itemContainer = view.findViewById<View>(R.id.pay_takespend_item_container) as LinearLayout
        stageLoading = view.findViewById<View>(R.id.pay_fl_stage_loading) as FrameLayout
        wrapFramelayout = view.findViewById<View>(R.id.pay_wrap_frame_layout) as WrapFrameLayout
        payInfoLoadingView = view.findViewById<View>(R.id.pay_pb_dialog_stage_loading) as PayInfoLoadingView
        takespendSubmit = view.findViewById(R.id.pay_takespend_submit)
        takespendCancel = view.findViewById(R.id.pay_takespend_cancel)
        // These params belong to this view itself, so its parent gives it full width, centred,
        // with 10dp margins on the left and right.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutParams.leftMargin = DeviceUtil.getPixelFromDip(10f)
        layoutParams.rightMargin = DeviceUtil.getPixelFromDip(10f)
        this.layoutParams = layoutParams
        if (takespendSubmit != null) {
            takespendSubmit!!.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId())
        }
    }

    fun bindListeners() {
        if (takespendCancel != null) {
            takespendCancel!!.setOnClickListener {
                //退出本页面
                takeSpendViewClick?.exitClick()
            }
        }
        if (stageRule != null) {
            stageRule!!.setOnClickListener {
                //跳转至耗时说明页
                takeSpendViewClick?.takeSpendDetailClick()
            }
        }
        if (takespendSubmit != null) {
            // Submit calls exitClick before onSubmitClick, so the listener handles dismissal
            // before it handles the submission.
            takespendSubmit!!.setOnClickListener {
                takeSpendViewClick?.exitClick()
                takeSpendViewClick?.onSubmitClick()
            }
        }
    }

    /**
     * @param totalprice 支付金额
     * @param stageInfoList 耗时信息
     * @param stageCount 传了就是查询，不传就是default
     */
    fun setViewData(totalprice: Long, stageInfoList: List<StageInfoWarpModel>?, stageCount: Int = 0) {
        payTotalprice = totalprice
        //首先清除下itemContainer内的数据,防止多次添加
        itemContainer?.removeAllViews()
        totalPrice?.run {
            val priceStr = resources.getString(R.string.pay_take_spend_totalprice)
            val s: String = String.format(priceStr, toDecimalString(totalprice))
            this.text = s
        }
        // With the default stageCount of 0, only a stage whose stageCount is 0 starts out
        // selected.
        addStageItems(stageInfoList, stageCount)
    }

    /**
     * @param list 拿到数据之后添加item
     * @param stageCount
     * @return Unit
     */
    fun addStageItems(list: List<StageInfoWarpModel>?, stageCount: Int) {
        if (list == null) {
            return
        }
        list.forEach { stage ->
            var view = LayoutInflater.from(mContext).inflate(R.layout.pay_layout_take_spend_dialog_item, null)
            val installment: TextView = view.findViewById<View>(R.id.pay_takespend_installment) as TextView
            val installmentDesc: TextView = view.findViewById<View>(R.id.pay_takespend_installment_desc) as TextView
            val selectImageView: SVGImageView = view.findViewById<View>(R.id.pay_takespend_select) as SVGImageView
            installment.setText(stage.subTitle)
            installmentDesc.setText(stage.subContents)
            // Every row's flag is reset here; for example, stageCount 3 marks only the stage with
            // count 3, and all other stages become false. If several stages match, each is marked,
            // but selectStage keeps only the last one.
            stage.mIsSelected = stage.stageCount == stageCount
            setTakespendSelect(selectImageView, stage.mIsSelected)
            if (stage.mIsSelected) {
                selectStage(selectImageView, stage)
            }
            // A tap does not change the selection here; it shows the loading overlay and leaves
            // the rest to onItemClick, and hideLoading undoes these three steps.
            view.setOnClickListener {
                wrapFramelayout?.setLoading(true)
                stageLoading?.visibility = View.VISIBLE
                payInfoLoadingView?.startLoading()
                takeSpendViewClick?.onItemClick(stage)
            }
            itemContainer?.addView(view)
            // A divider follows every row, including the last one; it is 0.5dp high and inset 15dp
            // from the left.
            val divider: View = createDivider()
            val dividerParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(0.5f))
            dividerParam.leftMargin = DeviceUtil.getPixelFromDip(15f)
            itemContainer?.addView(divider, dividerParam)
        }
    }

    /**
     * Besides repainting the icon, this overload writes currentModel.repayDesc into the tip,
     * turning each literal backslash-n into a real line break; a null repayDesc clears the tip.
     */
    fun setTakespendSelect(takespendSelectView: SVGImageView?, isSelect: Boolean = false, currentModel: StageInformationModel) {
        setTakespendSelect(takespendSelectView, isSelect)

        val repayDesc = if (currentModel.repayDesc == null) "" else {
            CreditCardUtil.replaceString(currentModel.repayDesc, "\\n", "\n")
        }
        takespendSelectTip?.text = repayDesc
    }

    /**
     * 首次时设置selectImageview的state
     */
    fun setTakespendSelect(takespendSelectView: SVGImageView?, isSelect: Boolean = false) {
        //给view设置默认资源
        takespendSelectView?.setSvgPaintColor(ContextCompat.getColor(FoundationContextHolder.context, R.color.pay_color_099fde));
        // The colour is applied in both cases, and only the SVG source differs between the
        // unselected and selected states.
        if (!isSelect) {
            takespendSelectView?.setSvgSrc(R.raw.pay_takespend_unselect, FoundationContextHolder.context)
        } else {
            takespendSelectView?.setSvgSrc(R.raw.pay_takespend_select, FoundationContextHolder.context)
        }
    }

    /**
     * 设置之前选中model
     * @return Unit
     */
    fun setBeforeModel() {
        // The icon is repainted from the flag that was just cleared, so it always shows
        // unselected; with nothing selected, selectImageView is null and the call has no effect.
        selectStageInfoWarp?.mIsSelected = false
        setTakespendSelect(selectImageView, selectStageInfoWarp?.mIsSelected ?: false)
    }

    /**
     * Called only from addStageItems for a row that matches the requested stage count.
     */
    private fun selectStage(imageView: SVGImageView, model: StageInfoWarpModel) {
        model.mIsSelected = true
        selectStageInfoWarp = model
        selectImageView = imageView
    }

    /**
     * 创建分割线
     */
    fun createDivider(): View {
        val dividerView = View(mContext)
        dividerView.setBackgroundColor(ContextCompat.getColor(FoundationContextHolder.context, R.color.pay_color_eeeeee))
        return dividerView
    }


    fun setItemClickListener(listener: TakeSpendListView.TakeSpendListViewClickListener) {
        takeSpendViewClick = listener;
    }

    /**
     * Both the cancel button and the submit button trigger exitClick, so a submit always produces
     * exitClick followed by onSubmitClick.
     */
    interface TakeSpendListViewClickListener {
        //--------------dialog点击事件--------------
        fun exitClick()//退出
        fun takeSpendDetailClick()//跳转详情
        fun onItemClick(stage: StageInfoWarpModel)
        fun onSubmitClick()//提交按钮
    }

    fun  hideLoading(){
        wrapFramelayout?.setLoading(false)
        stageLoading?.visibility = View.GONE
        payInfoLoadingView?.stopLoading()
    }
}
