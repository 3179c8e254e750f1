/*
 * Shows fast-pay discount entries as a vertical list with a thin divider between rows, and locks
 * touches while one row shows a loading spinner. setDiscounts copies callers' data into the shared
 * mDiscounts list and creates the inner Adapter on first use; the Adapter and DividerDecoration
 * both read that same list. startLoading marks one entry as loading and blocks touches until
 * stopLoading clears every flag. Taps on a row or on its info icon reach the registered
 * OnItemClickListener, with a flag telling which one was tapped.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.utils.FastPayAnimationUtil
import ctrip.android.pay.fastpay.viewmodel.FastPayDiscountViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views

class FastPayDiscountRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    /**
     * The view owns this list; setDiscounts refills it in place, so the Adapter always reads this
     * same instance.
     */
    private var mDiscounts: MutableList<FastPayDiscountViewModel>? = ArrayList()

    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context)
        // The divider is 1 px tall, inset 12dp on the left and 0 on the right.
        addItemDecoration(
            DividerDecoration(
                1, ViewUtil.dp2px(12f), 0,
                PayResourcesUtil.getColor(R.color.pay_color_cce4ff)
            )
        )
    }

    interface OnItemClickListener {
        /**
         * fromRightOperation is true when the info icon was tapped and false when the row body was
         * tapped.
         */
        fun onItemClick(
            parent: FastPayDiscountRecyclerView, position: Int, model: FastPayDiscountViewModel?, fromRightOperation: Boolean
        )
    }

    /**
     * startLoading sets this and stopLoading clears it; while it is true, the two touch overrides
     * below block all input.
     */
    private var mLoading = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (mLoading) {
            // Intercepting every event means no row or info icon receives taps during loading.
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (mLoading) {
            // The view also declines the intercepted events, so the list does not scroll either.
            return false
        }
        return super.onTouchEvent(e)
    }

    fun setDiscounts(discounts: List<FastPayDiscountViewModel>?) {
        // A null list leaves the current rows unchanged, while an empty list clears them.
        if (discounts == null) {
            return
        }
        mDiscounts?.clear()
        mDiscounts?.addAll(discounts)
        if (adapter == null) {
            adapter = Adapter()
        }
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        this.mOnItemClickListener = l
    }

    fun startLoading(pos: Int) {
        // Positions at or beyond the size are ignored; for example, with 3 entries, pos 3 returns
        // without setting any flag or the lock.
        if (pos >= mDiscounts?.size ?: -1) {
            return
        }
        mDiscounts?.get(pos)?.isLoading = true
        adapter?.notifyDataSetChanged()
        mLoading = true
    }

    fun stopLoading() {
        // A detached view returns early and keeps its flags and touch lock.
        if (!isAttachedToWindow) {
            return
        }
        // Every entry is reset, not just the one passed to startLoading.
        mDiscounts?.forEach {
            it.isLoading = false
        }
        adapter?.notifyDataSetChanged()
        mLoading = false
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun getItem(position: Int) = mDiscounts?.get(position)

        override fun getItemCount() = mDiscounts?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.pay_fast_discount_item_layout, parent, false)
            return ItemHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            // The cast holds because onCreateViewHolder only creates ItemHolder.
            val itemHolder = holder as ItemHolder
            val context = context
            CardIconUtil.setBankCardIcon(context, item?.logo, itemHolder.svgLogo)
            itemHolder.tvTitle?.text = item?.title
            // Entries with a discount get a dark title and a visible info icon; otherwise the
            // title is lighter and the icon is gone, so the right-side tap cannot happen.
            if (item?.discount != null) {
                itemHolder.tvTitle?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_384a5e))
                itemHolder.svgInfo?.visibility = View.VISIBLE
            } else {
                itemHolder.tvTitle?.setTextColor(PayResourcesUtil.getColor(R.color.color_6cb1ff))
                itemHolder.svgInfo?.visibility = View.GONE
            }
            if (item?.subtitle.isNullOrEmpty()) {
                itemHolder.tvSubtitle?.visibility = View.GONE
            } else {
                itemHolder.tvSubtitle?.visibility = View.VISIBLE
                itemHolder.tvSubtitle?.text = item?.subtitle
            }
            // The cast requires the item layout's root to be a TriangleLinearLayout.
            val triLayout = itemHolder.itemView as TriangleLinearLayout
            // Header rows show a triangle 16dp wide and 8dp tall at 42dp from the left, on white.
            // The else branch resets a recycled holder that was a header before.
            if (item?.isHeader == true) {
                triLayout.setTriangleColor(PayResourcesUtil.getColor(R.color.pay_color_ecf6ff))
                triLayout.setTriangleHeight(ViewUtil.dp2px(8f).toFloat())
                triLayout.setTriangleWidth(ViewUtil.dp2px(16f).toFloat())
                triLayout.setTriangleLeftMargin(ViewUtil.dp2px(42f).toFloat())
                triLayout.showTriangle(true)
                triLayout.setBackgroundColor(Color.WHITE)
            } else {
                triLayout.showTriangle(false)
                triLayout.setBackgroundColor(Color.TRANSPARENT)
            }
            // Listeners are set again on each bind because holders are reused, and each captures
            // the position and item of that bind.
            triLayout.setOnClickListener {
                mOnItemClickListener?.onItemClick(this@FastPayDiscountRecyclerView, position, item, false)
            }
            itemHolder.svgInfo?.setOnClickListener {
                mOnItemClickListener?.onItemClick(this@FastPayDiscountRecyclerView, position, item, true)
            }
            // A loading entry swaps the info icon for a rotating spinner. The else branch stops
            // any rotation a recycled holder still carries and restores the info SVG.
            if (item?.isLoading == true) {
                itemHolder.svgInfo?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pay_fast_loading_icon))
                Views.rotateView(itemHolder.svgInfo)
            } else {
                FastPayAnimationUtil.stopAnimation(itemHolder.svgInfo)
                itemHolder.svgInfo?.setSvgSrc(R.raw.pay_fast_discount_icon_info, context)
            }
        }

        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvTitle: TextView? = Views.findViewById(itemView, R.id.tv_pay_fast_discount_item_title) as TextView?
            var tvSubtitle: TextView? = Views.findViewById(itemView, R.id.tv_pay_fast_discount_item_subtitle) as TextView?
            var svgLogo: SVGImageView? = Views.findViewById(itemView, R.id.iv_pay_fast_discount_item_logo) as SVGImageView?
            var svgInfo: SVGImageView? = Views.findViewById(itemView, R.id.iv_pay_fast_discount_item_info) as SVGImageView?
        }

    }

    /**
     * It is declared inner so onDraw can cast the parent's adapter to this view's Adapter.
     */
    inner class DividerDecoration(
        private var dividerHeight: Int, private var paddingLeft: Int,
        private var paddingRight: Int, @ColorInt color: Int
    ) : RecyclerView.ItemDecoration() {
        private val dividerPaint: Paint = Paint()
        /**
         * 1.Item向下偏移dividerHeight个像素，为Item之间预留出画分隔线的空间
         */
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every child, the last one included, reserves dividerHeight pixels below itself.
            outRect.bottom = dividerHeight
        }

        /**
         * 2.重新绘制分隔线的区域
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount
            val left = parent.paddingLeft + paddingLeft
            val right = parent.width - parent.paddingRight - paddingRight
            // 最后一项禁用分割线绘制
            for (i in 0 until childCount - 1) {
                // Rows whose entry is a header leave their reserved gap blank. The loop stops
                // before the last child, so with 3 children only indices 0 and 1 can get a line.
                if ((parent.adapter as? Adapter)?.getItem(i)?.isHeader == true) {
                    continue
                }
                val childView = parent.getChildAt(i)
                // The rectangle runs from the child's bottom to bottom + dividerHeight, filling
                // exactly the space reserved in getItemOffsets.
                c.drawRect(
                    left.toFloat(), childView.bottom.toFloat(), right.toFloat(),
                    (childView.bottom + dividerHeight).toFloat(), dividerPaint
                )
            }
        }

        init {
            // The colour is fixed once, at construction.
            dividerPaint.color = color
        }
    }

}
