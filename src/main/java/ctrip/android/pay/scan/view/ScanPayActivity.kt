/*
 * Hosts the scan-to-pay half screen. It reads the request URL from the intent, asks the presenter
 * for the payment list, and then either shows the result in a ScanPayFragment or handles the
 * error. Error codes 5 and 6 open an alert that sends the user to bind a card or set a password.
 * pendingAlertAction and hasPendingRequest then let onNewIntent and onResume re-send the request
 * with the returned card, or finish when nothing came back. Closing through finishActivity drops
 * the exit animation and reports a failed payment to ScanPayer.
 */
package ctrip.android.pay.scan.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lantalio.spider.pay.presenter.ScanPayPresenter
import com.lantalio.spider.pay.scan.ScanPayLogTrace
import com.lantalio.spider.pay.scan.ScanPayUtil
import ctrip.android.basebusiness.fragment.CtripFragmentUtil
import ctrip.android.basebusiness.utils.ToastUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.scan.ScanPayer
import ctrip.android.pay.scan.sender.service.QRCodePayListResponse
import ctrip.android.pay.scan.viewmodel.MessageData
import ctrip.android.pay.scan.viewmodel.ScanPayInfo
import ctrip.android.pay.scan.viewmodel.ScanPayRequest
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.StringUtil

class ScanPayActivity : CtripPayBaseActivity2(), IScanPayView {

    private var containerView: LinearLayout? = null

    /**
     * Set once from the intent extra in onCreate. Every pay-list request and every ScanPayInfo
     * built here reuses it.
     */
    private var requestUrl = ""
    private var presenter = ScanPayPresenter()
    /**
     * Card id from the latest onNewIntent. It is reset to "" after onResume has sent it.
     */
    private var cardId: String? = ""
    /**
     * Set in onNewIntent when a card id arrived or an alert action is pending. onResume consumes
     * it by sending a new request.
     */
    private var hasPendingRequest = false
    /**
     * True from the moment the user confirms the bind-card or set-password alert until onResume
     * handles the return.
     */
    private var pendingAlertAction = false

    override fun getContextActivity(): FragmentActivity {
        return this
    }

    /**
     * The casts assume that the presenter passes MessageData for errors and QRCodePayListResponse
     * for results. Any other type throws ClassCastException.
     */
    override fun handleError(message: Any?) {
        showError(message as MessageData)
    }

