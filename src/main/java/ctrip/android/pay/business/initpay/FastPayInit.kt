/*
 * Turns a loose argument list into a FastPayEntryModel for fast pay.
 */
package ctrip.android.pay.business.initpay

object FastPayInit {

    fun getFastPayEntryModel(vararg param: Any?): FastPayEntryModel? {
        // Accepts exactly four arguments typed String, Int, Int and IOnPayCallBack. For example,
        // ("x", 1, 2, callback) gives a model, while three arguments or a Long in second place
        // give null.
        if (param.size == 4 && param[0] is String) {
            val fastPayEntryModel = FastPayEntryModel()
            fastPayEntryModel.cacheBean = param[0] as String
            if (param[1] is Int && param[2] is Int && param[3] is IOnPayCallBack) {
                fastPayEntryModel.operateCode = param[1] as Int
                fastPayEntryModel.caller = param[2] as Int
                fastPayEntryModel.callBack = param[3] as IOnPayCallBack
                return fastPayEntryModel
            }
        }
        return null
    }
}
