/*
 * Caches discount state for the payment flow: discount lists, marketing copy, bank-card discounts,
 * the card-matched discount and the currently selected discount, which updateDiscount replaces.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.http.model.MarketingDisplayInfo
import ctrip.android.pay.http.model.PayHitDiscountModel
import ctrip.business.ViewModel

class DiscountCacheModel : ViewModel() {
    var discountInfoList: List<PayDiscountInfo>? = null   //营销信息缓存
    var marketingDisplayInfoList: List<MarketingDisplayInfo>? = null  //营销文案缓存
    var newCardDiscountList: ArrayList<PayDiscountInfo>? = null  // 银行卡支付下展示的营销缓存
    var discountModelList: ArrayList<PayDiscountInfo>? = null  // 储存所有营销列表，银行卡+参加支付时用到
    /**
     * Starts as an empty list, while the other lists start as null.
     */
    var newCardAllDiscountList: ArrayList<PayDiscountInfo>? = ArrayList()  // 储存所有银行卡营销
    var bankUrl: String = ""
    var buSelectedDiscountModel: PDiscountInformationModel? = null //BU里面选中的营销model
    var cardHitDiscount: PayHitDiscountModel? = null //卡号命中的营销
    @JvmField
    var currentDiscountModel: PayDiscountInfo? = null //当前选中的营销方式
    var buSelectedDiscountShowList: List<PayDiscountItemModelAdapter>? = null//BU中选中的营销方式展示列表

    /**
     * Replaces the current selection outright; passing null clears it.
     */
    fun updateDiscount(discountModel: PayDiscountInfo?) {
        currentDiscountModel = discountModel
    }

}
