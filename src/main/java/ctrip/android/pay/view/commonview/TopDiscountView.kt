/*
 * Builds a vertical list of discount rows, all of it in the constructor: one
 * PayTypeDiscountItemView for each adapter, with dividers only between rows. Each row is checked
 * with setCheck(0) and enabled from its model. Row taps go to onItemClickListener together with
 * the fragment, and rule taps go to onRuleClickListener. The list that was passed in is kept as is
 * and returned by getShowDiscountList, and the built views are collected in itemList in the same
 * order.
 */
package ctrip.android.pay.view.commonview

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import ctrip.android.pay.R
import ctrip.android.pay.view.iview.IDiscountDisplayedView
import ctrip.android.pay.view.listener.IDiscountRuleClickListener
import ctrip.android.pay.view.listener.OnDiscountItemClickListener
import ctrip.android.pay.view.utils.PayInfoUtil
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.base.component.CtripServiceFragment

class TopDiscountView : LinearLayout, IDiscountDisplayedView {
    val discountList: MutableList<PayDiscountItemModelAdapter>
    var itemList: ArrayList<PayTypeDiscountItemView>? = null
    override fun getShowDiscountList(): MutableList<PayDiscountItemModelAdapter> {
        return discountList;
    }

    /**
     * 构造器默认进行了添加
     */
    constructor(
            fragment: CtripServiceFragment,
            discountList: MutableList<PayDiscountItemModelAdapter>,
            onItemClickListener: OnDiscountItemClickListener?,
            onRuleClickListener: IDiscountRuleClickListener,
            takeSpeendPrice: String
    ) : super(fragment.context) {
        this.discountList = discountList
        orientation = VERTICAL
        itemList = ArrayList();
        for (i in discountList.indices) {
            val discountItem = discountList[i]
            val discountAdapter = discountList[i]
            // fragment.context must be non-null here, because the !! throws otherwise.
            val itemView = PayTypeDiscountItemView(fragment.context!!, discountAdapter)
            itemView.setBackgroundResource(R.drawable.pay_type_discount_item_selector)
            itemView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(itemView)
            // Dividers go only between rows; for example, three discounts give two dividers.
            if (i < discountList.size - 1) {
                PayInfoUtil.addDivider(this)
            }
            // Only rows whose brandId is exactly "LoanPay" show the passed price as their
            // subtitle.
            if (discountItem.brandId == "LoanPay") {
                //如果是耗时信息，则展示出支付金额
                itemView.setSubTitle(takeSpeendPrice)
            }
            itemView.setCheck(0)
            itemView.setEnabled(discountItem.enabled)

            itemView.setTakeSpendTemporaryRaise(discountAdapter)

            // When onItemClickListener is null, row taps are ignored.
            itemView.setOnClickListener { view ->
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(fragment, view, discountAdapter)
                }
            }

            itemView.setRuleClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    onRuleClickListener.onClick(itemView, discountAdapter)
                }

            })
            itemList!!.add(itemView)
        }
    }

    /**
     * The divider is added before the view, so appending after the built rows keeps rows
     * separated; these views are not added to itemList.
     */
    fun addItemWithDivider(itemView: View) {
        PayInfoUtil.addDivider(this)
        addView(itemView)
    }
}
