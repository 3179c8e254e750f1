/*
 * Shows the selected discount as a tappable row on the payment front page, with the discount list
 * and current choice held in PaymentCacheBean. initView inflates the row and sets its click
 * handler, and getView returns null until initView has run. Tapping the row puts a "no discount"
 * entry at the head of discountInfoList and opens a half-screen list of discounts. Picking a
 * different entry moves the selected flag, then writes the choice to the cache bean's
 * currentDiscountModel and to the matching card in bankListOfSelf. refreshView then redraws the
 * row and calls the refresh callback.
 */
package ctrip.android.pay.front.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.PayDiscountListHalfFragment
import ctrip.android.pay.view.utils.CardDiscountUtil
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.base.component.CtripServiceFragment

/**
 * @功能 前端优惠信息
 */
class PayFrontCardContentViewHolder(
    val activity: FragmentActivity?,
    val paymentCacheBean: PaymentCacheBean?,
    var discountInfoList: ArrayList<PayDiscountItemModel>?,
    var refresh: () -> Unit
) : IPayBaseViewHolder {

    /**
     * Stays null until initView inflates the layout; getView and refreshView both read this field.
     */
    private var cardContentView: View? = null
    private var tvTitle: TextView? = null
    private var tvDesc: TextView? = null

    override fun getView(): View? {
        return cardContentView
    }

    override fun initView(): View? {
        cardContentView =
            LayoutInflater.from(activity).inflate(R.layout.payv2_front_card_content_layout, null)
        // The title and description views are looked up only when the root is a ViewGroup;
        // otherwise tvTitle and tvDesc stay null and refreshView's color and text updates have no
        // effect.
        if (cardContentView is ViewGroup) {
            cardContentView?.run {
                tvTitle = findViewById(R.id.payv2_tv_type_title)
                tvDesc = findViewById(R.id.payv2_tv_type_desc)
                tvTitle?.text = "优惠"
            }
        }
        // The handler does nothing when discountInfoList is null or empty.
        cardContentView?.setOnClickListener {
            if (!CommonUtil.isListEmpty(discountInfoList)) {
                // 增加一个不使用优惠券的选项
                addNoUseDiscountItem()
                // Takes the second value of the pair from matchTitleAndDesc and passes it to the
                // fragment as a string-to-string map.
                val discountDesc =
                    CardDiscountUtil.matchTitleAndDesc(discountInfoList).second
                val discountHalfFregment = PayDiscountListHalfFragment.newInstance(
                    discountInfoList,
                    paymentCacheBean,
                    PayResourcesUtil.getString(R.string.payV2_discount_detail_title),
                    PayResourcesUtil.getString(R.string.pay_determine),
                    discountDesc as java.util.HashMap<String, String>
                )
                discountHalfFregment.setButtonClickListener(object :
                    PayDiscountListHalfFragment.OnDiscountButtonClickListener {
                    override fun onClick(
                        fragment: CtripServiceFragment?,
                        view: View?,
                        itemModel: PayDiscountItemModel?
                    ) {
                        run {
                            val selectKey = itemModel?.pDiscountInformationModel?.discountKey
                            val defaultKey = paymentCacheBean?.discountCacheModel?.currentDiscountModel?.discountKey
                            // Re-picking the current discount returns before any flag or cache
                            // change, so no refresh happens; two null keys also count as equal
                            // here.
                            if (selectKey == defaultKey) return
                            // Type -1 marks the entry added by addNoUseDiscountItem; choosing it
                            // is logged and otherwise handled like any other discount.
                            if (itemModel?.pDiscountInformationModel?.discountType == -1) {
                                PayLogUtil.payLogDevTrace("o_pay_front_discount_not_use")
                            }
                            // 原选中的优惠取消选中状态
                            val originSelected = discountInfoList?.filter { model ->
                                model.pDiscountInformationModel?.discountKey ==
                                        paymentCacheBean?.discountCacheModel?.currentDiscountModel?.discountKey
                            }
                            // Only the first entry whose key matches the old current discount is
                            // deselected.
                            if (originSelected?.isNotEmpty() == true) {
                                originSelected[0].isSelected = false
                            }
                            // Finds the entries in bankListOfSelf whose card id equals the card in
                            // selectPayInfo.
                            val selected = paymentCacheBean?.bankListOfSelf?.filter { bankCardItemModel ->
                                    bankCardItemModel.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId ==
                                            paymentCacheBean.selectPayInfo?.selectCardModel?.bankCardInfo?.cardInfoId
                                }
                            // 更新选中的优惠
                            itemModel?.isSelected = true
                            // The cache is updated first, so the card found above receives the
                            // newly chosen model on the next line; only the first matching card is
                            // changed.
                            paymentCacheBean?.discountCacheModel?.currentDiscountModel =
                            itemModel?.pDiscountInformationModel
                            selected?.firstOrNull()?.discountInformationModel =
                            paymentCacheBean?.discountCacheModel?.currentDiscountModel
                            refreshView()
                        }
                    }
                })
                // The half-screen fragment is opened through the activity's support fragment
                // manager, which is null when activity is null.
                go2HalfFragment(activity?.supportFragmentManager, discountHalfFregment)
            }
        }
        return cardContentView
    }

    // 在discountInfoList列表首部加上“不使用优惠”选项，type=-1
    private fun addNoUseDiscountItem() {
        discountInfoList?.run {
            // The handler calls this on every tap, so a type -1 head entry means the option was
            // already added; for example, [A, B] becomes [noUse, A, B] on the first tap and stays
            // that way on later taps.
            if (size > 0 &&
                get(0).pDiscountInformationModel?.discountType != null &&
                get(0).pDiscountInformationModel?.discountType == -1
            ) {
                // add过则不add
                return
            }
            // An empty list gets no entry.
            if (size == 0) {
                return
            }
            val noUseModel = PayDiscountItemModel()
            noUseModel.pDiscountInformationModel.discountTitle =
                PayResourcesUtil.getString(R.string.payV2_front_coupon_not_use)
            noUseModel.pDiscountInformationModel.discountType = -1
            noUseModel.available = true
            add(0, noUseModel)
        }
    }

    /**
     * The row is shown only when a current discount exists: dark text for the type -1 "no
     * discount" choice, orange for a real discount, and the discount's title as the text.
     */
    override fun refreshView() {
        if (paymentCacheBean?.discountCacheModel?.currentDiscountModel != null) {
            cardContentView?.visibility = View.VISIBLE
            if (paymentCacheBean.discountCacheModel?.currentDiscountModel?.discountType == -1) {
                tvDesc?.setTextColor(PayResourcesUtil.getColor(R.color.payV2_color_212121))
            } else {
                tvDesc?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_FF7700))
            }
            tvDesc?.text = paymentCacheBean.discountCacheModel?.currentDiscountModel?.discountTitle
        } else {
            cardContentView?.visibility = View.GONE
        }
        // The callback runs in both branches, after the row has been updated or hidden.
        refresh.invoke()
    }
}
