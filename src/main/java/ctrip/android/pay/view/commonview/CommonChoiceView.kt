/*
 * Builds a vertical card with an optional message line, a list of tappable choice rows and an
 * optional bottom action line. The view inflates its fixed layout when it is constructed and gives
 * itself centered FrameLayout params with 30dp margins. Builder collects text, styling and items,
 * and build() then creates the view, applies the values that were set, inflates one row per item
 * and wires the click callbacks. IBuilder holds the background, margin and minimum height that
 * build() also reads. The first build() result is cached, so setters called after it no longer
 * change anything.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.util.Pair

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.view.viewmodel.ChoiceViewModel

class CommonChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    /**
     * These delegates find children by id inside this view, which are only present once init has
     * inflated payv2_choice_layout.
     */
    private val mMessageView by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_choice_message)
    private val mBottomView by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_choice_bottom)
    private val mChoiceView by PayButterKnife.bindView<LinearLayout>(this, R.id.payv2_ll_choice_item_container)
    private val mDividerTop by PayButterKnife.bindView<View>(this, R.id.payv2_view_choice_message_item_divider)
    private val mDividerBottom by PayButterKnife.bindView<View>(this, R.id.payv2_view_message_bottom_divider)

    init {
        // Inflating with attachToRoot set to true adds the layout's root as a child of this
        // LinearLayout, which is where the bound ids are searched.
        LayoutInflater.from(context).inflate(R.layout.payv2_choice_layout, this, true)
        initDefaultAttribute()
    }

    private fun initDefaultAttribute() {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        background = ContextCompat.getDrawable(context, R.drawable.payv2_centerlist_bg)
        // The params are FrameLayout ones, so the view expects a FrameLayout parent; build() casts
        // layoutParams back to FrameLayout.LayoutParams when a margin is given and relies on this
        // assignment.
        val params = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        )
        val margin = ViewUtil.dp2px(30f)
        params.leftMargin = margin
        params.topMargin = margin
        params.rightMargin = margin
        params.bottomMargin = margin
        layoutParams = params
    }

    /**
     * The divider's existing params are cast to LinearLayout.LayoutParams and changed in place, so
     * the divider must sit in a LinearLayout in the layout. A null margin falls back to 0, and the
     * divider is always made visible.
     */
    private fun setDivider(divider: View, height: Int, color: Int, marginLeft: Int?, marginRight: Int?) {
        val margin = 0;
        divider.layoutParams.apply {
            this@apply as LinearLayout.LayoutParams
            this.height = height
            leftMargin = marginLeft ?: margin
            rightMargin = marginRight ?: margin
        }
        divider.setBackgroundColor(color)
        divider.visibility = View.VISIBLE
    }

    /**
     * A null field means build() leaves that part of the inflated layout as it is; sizes and
     * margins are raw pixel values.
     */
    class Builder(private val context: Context) : IBuilder() {
        /**
         * Items are shown in the order they are added, and that order gives the position passed to
         * OnItemClickListener.
         */
        var items: MutableList<ChoiceViewModel> = ArrayList(4)
        var message: CharSequence? = null
        var messageSize: Int? = null
        var messageColor: Int? = null
        var messageBackground: Drawable? = null
        var bottom: CharSequence? = null
        var bottomSize: Int? = null
        var bottomColor: Int? = null
        var bottomBackground: Drawable? = null
        var bottomMargin: Rect? = null
        var bottomClickListener: View.OnClickListener? = null
        var messageMargin: Rect? = null
        var dividerHeight: Int? = null
        var dividerColor: Int? = null
        var dividerMargin: Pair<Int, Int>? = null
        var itemMargin: Rect? = null
        var itemTextSize: Int? = null
        var itemTextColor: Int? = null
        var itemBackground: Drawable? = null
        var itemMinHeight: Int? = null
        var onItemClickListener: OnItemClickListener? = null
        /**
         * Holds the first built view so that later build() calls return the same instance.
         */
        var choiceView: CommonChoiceView? = null

        fun setMessage(message: CharSequence, messageSize: Int, messageColor: Int): Builder {
            this.message = message
            this.messageSize = messageSize
            this.messageColor = messageColor
            return this
        }

        /**
         * Sets only the text and leaves any size or color set earlier unchanged.
         */
        fun setMessage(message: CharSequence): Builder {
            this.message = message
            return this
        }

        fun setMessageBackground(background: Drawable): Builder {
            this.messageBackground = background
            return this
        }

        /**
         * Despite the name, build() applies this rectangle as padding on the message view, not as
         * a layout margin.
         */
        fun setMessageMargin(l: Int, t: Int, r: Int, b: Int): Builder {
            this.messageMargin = Rect(l, t, r, b)
            return this
        }

        fun setBottom(bottom: CharSequence, bottomSize: Int, bottomColor: Int): Builder {
            this.bottom = bottom
            this.bottomSize = bottomSize
            this.bottomColor = bottomColor
            return this
        }

        /**
         * Sets the text together with the click listener and keeps any earlier size and color.
         */
        fun setBottom(bottom: CharSequence, listener: View.OnClickListener): Builder {
            this.bottom = bottom
            this.bottomClickListener = listener
            return this
        }

        fun setBottomBackground(background: Drawable): Builder {
            this.bottomBackground = background
            return this
        }

        fun setBottomMargin(l: Int, t: Int, r: Int, b: Int): Builder {
            this.bottomMargin = Rect(l, t, r, b)
            return this
        }

        fun setBottomClickListener(bottomClickListener: View.OnClickListener): Builder {
            this.bottomClickListener = bottomClickListener
            return this
        }

        fun setItemBackground(itemBackground: Drawable): Builder {
            this.itemBackground = itemBackground
            return this
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener): Builder {
            this.onItemClickListener = onItemClickListener
            return this
        }

        fun addItem(content: CharSequence): Builder {
            val model = ChoiceViewModel(content)
            items.add(model)
            return this
        }

        /**
         * These values style both the top and bottom dividers of the card and the divider under
         * each item row.
         */
        fun setDivider(color: Int, height: Int, marginLeft: Int, marginRight: Int): Builder {
            this.dividerColor = color
            this.dividerHeight = height
            this.dividerMargin = Pair.create(marginLeft, marginRight)
            return this
        }

        fun setItemStyle(itemTextColor: Int, itemTextSize: Int): Builder {
            this.itemTextColor = itemTextColor
            this.itemTextSize = itemTextSize
            return this
        }

        fun setItemMargin(itemMargin: Rect): Builder {
            this.itemMargin = itemMargin
            return this
        }

        /**
         * build() applies this value to every item row and also to the bottom view.
         */
        fun setItemMinHeight(itemMinHeight: Int?): Builder {
            this.itemMinHeight = itemMinHeight
            return this
        }

        override fun build(): CommonChoiceView {
            // Returning the cached view skips all styling, so changes made after the first build
            // are ignored.
            if (choiceView != null) return choiceView!!
            val view = CommonChoiceView(context)
            choiceView = view
            // background
            background?.let {
                view.background = it
            }
            // min height
            minHeight?.let {
                view.minimumHeight = it
            }
            // message
            message?.let {
                view.mMessageView.text = it
            }
            messageSize?.let {
                // Text sizes use COMPLEX_UNIT_PX, so a value of 42 means 42 pixels whatever the
                // screen density.
                view.mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            messageColor?.let {
                view.mMessageView.setTextColor(it)
            }
            messageBackground?.let {
                view.mMessageView.background = it
            }
            // Inside apply the receiver is the Rect, so left, top, right and bottom are its
            // fields, not the Builder's bottom text.
            messageMargin?.apply {
                view.mMessageView.setPadding(left, top, right, bottom)
            }
            // bottom
            bottom?.let {
                view.mBottomView.text = it
            }
            bottomSize?.let {
                view.mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            bottomColor?.let {
                view.mBottomView.setTextColor(it)
            }
            bottomBackground?.let {
                view.mBottomView.background = it
            }
            bottomMargin?.apply {
                view.mBottomView.setPadding(left, top, right, bottom)
            }
            itemMinHeight?.let {
                view.mBottomView.minHeight = it
            }
            // This runs unconditionally, so a null bottomClickListener clears any listener already
            // on the view.
            view.mBottomView.setOnClickListener(bottomClickListener)

            // divider
            dividerMargin?.apply {
                view.setDivider(view.mDividerBottom, dividerHeight!!, dividerColor!!, first, second)
                view.setDivider(view.mDividerTop, dividerHeight!!, dividerColor!!, first, second)
            }
            items.forEachIndexed { i, model ->
                val itemView = LayoutInflater.from(view.context).inflate(R.layout.payv2_choice_layout_item, null)
                val holder = ChoiceViewHolder(itemView)
                itemMargin?.apply {
                    holder.textView?.setPadding(left, top, right, bottom)
                }
                itemMinHeight?.apply {
                    // Inside this apply the receiver is the Int, and the code reads the Builder
                    // property again through !!.
                    holder.textView?.minHeight = itemMinHeight!!
                }
                itemTextColor?.apply {
                    holder.textView?.setTextColor(this)
                }
                itemTextSize?.apply {
                    holder.textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.toFloat())
                }
                itemBackground?.apply {
                    holder.textView?.background = this
                }
                // The callback gets the built card, the row view and the loop index i captured for
                // this row; tapping the third row passes 2.
                holder.itemView?.setOnClickListener {
                    onItemClickListener?.onItemClick(view, holder.itemView!!, i)
                }
                dividerMargin?.let {
                    // Margins and height are written only when the item divider's params are
                    // LinearLayout.LayoutParams.
                    val params = holder.divider?.layoutParams as? LinearLayout.LayoutParams
                    params?.leftMargin = it.first
                    params?.rightMargin = it.second
                    holder.divider?.layoutParams = params
                }
                dividerHeight?.let {
                    val params = holder.divider?.layoutParams as? LinearLayout.LayoutParams
                    params?.height = it
                    holder.divider?.layoutParams = params
                }
                holder.textView?.text = model.text
                dividerColor?.apply {
                    holder.divider?.setBackgroundColor(this)
                }
                // The last row hides its divider so no line follows the final choice; with three
                // items only the row at index 2 loses it.
                if (i == items.size - 1) {
                    holder.divider?.visibility = View.GONE
                }
                view.mChoiceView.addView(holder.itemView)
            }
            // A margin from IBuilder replaces all four 30dp defaults set in initDefaultAttribute.
            margin?.apply {
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.leftMargin = this.left
                params.topMargin = this.top
                params.rightMargin = this.right
                params.bottomMargin = this.bottom
                view.layoutParams = params
            }
            return view
        }

        /**
         * Looks up a row's text and divider views once so that the loop in build() can style them.
         */
        inner class ChoiceViewHolder(itemView: View) {
            var itemView: View? = null
            var textView: TextView? = null
            var divider: View? = null

            init {
                this.itemView = itemView
                textView = Views.findViewById(itemView, R.id.payv2_tv_choice_item_text)
                divider = Views.findViewById(itemView, R.id.payv2_view_choice_item_divider)
            }
        }
    }

    /**
     * position is the zero-based index of the row in the order items were added.
     */
    interface OnItemClickListener {
        fun onItemClick(parent: CommonChoiceView, view: View, position: Int)
    }

    /**
     * These setters return IBuilder, so in a chain that calls one of them the Builder-only setters
     * are reachable only after a cast, while build() stays available.
     */
    abstract class IBuilder {
        var background: Drawable? = null
        var margin: Rect? = null
        var minHeight: Int? = null
        fun setBackground(background: Drawable): IBuilder {
            this.background = background
            return this
        }

        fun setMargin(margin: Rect): IBuilder {
            this.margin = margin
            return this
        }

        fun setMinHeight(minHeight: Int): IBuilder {
            this.minHeight = minHeight
            return this
        }

        abstract fun build(): CommonChoiceView
    }
}
