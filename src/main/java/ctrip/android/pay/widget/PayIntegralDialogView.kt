/*
 * Builds the body of a points/gift deduction dialog as a ConstraintLayout inflated from a fixed
 * layout. The constructor pads the view and binds its child views once through initView.
 * setContent must be called afterwards to fill them from a PayIntegralDialogModel. The model's
 * item list is copied into giftDeductionItems, and the inner GiftDeductionAdapter reads that list
 * directly to draw one row per item. SpaceItemDecoration spaces those rows. The same view can be
 * refilled by calling setContent again, which reuses the adapter.
 */
package ctrip.android.pay.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.IntegralInfoModel
import ctrip.android.pay.view.viewmodel.PayIntegralDialogModel
import ctrip.foundation.FoundationContextHolder

class PayIntegralDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var mRecyclerView: RecyclerView? = null
    private var tvText: TextView? = null
    private var tvDiscounts: TextView? = null
    private var dialogDesc: TextView? = null
    private var tvIntegralDetailTitle: TextView? = null
    private var llTitleContent: LinearLayout? = null

    /**
     * Backing list owned by this view and read by the inner adapter; setContent clears and refills
     * it before notifying the adapter.
     */
    private val giftDeductionItems = mutableListOf<IntegralInfoModel>()
    /**
     * Created lazily on the first non-empty list and then kept, so later setContent calls only
     * swap the data.
     */
    var adapter: GiftDeductionAdapter? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_f6f8fa))
        // Padding of 16 dp left and right and 24 dp top and bottom, converted with the application
        // context rather than this view's context.
        setPadding(
            ViewUtil.dp2px(FoundationContextHolder.context, 16),
            ViewUtil.dp2px(FoundationContextHolder.context, 24),
            ViewUtil.dp2px(FoundationContextHolder.context, 16),
            ViewUtil.dp2px(FoundationContextHolder.context, 24)
        )
        initView()
    }

    private fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24574, arrayOf()).isSupported) {
            return
        }
        // Inflates straight into this view, so the ids looked up below must exist in that layout;
        // any that are missing stay null and their later updates are skipped.
        inflate(context, R.layout.pay_integral_dialog_view_layout_v2, this)

        mRecyclerView = findViewById(R.id.payv2_mRecyclerView)
        tvText = findViewById(R.id.payv2_integral_dialog_text)
        tvDiscounts = findViewById(R.id.payv2_tv_pay_discounts)
        dialogDesc = findViewById(R.id.payv2_integral_dialog_desc)
        tvIntegralDetailTitle = findViewById(R.id.payv2_tv_integral_detail_title)
        llTitleContent = findViewById(R.id.payv2_ll_title_content)

        // 设置RecyclerView
        mRecyclerView?.addItemDecoration(SpaceItemDecoration(context, 4))
    }

    fun setContent(viewModel: PayIntegralDialogModel?) {
        if (PatchProxy.proxy(arrayOf(viewModel), this, changeQuickRedirect, false, 24575,
                arrayOf(PayIntegralDialogModel::class.java)).isSupported) {
            return
        }
        // A null model leaves every child view as it was.
        viewModel ?: return

        // 设置礼包抵扣列表
        if (!CommonUtil.isListEmpty(viewModel.contentList)) {
            llTitleContent?.visibility = View.VISIBLE
            mRecyclerView?.visibility = View.VISIBLE
            giftDeductionItems.clear()
            if (adapter == null) {
                adapter = GiftDeductionAdapter()
                mRecyclerView?.adapter = adapter
            }
            // The list is cleared before the adapter check and refilled after it, so the adapter
            // only ever sees the new model's items once notified.
            viewModel.contentList?.let { giftDeductionItems.addAll(it) }
            adapter?.notifyDataSetChanged()
        } else {
            llTitleContent?.visibility = View.GONE
            mRecyclerView?.visibility = View.GONE
        }

        // 设置文本内容
        tvText?.text = PayResourcesUtil.getString(R.string.payV2_integral_deduction_deduction)

        // 设置金额
        viewModel.actualAmount?.takeIf { it > 0 }?.let {
            tvDiscounts?.apply {
                visibility = View.VISIBLE
                text = "${PayResourcesUtil.getString(R.string.pay_rmb)}${PayAmountUtils.toDecimalString(viewModel.actualAmount ?: 0)}"
            }
        } ?: run { tvDiscounts?.visibility = View.INVISIBLE }

        // 设置描述信息
        dialogDesc?.apply {
            // An empty or null description hides the line with GONE.
            visibility = if (TextUtils.isEmpty(viewModel.desc)) View.GONE else View.VISIBLE
            text = viewModel.desc
        }

        // A null detail title clears any earlier text instead of keeping it.
        tvIntegralDetailTitle?.text = viewModel.detailTitle ?: ""
    }

    /**
     * RecyclerView 的 ItemDecoration，用于设置 item 的上边距和左边距
     */
    class SpaceItemDecoration(context: Context, dpValue: Int) : RecyclerView.ItemDecoration() {
        /**
         * Converted once at construction, so later density changes are not picked up.
         */
        private val mSpace = dp2px(context, dpValue)

        /**
         * Uses TypedValue.applyDimension and truncates with toInt. For example, 4 dp at density
         * 2.0 gives 8 px, and at density 1.5 gives 6 px.
         */
        private fun dp2px(context: Context, dpValue: Int): Int {
            val result = PatchProxy.proxy(arrayOf<Any?>(context, dpValue), this, changeQuickRedirect, false, 24583, arrayOf<Class<*>?>(Context::class.java, Int::class.javaPrimitiveType))
            if (result.isSupported) {
                return result.result as Int
            }
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (PatchProxy.proxy(arrayOf<Any?>(outRect, view, parent, state), this, changeQuickRedirect, false, 24582, arrayOf(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java)).isSupported) {
                return
            }
            outRect.top = mSpace
            outRect.left = mSpace
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }


    /**
     * 礼包抵扣项的 Adapter
     */
    inner class GiftDeductionAdapter : RecyclerView.Adapter<GiftDeductionAdapter.GiftDeductionHolder>() {

        /**
         * Inflates with attachToRoot false, so RecyclerView attaches the row itself; the inflater
         * uses the outer view's context.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftDeductionHolder {
            val result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 24576, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.java))
            if (result.isSupported) {
                return result.result as GiftDeductionHolder
            }
            val view = LayoutInflater.from(context).inflate(
                R.layout.pay_integral_deduction_item_v2,
                parent,
                false
            )
            return GiftDeductionHolder(view)
        }

        override fun onBindViewHolder(holder: GiftDeductionHolder, position: Int) {
            if (PatchProxy.proxy(arrayOf(holder, position), this, changeQuickRedirect, false, 24578, arrayOf(GiftDeductionHolder::class.java, Int::class.java)).isSupported) {
                return
            }
            // Name and amount are read through getItem, so an index past the list gives a null
            // name and an amount formatted from 0.
            holder.tvName?.text = getItem(position)?.name
            holder.tvAmount?.text = "${PayResourcesUtil.getString(R.string.pay_rmb)}${
                PayAmountUtils.toDecimalString(getItem(position)?.amount ?: 0)
            }"
        }

        override fun getItemCount(): Int {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 24577, arrayOf())
            return if (result.isSupported) {
                result.result as Int
            } else {
                giftDeductionItems.size
            }
        }

        /**
         * Bounds-checked lookup: a position at or beyond the list size returns null instead of
         * throwing.
         */
        private fun getItem(position: Int): IntegralInfoModel? {
            val result = PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 24579, arrayOf<Class<*>?>(Int::class.java))
            return if (result.isSupported) {
                result.result as IntegralInfoModel?
            } else if (giftDeductionItems.size > position) {
                giftDeductionItems[position]
            } else {
                null
            }
        }

        /**
         * Both child views are looked up once per holder and are nullable, so a row layout without
         * these ids leaves them unset.
         */
        inner class GiftDeductionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView? = itemView.findViewById(R.id.payv2_tv_name)
            val tvAmount: TextView? = itemView.findViewById(R.id.payv2_tv_amount)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
