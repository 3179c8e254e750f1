/*
 * Turns server bank records into sync models and drives incremental updates of the extended-data
 * DB. handleIncrementData reads each local table's stored version and, for the extended-data table
 * only, hands the server and local versions to extendDataIncrement. That method parses both as
 * integers and passes them to a new HandleIncrementDataManager. getServiceVersionForBankData
 * separately reshapes the app's inner version string.
 */
package ctrip.android.pay.business.increment

import android.text.TextUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum
import ctrip.android.pay.foundation.server.model.BaseBankInfoModel
import ctrip.android.pay.foundation.server.model.PayBaseDataSyncModel
import ctrip.android.pay.foundation.server.model.PaySubBaseDataModel
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.foundation.util.StringUtil

/*
 * 处理扩展数据增量
 */
object HandleIncrementData {
    /**
     * Maps the server's numeric operation code to BasicOperateTypeEnum; note 2 is Delete and 4 is
     * Update, and any unlisted code such as 3 falls back to NULL.
     */
    private fun getOperateTypeEnumByValue(value: Int): BasicOperateTypeEnum {
        when (value) {
            0 -> return BasicOperateTypeEnum.NULL
            1 -> return BasicOperateTypeEnum.Add
            4 -> return BasicOperateTypeEnum.Update
            2 -> return BasicOperateTypeEnum.Delete
            5 -> return BasicOperateTypeEnum.Check
            7 -> return BasicOperateTypeEnum.ReUpdate
            6 -> return BasicOperateTypeEnum.ReAdd
            else -> return BasicOperateTypeEnum.NULL
        }
    }

    /**
     * Builds one PayBaseDataSyncModel per bank in input order, copying bank fields into the item
     * fields and tagging every result with the given dataType; an empty list yields an empty
     * result.
     */
    fun convertDebitIncrementData(bankList: ArrayList<BaseBankInfoModel>, dataType: Int): ArrayList<PayBaseDataSyncModel> {
        val resArray = arrayListOf<PayBaseDataSyncModel>()
        bankList.forEach {
            val payDataSyncModel = PayBaseDataSyncModel()

            //BaseDataActionModel
            val baseActionModel = payDataSyncModel.baseDataActionInfoModel
            baseActionModel.dataSort = it.dataSort.toString()
            baseActionModel.dataFor = dataType
            baseActionModel.dataVersion = it.dataVersion
            baseActionModel.categoryBitMap = it.categoryBitMap
            baseActionModel.operateType = getOperateTypeEnumByValue(it.operateType)

            //baseDataItem
            payDataSyncModel.itemKey = it.bankKey
            payDataSyncModel.itemID = it.bankID
            payDataSyncModel.itemCode = it.bankCode
            payDataSyncModel.itemName = it.bankName
            payDataSyncModel.itemShortName = it.bankShortName
            payDataSyncModel.itemNamePY = it.bankPinyin
            payDataSyncModel.itemFirstLetterPY = it.bankPYInitial
            payDataSyncModel.itemNameJP = it.bankShortPY

            //subBaseDataItem
            it.subDataList.forEach {
                val subData = it
                // Null entries in subDataList are skipped; each other entry becomes a sub-item
                // whose code is the credit card bank ID and whose name is the channel code.
                if (subData != null) {
                    val subDataModel = PaySubBaseDataModel()
                    subDataModel.subItemID = subData.subDataID
                    subDataModel.subItemCode = subData.creditCardBankID
                    subDataModel.subItemName = subData.channelCode

                    payDataSyncModel.subBaseDataList.add(subDataModel)
                }
            }
            resArray.add(payDataSyncModel)

        }
        return resArray
    }


    /*
    扩展DB的增量数据
     */
    fun extendDataIncrement(serverVersion: String, localVersion: String, callback: IncrementDataCallback? = null) {
        // A fresh manager is made per call; nothing happens when either version is empty.
        val handler = HandleIncrementDataManager()
        if (!TextUtils.isEmpty(serverVersion) && !TextUtils.isEmpty(localVersion)) {
            try {
                handler.handleExtendData(serverVersion.toInt(), localVersion.toInt(), callback)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                PayFileLogUtil.payFileWritePaymentLog("31000102下发的dataVersion是" + serverVersion + " " + localVersion + " " + "解析成int类型异常：" + e.message)
            }
        }
    }

    /**
     * Returns the app inner version, rewritten when it has at least two dot-separated parts: the
     * last two digits of the first part become the minor version without a leading zero, the rest
     * the major. For example "815.2" gives "8.15" and "803.1" gives "8.3". A null or empty value,
     * a single part, or a first part under two characters comes back unchanged, the last through
     * the caught exception.
     */
    fun getServiceVersionForBankData(): String? {
        var appVersion = RequestUtils.getAppInnerVersion()

        try {
            //有的时候取不到值: StringUtil.emptyOrNull(appVersion) 这种情况直接传走
            if (!StringUtil.emptyOrNull(appVersion)) {
                var strArr: Array<out String>
                val sep = "\\.".toRegex()
                strArr = appVersion!!.split(sep).dropLastWhile { it.isEmpty() }.toTypedArray()

                if (strArr.size >= 2) {
                    // 第一段的末两位为次版本号（去掉前导0），其余为主版本号
                    val first = strArr[0]
                    var minor = first.substring(first.length - 2, first.length)
                    if (minor[0] == '0') {
                        minor = minor.substring(1, minor.length)
                    }
                    appVersion = first.substring(0, first.length - 2) + "." + minor
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return appVersion
    }

    /*
    从DB服务请求扩展增量数据，因而dataVersion即serverDbVersion
     */
    fun handleIncrementData(dataVersion: String) {
        // If reading the table versions fails, the error is logged, dbExceptionHandler runs and no
        // update starts.
        val allTableNamesToVersions = try {
            PaymentDBUtil.getAllIncrementTableVersions()
        } catch (e: Exception) {
            PayFileLogUtil.payFileWritePaymentLog("PaymentDBUtil" +
                    ".getAllIncrementTableVersions() exception:" + e.message)
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_db_getAllIncrementTableVersions")
            PaymentDBUtil.dbExceptionHandler()
            return
        }

        if (CommonUtil.isListEmpty(allTableNamesToVersions)) {
            return
        }

        // Each record maps TableName to that table's stored TableVersion.
        for (record in allTableNamesToVersions) {
            val tableName = record["TableName"] as String
            val localDbVersion = record["TableVersion"] as String

            if (PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME == tableName) {
                // 借记卡数据表不在此处理
            } else if (PaymentDBUtil.KEY_EXTEND_DATA_VERSION_NAME == tableName) {
                // Runs without a callback, so nothing is reported back from this update; an empty
                // server version skips it.
                if (!StringUtil.emptyOrNull(dataVersion)) {
                    extendDataIncrement(dataVersion, localDbVersion)
                    PayLogUtil.payLogDevTrace("o_pay_db_update_version",
                            "serverDBVersion $dataVersion localDBVersion $localDbVersion")
                }
            }
        }

    }
}
