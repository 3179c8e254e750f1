/*
 * Shared base for payment command executors. execCommand marks the request for protocol buffer and
 * extension support, reads its numeric service code and hands it to the subclass's
 * execCommandImpl. When that returns null, it substitutes a failure response. wirteToSdCard writes
 * the request and response beans as JSON to the payment file log, but only outside the production
 * environment.
 */
package ctrip.android.pay.foundation.server

import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.ServerExceptionDefine

abstract class BusinessPaymentBase {
    private val SERVICE_LOG_TAG = "SERVICE_LOG_TAG | "

    /**
     * Returning null tells execCommand that this service code has no implementation, which
     * triggers the default failure response.
     */
    abstract fun execCommandImpl(realServiceCode: Int, requestEntity: BusinessRequestEntity?): BusinessResponseEntity?

    fun execCommand(requestEntity: BusinessRequestEntity?): BusinessResponseEntity {
        requestEntity?.isProtocolBuffer = true
        requestEntity?.isSupportExtention = true
        // The code comes from the request bean as text, so "12345" gives 12345. A null entity or
        // bean gives 0, and non-numeric text makes toInt throw.
        val realServiceCode: Int = (requestEntity?.getRequestBean()?.getRealServiceCode() ?: "0").toInt()
        var respEntity: BusinessResponseEntity? = execCommandImpl(realServiceCode, requestEntity)
        // 无实现时返回默认的失败响应
        if (respEntity == null) {
            // A trace event records which service code fell back to the default response.
            PayUbtLogUtil.payLogTrace("o_pay_exec_default", realServiceCode.toString() + "", "", "", "", "")
            respEntity = BusinessResponseEntity.getInstance()
            respEntity.setResponseState("1")
            respEntity.setErrorCode(91002)
            respEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(91002))
        }
        return respEntity!!
    }

    fun wirteToSdCard(requestEntity: BusinessRequestEntity?, responsety: BusinessResponseEntity?) {
        if (Env.isProductEnv()) {
            return
        }
        var serviceCode = ""
        if (requestEntity != null) {
            serviceCode = requestEntity.requestBean.realServiceCode
            if (requestEntity.requestBean != null) {
                PayFileLogUtil.payFileWritePaymentLog(SERVICE_LOG_TAG + "=" + serviceCode + "-Request:" + JSON.toJSONString(requestEntity.requestBean))
            }
        }
        if (responsety != null) {
            PayFileLogUtil.payFileWritePaymentLog(SERVICE_LOG_TAG + "=" + serviceCode + "-Response:" + JSON.toJSONString(responsety.responseBean))
        }
    }
}
