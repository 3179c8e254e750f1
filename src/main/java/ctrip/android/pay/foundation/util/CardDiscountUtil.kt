/*
 * Interprets discount status data. It parses a JSON list of key statuses, checks whether a given
 * key is available, maps invalid status codes to display text, and picks a title plus tracking log
 * keys depending on whether any discount item is available. Each method first lets PatchProxy
 * supply the result and returns that result when it reports isSupported. The only state the
 * methods share is changeQuickRedirect.
 */
package ctrip.android.pay.foundation.util

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_AVAILABLE_000000
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_INVALID_100001
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_INVALID_100002
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_INVALID_100003
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_INVALID_100004
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_INVALID_100005
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_INVALID_100007
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_INVALID_100008
import ctrip.android.pay.foundation.util.DiscountConstants.Companion.DISCOUNT_INVALID_100010
import ctrip.android.pay.foundation.viewmodel.DiscountKeysStatusInfo
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel

class CardDiscountUtil {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 判断 discountKey 对应的状态是否为可用（000000），重复的 key 以最后一个为准
         * */
        fun matchKeyAvailable(discountKeysStatusList: java.util.ArrayList<DiscountKeysStatusInfo>?, discountKey: String?): Boolean {
            val `val` = PatchProxy.proxy(arrayOf(discountKeysStatusList, discountKey), this,
                            changeQuickRedirect, false, 18586, arrayOf(java.util.ArrayList::class.java, String::class.java))
            if (`val`.isSupported) return `val`.result as Boolean
            // A null list gives false. An empty list, or a key that no entry has, also gives
            // false, because available starts as false. Matching uses equals, so a null
            // discountKey only matches entries whose key is null. Example: for [(a, 000000)],
            // asking about b gives false.
            return discountKeysStatusList?.let { keys ->
                var available = false
                for (info in keys) {
                    if (info.key == discountKey) {
                        available = info.status == DISCOUNT_AVAILABLE_000000
                    }
                }
                available
            } ?: false
        }

        /**
         * Null or empty json gives an empty list rather than null. Any other text is parsed by
         * fastjson as a list of DiscountKeysStatusInfo. The TypeReference keeps the generic
         * element type, and errors from parsing are not caught here.
         */
        fun parseKeyStatus(json: String?): java.util.ArrayList<DiscountKeysStatusInfo>? {
            val `val` = PatchProxy.proxy(arrayOf(json), this, changeQuickRedirect, false, 18585, arrayOf(String::class.java))
            if (`val`.isSupported) return `val`.result as java.util.ArrayList<DiscountKeysStatusInfo>?
            return (if (TextUtils.isEmpty(json)) {
                arrayListOf<DiscountKeysStatusInfo>()
            } else {
                JSON.parseObject<java.util.ArrayList<DiscountKeysStatusInfo>?>(json, object : TypeReference<java.util.ArrayList<DiscountKeysStatusInfo?>?>() {}.type)
            })
        }


        /**
         * Only the DISCOUNT_INVALID_ codes listed below produce text. Null,
         * DISCOUNT_AVAILABLE_000000, DISCOUNT_AMOUNT_UNAVAILABLE and any unknown code fall to else
         * and give an empty string, so the result is never null.
         */
        fun matchStatusDesc(status: String?): String {
            val `val` = PatchProxy.proxy(arrayOf(status), this, changeQuickRedirect, false, 18588, arrayOf(String::class.java))
            if (`val`.isSupported) return `val`.result as String
            var discountDesc = ""
            discountDesc = when (status) {
                DISCOUNT_INVALID_100001 -> {
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100001)
                }
                DISCOUNT_INVALID_100002 -> {
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100002)
                }
                DISCOUNT_INVALID_100003 -> {
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100003)
                }
                DISCOUNT_INVALID_100004 -> {
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100004)
                }
                DISCOUNT_INVALID_100005 -> {
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100001)
                }
                DISCOUNT_INVALID_100007 -> {
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100007)
                }
                DISCOUNT_INVALID_100008 -> {
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100008)
                }
                DISCOUNT_INVALID_100010 -> {
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100010)
                }
                else -> "" // ignore
            }
            return discountDesc
        }

        /**
         * Returns a title and a map that always holds the three keys buttonLog, cancelLog and
         * infoLog. One available item is enough to choose the congratulations set. A null list, an
         * empty list, or a list where every item is unavailable chooses the sorry set. Example:
         * availability false, true, false sets flag to true and gives the
         * pay_discount_preferential title.
         */
        fun matchTitleAndDesc(discount: java.util.ArrayList<PayDiscountItemModel>?): Pair<String, HashMap<String, String>> {
            val `val` = PatchProxy.proxy(arrayOf(discount), this, changeQuickRedirect, false, 18587, arrayOf(java.util.ArrayList::class.java))
            if (`val`.isSupported) return `val`.result as Pair<String, HashMap<String, String>>
            // 是否有优惠券可用
            var flag = false
            val tracePointMap = HashMap<String, String>()
            // The explicit null check also lets Kotlin smart-cast discount to non-null for the
            // loop.
            if (!CommonUtil.isListEmpty(discount) && discount != null) {
                for (item in discount) {
                    if (item.available) {
                        flag = true
                    }
                }
            }
            val title = if (flag) {
                tracePointMap["buttonLog"] = "c_pay_promotionlist_congratulations_continue"
                tracePointMap["cancelLog"] = "c_pay_promotionlist_congratulations_cancel"
                tracePointMap["infoLog"] = "c_pay_promotionlist_congratulations_info"
                PayResourcesUtil.getString(R.string.pay_discount_preferential)
            } else {
                tracePointMap["buttonLog"] = "c_pay_promotionlist_sorry_continue"
                tracePointMap["cancelLog"] = "c_pay_promotionlist_sorry_cancel"
                tracePointMap["infoLog"] = "c_pay_promotionlist_sorry_info"
                PayResourcesUtil.getString(R.string.pay_discount_nodiscount)
            }
            return Pair(title, tracePointMap)
        }
    }
}
