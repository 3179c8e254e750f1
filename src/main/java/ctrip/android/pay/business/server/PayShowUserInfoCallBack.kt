/*
 * Fills an AuthViewModel from a show-user-info response. Results 0 and 2 both count as business
 * success: a trace is logged and the name, ID type text, ID number and protocol infos are copied
 * into payGetShowUserInfo. Any other result, and any transport failure, set errorCode to 1 and
 * clear errorAuthMessage. File logs are written only outside the production environment.
 */
package ctrip.android.pay.business.server

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.auth.model.AuthViewModel
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

//31002601 查询用户展示信息回调
class PayShowUserInfoCallBack(
    val cacheBean: AuthViewModel,
) : PaySOTPCallback<CtripBusinessBean>{
    override fun onSucceed(bean: CtripBusinessBean) {
        onSucceed(bean as ShowUserInfoServiceResponse)
    }

    fun onSucceed(response: ShowUserInfoServiceResponse) {
        if (response.result == 0 || response.result == 2) {

            PayLogUtil.logDevTrace("o_pay_get_payShowUserInfo_zero_response", cacheBean.orderID, cacheBean.requestID, "", cacheBean.payToken, "")

            if (!Env.isProductEnv()) PayFileLogUtil.payFileWritePaymentLog("31002601, 服务结果是：bussinessSuccess")
            cacheBean.payGetShowUserInfo.userName = response.name
            // IDCardUtil turns the response's ID type into the display string stored as IDTypeStr.
            cacheBean.payGetShowUserInfo.IDTypeStr = IDCardUtil.getIDCardNameStr(response.iDType)
            cacheBean.payGetShowUserInfo.IDNo = response.iDNo
            cacheBean.payGetShowUserInfo.procotolInfos = response.procotolInfos
            // The server's code and message become the error only when both the save flag and the
            // result are 2. For example, result 2 with flag 1 copies the user data and leaves
            // errorCode untouched.
            if (cacheBean.currentUserInfoSaveFlag == 2) {
                if (response.result == 2) {
                    cacheBean.errorCode = response.result
                    cacheBean.errorAuthMessage = response.resultMessage
                }
            }
        } else {
            // These are the same values onFailed sets, so these fields cannot tell a business
            // failure from a transport failure.
            cacheBean.errorCode = 1
            cacheBean.errorAuthMessage = ""
            if (!Env.isProductEnv()) PayFileLogUtil.payFileWritePaymentLog("31002601，服务结果是：bussinessFail；response.resultMessage：" + response.resultMessage)
        }
    }

    override fun onFailed(e: SOTPClient.SOTPError?) {
        PayLogUtil.logDevTrace("o_pay_get_payShowUserInfo_nozero_response", cacheBean.orderID, cacheBean.requestID, "", cacheBean.payToken, "")

        cacheBean.errorCode = 1
        cacheBean.errorAuthMessage = ""

        // e may be null, and in that case no file log entry is written.
        if (e != null) {
            if (!Env.isProductEnv()) PayFileLogUtil.payFileWritePaymentLog("31002601, 服务结果是：bussinessFail; errorInfo:$e")
        }
    }

}
