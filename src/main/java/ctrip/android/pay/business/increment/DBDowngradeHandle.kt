/*
 * Delivers localized texts to a callback, reading the local DB first. With no DB texts it requests
 * all extended data from server version "0", blocks on ThreadBlockUtil until the server callback
 * stores the list in textItemModels and unlocks, then forwards it; otherwise it forwards the DB
 * texts and starts an incremental update.
 */
package ctrip.android.pay.business.increment

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ThreadBlockUtil
import ctrip.android.pay.foundation.viewmodel.TextItemModel

class DBDowngradeHandle(private val dataVersion: String, private val callback: IncrementDataCallback?) {
    private var textItemModels: ArrayList<TextItemModel>? = null

    fun textsHandle() {
        val allTexts = IncrementDataUtil.getAllTexts("", 1)

        if (CommonUtil.isListEmpty(allTexts)) {
            HandleIncrementData.extendDataIncrement(dataVersion, "0", getAllTextsFromServerCallback())
            // Released by threadUnlock in the server callback, which sets textItemModels first.
            ThreadBlockUtil.threadLock(16)
            PayLogUtil.payLogDevTrace("o_pay_thread_continue")
            callback?.callback(textItemModels)
        } else {
            callback?.callback(allTexts)
            PayLogUtil.payLogDevTrace("o_pay_thread_allTexts_isnotlistempty")
            HandleIncrementData.handleIncrementData(dataVersion)
        }
    }

    private fun getAllTextsFromServerCallback() = object : IncrementDataCallback {
        override fun callback(datasList: ArrayList<TextItemModel>?) {
            if (CommonUtil.isListEmpty(datasList)) {
                PayLogUtil.payLogDevTrace("o_pay_datasList_empty")
            }
            textItemModels = datasList
            ThreadBlockUtil.threadUnlock()
        }

    }
}
