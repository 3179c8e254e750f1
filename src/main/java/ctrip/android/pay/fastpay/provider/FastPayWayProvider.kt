/*
 * Defines the contract every fast-pay payment option implements: subclasses supply names, icon,
 * brand and card IDs, a discount and state flags, and this base class combines them into one
 * styled description line. getDescription checks the state hooks in a fixed priority, so subclass
 * overrides of isMaintenance, isLimitAmount and provideDiscount decide which text appears. The
 * page tag set through setPageTag is the only state held here. It feeds isHomePage, which
 * subclasses use to choose between home-page and list-page text, so it needs to be set before any
 * text is requested.
 */
package ctrip.android.pay.fastpay.provider

import com.meituan.robust.ChangeQuickRedirect

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.foundation.util.StringUtil

abstract class FastPayWayProvider {

    // 页面标识
    var mPageTag: String = ""

    fun setPageTag(pageTag: String) {
        mPageTag = pageTag
    }

    /**
     *  支付描述，如：快速支付
     */
    abstract fun payWayName(): CharSequence

    /**
     *  一些优惠用户等说明文字
     */
    abstract fun payWaySubDesc(): CharSequence

    /**
     *  支付方式的真实名称
     */
    abstract fun payWayRealName(): CharSequence

    /**
     *  支付icon
     */
    abstract fun payIcon(): Icon

    /**
     * 具体的支付分类：支付宝、微信
     */
    abstract fun selectPayType(): Int

    /**
     * 支付说明文字
     */
    fun getDescription(): CharSequence {

        // Priority is maintenance, then amount limit, then discount title, then sub-description;
        // e.g. a provider that is both over its limit and discounted shows only the grey limit
        // text.
        if (isMaintenance()) {
            val text = maintenanceText()
            return CharsHelper.SpanBuilder(text).appearanceSpanFrom(0, text.length, R.style.pay_text_13_999999).build()
        } else if (isLimitAmount()) {
            val text = limitAmountText()
            return CharsHelper.SpanBuilder(text).appearanceSpanFrom(0, text.length, R.style.pay_text_13_999999).build()
        } else if (provideDiscount() != null && !StringUtil.emptyOrNull(provideDiscount()?.discountTitle)) {
            val title = provideDiscount()?.discountTitle ?: ""
            return CharsHelper.SpanBuilder(title).appearanceSpanFrom(0, title.length, R.style.pay_text_11_FF7700).build()
        } else {
            // Only the fallback sub-description depends on the provider kind: wallet providers get
            // the grey 13 style, and all others get the orange 11 style also used for discount
            // titles.
            return if (isWalletProvider()) {
                val text = payWaySubDesc()
                CharsHelper.SpanBuilder(text).appearanceSpanFrom(0, text.length, R.style.pay_text_13_999999).build()
            } else {
                val text = payWaySubDesc()
                CharsHelper.SpanBuilder(text).appearanceSpanFrom(0, text.length, R.style.pay_text_11_FF7700).build()
            }
        }
    }

    /**
     * 判断钱包支付渠道
     */
    open fun isWalletProvider(): Boolean {
        return false
    }

    /**
     *  立减优惠，可为空
     */
    abstract fun provideDiscount(): PDiscountInformationModel?

    /**
     *  支持周期性扣款
     */
    open fun supportCycleDeduct(): Boolean {
        return false
    }

    /*********************状态描述***************************/

    /**
     *  是否为维护状态
     */
    abstract fun isMaintenance(): Boolean

    /**
     *  维护状态对应文字描述
     */
    abstract fun maintenanceText(): CharSequence

    /**
     * 限额
     */
    abstract fun isLimitAmount(): Boolean

    /**
     * 限额文案
     */
    abstract fun limitAmountText(): CharSequence

    /**
     * 是否为首页
     */
    fun isHomePage(): Boolean {
        // Exact match only; any other tag, including the default empty one, counts as not the home
        // page.
        return mPageTag == "pay_quickpay"
    }

    /**
     * 支付渠道唯一标识
     */

    abstract fun getBrandID(): String

    /**
     * 赋值cardInfoID 用于标志item的唯一性
     */
    abstract fun getCardInfoId(): String

    /**
     *  支付方式icon URL
     */
    abstract fun iconURL(): String

    // 这个类用于表示不同格式的 icon
    class Icon {
        /**
         * Each constructor fills one representation (a drawable resource, a colour plus svg pair,
         * or a bank code) and leaves the other fields at 0 or empty, so a consumer can tell which
         * form an Icon holds by which field is set.
         */
        val resourceID: Int
        val colorID: Int
        val svgID: Int
        private val rawBankCode: String
        var cardBitmap: Int = 0

        constructor(resourceID: Int) {
            this.resourceID = resourceID
            this.colorID = 0
            this.svgID = 0
            this.rawBankCode = ""
        }

        constructor(colorID: Int, svgID: Int) {
            this.resourceID = 0
            this.colorID = colorID
            this.svgID = svgID
            this.rawBankCode = ""
        }

        /**
         * cardBitmap defaults to 0, in which case bankCode simply returns the given code.
         */
        constructor(bankCode: String, cardBitmap: Int = 0) {
            this.resourceID = 0
            this.colorID = 0
            this.svgID = 0
            this.rawBankCode = bankCode
            this.cardBitmap = cardBitmap
        }

        val bankCode: String?
            get() {
                // 0x100 位表示闪游卡
                if ((cardBitmap and 0x100) == 0x100) {
                    return "FLASH_TRAVEL"
                } else {
                    return this.rawBankCode
                }
            }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
