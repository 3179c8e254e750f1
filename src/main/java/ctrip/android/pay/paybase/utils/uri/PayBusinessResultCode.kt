/*
 * Lists three business outcomes that PayUriManager.callBackToH5 passes to the configured
 * IPayUriConfig; the companion holds the patch redirect hook.
 */
package ctrip.android.pay.paybase.utils.uri

import com.meituan.robust.ChangeQuickRedirect

//对应jsapi返回 businessResultCode
enum class PayBusinessResultCode {
    //业务执行成功
    BusinessResultCode_Sucess,
    //业务执行失败
    BusinessResultCode_Faild,
    //业务code不存在
    BusinessResultCode_BusinessCode_Not_Exist;

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
