/*
 * Backs a discount tip that opens a half-screen list of discounts and reports the user's pick.
 * Callers fill discountInfoList, filterDiscount marks selection and availability against the
 * amount still to pay, and addNoUseDiscountItem can prepend an opt-out entry. A click on the tip
 * root shows that list. The item returned by the list's button is converted back to a
 * PayDiscountInfo and passed to the registered OnDiscountSelectListener.
 */
package ctrip.android.pay.view.viewholder

import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentManager

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.PayDiscountListHalfFragment
import ctrip.android.pay.view.utils.CardDiscountUtil
import ctrip.android.pay.view.utils.PayDiscountTransUtil
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.base.component.CtripServiceFragment

import java.text.DecimalFormat

/**
 * 优惠券半层 viewholder 基类
 */
open class CouponTipBaseViewHolder(val fragmentManager: FragmentManager?, val mCacheBean: PaymentCacheBean?) : View.OnClickListener {
    /**
     * These are the items shown in the half-screen list; addNoUseDiscountItem inserts into this
     * list in place, and onClick shows nothing while it has no items.
     */
    var discountInfoList: ArrayList<PayDiscountItemModel>? = null
    /**
     * 优惠列表点击事件回调
     */
    interface OnDiscountSelectListener {
        /**
         * 已选中的优惠信息
         */
        fun onDiscountSelect(currentDiscountModel: PayDiscountInfo?)
        fun onRuleCilck()
    }

    /**
     * This is the currently applied discount, and together with discountInfoList it decides what
     * refreshDiscountTip returns.
     */
    var mDiscountInformationModel: PayDiscountInfo? = null

    /**
     * Refreshes the discount tip and returns whether a tip is shown. This base holder has no tip
     * view of its own: a tip is due whenever there is a current discount or a discount list.
     */
    open fun refreshDiscountTip(): Boolean {
        return mDiscountInformationModel != null || !discountInfoList.isNullOrEmpty()
    }

    /**
     * 过滤优惠
     * @param discountItemModel 优惠信息
     * @return 是否有可用优惠券
     */
    fun filterDiscount(discountItemModel: ArrayList<PayDiscountItemModel>?, mDiscountInformationModel: PayDiscountInfo?, cacheBean: PaymentCacheBean): Boolean {
        val changeQuickRedirect = CouponTipBaseViewHolder.changeQuickRedirect
        val localVarargs = arrayOfNulls<Any>(3)
        localVarargs[0] = discountItemModel
        localVarargs[1] = mDiscountInformationModel
        localVarargs[2] = cacheBean
        val patch = PatchProxy.proxy(localVarargs, this, changeQuickRedirect, false, 23802, arrayOf<Class<*>?>(ArrayList::class.java, PayDiscountInfo::class.java, PaymentCacheBean::class.java))

        // If the patch hook handled the call, its Boolean result replaces the filtering below.
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        var hasValid = false
        discountItemModel?.forEach {
            // The parameter, not the field of the same name, decides selection: an item is
            // selected when its discountKey equals the given one, and with a null parameter any
            // item whose own key is null matches.
            it.isSelected = mDiscountInformationModel?.discountKey == it?.pDiscountInformationModel?.discountKey
            // Only items with this status are rechecked; the others keep their current available
            // flag and never set hasValid.
            if (it.status == "000000") {
                val stillNeedToPay = cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue
                val availableMinAmount = PayAmountUtils.formatY2F(it.pDiscountInformationModel!!.availableMinAmount)
                // priceValue is compared with the minimum after formatY2F; for example, 5000 still
                // to pay against a converted minimum of 10000 marks the item unavailable, while
                // 10000 against 10000 keeps it available.
                if (stillNeedToPay < availableMinAmount) {
                    it.available = false
                    val strDisable = cacheBean.getStringFromTextList("31000102-Discount-NotUse-001")
                    // When the configured text is empty, the string resource is formatted with the
                    // minimum in 0.00 form; otherwise the {0} placeholder in the configured text
                    // takes that value.
                    if (TextUtils.isEmpty(strDisable)) {
                        it.statusDesc = String.format(PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip),
                                DecimalFormat("0.00").format(PayAmountUtils.formatString2Long(it.pDiscountInformationModel!!.availableMinAmount)))
                    } else {
                        it.statusDesc = strDisable.replace("{0}", DecimalFormat("0.00").format(PayAmountUtils.formatString2Long(it.pDiscountInformationModel!!.availableMinAmount)))
                    }
                } else {
                    it.available = true
                    hasValid = true
                }
            }
        }
        return hasValid
    }

    fun addNoUseDiscountItem() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23801, arrayOfNulls<Class<*>>(0)).isSupported) return
        discountInfoList?.apply {
            // A list whose first item already has discountType -1 is left alone, so repeated calls
            // add only one opt-out entry, and an empty list gets none.
            if (size > 0) {
                if (get(0).pDiscountInformationModel?.discountType == -1) return
            }
            if (size == 0) return

            val noUseModel = PayDiscountItemModel().apply {
                pDiscountInformationModel.discountTitle = "不使用优惠"
                pDiscountInformationModel.discountType = -1
                available = true
            }
            add(0, noUseModel)
        }
    }

    var mOnDiscountSelectListener: OnDiscountSelectListener? = null
    fun setOnDiscountSelectListener(listener: OnDiscountSelectListener?) {
        mOnDiscountSelectListener = listener
    }

    override fun onClick(view: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 23800, arrayOf<Class<*>?>(View::class.java)).isSupported) {
            return
        }
        val mId = view?.id
        // Only the tip root opens the list; clicks from other views are ignored.
        if (mId == R.id.payv2_discount_linear_root) {

            // Despite its name, this is true when CommonUtil.isListEmpty reports no items, and
            // then the click does nothing.
            val available = CommonUtil.isListEmpty(discountInfoList)
            if (available) {
                return
            }
            //整理title和desc
            var titleAndDescList = CardDiscountUtil.matchTitleAndDesc(discountInfoList)

            //显示优惠列表
            val fragment = PayDiscountListHalfFragment.newInstance(discountInfoList, mCacheBean,
                    PayResourcesUtil.getString(R.string.payV2_discount_detail_title),
                    PayResourcesUtil.getString(R.string.pay_determine), titleAndDescList.second);
            // The fragment receives only the second part of the matched title and description
            // pair, and the button listener below is attached after go2HalfFragment is called.
            go2HalfFragment(fragmentManager, fragment)
            fragment.setButtonClickListener(object : PayDiscountListHalfFragment.OnDiscountButtonClickListener {
                override fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: PayDiscountItemModel?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(fragment, view, itemModel), this, changeQuickRedirect, false, 23803, arrayOf<Class<*>?>(CtripServiceFragment::class.java, View::class.java, PayDiscountItemModel::class.java)).isSupported) {
                        return
                    }
                    // A null item reports nothing; otherwise the item is converted back to a
                    // PayDiscountInfo before the listener sees it.
                    itemModel?.apply {
                        val currentDiscountModel = PayDiscountTransUtil.transPDiscount(this)
                        mOnDiscountSelectListener?.onDiscountSelect(currentDiscountModel)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * This patch hook is read at the start of filterDiscount, addNoUseDiscountItem, onClick
         * and the button callback.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
