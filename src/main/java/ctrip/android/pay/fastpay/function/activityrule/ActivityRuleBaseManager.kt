/*
 * Fetches an activity-rule text by id, answering from the shared PayRuleDataSaver cache when it
 * holds a non-empty entry and otherwise querying the server through
 * PayBusinessSOTPClient.queryAgreementInfo. Subclasses supply the business type, the order id and
 * a callback for each server outcome. On a zero result code the rule is cached first, then that
 * callback runs, then the HandleRuleListener runs.
 */
package ctrip.android.pay.fastpay.function.activityrule

import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil

abstract class ActivityRuleBaseManager {
    private val mRuleSaver = PayRuleDataSaver
    interface HandleRuleListener {
        fun handleRule(rule: String)
    }

    abstract fun getBusType(): Int
    abstract fun getOrderId(): Long
    abstract fun getServerInterface(): PaySOTPCallback<QueryAgreementInfoResponse>
    /**
     * @param id 请求服务端的规则Id
     * @param handleRuleListener 规则获取后的回调
     * @param loadingListener 拉规则请求的loading
     */
    fun getRule(id:String, handleRuleListener:HandleRuleListener, loadingListener: LoadingProgressListener?){
        // A cached key holding an empty or null value counts as a miss, so a stored empty string
        // leads to a fresh request rather than an empty rule.
        if (mRuleSaver.containsPayRule(id) && !StringUtil.emptyOrNull(mRuleSaver.getPayRuleByKey(id))) {
            handleRuleListener.handleRule(mRuleSaver.getPayRuleByKey(id)!!)
        } else {
            requestServerToGetRule(id, handleRuleListener, loadingListener)
        }
    }

    private fun requestServerToGetRule(id:String, handleRuleListener: HandleRuleListener, loadingListener: LoadingProgressListener?){
        // The rule text that is later cached and handed on is read from this object, which is
        // passed into the query, not from response.
        val result = PayServerResult()
        val checkUpdatePaySOTPCallback = object : PaySOTPCallback<QueryAgreementInfoResponse> {
            override fun onSucceed(response: QueryAgreementInfoResponse) {
                // Only a zero resultCode counts as success. Any other code, like a transport
                // failure, goes to getServerInterface().onFailed with null, so handleRuleListener
                // is never called and nothing is cached.
                if (response.resultCode == 0) {
                    mRuleSaver.savePayRule(id, result.reulstMessage)
                    getServerInterface().onSucceed(response)
                    handleRuleListener.handleRule(result.reulstMessage)
                } else {
                    getServerInterface().onFailed(null)
                }
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                getServerInterface().onFailed(null)
            }
        }

        // The loading listener is handed to the query together with the callback above.
        PayBusinessSOTPClient.queryAgreementInfo(getBusType(), getOrderId(),
                4, id, "", result, null, checkUpdatePaySOTPCallback, "", loadingListener)
    }
}
