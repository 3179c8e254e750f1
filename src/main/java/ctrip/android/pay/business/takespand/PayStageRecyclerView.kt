/*
 * Shows installment plans as selectable cards in a RecyclerView, either as a two-column grid or as
 * a single row that scrolls sideways. The constructor attaches the inner adapter.
 * initLayoutManager picks the layout and its spacing decoration, and setData copies the plans into
 * stageMethods, which the adapter, the selection getters and the last-item decoration all read. A
 * click goes from the bound holder to select, which moves the mIsSelected flag for card plans,
 * redraws, and reports the plan to the listener. That listener is wrapped by
 * setOnStageSelectedListener, which logs an action by stage count before forwarding. Selection
 * lives only in the models' mIsSelected flags, not in the view.
 */
package ctrip.android.pay.business.takespand

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.business.R
import ctrip.android.pay.business.takespand.listener.OnStageSelectedListener
import ctrip.android.pay.business.utils.SpaceItemDecoration
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.Views

class PayStageRecyclerView : RecyclerView {
    private var logTraceViewModel: LogTraceViewModel? = null
    private var onStageSelectedListener: OnStageSelectedListener? = null
    /**
     * Recomputed from the current plans on every setData call.
     */
    private var takeSpendHasBeacon: Boolean = false
    /**
     * Returned by selectedPosition when no plan is flagged as selected.
     */
    val INVALID_POSITION = -1
    private val stageMethods = ArrayList<StageInfoWarpModel>()
    /**
     * Fixed at LAYOUT_ADJUST, so initLayoutManager always chooses between the two layouts from the
     * stored small-screen flag.
     */
    private val currentLayout: Int = SpendLayout.LAYOUT_ADJUST
    /**
     * Stays -1 until a layout is chosen; onCreateViewHolder reads it to size cards only in the
     * horizontal row.
     */
    private var currentOrientation = -1
    private var topMargin: Int = 10
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null,
                defStyleAttr: Int  = 0
    ) : super(context, attrs, defStyleAttr) {
        // The adapter exists from construction, but no layout manager is set until
        // initLayoutManager runs.
        adapter = PayStageAdapter()
    }

    /**
     * Builds a two-column grid with 8dp gaps and nested scrolling off, while the horizontal row
     * turns it on. Each call adds another decoration to any already attached.
     */
    private fun initView() {
        layoutManager = GridLayoutManager(context, 2)
        isNestedScrollingEnabled = false
        addItemDecoration(InitViewDecoration(8, 2,this, context))
    }

    /**
     * Ignores null and already selected plans. Only a plan whose key is the
     * CardInstallmentDetailModel class name moves the selection flag, clearing the first
     * previously selected plan and redrawing all items. For any other key the flags stay as they
     * are, yet the listener is still told about the click.
     */
    private fun select(position: Int, stageInfo: StageInfoWarpModel?) {

        if (stageInfo == null) return
        if (stageInfo.mIsSelected) return

        if (stageInfo.key.orEmpty() == CardInstallmentDetailModel::class.java.name) {
            stageMethods.firstOrNull {
                it?.mIsSelected == true
            }?.mIsSelected = false

            stageInfo.mIsSelected = true

            adapter?.notifyDataSetChanged()

        }
        // Passes the model at position from the list, which is the clicked model as long as the
        // list has not changed since binding.
        onStageSelectedListener?.onStageSelected(position, stageMethods[position])
    }

    /**
     * Builds a single row that scrolls sideways; cards are sized in onCreateViewHolder so that two
     * and a half show at a time.
     */
    private fun setHorizontalLayout() {
        currentOrientation = SpendLayout.LAYOUT_HORIZONTAL
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        setLayoutManager(layoutManager)
        isNestedScrollingEnabled = true
        // extra right spacing after the last item
        addItemDecoration(object : SpaceItemDecoration(context, 10, topMargin) {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                val viewLayoutPosition = layoutParams.viewLayoutPosition
                // stageMethods is read each time offsets are computed, so after setData the new
                // last plan gets the extra DP_10.
                if (viewLayoutPosition == stageMethods.size - 1) {
                    outRect.right = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_10)
                }
            }

        })
    }

    private fun setVertialLayout() {
        currentOrientation = SpendLayout.LAYOUT_VERTICAL
        initView()
    }

    /**
     * Null exactly when selectedPosition is INVALID_POSITION.
     */
    val selectedItem: StageInfoWarpModel?
        get() = selectedPosition.takeIf { it != INVALID_POSITION }?.let {
            stageMethods[it]
        }
    /**
     * Scans in order and returns the first flagged index, so with two flagged plans the lower
     * index wins; it is -1 when none is flagged or the list is empty.
     */
    val selectedPosition: Int
        get() {
            val size = stageMethods.size
            for (i in 0 until size) {
                val model = stageMethods[i]
                if (model.mIsSelected) {
                    return i
                }
            }
            return INVALID_POSITION
        }

    /**
     * Must run before items can be laid out, since the constructor sets no layout manager.
     */
    fun initLayoutManager() {
        when (currentLayout) {
            SpendLayout.LAYOUT_VERTICAL -> setVertialLayout()
            SpendLayout.LAYOUT_HORIZONTAL -> setHorizontalLayout()
            SpendLayout.LAYOUT_ADJUST -> {
                // The stored flag defaults to false, which gives the two-column grid unless
                // small-screen fitting was turned on.
                if (PayDataStore.getBooleanValue("IS_NEED_SMALL_SCREEN_FIT", false)) {
                    setHorizontalLayout()
                } else {
                    setVertialLayout()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Null and empty input both leave an empty list. Otherwise the references are copied into
     * stageMethods, so later changes to the caller's list do not show here, while changes to the
     * models themselves do.
     */
    fun setData(stageInfoList: List<StageInfoWarpModel>?) {
        stageMethods.clear()
        if (stageInfoList != null && stageInfoList.isNotEmpty() == true) {
            stageMethods.addAll(stageInfoList)
        }
        takeSpendHasBeacon = TakeSpendUtils.isTakeSpendHasBeacon(stageMethods)
        adapter?.notifyDataSetChanged()

    }

    fun setLogTraceViewModel(logModel: LogTraceViewModel?) {
        logTraceViewModel = logModel
    }

    fun setOnStageSelectedListener(listener: OnStageSelectedListener?) {
        // Wraps the given listener so each selection is logged first; a null listener still gets
        // the logging. logTraceViewModel is read at click time, so setLogTraceViewModel may be
        // called before or after this.
        onStageSelectedListener = object : OnStageSelectedListener {
            override fun onStageSelected(position: Int, stageInfoWarpModel: StageInfoWarpModel?) {
                val stageCount = stageInfoWarpModel?.stageCount
                // Stage counts 3, 6, 9 and 12 each have their own action code and 0 and 1 share
                // one. Any other count, or a null model, logs nothing.
                when (stageCount) {
                    3 -> {
                        PayLogUtil.payLogAction("c_pay_NQH01", logTraceViewModel)
                    }
                    6 -> {
                        PayLogUtil.payLogAction("c_pay_NQH02", logTraceViewModel)
                    }
                    9 -> {
                        PayLogUtil.payLogAction("c_pay_NQH03", logTraceViewModel)
                    }
                    12 -> {
                        PayLogUtil.payLogAction("c_pay_NQH04", logTraceViewModel)
                    }
                    0,1 -> {
                        PayLogUtil.payLogAction("c_pay_NQH05", logTraceViewModel)
                    }
                    else -> {
                    }
                }
                listener?.onStageSelected(position, stageInfoWarpModel)
            }

        }
    }

    /**
     * 1 自动
     * 2 双列
     * 3 单列横滑
     */
    object SpendLayout {
        const val LAYOUT_ADJUST = 1
        const val LAYOUT_VERTICAL = 2
        const val LAYOUT_HORIZONTAL = 3
    }


    object SpendTheme {
        const val THEME_WHITE = 1
        const val THEME_GREY = 2
    }

    inner class PayStageAdapter : Adapter<PayStageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayStageViewHolder {
            val rootView =
                LayoutInflater.from(parent.context).inflate(R.layout.pay_stage_view_item, parent, false) as ConstraintLayout
            if (currentOrientation == SpendLayout.LAYOUT_HORIZONTAL) {
                // Example: measuredWidth 1080 px with DP_10 at 30 px gives (1080 - 60) / 2.5 = 408
                // px per card. The width is read when the holder is created, so it reflects the
                // last measure pass.
                val realWidth = measuredWidth - 2 * PayResourcesUtil.getDimensionPixelSize(R.dimen.DP_10)
                val layoutParams = LinearLayout.LayoutParams((realWidth / 2.5f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                rootView.layoutParams = layoutParams
            }
            return PayStageViewHolder(rootView)
        }

        override fun getItemCount(): Int {
            return stageMethods.size
        }
        override fun onBindViewHolder(holder: PayStageViewHolder, position: Int) {
            // Guards against a position past the end of the list.
            if (position >= stageMethods.size) return

            val model = stageMethods[position]
            holder.tvStage?.text = model?.subTitle
            // Card plans hide the fee line; other plans show subContents.
            if (model?.key == CardInstallmentDetailModel::class.java.name) {
                holder.tvFee?.visibility = View.GONE
            } else {
                holder.tvFee?.text = model?.subContents
                holder.tvFee?.visibility = View.VISIBLE
            }
            // isSelected drives the item's selected drawable state, and the check image follows
            // the same flag.
            holder.itemView.isSelected = model?.mIsSelected ?: false
            holder.image?.visibility = if (model?.mIsSelected == true) View.VISIBLE else View.GONE
            initBeaconAndMarketingWords(holder, model)
            adapterSmallScreen(holder, model)
            // The listener captures this bind's position and model; the notifyDataSetChanged calls
            // in select and setData rebind them.
            holder.itemView.setOnClickListener { select(position, model) }
        }

        private fun adapterSmallScreen(viewHolder: PayStageViewHolder?, stageInfo: StageInfoWarpModel?) {

            adjustTextSize(viewHolder?.tvStage, stageInfo?.subTitle, 14)
            adjustTextSize(viewHolder?.tvFee, stageInfo?.subContents, 12)
            adjustTextSize(viewHolder?.tvDiscountFeeDesc, stageInfo?.discountFeeDesc, 10)
        }

        /**
         * adjustTextSize 只有[textView]的[Paint]参数在[setTextSize]后才是正确的根据，所以等待View渲染完毕
         */
        private fun adjustTextSize(
            textView: TextView?,
            text: String?,
            dpOriginalSize: Int
        ) {
            textView?.post {
                // Resetting to the base size first means a recycled view that was shrunk for a
                // longer text starts again from full size.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpOriginalSize.toFloat())
                Views.adjustTextSize(
                    textView,
                    text,
                    this@PayStageRecyclerView.resources.getDimensionPixelOffset(R.dimen.DP_2)
                )
            }

        }

        /**
         * Both labels are shown only for non-blank text and hidden otherwise, so a recycled holder
         * never keeps a previous plan's label.
         */
        private fun initBeaconAndMarketingWords(holder: PayStageViewHolder, stageInfo: StageInfoWarpModel?) {

            holder.tvMark?.let {
                if(!stageInfo?.termNoSubscript.isNullOrBlank()) {
                    it.text = stageInfo?.termNoSubscript
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            holder.tvDiscountFeeDesc.let {
                if(!stageInfo?.discountFeeDesc.isNullOrBlank()) {
                    it?.text = stageInfo?.discountFeeDesc
                    it?.visibility = View.VISIBLE
                } else {
                    it?.visibility = View.GONE
                }
            }
        }
    }

    class PayStageViewHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * Each view is nullable, since findViewById returns null when the id is missing from the
         * inflated layout.
         */
        var tvStage: TextView? = itemView.findViewById(R.id.pay_stage_plan)
        var tvFee: TextView? = itemView.findViewById(R.id.pay_stage_fee)
        var tvMark: TextView? = itemView.findViewById(R.id.pay_stage_corner_mark)
        var tvDiscountFeeDesc: TextView? = itemView.findViewById(R.id.pay_stage_discountFeeDesc)
        var image: ImageView? = itemView.findViewById(R.id.pay_image_select)
    }

    /**
     * Even gaps for the vertical grid: spaceDp between columns and between rows, none on the
     * outer edges, for a grid of spanCount columns.
     */
    private class InitViewDecoration(spaceDp: Int, private val spanCount: Int, private val recyclerView: RecyclerView, context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Converted once from dp to whole pixels using the display density.
         */
        private val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp.toFloat(), context.resources.displayMetrics).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Items without an adapter position get no offsets, and nothing is added when the
            // decoration is attached to another list.
            if (position == RecyclerView.NO_POSITION || parent !== recyclerView) return
            val column = position % spanCount
            // Each column gives away the same share of the gaps, so all cells keep one width.
            outRect.left = column * space / spanCount
            // Example with space 24 px and spanCount 2: column 0 gets left 0 and right 12, column
            // 1 gets left 12 and right 0. The gap between them is 24 px, and each cell loses 12
            // px.
            outRect.right = space - (column + 1) * space / spanCount
            // Rows after the first get a top gap.
            if (position >= spanCount) {
                outRect.top = space
            }
        }
    }
}
