/*
 * Wraps a supplied card-info view in a full-width ScrollView inside a RelativeLayout.
 * addSaveCardView places an extra view below that scroll view by pointing at its id. Only the
 * two-argument constructor builds the scroll view; the three-argument one builds nothing.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil

class PayCardView : RelativeLayout {

    constructor(context: Context?, payCardInfoView: View): super(context) {
        initView(payCardInfoView)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    private fun initView(payCardInfoView: View) {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // One params object (match width, wrap height) is passed to both addView calls.
        val mCardItemsLP = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val mCardItemsScrollView = ScrollView(context)
        addView(mCardItemsScrollView, mCardItemsLP)

        mCardItemsScrollView.addView(payCardInfoView, mCardItemsLP)
        // addSaveCardView's BELOW rule uses this id as its anchor.
        mCardItemsScrollView.id = R.id.pay_card_items_sv
    }

    /** 在卡信息列表下方增加保存卡相关的view **/
    fun addSaveCardView(view: View) {
        // RelativeLayout params are used so that addRule can apply, with a 15dp left and 10dp top
        // margin.
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_15dp)
        params.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_10dp)
        params.addRule(BELOW, R.id.pay_card_items_sv)
        addView(view, params)
    }
}
