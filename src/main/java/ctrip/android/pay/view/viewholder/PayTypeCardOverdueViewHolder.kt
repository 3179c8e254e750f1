/*
 * Builds the payment-type row for a card and lets the user start updating it by tapping one text
 * view. initView inflates one of two layouts and wires that tap to onClick. onClick moves the
 * holder and the shared paymentCacheBean from its current operate value to UPDATE, keeping the
 * earlier value, then asks the interceptor to open the card half screen. refreshView later puts
 * that earlier value back once the selected card's status contains "2". initView must run before
 * getView returns a view, and onClick must run before refreshView has a saved value to restore.
 */
package ctrip.android.pay.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.foundation.FoundationContextHolder

class PayTypeCardOverdueViewHolder(val data: IPayInterceptor.Data?) : IPayBaseViewHolder, View.OnClickListener {

    /**
     * Stays null until initView inflates the layout.
     */
    var rootView: View? = null
    /**
     * Starts as CHECK in init and changes only through updateOperateEnum or the first-order
     * override in onClick.
     */
    var operateEnum: PayCardOperateEnum? = null
    /**
     * Set to true by onClick; nothing in this class sets it back to false.
     */
    var isCardExpireDateOperate: Boolean = false
    /**
     * The operate value from just before the last click. It is null until the first click, so a
     * refresh before any click writes null back.
     */
    var oldOperateEnum: PayCardOperateEnum? = null

    init {
        operateEnum = PayCardOperateEnum.CHECK
    }

    override fun initView(): View? {
        // When PatchProxy reports the call as supported, its result is returned and the body below
        // is skipped; every PatchProxy check in both files works this way.
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24069, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        } else {
            var inflater = LayoutInflater.from(FoundationContextHolder.context)
            var layoutId: Int? = null
            // A null data or paymentCacheBean also falls through to the front layout.
            if (data != null && data!!.paymentCacheBean != null && !(data!!.paymentCacheBean!!.isFrontCashier())) {
                layoutId = R.layout.payv2_type_card_overdue
            } else {
                layoutId = R.layout.payv2_front_type_card_overdue
            }
            rootView = inflater.inflate(layoutId, null)
            rootView?.findViewById<TextView>(R.id.payv2_type_overdue_tv)?.setOnClickListener(this)

            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            var layoutParams = LinearLayout.LayoutParams(-1, -2)
            rootView?.layoutParams = layoutParams
        }
        return rootView
    }

    override fun onClick(view: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 24071, arrayOf<Class<*>>(View::class.java)).isSupported) {
            return
        }
        //点击信用卡过期跳转过期时间选择页
        isCardExpireDateOperate = true
        // Saved before the update so refreshView can roll back to it.
        oldOperateEnum = operateEnum
        updateOperateEnum(PayCardOperateEnum.UPDATE)
        data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum = PayCardOperateEnum.UPDATE
        // The card page model takes the same UPDATE value, and its selectCreditCard is replaced
        // with clone_2 of the selected card.
        data?.paymentCacheBean!!.cardViewPageModel.operateEnum = data.paymentCacheBean!!.selectPayInfo.selectCardModel.operateEnum
        data?.paymentCacheBean!!.cardViewPageModel.selectCreditCard = data?.paymentCacheBean!!.selectPayInfo.selectCardModel.clone_2()
        //更新首单切银行卡复用时的operateEnum
        var firstOrderOperateEnum = CardUtil.updateFirstOrderOperateEnum(data?.paymentCacheBean, operateEnum)
        // The override applies only when CardUtil returns a non-null value that differs from
        // UPDATE; it then rewrites both card models and the holder.
        if (firstOrderOperateEnum != null && firstOrderOperateEnum != operateEnum) {
            data?.paymentCacheBean?.cardViewPageModel?.selectCreditCard?.operateEnum = firstOrderOperateEnum
            data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum = firstOrderOperateEnum
            operateEnum = firstOrderOperateEnum
        }
        data?.ordinaryPayCardInterceptor?.go2CardHalfFragment(data, false, true)
    }

    override fun refreshView() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24070, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // This is a substring test, so a status of "2" or "12" both pass, while "1" or a null
        // status leave everything unchanged.
        if (data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.status?.contains("2") == true) {
            updateOperateEnum(oldOperateEnum)
            data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum = oldOperateEnum
            data?.paymentCacheBean?.cardViewPageModel?.selectCreditCard?.operateEnum = oldOperateEnum
        }
    }

    /**
     * Keeps isNewCard in step with the new operate value; callers write the value into the card
     * models themselves.
     */
    private fun updateOperateEnum(newOperate: PayCardOperateEnum?) {
        if (PatchProxy.proxy(arrayOf<Any?>(newOperate), this, changeQuickRedirect, false, 24072, arrayOf<Class<*>>(PayCardOperateEnum::class.java)).isSupported) {
            return
        }
        operateEnum = newOperate
        data?.paymentCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard = BusinessCardUtil.isNewCard(operateEnum)
    }

    override fun getView(): View? {
        return rootView
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
