/*
 * Drives the points-deduction screen for one bank card: it loads the card's points data, works out
 * how much of a payment the points can cover and how many points that costs, and handles binding
 * the card when points need a bound card. requestPointInfo stores the query result on the card
 * model, and calcPointAmount, isPointEnough and setPointInfo all read it from there.
 * go2BindCardPage opens the H5 bind page and registers this presenter for new intents. When the
 * page returns, onNewIntentHandle swaps in the new card id and re-runs the card's second route.
 * detachView removes the listener again.
 */
package ctrip.android.pay.presenter

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.h5.JumpH5Util
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.listener.NewIntentListener
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.http.model.QueryPointResponseType
import ctrip.android.pay.http.service.PayQueryPointHttp
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.iview.IPointView
import ctrip.android.pay.view.iview.IUsedCardView
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import java.util.ArrayList
import kotlin.Pair
import kotlin.jvm.JvmStatic

/**
 * Every read of mCacheBean goes through a safe call, so a null cache bean yields null trace values
 * and an empty amount instead of a crash.
 */
class PayPointPresenter(private val mCacheBean: PaymentCacheBean?) : CommonPresenter<IPointView>(), NewIntentListener {
    /**
     * Holds the card being paid with. Its pointInfo is both written by requestPointInfo and read
     * by the calculations, so setCardModel must run before them.
     */
    private var mCardModel: BankCardItemModel? = null

    fun setCardModel(cardModel: BankCardItemModel?) {
        mCardModel = cardModel
    }


