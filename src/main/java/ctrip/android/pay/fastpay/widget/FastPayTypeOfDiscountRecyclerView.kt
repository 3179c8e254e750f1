/*
 * Shows a vertical list of payment methods in a fast-pay discount popup. Callers set the order
 * amount and the listener, then pass models to setPayTypes. setPayTypes copies the models into the
 * internal list, creates the adapter on the first call only, and refreshes every row. Each bound
 * row shows the model's logo and title and is dimmed and disabled when its linked card's balance
 * is not enough for the order amount. While the loading flag is set, the view swallows touches, so
 * the list can neither scroll nor be tapped.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.viewmodel.FastPayTypeOfDiscountViewModel
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views

/**
 * 快速支付优惠弹窗支持的支付方式的自定义view，
 * 基于Recycleview实现。
 */
class FastPayTypeOfDiscountRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Holds this view's own copy of the rows; setPayTypes clears and refills it, so the caller's
     * list object is not kept.
     */
    private var mPayTypes: MutableList<FastPayTypeOfDiscountViewModel>? = null
    private var mLoading = false
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Read at bind time for the balance check, so it must be set before setPayTypes, or rows keep
     * the old value until they are rebound.
     */
    private var mOrderAmount: Long = 0

    init {
        setLayoutManager(LinearLayoutManager(context))
        // The divider is 1 pixel tall, inset 12dp on the left and 0 on the right.
        addItemDecoration(DividerDecoration(1, ViewUtil.dp2px(12f), 0, PayResourcesUtil.getColor(R.color.pay_color_cce4ff)))
        mPayTypes = ArrayList()
    }

    fun setLoading(loading: Boolean) {
        this.mLoading = loading
    }

    fun isLoading(): Boolean {
        return mLoading
    }

    /**
     * 内部拦截事件，并用mLoading控制是否不可滑动
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true while loading takes every gesture away from the rows, so no child sees
        // the tap.
        return if (mLoading) true else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Returning false while loading drops the event, so the list cannot scroll.
        return if (mLoading) false else super.onTouchEvent(e)
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        mOnItemClickListener = l
    }

    fun setOrderAmount(orderAmount: Long) {
        this.mOrderAmount = orderAmount
    }

    fun setPayTypes(payTypes: MutableList<FastPayTypeOfDiscountViewModel>?) {
        // A null list is ignored and the current rows stay, while an empty list clears all rows.
        if (payTypes == null) {
            return
        }
        mPayTypes?.clear()
        mPayTypes?.addAll(payTypes)
        if (adapter == null) {
            adapter = Adapter()
        }
        adapter?.notifyDataSetChanged()
    }

    inner class DividerDecoration : RecyclerView.ItemDecoration {
        private var dividerPaint: Paint = Paint()
        private var dividerHeight: Int = 0
        private var paddingLeft: Int = 0
        private var paddingRight: Int = 0

        constructor(dividerHeight: Int, paddingLeft: Int, paddingRight: Int, @ColorInt color: Int) {
            this.dividerPaint.setColor(color)
            this.dividerHeight = dividerHeight
            this.paddingLeft = paddingLeft
            this.paddingRight = paddingRight
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Space is reserved below every child, the last one too, and onDraw leaves the space
            // under the last child empty.
            outRect.bottom = dividerHeight
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.getChildCount()
            // The divider spans the parent's content width, narrowed by this decoration's own left
            // and right insets.
            val left = parent.paddingLeft + paddingLeft
            val right = parent.width - parent.paddingRight - paddingRight
            // No divider is drawn below the last child
            for (i in 0 until childCount - 1) {
                val child = parent.getChildAt(i)
                val top = child.bottom.toFloat()
                val bottom = (child.bottom + dividerHeight).toFloat()
                c.drawRect(left.toFloat(), top, right.toFloat(), bottom, dividerPaint)
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.pay_fast_discount_supported_payment_type_layout_item, parent, false)
            return ItemHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val payType = getItem(position)
            // Holders of any other type turn into null, so every later call on them is skipped.
            val itemHolder = if (holder is ItemHolder) holder else null
            CardIconUtil.setBankCardIcon(context, payType?.logo, itemHolder?.svgLogo)
            itemHolder?.tvTitle?.setText(payType?.title)
            // Titles of new-card rows use a different colour from existing payment methods.
            if (payType?.isNewCard == true) {
                itemHolder?.tvTitle?.setTextColor(PayResourcesUtil.getColor(R.color.color_6cb1ff))
            } else {
                itemHolder?.tvTitle?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_384a5e))
            }
            // Holders are recycled, so a row that is not short of balance must be reset to
            // visible, enabled and with no subtitle, or it would keep the dimmed state of an
            // earlier row.
            if (!setFlashCardBalanceNotEnoughView(payType, itemHolder)) {
                itemHolder?.tvSubtitle?.setVisibility(View.GONE)
                itemHolder?.itemView?.setAlpha(1F)
                itemHolder?.itemView?.setEnabled(true)
            }
            // The listener is read when the click happens, so setting it after binding still
            // works. It receives the position captured at bind time.
            itemHolder?.itemView?.setOnClickListener(View.OnClickListener {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener?.onItemClick(this@FastPayTypeOfDiscountRecyclerView, position, payType)
                }
            })
        }

        fun getItem(position: Int): FastPayTypeOfDiscountViewModel? {
            // The position must be inside the list, or get throws. Null is returned only when the
            // list itself is null.
            return mPayTypes?.get(position);
        }

        /**
         * Returns true only when it has applied the short-balance look. That happens only for
         * models whose payModel is a BindCardInformationModel and only when FastPayUtils reports
         * that the card's balance is not enough for mOrderAmount.
         */
        fun setFlashCardBalanceNotEnoughView(item: FastPayTypeOfDiscountViewModel?, itemHolder: ItemHolder?): Boolean {
            if (item?.payModel is BindCardInformationModel) {
                val payModel = item.payModel as BindCardInformationModel
                if (FastPayUtils.isFlashCardBalanceNotEnough(payModel.cardBitmap, payModel.balance.priceValue, mOrderAmount)) {
                    itemHolder?.tvSubtitle?.setVisibility(View.VISIBLE)
                    itemHolder?.tvSubtitle?.setText(PayResourcesUtil.getString(R.string.pay_foundation_balance_not_enough))
                    // Half opacity together with disabling marks the card as shown but not usable.
                    itemHolder?.itemView?.setAlpha(0.5f)
                    itemHolder?.itemView?.setEnabled(false)
                    return true
                }
            }
            return false
        }

        override fun getItemCount(): Int {
            // Reports no rows when the backing list is null.
            return mPayTypes?.size ?: 0
        }

        inner class ItemHolder : ViewHolder {
            var tvTitle: TextView? = null
            var tvSubtitle: TextView? = null
            var svgLogo: SVGImageView? = null

            constructor(itemView: View) : super(itemView) {
                // The three child views are looked up once per holder and reused on every bind.
                tvTitle = Views.findViewById(itemView, R.id.tv_pay_fast_discount_supported_pay_type_item_title)
                svgLogo = Views.findViewById(itemView, R.id.iv_pay_fast_discount_supported_pay_type_item_logo)
                tvSubtitle = Views.findViewById(itemView, R.id.tv_pay_fast_discount_supported_pay_type_item_subtitle)
            }

        }

    }

    /**
     * Receives the list, the tapped position and its model, which may be null.
     */
    interface OnItemClickListener {
        fun onItemClick(parent: FastPayTypeOfDiscountRecyclerView, position: Int, model: FastPayTypeOfDiscountViewModel?)
    }
}
