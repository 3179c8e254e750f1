/*
 * Extends an editable info bar with an optional tappable label on the right, whose text comes from
 * a string resource. setModifyText creates the label once, adds it to the bar, and then switches
 * it between visible and gone. Later calls reuse the same TextView, so a different resId has no
 * effect once the label exists. Show, hide and click-listener calls do nothing until the label has
 * been created.
 */
package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.util.ViewUtil

class CardHolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PayEditableInfoBar(context, attrs) {

    var mModifyTv: TextView? = null

    init {
        // Passing false only takes the hide path, so no label exists right after construction.
        // setModifyText(true, ...) must run before a click listener can be attached.
        setModifyText(false, R.string.pay_cardholder_update)
    }

    private fun getModifyTextView(resId: Int): TextView {
        val tv = TextView(getContext())
        setTextAndAppearance(tv, resId, R.style.pay_text_13_0086F6)
        tv.id = R.id.pay_cardholder_view_id
        return tv
    }

    fun hideModifyText() {
        if (mModifyTv != null) {
            mModifyTv?.visibility = View.GONE
        }
    }

    /**
     * A false flag or a resId of 0 hides any existing label instead of creating one.
     */
    fun setModifyText(hasText: Boolean, resId: Int = 0) {
        if (hasText && resId != 0) {
            if (mModifyTv == null) {
                mModifyTv = getModifyTextView(resId)
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                params.rightMargin = ViewUtil.dp2px(5f)
                mModifyTv!!.gravity = Gravity.CENTER_VERTICAL
                addView(mModifyTv, params)
            }
            showModifyText()
        } else {
            hideModifyText()
        }
    }

    fun setModifyTextClickListener(onClickListener: View.OnClickListener) {
        if (mModifyTv != null) {
            mModifyTv?.setOnClickListener(onClickListener)
        }
    }

    fun setTextAndAppearance(textView: TextView, textId: Int, styleId: Int) {
        textView.text = resources.getString(textId)
        textView.setTextAppearance(context, styleId)
    }

    fun showModifyText() {
        if (mModifyTv != null) {
            mModifyTv?.visibility = View.VISIBLE
        }
    }

}
