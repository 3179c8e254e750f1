/*
 * Wraps a given card info view in a vertical ScrollView that fills the width, and lets a save-card
 * view be placed below that scroll area.
 */
package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayResourcesUtil

class PayCardView : RelativeLayout {

    constructor(context: Context, payCardInfoView: View) : super(context) {
        initView(payCardInfoView);
    }

    /**
     * This constructor skips initView, so no scroll view and no pay_card_items_sv id are added.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun initView(cardInfoView:View) {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same wrap-content params object is shared by the scroll view and its child.
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val scrollView = ScrollView(getContext());
        addView(scrollView,layoutParams)
        scrollView.addView(cardInfoView,layoutParams);
        scrollView.id = R.id.pay_card_items_sv;
    }

    fun addSaveCardView(view:View){
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_15dp);
        layoutParams.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_10dp);
        // BELOW refers to the scroll view id set in initView, with 15dp left and 10dp top margins
        // taken from the dimension resources.
        layoutParams.addRule(RelativeLayout.BELOW,R.id.pay_card_items_sv);
        addView(view,layoutParams)
    }
}
