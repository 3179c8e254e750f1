/*
 * Holds the display and state data for one payment option row. It combines a payType fixed at
 * construction with selection and disabled flags, title texts, logos, card and bank identifiers,
 * and several discount lists. Callers fill and read plain mutable properties. Only fundDescInfo
 * routes its writes through PatchProxy, using the static changeQuickRedirect that every instance
 * shares.
 */
package ctrip.android.pay.business.viewmodel

import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.business.ViewModel

class PayTypeModel(val payType: Int) : ViewModel() {

    companion object {
        /**
         * JvmField makes this a static Java field, and the fundDescInfo setter passes it to
         * PatchProxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var isSelected: Boolean = false
    var title: CharSequence? = null //支付方式显示标题，eg:民生银行***1234
    var cardNo: CharSequence? = null // 卡号
    var bankName: CharSequence? = null
    var originalTitle: CharSequence? = null
    var shortTitle: CharSequence? = null // 短标题
    var subTitle: CharSequence? = null // 副标题
    var titleDesc: CharSequence? = null // 标题辅助描述
    var rule: CharSequence? = null // 标题下的文字
    var titleRightLogo: PayLogo? = null
    var payTypeLogo: PayLogo? = null
    var isDisableStatus: Boolean = false // true:禁用样式，false:正常
    var foreignCardDesc: CharSequence? = null // 卖点
    var brandId: String? = null // 卡品牌id
    var bankCode: String? = null // 银行code
    var discountInformationModels: ArrayList<PayDiscountInfo>? = null
    var discountInformationModel: PayDiscountInfo? = null
    var discountInfoList: ArrayList<PayDiscountItemModel>? = null
    var lastSelectDiscount: PayDiscountInfo? = null
    var switchText: CharSequence? = null
    var reminder: String? = null
    var isTripPointOpen: Boolean = false
    var descriptionTitle: String? = null
    var descriptionContent: String? = null
    var isHideChangePayway: Boolean = false // 是否隐藏更换支付方式
    var headerTipView = false
    var fundDescInfo: String = ""
        set(value) {
            // The new value goes to PatchProxy first. If the result reports isSupported, the
            // setter returns early and the backing field keeps its previous value; otherwise the
            // value is stored.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 15964,
                            arrayOf(String::class.java)).isSupported) return
            field = value
        }
    var isShowTagModel = false
    var tagModel: TagShowModel? = null
    var notAvailableDiscounts : ArrayList<PayDiscountInfo>? = null // 全部不可用折扣优惠券
    var payInfoModel: PayInfoModel? = null
    /**
     * This is nullable although it starts as false, so readers must decide how null differs from
     * false.
     */
    var needLoading: Boolean? = false

    // 新卡折扣列表
    var newCardDiscountList: ArrayList<PayDiscountInfo>? = ArrayList()

    // extendView:额外扩展view
    var extendView: View? = null
    private val titleLength: Int

    /**
     * titleLength has no initializer, so each branch here must assign it exactly once. For
     * example, payType 1 gives 16 and payType 2 gives 13.
     */
    init {
        // pay type 2 uses a shorter title length
        if (payType == 2) {
            titleLength = 13
        } else {
            titleLength = 16
        }
    }
}
