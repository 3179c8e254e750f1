/*
 * Shared helpers for bank card tips and server key/value data. One opens the bank help half-screen
 * page; the other two turn a list of key/value items into a map and test a flag in such a map.
 */
package ctrip.android.pay.business.utils

import androidx.fragment.app.FragmentManager

import ctrip.android.pay.business.bankcard.fragment.PayBankHelpHalfFragment
import ctrip.android.pay.business.bankcard.view.PayBankTipBaseView
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.foundation.http.model.KeyValueItem

import java.util.HashMap
import java.util.LinkedHashMap

object PayCommonBussinessUtil {

    fun go2PayBankHelpHalfFragment(bankCardInfoTipModel: PayBankCardInfoTipModel?, payBankCardInfoTipView: PayBankTipBaseView?, fragmentManager: FragmentManager?, isFrontCashier: Boolean = false) {
        // If any argument is missing, this does nothing and reports nothing.
        if (bankCardInfoTipModel == null || payBankCardInfoTipView == null || fragmentManager == null) return
        val fragment = PayBankHelpHalfFragment.newInstance(bankCardInfoTipModel, payBankCardInfoTipView, isFrontCashier)
        PayHalfFragmentUtil.go2HalfFragment(fragmentManager, fragment)
    }


    /**
     * 列表转Map
     */
    fun keyValueItemListToMap(list: List<KeyValueItem>?): Map<String, String> {
        val map = if (list != null) {
            val mapSize = list.size
            // Sizes the map to hold the list without rehashing at load factor 0.75, with a floor
            // of 16. For example, 20 items give 20/0.75+1 = 27, while 5 items give 7, which is
            // raised to 16.
            val capacity = if (mapSize < 3) mapSize + 1 else (mapSize / 0.75f + 1.0f).toInt()
            val initCapacity = capacity.coerceAtLeast(16)
            LinkedHashMap<String, String>(initCapacity).apply {
                // Entries follow the list order. A repeated key keeps its first position but takes
                // the last value.
                list.forEach {
                    put(it.key, it.value)
                }
            }
        } else {
            // A null list yields an empty map.
            HashMap()
        }
        return map
    }

    /**
     * 判断支持标识
     *
     * 在@param map中检查@param key是否值为"1".
     */
    fun isSupportKey(map: Map<String, String>?, key: String?): Boolean {
        if (!map.isNullOrEmpty() || key != null) {
            // Returns true only when the value under key is exactly "1". A null map, a missing key
            // or any other value gives false.
            val value = map?.get(key)
            return value?.equals("1") ?: false
        } else {
            return false
        }
    }
}