    /**
     * Handles the intent that brings the user back from the bind page. The second route is
     * re-queried whether or not the returned card id passes the check, and the method always
     * reports the intent as handled.
     */
    override fun onNewIntentHandle(intent: Intent?): Boolean {
        // Missing extras or a null intent become empty strings, so later code never sees null
        // here.
        val pwd = intent?.getStringExtra("point_params_pwd") ?: ""
        val cardinfoId = intent?.getStringExtra("point_params_info_id") ?: ""
        if (!CreditCardUtil.isIllegalsCardinfoId(cardinfoId)) {
            if (null != mCardModel) {
                // The old id is kept in origCardInfoId before it is overwritten. If bankCardInfo
                // is null, origCardInfoId becomes null and nothing is replaced.
                mCardModel?.origCardInfoId = mCardModel?.bankCardInfo?.cardInfoId

                if (mCardModel?.bankCardInfo != null) {
                    mCardModel?.bankCardInfo?.cardInfoId = cardinfoId//重新绑卡成功后cardInfoId变化，替换为新的
                }
            }
        }
        PayLogUtil.logDevTrace("o_pay_point_bindCard_success", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
        // The password extra only decides whether a silent account refresh follows a successful
        // route; it is not sent with the route request.
        requestSecondRoute(pwd)
        PayLogTraceUtil.logTrace("o_pay_points_bind_card",
                android.util.Pair.create("oid", mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId.toString()),
                android.util.Pair.create("requestId", "${mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId}"),
                android.util.Pair.create("businessType", "${mCacheBean?.busType}"))
        return true
    }

    /**
     * 获取积分信息，刷新积分页面
     */
    fun requestPointInfo() {
        view?.startLoading()
        // The request is asynchronous, so both callbacks check isViewAttached first and drop the
        // result if the screen has gone away.
        PayQueryPointHttp.sendRequest(mCacheBean, mCacheBean?.cardViewPageModel, mCacheBean?.orderInfoModel, mCacheBean?.busType,
                object : PayHttpCallback<QueryPointResponseType> {
                    override fun onSucceed(response: QueryPointResponseType?) {
                        if (!isViewAttached) {
                            return
                        }
                        // Storing the result on the card model is what lets setPointInfo and
                        // calcPointAmount see the fresh numbers.
                        mCardModel?.pointInfo?.pointQueryInfo = response?.pointqueryinfo
                        view?.stopLoading()
                        view?.setPointInfo()
                    }

                    override fun onFailed(error: CTHTTPError<*>?) {
                        //错误码就不展示了
                        if (!isViewAttached) {
                            return
                        }
                        view?.stopLoading()
                        var failMsg = mCacheBean?.getStringFromTextList("31000101-Points-GetFail")
                        // The {0} placeholder in the failure text is filled with the points name
                        // looked up by the card's pointID.
                        failMsg = failMsg?.replace("{0}", mCacheBean?.getStringFromTextList("31000101-Points-Name-${mCardModel?.pointInfo?.pointID}")!!, false)
                        view?.showError(failMsg)
                    }
                })
    }

    /**
     * 计算积分抵扣的最大额度
     *
     * @param cardAmount 抵扣金额
     */
    fun calcPointAmount(cardAmount: Long): Pair<Long, Long> {
        //pointAmount抵扣金额pointCost实际消耗的积分
        val pointQueryInfo = mCardModel?.pointInfo?.pointQueryInfo ?: return Pair(0L, 0L)
        // If any of the four fields the formula needs is blank, no deduction is offered and (0, 0)
        // is returned.
        if (pointQueryInfo.pointsAmount.isNullOrBlank()) return Pair(0L, 0L)
        if (pointQueryInfo.atMostAmount.isNullOrBlank()) return Pair(0L, 0L)
        if (pointQueryInfo.atMostPercent.isNullOrBlank()) return Pair(0L, 0L)
        if (pointQueryInfo.pointCountAmount.isNullOrBlank()) return Pair(0L, 0L)

        // The deduction is capped by the smallest of three limits: the points balance, the fixed
        // maximum, and cardAmount scaled by atMostPercent through multiplyDeep.
        val minAmountFen = minOf(PayAmountUtils.formatY2F(pointQueryInfo.pointsAmount),
                PayAmountUtils.formatY2F(pointQueryInfo.atMostAmount),
                PayAmountUtils.multiplyDeep(cardAmount.toString(), pointQueryInfo.atMostPercent).toLong())
        val floatFen = PayAmountUtils.formatY2F(pointQueryInfo.pointCountAmount)
        // Only whole exchange units count. For example, a cap of 2000 with a unit worth 300 gives
        // 6 units, so pointAmount is 1800 and the remaining 200 is dropped.
        val pointCount = Math.floor((minAmountFen / floatFen).toDouble()).toLong()
        val pointAmount = pointCount * floatFen //低于一次兑换单位的金额没法直接抵扣，舍弃
        // The points spent are the number of whole units times the points needed per unit
        // (pointCountStep).
        val pointCost = pointCount * CharsHelper.toLong(pointQueryInfo.pointCountStep)
        return Pair(pointAmount, pointCost)
    }

    /**
     * 重新查询卡的二次路由，失败时弹窗提示重试
     */
    private fun requestSecondRoute(pwd: String?) {
        // A route counts as successful only when code is 0 and data is non-null; any other result
        // opens the retry dialog.
        val presenter = UsedCardSecondRoutePresenter(object : ResultCallback<BankCardItemModel?, Void> {
            override fun onResult(result: Result<BankCardItemModel?>?): Void? {
                if (result != null && result.code == 0 && result.data != null) {
                    view?.let {
                        it.onBindCardSuccess(result.data)
                        if (!pwd.isNullOrBlank()) {
                            // The account info is refreshed only after a successful route and only
                            // when the bind page returned a non-blank password.
                            requestAccountInfoSilently(it.fragmentActivity as? CtripBaseActivity, mCacheBean)
                        }
                    }
                } else {
                    // On failure, a network-unavailable dialog is shown. Retry calls this method
                    // again with the same pwd, so the user can retry any number of times; no
                    // action is supplied for cancel.
                    AlertUtils.showExcute(view?.fragmentActivity, "", PayResourcesUtil.getString(R.string.pay_network_not_available),
                            PayResourcesUtil.getString(R.string.pay_foundation_retry),
                            PayResourcesUtil.getString(R.string.pay_cancel), "tag.pay.point.used.route.failure.dialog", false, false,
                            {
                                requestSecondRoute(pwd)
                            }, null)
                }
                return null
            }
        })
        // The route presenter only needs a host activity, so this adapter forwards the points
        // view's activity to it.
        presenter.attachView(object : IUsedCardView {
            override fun getFragmentActivity(): FragmentActivity? {
                return view?.fragmentActivity
            }

        })
        presenter.requestSecondRoute(UsedCardSecondRoutePresenter.ParamsBuilder()
                .setCardSecondRouteModel(UsedCardSecondRoutePresenter.getCardSecondRouteModel(mCacheBean))
                .setCardInfo(mCardModel)
                .setPoint(true),
                amount = mCacheBean?.let {
                    // The amount sent is the main order amount minus the travel money already used
                    // (service fee excluded). It is an empty string when there is no cache bean.
                    PayAmountUtils.toDecimalString(it.orderInfoModel.mainOrderAmount.priceValue - it.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee)
                } ?: "")
    }

    fun isPointEnough(): Boolean {
        // Both sides are compared as floats, so "balance equals minimum" counts as enough.
        val isEnough = CharsHelper.toFloat(mCardModel?.pointInfo?.pointQueryInfo?.pointsAmount) >=
                CharsHelper.toFloat(mCardModel?.pointInfo?.pointQueryInfo?.atLeastAmount)
        PayLogTraceUtil.logTrace("o_pay_points_enough_status",
                android.util.Pair.create("enough", "$isEnough"),
                android.util.Pair.create("oid", mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId.toString()),
                android.util.Pair.create("requestId", "${mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId}"),
                android.util.Pair.create("businessType", "${mCacheBean?.busType}"))
        return isEnough
    }

    fun needBindCard(): Boolean {
        // A bind is needed only when the card has no bindId and its pointInfo exists with
        // bindIdRequired set to true.
        val isNeed = mCardModel?.bankCardInfo?.bindId.isNullOrBlank() && mCardModel?.pointInfo != null && mCardModel?.pointInfo?.bindIdRequired == true
        PayLogTraceUtil.logTrace("o_pay_points_need_bind_or_not",
                android.util.Pair.create("need", "$isNeed"),
                android.util.Pair.create("oid", mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId.toString()),
                android.util.Pair.create("requestId", "${mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId}"),
                android.util.Pair.create("businessType", "${mCacheBean?.busType}"))
        return isNeed
    }

    fun go2BindCardPage() {
        // A null card model or a null isNewCard counts as a used card, so it is opened by
        // cardRecordId instead of cardNoRefId.
        val isCard = !(mCardModel?.isNewCard ?: false)
        val paymchid = mCacheBean?.getStringFromTextList("31000101-Point-GotoWallet-MerchantNo")
        if (isCard) {
            go2H5BindCardPageForUsedCard(view?.fragmentActivity, paymchid, mCardModel?.bankCardInfo?.cardRecordId)
        } else {
            go2H5BindCardPageForNewCard(view?.fragmentActivity, paymchid, mCardModel?.bankCardInfo?.cardNoRefId)
        }
        (view?.fragmentActivity as? CtripOrdinaryPayActivity)?.let {
            // The listener is registered only when the host is a CtripOrdinaryPayActivity;
            // otherwise the return from the bind page never reaches onNewIntentHandle.
            it.addOnNewIntentListener(this)
        }
    }

    override fun detachView() {
        // Unregisters the new-intent listener that go2BindCardPage registered on the host
        // activity.
        super.detachView()
        (view?.fragmentActivity as? CtripOrdinaryPayActivity)?.let {
            it.removeOnNewIntentListener(this)
        }
    }

    companion object {
        /**
         * Chooses the host prefix once, when the companion is initialised, depending on whether
         * the app runs in the production environment.
         */
        private val URL_PREFIX = when (Env.isProductEnv()) {
            true -> PayPointPresenter.URL_PREFIX_PRO
            else -> PayPointPresenter.URL_PREFIX_FAT
        }

        val URL_BIND_CARD = URL_PREFIX + "/webapp/wallet/qrcodebindcard"

        private const val URL_PREFIX_PRO = "https://secure.pay.example"
        private const val URL_PREFIX_FAT = "https://secure.pay-test.example"

        @JvmStatic
        fun requestAccountInfoSilently(activity: CtripBaseActivity?, cacheBean: PaymentCacheBean?) {
        }

        @JvmStatic
        private fun go2BindCardPage(context: Context?, merchantId: String?, params: ArrayList<Pair<String, String>>) {
            // The fixed query parameters come first and the caller's card-specific parameters are
            // appended after them.
            JumpH5Util.jump2H5Page(context, URL_BIND_CARD, ArrayList<Pair<String, String>>().apply {
                //source:来源
                add(Pair("source", "11"))
                //paymchid:商户号
                add(Pair("paymchid", if (merchantId != null) merchantId else ""))
                //csource:渠道号
                add(Pair("csource", "CTRNONGH"))
                //scene:绑卡场景
                add(Pair("scene", "1"))
                //from:绑卡流程完成之后跳转的地址
                add(Pair("from", "backtolastpage"))
                add(Pair("isHideNavBar", "YES"))
                // Caller parameters are added only when the list is non-empty.
                if (!CommonUtil.isListEmpty(params)) {
                    addAll(params)
                }
            })
        }

        fun go2H5BindCardPageForNewCard(context: Context?, merchantId: String?, cardRefId: String?) {
            go2BindCardPage(context, merchantId, ArrayList<Pair<String, String>>().apply {
                // A new card is identified by its reference id plus the isnew flag; a null id is
                // sent as an empty string.
                add(Pair("cardrefid", if (cardRefId != null) cardRefId else ""))
                add(Pair("isnew", "1"))
            })
        }

        fun go2H5BindCardPageForUsedCard(context: Context?, merchantId: String?, cardRecordId: String?) {
            go2BindCardPage(context, merchantId, ArrayList<Pair<String, String>>().apply {
                // A used card is identified by its record id alone; a null id is sent as an empty
                // string.
                add(Pair("cardid", if (cardRecordId != null) cardRecordId else ""))
            })
        }

        /**
         * Static form of the second-route request for callers that have only a Fragment. Success
         * is passed to the caller's callback, a discount model is included, and the failure dialog
         * is attached to the fragment.
         */
        @JvmStatic
        fun requestSecondRoute(f: Fragment?, cardSecondRouteModel: CardSecondRouteModel?, card: BankCardItemModel?, callback: ResultCallback<BankCardItemModel?, Void>?, discountCacheModel: DiscountCacheModel?, amount: String = "") {
            val presenter = UsedCardSecondRoutePresenter(object : ResultCallback<BankCardItemModel?, Void> {
                override fun onResult(result: Result<BankCardItemModel?>?): Void? {
                    if (result != null && result.code == 0 && result.data != null) {
                        callback?.onResult(result)
                    } else {
                        AlertUtils.showExcute(f, "", PayResourcesUtil.getString(R.string.pay_network_not_available),
                                PayResourcesUtil.getString(R.string.pay_foundation_retry),
                                PayResourcesUtil.getString(R.string.pay_cancel), "tag.pay.point.used.route.failure.dialog", false, false,
                                {
                                    // Retry repeats the call with exactly the same arguments,
                                    // including the amount.
                                    requestSecondRoute(f, cardSecondRouteModel, card, callback, discountCacheModel, amount)
                                }, null)
                    }
                    return null
                }
            })
            // The host activity is read from the fragment each time it is asked for, so it is null
            // once the fragment is detached.
            presenter.attachView(object : IUsedCardView {
                override fun getFragmentActivity(): FragmentActivity? {
                    return f?.activity
                }

            })
            presenter.requestSecondRoute(UsedCardSecondRoutePresenter.ParamsBuilder()
                    .setCardSecondRouteModel(cardSecondRouteModel)
                    .setCardInfo(card)
                    .setPoint(true)
                    .setDiscountCacheModel(discountCacheModel),
                    amount = amount
            )
        }
    }
}
