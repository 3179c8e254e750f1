/*
 * Refreshes a discount list for an IDiscountView. updateDiscountInfo hands both lists to sortList,
 * which replaces the caller's list contents with the new discounts, collects entries whose status
 * is "000000" but are not available, and merges them with PaymentUtil.unionList.
 */
package ctrip.android.pay.presenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.view.iview.IDiscountView
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel

class PayDiscountHalfPresenter(view: IDiscountView) {
    val IView: IDiscountView = view


    private fun sortList(mDiscounts: MutableList<PayDiscountItemModel>?, discountInfor: ArrayList<PayDiscountItemModel>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(mDiscounts, discountInfor),this,changeQuickRedirect,false,20631,arrayOf(List::class.java,ArrayList::class.java)).isSupported){
            return
        }
        // A null discountInfor leaves mDiscounts untouched, and a null mDiscounts makes every list
        // step below a no-op.
        if (discountInfor == null)
            return

        // The list is changed in place, so the caller's own object sees it: [a, b] with new data
        // [c] becomes [c].
        mDiscounts?.clear()
        mDiscounts?.addAll(discountInfor)

        val moveAvaiableList: ArrayList<PayDiscountItemModel> = ArrayList()
        mDiscounts?.forEach {
            // 收集状态为000000但不可用的优惠
            if ("000000" == it.status && !it.available) {
                moveAvaiableList.add(it)
            }
        }

        val distinctList = PaymentUtil.unionList(mDiscounts, moveAvaiableList)
        if (distinctList is ArrayList<*>) {

        }
    }


    companion object{
        @JvmField
        var changeQuickRedirect : ChangeQuickRedirect ?=null
    }

    /**
     * Public entry for refreshing discounts; it adds nothing beyond calling sortList.
     */
    fun updateDiscountInfo(mDiscounts: MutableList<PayDiscountItemModel>?, discountInfor: ArrayList<PayDiscountItemModel>?){
        if (PatchProxy.proxy(arrayOf(mDiscounts, discountInfor),this,changeQuickRedirect,false,20630, arrayOf(List::class.java,ArrayList::class.java)).isSupported){
            return
        }
        sortList(mDiscounts,discountInfor)
    }
}
