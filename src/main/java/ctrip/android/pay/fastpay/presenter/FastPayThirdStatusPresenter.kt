/*
 * Tracks whether the user has signed WeChat or Alipay quick pay for the current fast-pay order,
 * and after a signing attempt asks the server for the result and reports it through a
 * ThirdSignCallback. The constructor seeds both signed flags from the cached third-pay models.
 * checkThirdSignStatusAfter starts a query whose response updates those flags and leads to a
 * signed, success or failed callback. When signing did not succeed, showSignFaileAlert offers
 * switching pay type, direct regular pay or cancel, depending on what the order supports.
 * attachCallBack must run before any query finishes, because every outcome goes through mCallback
 * and is dropped while it is null.
 */
package ctrip.android.pay.fastpay.presenter

import android.view.Gravity

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.iview.IThirdStatus
import ctrip.android.pay.fastpay.iview.ThirdSignCallback
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sender.FastPaySOTPClient
import ctrip.android.pay.fastpay.sender.service.QuickPaymentQueryResponse
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.foundation.listener.MultipleBtClickListener
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.business.comm.SOTPClient
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil

/**
 * mCacheBean supplies the order's request id, pay token, fastPayResult and third-pay models that
 * every query and decision below reads.
 */
class FastPayThirdStatusPresenter(private val mCacheBean: FastPayCacheBean) :
    CommonPresenter<IThirdStatus>() {

    /**
     * Stays null until attachCallBack; each use is a safe call, so results that arrive earlier
     * produce no callback.
     */
    private var mCallback: ThirdSignCallback? = null

    /**
     * Set in init, then overwritten only by query results for the WechatQuick brand.
     */
    private var weChatSigned = false

    private var aliPaySigned = false

    /**
     * Runs once at construction, so the flags reflect the cache bean as it was when the presenter
     * was built.
     */
    init {
        weChatSigned = isThirdPayOpened("WechatQuick")
        aliPaySigned = isThirdPayOpened("AlipayQuick")
    }

    /**
     * 获取订单信息中的traceExt，作为日志埋点参数使用
     */
    private fun getLogMap(): HashMap<String, Any>? {
        // The safe cast gives null when the trace map is not a HashMap; the put calls in
        // showSignFaileAlert are then skipped and null is logged.
        return PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel) as? HashMap<String, Any>
    }

    /**
     * Reads the lowest bit of the brand's status: status 3 gives 3 and 1 = 1, so signed; status 2
     * gives 0, so not signed; a missing model counts as 0.
     */
    private fun isThirdPayOpened(brandID: String): Boolean {
        val thirdModel: ThirdPayInformationModel? =
            FastPayOperateUtil.getThirdPayModel(mCacheBean, brandID)
        // 用status的最低位判断签约状态
        if ((thirdModel?.status ?: 0).and(1) == 1) {
            return true
        }
        return false
    }

    // 查询第三方支付签约状态
    private fun queryThirdPayStatus(brandID: String, queryStep: Int) {
        // 微信需要确认模式或快捷支付结果为67时，查询支付结果
        if (("WechatQuick".equals(brandID, true) && FastPayOperateUtil.wechatNeedConfirmMode(mCacheBean))
            || mCacheBean.fastPayResult == 67
        ) {
            // This path asks for the payment result instead of the sign status, keyed by the
            // order's requestId and payToken; the fragment manager is null when no view is
            // attached.
            FastPaySOTPClient.sendQueryPaymentResult(
                this.view?.context?.supportFragmentManager,
                mCacheBean.orderInfoModel.payOrderCommModel.requestId,
                object : PaySOTPCallback<QuickPaymentQueryResponse> {
                    override fun onSucceed(response: QuickPaymentQueryResponse) {
                        // Result 24 is treated as a completed payment, so success is reported
                        // directly with no sign check; any other result goes to the failure alert.
                        if (response.result == 24) {
                            mCallback?.sendSuccessCallback()
                        } else {
                            showSignFaileAlert(brandID)
                        }
                    }

                    override fun onFailed(error: SOTPClient.SOTPError?) {
                        // A transport error on either query path ends in the same toast and
                        // failure callback.
                        queryThirdPayStatusNetworkFailed(brandID)
                    }
                }, mCacheBean.orderInfoModel.payOrderCommModel.payToken
            )
            return
        }
        // Default path: query the sign status of brandID, showing the default loading text while
        // the request runs.
        FastPaySOTPClient.sendQueryThirdPayStatus(
            this.view?.context?.supportFragmentManager,
            mCacheBean,
            brandID,
            PayResourcesUtil.getString(R.string.pay_loading_default_text),
            object : PaySOTPCallback<QueryThirdPayStatusResponse> {
                override fun onSucceed(response: QueryThirdPayStatusResponse) {
                    // Only result 0 lets thirdPayStatus decide; any other result clears the
                    // brand's flag and fails without showing a dialog.
                    if (response.result == 0) {
                        queryThirdPayStatusSuccess(brandID, response, queryStep)
                    } else {
                        queryThirdPayStatusFailed(brandID)
                    }
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    queryThirdPayStatusNetworkFailed(brandID)
                }
            })
    }

    /**
     * @Description 查询第三方支付状态 失败，签约失败
     * @params [brandID]
     */
    private fun queryThirdPayStatusFailed(brandID: String) {
        // Unlike the network-failure path, a business failure resets the stored flag, so the brand
        // is no longer seen as signed.
        if ("WechatQuick".equals(brandID, true)) {
            weChatSigned = false
        }
        if ("AlipayQuick".equals(brandID, true)) {
            aliPaySigned = false
        }
        mCallback?.paymentSignFailed(brandID)
    }

    /**
     * @Description 查询第三方支付状态 通讯失败，签约失败
     * @params [brandID]
     */
    private fun queryThirdPayStatusNetworkFailed(brandID: String) {
        // Leaves both flags unchanged and shows a timeout toast instead of the failure dialog.
        CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_fast_pay_network_time_out))
        mCallback?.paymentSignFailed(brandID)
        PayLogUtil.logDevTrace("o_pay_fast_sign_network_error", getLogMap())
    }

    /**
     * @Description 查询第三方支付状态 成功
     * @params [brandID, bean, queryStep]
     */
    private fun queryThirdPayStatusSuccess(
        brandID: String,
        bean: QueryThirdPayStatusResponse,
        queryStep: Int
    ) {
        // Only the flag of the queried brand changes; thirdPayStatus 1 means signed, any other
        // value means not signed.
        if ("WechatQuick".equals(brandID, true)) {
            weChatSigned = bean.thirdPayStatus == 1
        }
        if ("AlipayQuick".equals(brandID, true)) {
            aliPaySigned = bean.thirdPayStatus == 1
        }
        // Each check pairs a flag with its own brand, so a signed WeChat does not satisfy an
        // Alipay query; a brand other than these two always reaches the alert.
        if (weChatSigned && "WechatQuick".equals(brandID, true)) {
            mCallback?.paymentSigned(brandID, true)
            return
        } else if (aliPaySigned && "AlipayQuick".equals(brandID, true)) {
            mCallback?.paymentSigned(brandID, true)
            return
        }
        showSignFaileAlert(brandID)
    }

    /**
     * Returns immediately: every branch ends in a callback from a button, a toast or the
     * empty-message check.
     */
    private fun showSignFaileAlert(brandID: String) {
        val failMsg = FastPayOperateUtil.authFailMsg(brandID, mCacheBean)
        // With no failure text there is nothing to show, so the flow fails at once without a
        // dialog.
        if (StringUtil.emptyOrNull(failMsg)) {
            PayLogUtil.logDevTrace("o_pay_fast_sign_failMsg_empty", getLogMap())
            mCallback?.paymentSignFailed(brandID)
            return
        }
        // 是否有其他有效的第三方支付，有的话展示切换支付方式
        val hasOtherSupportPayWay =
            FastPayOperateUtil.needShowChangePayItem(brandID, mCacheBean)

        // 是否有常规支付，没有的话就不展示”直接支付“
        val supportNormalPay = FastPayOperateUtil.supportNormalPay(brandID, mCacheBean)

        // Adds the two decision flags as 1 or 0 to the trace data before logging which options
        // were offered.
        var logMap = getLogMap()
        logMap?.put("hasOtherSupportPayWay", if (hasOtherSupportPayWay) 1 else 0)
        logMap?.put("supportNormalPay", if (supportNormalPay) 1 else 0)
        PayLogUtil.logDevTrace("o_pay_fast_sign_support_item", logMap)

        // The two flags choose the UI: both true gives three buttons, both false gives a toast,
        // and exactly one true gives a two-button dialog.
        if (hasOtherSupportPayWay && supportNormalPay) {
            // 有第三方支付 以及 有常规支付方式，展示“切换支付方式”  以及 “直接支付”
            val btnTitles = mutableListOf<Pair<String, Int>>(
                Pair(
                    PayResourcesUtil.getString(R.string.pay_change_paytype),
                    PayResourcesUtil.getColor(R.color.pay_color_006bff)
                ),
                Pair(
                    PayResourcesUtil.getString(R.string.pay_fast_pay_direct_pay),
                    PayResourcesUtil.getColor(R.color.pay_color_006bff)
                ),
                Pair(
                    PayResourcesUtil.getString(R.string.pay_cancel),
                    PayResourcesUtil.getColor(R.color.pay_color_9e9e9e)
                ),

                )
            // The activity comes from the global current-activity holder, not from the attached
            // view.
            AlertUtils.showPayMultipleButtonDialog(
                FoundationContextHolder.getCurrentActivity() as? FragmentActivity?,
                "",
                failMsg,
                Gravity.CENTER,
                btnTitles,
                null,
                object : MultipleBtClickListener {
                    override fun onClick(position: Int) {
                        // Positions follow the order of btnTitles: 0 switches pay type, 1 pays
                        // directly, 2 cancels; any other position does nothing.
                        when (position) {
                            0 ->                             // 去切换支付方式
                            {
                                mCallback?.goToSelectPayWayPage()
                                PayLogUtil.logDevTrace(
                                    "o_pay_fast_sign_select_otherPay",
                                    getLogMap()
                                )
                            }

                            1 ->                             // 直接常规支付
                            {
                                mCallback?.jumpToRegularPay()
                                PayLogUtil.logDevTrace(
                                    "o_pay_fast_sign_go_regularPay",
                                    getLogMap()
                                )
                            }

                            2 -> {
                                mCallback?.paymentSignFailed(brandID)
                                PayLogUtil.logDevTrace("o_pay_fast_sign_cancel", getLogMap())
                            }
                        }
                    }
                }
            )

        } else if (!hasOtherSupportPayWay && !supportNormalPay) {
            // 无其他可用支付方式，也无常规支付，显示Toast
            CommonUtil.showToast(failMsg)
            // With no alternative to offer, the toast is followed right away by the failure
            // callback.
            mCallback?.paymentSignFailed(brandID)

        } else {
            val activity = FoundationContextHolder.getCurrentActivity() as? FragmentActivity?
            val cancelText = PayResourcesUtil.getString(R.string.pay_cancel)

            // Example: other pay ways available but no regular pay gives the "change pay type"
            // label; the opposite case gives "direct pay".
            val payWayBtnText =
                if (hasOtherSupportPayWay)
                    PayResourcesUtil.getString(R.string.pay_change_paytype)
                else PayResourcesUtil.getString(R.string.pay_fast_pay_direct_pay)

            // 1. 有其他可用支付方式但不支持常规支付，按钮为“切换支付方式”
            // 2. 无其他可用支付方式但支持常规支付，按钮为“直接支付”
            AlertUtils.showPayDialog(
                activity,
                "",
                failMsg,
                cancelText,
                payWayBtnText,
                PayResourcesUtil.getColor(R.color.color_666666),
                PayResourcesUtil.getColor(R.color.pay_color_006bff),
                Gravity.CENTER,
                {
                    // The cancel button ends signing as a failure for this brand.
                    mCallback?.paymentSignFailed(brandID)
                    PayLogUtil.logDevTrace("o_pay_fast_sign_cancel", getLogMap())
                },
                {
                    // Re-reads the same flag that chose the label, so the action always matches
                    // the button text.
                    if (hasOtherSupportPayWay) {
                        mCallback?.goToSelectPayWayPage()
                        PayLogUtil.logDevTrace(
                            "o_pay_fast_sign_select_otherPay",
                            getLogMap()
                        )
                    } else {
                        mCallback?.jumpToRegularPay()
                        PayLogUtil.logDevTrace("o_pay_fast_sign_go_regularPay", getLogMap())
                    }
                }
            )
        }
    }

    override fun isWeakReference(): Boolean {
        return false
    }

    fun attachCallBack(callback: ThirdSignCallback?) {
        this@FastPayThirdStatusPresenter.mCallback = callback
    }

    fun clickThirdPaySign(brandID: String) {
        // Passes false, while a confirmed sign status from the server passes true, so the callback
        // can tell a tap from a server-checked signing.
        mCallback?.paymentSigned(brandID, false)
    }

    fun checkThirdSignStatusAfter(brandID: String) {
        // Step 2 marks the query made after the user returns from signing.
        queryThirdPayStatus(brandID, 2)
    }
}