    override fun handleResult(response: Any?) {
        showScanPayInfo(response as QRCodePayListResponse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a URL, no layout is set and no request is sent. The activity finishes at once
        // and still reports failure to ScanPayer.
        if (!parseRequestUrl()) {
            finishActivity()
            return
        } else {
            setContentView(R.layout.pay_qrcode_scan_pay_half_fragment_layout)
            bindViews()
            startPresenter()
        }
    }

    /**
     * 解析请求URL
     * @return true表示解析成功，false表示解析失败
     */
    private fun parseRequestUrl(): Boolean {
        val url = intent.getStringExtra("PAYMENT_REQUEST_URL")
        if (StringUtil.emptyOrNull(url)) {
            return false
        } else {
            requestUrl = url
            return true
        }
    }

    private fun bindViews() {
        containerView = findViewById(R.id.scan_pay_view_container)
    }

    private fun startPresenter() {
        // The view is attached before the first request so that the presenter can deliver
        // handleResult or handleError to this activity.
        presenter.attachView(this)
        // The first load uses the default extend. Loads after a card return use getCardExtend
        // instead.
        sendRequest(ScanPayUtil.getDefaultExtend())
    }

    private fun sendRequest(extend: String) {
        presenter.requestPayList(ScanPayRequest(requestUrl, extend))
    }

    fun showScanPayInfo(response: QRCodePayListResponse) {

        val viewData = ScanPayInfo(requestUrl, response)
        if (viewData.isValidate()) {
            containerView?.visibility = View.VISIBLE
            val fragmentManager = supportFragmentManager
            var fragment1: Fragment? = null
            if (fragmentManager != null) {
                fragment1 = fragmentManager.findFragmentByTag(ScanPayFragment.getTag())
            }
            // Looking the fragment up by tag keeps a single ScanPayFragment in the container. A
            // reload after binding a card updates it in place instead of stacking a second one
            // with the entry animation.
            if (fragment1 is ScanPayFragment) {
                // 原来有这个Fragment实例了，就可以直接更新
                fragment1.setPayInfo(viewData)
                fragment1.updateInfo()
            } else {
                // 设置新的Fragment实例
                val scanPayFragment = ScanPayFragment()
                val data = Bundle()
                // The new fragment gets its data through its arguments under VIEW_DATA, which
                // requires ScanPayInfo to be Serializable.
                data.putSerializable("VIEW_DATA", viewData)
                scanPayFragment.setArguments(data)
                CtripFragmentUtil.addFragment(fragmentManager , scanPayFragment , R.id.scan_pay_view_container , ScanPayFragment.getTag() ,
                        R.anim.pay_anim_fragment_bottom_in,
                        R.anim.pay_fragment_out,
                        R.anim.pay_fragment_close_in,
                        R.anim.pay_fragment_close_out)
            }
        } else {
            val messageData = MessageData(0, "系统异常，请重试（ScanPay-1）")
            showErrorAndFinish(messageData)
        }
    }

    fun showError(message: MessageData) {
        val errorCode = message.errorCode
        // Code 6 leads to a set-password alert and code 5 to a bind-card alert. Each logs when the
        // alert is shown, and confirming logs again and starts the matching flow. Any other code,
        // including null and 1, shows a toast and finishes.
        if (errorCode != null && errorCode == 6) {
            PayLogUtil.payLogAction("pay_activescan_alert_setpassword", ScanPayLogTrace.getLogTraceModel())
            val msg = message.errorMessage
            showAlert(msg, "现在就去", object: CtripDialogHandleEvent{
                override fun callBack() {
                    PayLogUtil.payLogAction("c_pay_activescan_alert_setpassword_comfirm", ScanPayLogTrace.getLogTraceModel())
                    onSetPasswordConfirmed(this@ScanPayActivity)
                }
            }, SetPasswordCloseEvent)
        } else if (errorCode != null && errorCode == 5) {
            PayLogUtil.payLogAction("pay_activescan_alert_bindcard", ScanPayLogTrace.getLogTraceModel())
            val msg = message.errorMessage
            showAlert(msg, "现在就去", object: CtripDialogHandleEvent{
                override fun callBack() {
                    PayLogUtil.payLogAction("c_pay_activescan_alert_bindcard_comfirm", ScanPayLogTrace.getLogTraceModel())
                    onBindCardConfirmed(this@ScanPayActivity)
                }
            }, BindCardCloseEvent)
        } else if (errorCode != null && errorCode == 1) {
            showErrorAndFinish(message)
        } else {
            showErrorAndFinish(message)
        }
    }

    private fun showErrorAndFinish(messageData: MessageData) {
        ToastUtil.show(messageData.errorMessage)
        finishActivity()
    }

    private fun finishActivity() {
        finishCurrentActivity()
    }

    override fun finishCurrentActivity() {
        super.finishCurrentActivity()
        // Called after the base finish so that no exit transition plays.
        overridePendingTransition(0, 0)
        ScanPayer.onPayFailed()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        cardId = intent?.getStringExtra("cardId")
        // When the user comes back from a flow started by an alert, pendingAlertAction is true, so
        // a request is queued even without a card id. cardId is overwritten by every new intent,
        // possibly with null.
        if (!StringUtil.emptyOrNull(cardId) || pendingAlertAction) {
            //如果在alert的情况下，需要增加一个发起请求的流程
            hasPendingRequest = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: the user confirms bind card (pendingAlertAction = true), and the flow returns
        // with cardId "X", so hasPendingRequest is set. onResume skips onCardReturned, sends
        // getCardExtend("X") and resets all three fields.
        if (hasPendingRequest) {
            if (!pendingAlertAction) {
                // onCardReturned runs only for card returns that were not started from this
                // activity's alerts.
                ScanPayUtil.onCardReturned(this)
            }
            sendRequest(ScanPayUtil.getCardExtend(cardId))
            cardId = ""
            hasPendingRequest = false
            pendingAlertAction = false
        } else if (pendingAlertAction) {
            finishActivity()
        }
    }

    private fun startBindCard() {
        // Set before launching so that the next onResume knows the user left through the alert.
        pendingAlertAction = true
        ScanPayUtil.goBindCard(this)
    }

    private fun startSetPassword() {
        pendingAlertAction = true
        ScanPayUtil.goSetPassword(this)
    }

    private fun onBindCardConfirmed(activity: ScanPayActivity) {
        activity.startBindCard()
    }

    private fun onSetPasswordConfirmed(activity: ScanPayActivity) {
        activity.startSetPassword()
    }

    private fun onAlertDismissed(activity: ScanPayActivity) {
        activity.finishActivity()
    }

    private fun showAlert(msg: String?, buttonText: String?, method: CtripDialogHandleEvent, onClose: CtripDialogHandleEvent) {
        // A tap on close first finishes the activity through onAlertDismissed and then runs the
        // caller's close logger, so dismissing either alert ends the scan pay.
        AlertUtils.showExcute(this, msg, buttonText, "关闭", "ErrorAlert",
                method, object: CtripDialogHandleEvent{
            override fun callBack() {
                onAlertDismissed(this@ScanPayActivity)
                onClose.callBack()
            }
        })
    }

}
