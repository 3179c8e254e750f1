/*
 * Builds the card rows for the fast pay discount list from the discounts in the cache bean.
 * buildCardDiscountViewModels filters the discounts through FastPayDiscountHelper and splits them
 * into a pair. It always emits a new-card row first, holding only the usable discounts of the
 * pair's first list. It then adds one row per entry of the second list, each with a title from
 * getTitleName. Every discount item is enabled or not through amountSupport against the cache
 * bean, and disabled items carry a minimum-amount hint.
 */
package ctrip.android.pay.fastpay.presenter

import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.bankcard.viewmodel.FastPayDiscountBrandModel
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.widget.FastPayCardDiscountsViews.CardDiscountViewModel
import ctrip.android.pay.fastpay.widget.PayDiscountView.DiscountItemViewModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil

import java.text.DecimalFormat

/**
 * 卡支付优惠信息处理类
 */
class FastPayCardDiscountPresenter(val cacheBean: FastPayCacheBean?) {

    /**
     * 构造银行卡model
     */
    private fun buildBankCardModel(): CardDiscountViewModel {
        // Row for a branded discount, with a grey card logo and an add-card right icon. Its title,
        // brandId, discounts and enable state are set by buildCardDiscountViewModels.
        val bankModel = CardDiscountViewModel()
        val logo = PayLogo()
        logo.svgColor = PayResourcesUtil.getColor(R.color.pay_color_a6bbd5)
        logo.svgResId = R.raw.pay_bind_card
        bankModel.logo = logo

        val rightIcon = PayLogo()
        rightIcon.svgColor = PayResourcesUtil.getColor(R.color.pay_color_cccccc)
        rightIcon.svgResId = R.raw.pay_addbank_card
        bankModel.rightRes = rightIcon
        return bankModel
    }

    /**
     * @param title 代金卷优惠主标题
     * @param categoryTitle 代金卷优惠分类标题
     * @param discount 代金卷优惠实体，用于构造副标题
     */
    private fun buildDiscountItemModel(title: CharSequence?, categoryTitle: CharSequence?, discount: PDiscountInformationModel?): DiscountItemViewModel {
        // With a null discount, only the two titles are set; isEnable and notSupportText keep the
        // item's defaults.
        val item = DiscountItemViewModel()
        item.discountTitle = title
        item.categoryTitle = categoryTitle
        discount?.let {
            item.discount = it
                // Only items that amountSupport rejects get notSupportText.
                item.isEnable = FastPayDiscountHelper.amountSupport(cacheBean, it)
            if (!item.isEnable) {
                item.notSupportText = discountDontNotUseDesc(it)
            }
        }
        return item
    }

    /**
     * 构造新增银行卡Model
     */
    private fun buildNewCardModel(): CardDiscountViewModel {
        // New-card row with a fixed bind-card title and a blue logo.
        val addCardModel = CardDiscountViewModel()
        addCardModel.title = PayResourcesUtil.getString(R.string.pay_fast_pay_bind_card)
        val logo = PayLogo()
        logo.svgColor = PayResourcesUtil.getColor(R.color.pay_color_0086f6)
        logo.svgResId = R.raw.pay_bind_card
        addCardModel.logo = logo

        val rightIcon = PayLogo()
        rightIcon.svgColor = PayResourcesUtil.getColor(R.color.pay_color_cccccc)
        rightIcon.svgResId = R.raw.pay_thirdpay_right_image
        addCardModel.rightRes = rightIcon

        return addCardModel
    }

    /**
     * 优惠不可用提示文案，填入最低可用金额（元）
     */
    private fun discountDontNotUseDesc(discount: PDiscountInformationModel?): String? {
        discount ?: return null
        // Server text stored under this key takes precedence, with "{0}" replaced by the amount.
        // availableMinAmount is divided by 100 and formatted "0.00", so 12345 becomes "123.45" and
        // 5 becomes "0.05".
        var amountTips = cacheBean?.getStringFromTextList("31000102-Discount-NotUse-001")
        if (amountTips.isNullOrEmpty()) {
            // Falls back to the local resource string, passing the same formatted amount to its
            // format placeholder.
            amountTips = String.format(PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip), DecimalFormat("0.00").format(discount.availableMinAmount.toDouble() / 100))
        } else {
            amountTips = amountTips.replace("{0}", DecimalFormat("0.00").format(discount.availableMinAmount.toDouble() / 100))
        }

