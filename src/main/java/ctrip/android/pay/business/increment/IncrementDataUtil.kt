/*
 * Builds TextItemModel key-value lists from two sources: the local DB, read with up to three
 * attempts, and server item lists. The two server converters differ only in input type. Each keeps
 * entries whose dataType and language both equal 1, mapping the relation ID to Key and the content
 * to Value, in input order.
 */
package ctrip.android.pay.business.increment

import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.http.model.DataInformation
import ctrip.android.pay.foundation.server.model.DataInformationModel
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.TextItemModel

/*
 *扩展DB增量数据处理Util
 */
object IncrementDataUtil {
    /*
    从DB获取文字（Key-Value）
     */

    fun getAllTexts(prefixCode: String, language: Int): ArrayList<TextItemModel>? {
        // The DB is read up to three times; the first two failures go to textsExceptionHandler
        // before the retry, and only a third failure leaves null, which is then logged as a final
        // failure.
        var allTexts: ArrayList<TextItemModel>? = null
        try {
            allTexts = PaymentDBUtil.getAllTexts(prefixCode, language)
        } catch (e: Exception) {
            PaymentDBUtil.textsExceptionHandler(e, "o_pay_db_getAllTexts")
            try {
                allTexts = PaymentDBUtil.getAllTexts(prefixCode, language)
            } catch (e1: Exception) {
                PaymentDBUtil.textsExceptionHandler(e1, "o_pay_db_getAllTexts2")
                try {
                    allTexts = PaymentDBUtil.getAllTexts(prefixCode, language)
                } catch (e2: Exception) {
                    allTexts = null

                    //本次总共尝试三次读写
                    PayLogUtil.payLogDevTrace("o_pay_db_getAllTexts3", "Exception " + e2.message)
                }
            }
        }

        //检验返回结果
        if (allTexts == null) {
            //本次读取文案最终失败
            PayLogUtil.payLogDevTrace("o_pay_db_getAllTexts_failed")
            PayFileLogUtil.payFileWritePaymentLog("o_pay_db_getAllTexts_failed")
        }
        return allTexts
    }

    fun getAllTextsFromHTTPServer(itemList: ArrayList<DataInformation>?): ArrayList<TextItemModel> {
        val list = ArrayList<TextItemModel>()

        itemList?.forEach {
            // A null dataType or language drops the entry; a null itemList gives an empty list,
            // never null.
            if (it.dataType == null || it.dataType != 1)
                return@forEach

            if (it.language == null || it.language != 1)
                return@forEach

            val itemModel = TextItemModel()
            itemModel.Key = it.relationId
            itemModel.Value = it.content
            list.add(itemModel)
        }
        return list
    }

    fun getAllTextsFromServer(itemList: ArrayList<DataInformationModel>?): ArrayList<TextItemModel> {
        val list = ArrayList<TextItemModel>()

        itemList?.forEach {
            // Same filter as the HTTP variant, applied to DataInformationModel fields, so a null
            // itemList also yields an empty list.
            if (it.dataType != 1)
                return@forEach

            if (it.language != 1)
                return@forEach

            val itemModel = TextItemModel()
            itemModel.Key = it.relationID
            itemModel.Value = it.content
            list.add(itemModel)
        }
        return list
    }
}
