/*
 * Maps an ID-card type code to its display name through the singleton IdCardTypeData map.
 */
package ctrip.android.pay.business.auth.util

import ctrip.android.pay.business.idtype.IdCardTypeData
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel

object IDCardUtil {

    fun getIDCardNameStr(idCardType: Int): String {
        var idCardName = ""
        var idTypeChildModel: IDCardChildModel? = null
        val idCardTypeList = IdCardTypeData.getInstance().idCardTypeMap
        // A null or empty map, or a code absent from it, leaves the result as an empty string.
        if (idCardTypeList != null && idCardTypeList.size > 0) {
            idTypeChildModel = idCardTypeList[idCardType]
        }
        if (idTypeChildModel != null) {
            idCardName = idTypeChildModel.idCardName
        }
        return idCardName
    }
}
