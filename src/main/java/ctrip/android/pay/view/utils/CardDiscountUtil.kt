/*
 * Helpers for the discount views: they parse a JSON array into key-status objects, decide from a
 * status list whether one key's status equals "000000", map a status code to a string resource,
 * and pick a title plus three tracking keys for a discount list. The methods share no state. Each
 * reads only its arguments and, where text is needed, the string resources through
 * PayResourcesUtil.
 */
package ctrip.android.pay.view.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.DiscountKeysStatusInfo
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel

class CardDiscountUtil {

    companion object {

        /**
         * Null or empty input yields a new empty list, not null. Otherwise fastjson parses the
         * text, and the anonymous TypeReference keeps the generic element type so that each entry
         * becomes a DiscountKeysStatusInfo. A parse error is not caught here, so malformed JSON
         * fails the call.
         */
        fun parseKeyStatus(json: String?): ArrayList<DiscountKeysStatusInfo>? {
            return if (TextUtils.isEmpty(json)) {
                ArrayList<DiscountKeysStatusInfo>()
            } else {
                return JSON.parseObject(json, object : TypeReference<ArrayList<DiscountKeysStatusInfo>>() {}.type)
            }
        }

        /**
         * Scans the whole list without stopping early, so with duplicate keys the last match
         * decides. For example, entries (A, "000000") then (A, "100001") give false for key A. A
         * null list or no matching key also gives false.
         */
        fun matchKeyAvailable(discountKeysStatusList: ArrayList<DiscountStatusInfo>?, discountKey: String?): Boolean {
            var isShowDetail = false
            discountKeysStatusList?.forEach {
                // 以最后一个匹配 key 的状态为准
                if (it.key == discountKey) {
                    isShowDetail = it.status == "000000"
                }
            }
            return isShowDetail
        }

        /**
         * Null and unlisted codes give an empty string. "100005" reuses the "100001" resource, so
         * editing that text changes both codes.
         */
        fun matchStatusDesc(status: String?): String {
            return when (status) {
                "100001" ->
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100001)
                "100002" ->
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100002)
                "100003" ->
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100003)
                "100004" ->
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100004)
                "100005" ->
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100001)
                "100007" ->
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100007)
                "100008" ->
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100008)
                "100010" ->
                    PayResourcesUtil.getString(R.string.pay_discount_invalid_100010)
                else ->
                    ""
            }
        }

        /**
         * Returns the title together with the tracking keys stored under buttonLog, cancelLog and
         * infoLog. A null or empty list takes the same "sorry" keys and no-discount title as a
         * list where no item is available.
         */
        fun matchTitleAndDesc(discount: ArrayList<PayDiscountItemModel>?): Pair<String, HashMap<String, String>> {
            var title = ""
            val logMap = HashMap<String, String>()
            if (CommonUtil.isListEmpty(discount)) {
                title = PayResourcesUtil.getString(R.string.pay_discount_nodiscount)
                logMap["buttonLog"] = "c_pay_promotionlist_sorry_continue"
                logMap["cancelLog"] = "c_pay_promotionlist_sorry_cancel"
                logMap["infoLog"] = "c_pay_promotionlist_sorry_info"
            } else {
                // The loop never breaks, but any single available item sets the flag, so item
                // order does not matter. For example, [false, true, false] still gives the
                // preferential title and the "congratulations" keys.
                var isInclude: Boolean = false
                if (discount != null) {
                    for (item in discount) {
                        if (item.available) {
                            isInclude = true
                        }
                    }
                }

                if (isInclude) {
                    title = PayResourcesUtil.getString(R.string.pay_discount_preferential)
                    logMap["buttonLog"] = "c_pay_promotionlist_congratulations_continue"
                    logMap["cancelLog"] = "c_pay_promotionlist_congratulations_cancel"
                    logMap["infoLog"] = "c_pay_promotionlist_congratulations_info"
                } else {
                    title = PayResourcesUtil.getString(R.string.pay_discount_nodiscount)
                    logMap["buttonLog"] = "c_pay_promotionlist_sorry_continue"
                    logMap["cancelLog"] = "c_pay_promotionlist_sorry_cancel"
                    logMap["infoLog"] = "c_pay_promotionlist_sorry_info"
                }
            }
            return Pair(title, logMap)
        }
    }
}
