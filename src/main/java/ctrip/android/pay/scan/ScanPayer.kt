/*
 * Serves as the shared entry point for scan-to-pay. startPay checks its inputs, initializes the
 * scan session, stores the caller's callback and opens ScanPayActivity without a transition
 * animation. The pay flow later reports through onPaySuccess or onPayFailed, which forward to the
 * stored callback and then clear ScanPaySession. requestAuthCode pulls the decoded redirect
 * address out of a URL and asks the server for an auth code. AuthCodeCallback then appends the
 * result as query parameters and hands the finished address back. Only one pending callback is
 * held, so each new startPay replaces the previous one.
 */
package ctrip.android.pay.scan

import android.app.Activity
import android.content.Intent

import com.lantalio.spider.pay.scansender.ScanPaySender
import com.lantalio.spider.pay.scansession.ScanPayInitializer
import com.lantalio.spider.pay.scansession.ScanPaySession

import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.scan.sender.service.GetAutherCodeResponse
import ctrip.android.pay.scan.view.ScanPayActivity
import ctrip.android.pay.scan.view.ViewModelCallBacker
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil

import java.net.URLDecoder

object ScanPayer {

    /**
     * Only one caller is tracked at a time. clearSession clears ScanPaySession but leaves this
     * field set.
     */
    private var pendingCallback: ScanPayCallback? = null

    /**
     * 开始扫码支付，返回是否成功开始
     * @param requestPaymentURL 发起支付的url
     */
    fun startPay(activity: Activity?, requestPaymentURL: String,callBacker: ScanPayCallback): Boolean {

        // Returns false without touching any state when there is no activity, or when the URL is
        // null or empty.
        if (activity == null || StringUtil.emptyOrNull(requestPaymentURL)) {
            return false
        }
        // The session is initialized before the activity starts, so the pay screen opens with a
        // prepared session.
        ScanPayInitializer.initialize()

        this.pendingCallback = callBacker

        val intent = Intent(CtripPayInit.getApplication(), ScanPayActivity::class.java)
        intent.putExtra("PAYMENT_REQUEST_URL", requestPaymentURL)
        activity.startActivity(intent)
        // 关闭窗口动画
        activity.overridePendingTransition(0, 0)
        return true
    }

    /**
     * 请求获取authcode，并通过回调返回拼接后的url
     * @param transResultURL 含 redirectUrl 参数的请求url
     */
    fun requestAuthCode(transResultURL:String,callBacker: ViewModelCallBacker<String>) {
        //解析URL，取出 redirectUrl= 之后的回调URL
        val startIndex = transResultURL.indexOf("redirectUrl=")+"redirectUrl=".length
        val cbURL = URLDecoder.decode(transResultURL.subSequence(startIndex,transResultURL.length).toString(),"UTF-8")
        // The full original URL goes to the server, while the decoded redirect address is kept in
        // the callback for building the result.
        ScanPaySender.sendGetAuthCode(transResultURL, AuthCodeCallback(cbURL, callBacker))
    }

    fun onPaySuccess(loadURL:String){
        // The caller is notified before the session is cleared.
        pendingCallback?.successCallback(loadURL)
        clearSession()
    }

    fun onPayFailed(){
        pendingCallback?.paymentFailed()
        clearSession()
    }

    interface ScanPayCallback {
        fun paymentFailed()
        fun successCallback(sback: String)
    }

    private fun clearSession(){
        ScanPaySession.clear()
    }

    /**
     * On success it uses the response's respCode and authCode. On failure it uses the fixed
     * respCode "100" with an empty auth code. Either way the redirect address is returned through
     * callBacker.
     */
    class AuthCodeCallback(val overloadUrl:String,val callBacker: ViewModelCallBacker<String>) : PaySOTPCallback{
        override fun onSucceed(bean: CtripBusinessBean) {
            handleResponse(bean as GetAutherCodeResponse)
        }
        fun handleResponse(response: GetAutherCodeResponse){
            returnAuthResult(response.respCode,response.authCode )
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            returnAuthResult("100","")
        }

        private fun returnAuthResult(respCode:String,userAuthCode:String){
            val s1 =if (overloadUrl.endsWith("?")){
                overloadUrl
            }else{
                if (overloadUrl.contains("?") && overloadUrl.endsWith("&")){
                    overloadUrl
                }else if (overloadUrl.contains("?")){
                    overloadUrl+"&"
                }else{
                    overloadUrl+"?"
                }
            }
            // Both values are appended as they are, without URL encoding.
            val content=s1+"respCode="+respCode+"&userAuthCode="+userAuthCode
            callBacker.onReturnData(content)
        }
    }

}
