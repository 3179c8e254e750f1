package ctrip.android.pay.business.takespand.iview

import android.view.View

interface ITakeSpendCouponView {

    /**
     * Returns null when there is no free coupon view.
     */
    fun getFreeCouponView() : View?

    /**
     *title    卡券名称
     * statement 卡券面额
     * recTitle  推荐标签
     * @param listener 点击listener
     * recUse    推荐使用
     * [isShowRecommend] 是否显示推荐
     */
    fun setFreeCoupon(title: CharSequence?, statement: CharSequence?, recTitle: String?, recUse: String?, listener: View.OnClickListener?, recListener: View.OnClickListener?, isShowRecommend: Boolean?)
}