        return amountTips
    }

    private fun getTitleName(model: FastPayDiscountBrandModel): String {
        val titleName: String
        // Bit 0 of status selects the flash pay title before the catalog code is checked. For
        // example, status 3 gives flash pay, while status 2 goes on to the when.
        if (model.status and 1 == 1) {//闪付
            return PayResourcesUtil.getString(R.string.pay_flash_travel)
        }
        // Catalog 1 gives debit and 2 gives credit. The bank name is prefixed only when brandId is
        // non-empty. Any other code, including 3, yields an empty title.
        titleName = when (model.brandCatalogCode) {
            1 ->//借记卡
                if (model.brandId.isNullOrEmpty()) {
                    PayResourcesUtil.getString(R.string.pay_debit_card)
                } else {
                    model.bankName + " " + PayResourcesUtil.getString(R.string.pay_debit_card)
                }
            2 -> //贷记卡
                if (model.brandId.isNullOrEmpty()) {
                    PayResourcesUtil.getString(R.string.pay_credit_card)
                } else {
                    model.bankName + " " + PayResourcesUtil.getString(R.string.pay_credit_card)
                }
            else -> ""
        }
        return titleName
    }

    private fun getTypeName(brandCatalogCode: Int): String {
        // Category title for discounts in the first list. Unlike getTitleName, code 3 maps to the
        // combined credit-debit text.
        return when (brandCatalogCode) {
            3 -> PayResourcesUtil.getString(R.string.pay_credit_debit_card)//借贷一体
            2 -> PayResourcesUtil.getString(R.string.pay_credit_card)//贷记卡
            1 -> PayResourcesUtil.getString(R.string.pay_debit_card)//借记卡
            else -> ""
        }
    }

    /**
     * 根据现有优惠信息构造出需要的ViewModel
     */
    fun buildCardDiscountViewModels(): MutableList<CardDiscountViewModel> {
        val models: MutableList<CardDiscountViewModel> = mutableListOf()

        // Either half of the split pair may be null. The takeIf checks skip null and empty halves
        // alike.
        val preResult = FastPayDiscountHelper.getAllShowDiscountList(cacheBean?.discountInfoList)
        val newList = FastPayDiscountHelper.splitCardBransDiscounts(preResult, cacheBean?.cardTypeDiscountKeys)

        val newCard = buildNewCardModel()//新增银行卡

        // Disabled discounts are dropped here. If none stay enabled, discountInfos becomes an
        // empty list; if this half is null or empty, discountInfos is left untouched.
        newList.first?.takeIf { it.isNotEmpty() }?.let {
            val discounts = mutableListOf<DiscountItemViewModel>()
            for (item in it) {
                val discountItem = buildDiscountItemModel(item.discount?.discountTitle, getTypeName(item.brandCatalogCode), item.discount)
                if (discountItem.isEnable) {//判断代金券可用
                    discounts.add(discountItem)
                }
            }
            newCard.discountInfos = discounts
        }
        // The new-card row is added even when it has no discounts, so the result is never empty.
        models.add(newCard)

        newList.second?.takeIf { it.isNotEmpty() }?.let {
            for (bandModel in it) {
                //有品牌信息的优惠
                val bankCard = buildBankCardModel()
                bankCard.title = getTitleName(bandModel)
                bankCard.brandId = bandModel.brandId
                val discountList:MutableList<DiscountItemViewModel> = mutableListOf()
                // Branded rows keep their single discount even when it is disabled. The row's
                // isEnable copies that item's state instead.
                val discountItem = buildDiscountItemModel(bandModel.discount?.discountTitle, null, bandModel.discount)
                discountList.add(discountItem)
                bankCard.isEnable = discountItem.isEnable
                bankCard.discountInfos = discountList
                models.add(bankCard)
            }
        }

        return models
    }
}
