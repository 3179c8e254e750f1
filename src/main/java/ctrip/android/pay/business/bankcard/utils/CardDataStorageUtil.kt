/*
 * Keeps at most three bank-card page models in PayInputDataStore and evicts the oldest when a new
 * distinct key arrives. keyList records keys in save order, oldest first, and saveCardData keeps
 * it in step with the store. buildPayDataStoreKey makes the keys that getCardDataStorageModel
 * looks up.
 */
package ctrip.android.pay.business.bankcard.utils

import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.foundation.data.PayInputDataStore
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import java.util.LinkedList

object CardDataStorageUtil {

    var isNeedStoreData = false // 页面是否需要存储数据
    var isNeedRemoveStoreData = true // 是否需要清除数据
    val keyList : LinkedList<String> = LinkedList()

    /**
     * Joins the ID and the enum's string form with "&&", e.g. "123&&" plus the operation; a null
     * or zero ID or a null operation gives an empty string instead.
     */
    fun buildPayDataStoreKey(cardNoRefID: Long?, operateEnum: PayCardOperateEnum?): String {
        return if (cardNoRefID != null && cardNoRefID != 0L && operateEnum != null) {
            "${cardNoRefID}&&${operateEnum}"
        } else {
            ""
        }
    }

    fun saveCardData(cardDataStorageModel: BankCardPageModel?) {
        cardDataStorageModel?.apply {
            val key = this.cardDataStorageKey
            // 如果中绑定卡列表中，不包括新key，且列表已满，那么移除队头
            if (keyList.size >= 3 && !keyList.contains(key!!)) {
                keyList.removeFirst().apply {
                    PayInputDataStore.removeValue(this)
                }
            }
            PayInputDataStore.putValue(key!!, cardDataStorageModel)
            if (keyList.contains(key)) {
                keyList.remove(key)
            }
            keyList.add(key)
        }
    }

    fun getCardData(key: String) : BankCardPageModel? {
        // The safe cast gives null both for a missing entry and for a value of another type.
        return PayInputDataStore.getValue(key) as? BankCardPageModel
    }

    fun getCardDataStorageModel(cardNoRefID: Long?, operateEnum: PayCardOperateEnum?) : BankCardPageModel? {
        return getCardData(buildPayDataStoreKey(cardNoRefID, operateEnum ))
    }

    fun removeCardData(key: String) {
        PayInputDataStore.removeValue(key)
    }

    fun clearCardData() {
        PayInputDataStore.cleanAll()
        keyList.clear()
    }

}
