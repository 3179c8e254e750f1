/*
 * Describes the chosen payment option: whether and why it is limited, and which view type renders
 * it. The limit codes 0 to 3 and the item view types 0 and 1 live in the companion as read-only
 * values. Their getters ask PatchProxy first, so a loaded patch can return a different number.
 * limitType and itemType take their starting values through these getters each time an instance is
 * created.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.business.ViewModel

class PaySelectTypeModel : ViewModel() {//已选支付方式模型

    /**
     * Every field is nullable, so readers must handle null, even though only supportPayType and
     * creditCard start as null.
     */
    var supportPayType: Int? = null //已选支付类型
    var creditCard: BankCardItemModel? = null  //选中的信用支付卡信息
    var isItemEnabled: Boolean? = false // 是否可点击
    var limitText: CharSequence? = ""   //限制支付的文案
    var isShowCardTag: Boolean? = true        // 是否展示信用卡标记
    var limitType: Int? = TYPE_COMMON//限制支付的类型
    var itemType: Int? = TYPE_ITEM_COMMON//item 的 viewType

    companion object {
        /**
         * Getter ids 15958 to 15963 run in declaration order, one per constant; when no patch
         * claims the call, the stored field value is returned.
         */
        val TYPE_COMMON = 0
            get() {
                val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15958, arrayOf<Class<*>>())
                if (result.isSupported) return result.result as Int
                return field
            }
        val TYPE_CARDSWITCH = 1//开关卡失败
            get() {
                val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15959, arrayOf<Class<*>>())
                if (result.isSupported) return result.result as Int
                return field
            }
        val TYPE_CARDAMOUNTLIMITED = 2//卡每日消费限制
            get() {
                val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15960, arrayOf<Class<*>>())
                if (result.isSupported) return result.result as Int
                return field
            }
        val TYPE_FLASHCARDBALANCENOTENOUGH = 3//剩余可用余额不足
            get() {
                val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15961, arrayOf<Class<*>>())
                if (result.isSupported) return result.result as Int
                return field
            }

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The item view types reuse the numbers 0 and 1 from the limit codes, so a bare number
         * does not tell which set it belongs to.
         */
        val TYPE_ITEM_COMMON = 0
            get() {
                val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15962, arrayOf<Class<*>>())
                if (result.isSupported) return result.result as Int
                return field
            }
        val TYPE_ITEM_LIMIT = 1
            get() {
                val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15963, arrayOf<Class<*>>())
                if (result.isSupported) return result.result as Int
                return field
            }
    }
}
