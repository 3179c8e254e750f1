/*
 * Shows the QR code cashier's card list. onCreate rebuilds the request from the activity's bundle,
 * onCreateView binds the message view and the list layout, and onViewCreated either finishes the
 * activity or sends the pay list request. The request's main-thread callback ends in one of two
 * places that share both views: showCards fills the list and hides the message, and showMessage
 * puts text into the message view and shows it.
 */
package ctrip.android.pay.qrcode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.qrcode.init.QRCodeReq
import ctrip.android.pay.qrcode.log.QRCodeLogger
import ctrip.android.pay.scan.sender.service.QRCodePayListRequest
import ctrip.android.pay.scan.sender.service.QRCodePayListResponse
import ctrip.base.component.CtripServiceFragment
import ctrip.business.comm.SOTPClient

/**
 * Screen of the QR code cashier, opened by QRCodeTask in CtripPayActivity. It reads the QRCodeReq
 * bundle from the activity's "BUNDLE_KEY" extra, loads the QR code pay list (service 31000320) for
 * the request's source and lists the cards it returns.
 */
class QRCodeFragment : CtripServiceFragment() {

    private var qrCodeReq: QRCodeReq? = null
    private var messageView: TextView? = null
    private var cardListLayout: LinearLayout? = null

    /**
     * The request is read here, before any view exists, so that onViewCreated can check it; a
     * missing bundle leaves it null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        qrCodeReq = readRequest(activity?.intent?.getBundleExtra("BUNDLE_KEY"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pay_qrcode_fragment_layout, container, false)
        messageView = view.findViewById(R.id.pay_qrcode_message_tv)
        cardListLayout = view.findViewById(R.id.pay_qrcode_card_list_layout)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied to a local because a var property cannot be smart-cast after the null check.
        val req = qrCodeReq
        // QRCodeTask checks the arguments before opening; a bundle that fails the same check here
        // (e.g. after the process was restored without it) closes the cashier.
        if (req == null || !req.checkArgs()) {
            QRCodeLogger.logError("QRCodeFragment opened without valid request, source : ${req?.source}")
            activity?.finish()
            return
        }
        sendPayListRequest(req)
    }

    /**
     * Rebuilds the request from the keys written by QRCodeReq.toBundle().
     */
    private fun readRequest(bundle: Bundle?): QRCodeReq? {
        if (bundle == null) {
            return null
        }
        // Bundle.getString returns null for a key that is absent, so any missing key leaves its
        // field null; checkArgs decides whether that is acceptable.
        return QRCodeReq().apply {
            source = bundle.getString("source")
            schemeHeader = bundle.getString("schemeHeader")
            requestId = bundle.getString("requestId")
            openId = bundle.getString("openId")
            timeStamp = bundle.getString("timeStamp")
            sign = bundle.getString("sign")
            clientId = bundle.getString("clientId")
        }
    }

    private fun sendPayListRequest(req: QRCodeReq) {
        val request = QRCodePayListRequest().apply {
            serviceVersion = RequestUtils.getServiceVersion()
            platform = 2
            // A request without a source sends an empty string rather than null.
            source = req.source ?: ""
        }
        val callback = object : PaySOTPCallback<QRCodePayListResponse> {
            override fun onSucceed(response: QRCodePayListResponse) {
                // Only resultCode 0 fills the list. Any other code shows the server's message, or
                // the default load-failed text when that message is null or empty.
                if (response.resultCode == 0) {
                    showCards(response.bankCardList)
                } else {
                    QRCodeLogger.logError("pay list failed, resultCode : ${response.resultCode}  message : ${response.resultMessage}")
                    showMessage(if (response.resultMessage.isNullOrEmpty())
                        PayResourcesUtil.getString(R.string.pay_qrcode_load_failed) else response.resultMessage)
                }
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                QRCodeLogger.logError("pay list request failed : ${error?.errorInfo}")
                showMessage(PayResourcesUtil.getString(R.string.pay_qrcode_load_failed))
            }
        }
        // While the request runs, the default loading dialog is shown through the activity's
        // fragment manager. The callback comes on the main thread, so showCards and showMessage
        // can change the views directly.
        SOTPCreator.getInstance(QRCodePayListResponse::class.java)
                .setRequestBean(request)
                .setLoadingText(PayResourcesUtil.getString(R.string.pay_loading_default_text))
                .setShowDefaultLoading(activity?.supportFragmentManager)
                .setMainThreadCallBack(callback)
                .cancelOtherSession("QRCodeFragment.sendPayListRequest")
                .create()
                .send()
    }

    private fun showCards(cards: List<QRCardInfoModel>?) {
        // If the view has not been created, cardListLayout is null and nothing is drawn.
        val layout = cardListLayout ?: return
        // The list is cleared first, so a later response replaces the items instead of appending
        // to them, and an empty or null list leaves no stale cards under the no-card text.
        layout.removeAllViews()
        if (cards.isNullOrEmpty()) {
            showMessage(PayResourcesUtil.getString(R.string.pay_qrcode_no_card))
            return
        }
        messageView?.visibility = View.GONE
        for (card in cards) {
            val item = TextView(layout.context)
            item.text = card.bankItemInfo
            // Converts 12 dp to pixels, and toInt truncates the result: at density 2.0 this gives
            // 24 px, and at 2.75 it gives 33 px.
            val padding = (12 * resources.displayMetrics.density).toInt()
            item.setPadding(padding, padding, padding, padding)
            // Status 1 marks a card that cannot be used now; it is shown greyed.
            item.isEnabled = card.status != 1
            item.alpha = if (card.status == 1) 0.4f else 1f
            layout.addView(item)
        }
    }

    /**
     * Only the message view changes here; the card list keeps whatever it already holds.
     */
    private fun showMessage(message: String?) {
        messageView?.text = message
        messageView?.visibility = View.VISIBLE
    }
}
