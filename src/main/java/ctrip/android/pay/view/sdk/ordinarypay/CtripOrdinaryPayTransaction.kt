/*
 * Turns a caller's Bundle into a PaymentCacheBean for a first-time ordinary payment, validates it,
 * and then opens the payment entry screen. preCheck runs parsePayBusinessInfo, which calls
 * initPaymentEntryModel to fill the bean (restrictions, travelers, titles, account info) and then
 * maps the checks to a result code; a nonzero code becomes an exception. doOperate then calls
 * startPayEntryActivity, which hands the bean and a result handler to the entry screen through
 * PayDataStore and the intent. The code the handler receives picks the next step. mCacheBean is
 * the state all of these share, so preCheck has to run before doOperate; otherwise a null bean is
 * what gets handed on.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.auth.model.AccountInfo
import ctrip.android.pay.business.idtype.IdCardTypeData
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.exception.CtripPayNeedAlertException
import ctrip.android.pay.foundation.init.PayActivityStack
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel
import ctrip.android.pay.foundation.server.model.TravelerInfoModel
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.handle.PayEntryManager
import ctrip.android.pay.view.sdk.base.CtripPayTransaction
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.service.clientinfo.ClientID
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.pay.bus.model.InsuranceInfoModel
import ctrip.business.pay.bus.model.PayRemindModel
import ctrip.business.ViewModel
import ctrip.business.handle.PriceType
import ctrip.business.pay.bus.initpay.ICtripPayCallBack
import ctrip.business.pay.bus.model.PayCustomTitleModel
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel
import ctrip.business.pay.bus.model.PaymentCarTitleModel
import ctrip.business.pay.bus.model.PaymentHotelTitleModel
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.StringUtil

/**
 * 首次支付事务
 */
open class CtripOrdinaryPayTransaction(
    private val mBundle: Bundle?,
    onPayCallback: ICtripPayCallBack?
) : CtripPayTransaction(onPayCallback) {

    /**
     * Null until initPaymentEntryModel runs with a non-null bundle, so every getter, launcher and
     * log call reads it through safe calls.
     */
    @JvmField protected var mCacheBean: PaymentCacheBean? = null
    companion object {
        /**
         * Result codes returned by parsePayBusinessInfo, where 0 means success. preCheck turns -9
         * into an alert and any other nonzero code into a busy message that carries the code, e.g.
         * a missing order ID shows "(Pay-3)".
         */
        private const val PARAM_CHECK_FORMAT_ERROR = -1           // 格式化异常
        private const val PARAM_CHECK_INVALIDE_TITLE = -2       // 缺少标题
        private const val PARAM_CHECK_INVALIDE_ORDERID = -3     // 缺少订单号
        private const val PARAM_CHECK_INVALIDE_REQUESTID = -8   // 缺少RequestId
        private const val PARAM_CHECK_INVALIDE_BUSINESSTYPE = -5 // 缺少BusinessType
        private const val PARAM_CHECK_INVALIDE_MYACCOUNT = -9   // 我的账户信息无效
    }


    /**
     * 获取CTripPaymentcacheBean
     * @return PaymentCacheBean
     */
    fun getMCacheBean(): PaymentCacheBean? {
        return mCacheBean
    }

    /**
     * 设置CTripPaymentcacheBean
     * @param bean
     */
    fun setMCacheBean(bean: PaymentCacheBean?) {
        // A bean set here is replaced when preCheck runs, because initPaymentEntryModel always
        // assigns a fresh one.
        mCacheBean = bean
    }

    /**
     * 创建支付参数信息
     */
    open fun initPaymentEntryModel() {
        // A null bundle leaves mCacheBean as it was; parsePayBusinessInfo tests for null before
        // calling this method and reports it as a format error.
        if (mBundle == null) {
            return
        }
        val paymentCacheBean = PaymentCacheBean()
        // Assigned before the fields are filled because buildPayRestrictModel receives mCacheBean
        // and must write into this same bean.
        this.mCacheBean = paymentCacheBean
        paymentCacheBean.orderInfoModel = PayOrderInfoViewModel()
        paymentCacheBean.orderInfoModel.orderDesc = mBundle.getString("order_title", "")
        paymentCacheBean.orderSummary = mBundle.getString("order_summary_info", "")
        // A missing order ID defaults to 0, which validation rejects because it requires a
        // positive ID.
        val orderID: Long = mBundle.getLong("order_id", 0L)
        paymentCacheBean.orderInfoModel.mainOrderAmount = PriceType(
            mBundle.getLong("order_main_amount")
        )
        paymentCacheBean.orderInfoModel.slaveOrderAmount = PriceType(
            mBundle.getLong("order_slave_amount")
        )
        paymentCacheBean.orderInfoModel.slaveCurrency =
            mBundle.getString("order_slave_currency", "")
        paymentCacheBean.orderInfoModel.recallTypeForPay = mBundle.getString("recall_type", "")
        paymentCacheBean.orderInfoModel.isAutoApplyBill =
            mBundle.getInt("is_autoapplybill") == 1
        paymentCacheBean.paytoSubTitle = mBundle.getString("order_subtitle", "")
        paymentCacheBean.isNeedCardRisk = mBundle.getInt("is_cardrisk") == 1
        paymentCacheBean.payOrderAdditionalInfoModel =
            mBundle.getSerializable("order_summary") as? PayOrderAdditionalInfoModel
        paymentCacheBean.activityKey = mBundle.getString("activity_key", "")
        paymentCacheBean.maxActivityCount = mBundle.getInt("activity_maxcount")
        paymentCacheBean.payRestrictModel = PayRestrictEntityModel()
        paymentCacheBean.payRestrictModel.payTypeList = mBundle.getInt("restrict_paytype")
        paymentCacheBean.payRestrictModel.subTypeList =
            mBundle.getInt("restrict_subpaytype")
        // usetype defaults to 1, so only an explicit 2 marks a guarantee order; a missing key
        // gives false.
        paymentCacheBean.isGurantee = mBundle.getInt(
            "usetype",
            1
        ) == 2
        // Parses the white and black lists and the card number segments into payRestrictModel,
        // then copies the raw strings into createPayOrderTemp. It must come after payRestrictModel
        // is created, because the parsers write into that object.
        buildPayRestrictModel(
            mCacheBean,
            mBundle.getString("restric_payway_whiteList", ""),
            mBundle.getString("restric_payway_blacklist", ""),
            mBundle.getString("restric_cardnumsegmentlist", "")
        )
        paymentCacheBean.payRestrictModel.restrictBit = mBundle.getInt("restrict_bit")
        // Sets bit 2 when an activity key or card segments are present. For example, restrict_bit
        // 1 with a non-blank activity key becomes 1 or 2 = 3, and a value that already has the bit
        // stays unchanged. This test reads the segment list that buildPayRestrictModel filled
        // above, so the two steps cannot swap.
        if (paymentCacheBean.activityKey.isNotBlank() ||
            !CommonUtil.isListEmpty(paymentCacheBean.payRestrictModel.cardNumSegmentList)) {
            paymentCacheBean.payRestrictModel.restrictBit =
                paymentCacheBean.payRestrictModel.restrictBit or 2
        }
        paymentCacheBean.payRestrictModel.discountIDList =
            mBundle.getString("discount_id_list")

        paymentCacheBean.subPayType = mBundle.getInt("subpaytype")
        // The bitwise or keeps any bits already in subUseEType and adds is_preauth; a missing key
        // adds 0.
        paymentCacheBean.subUseEType =
            paymentCacheBean.subUseEType or mBundle.getInt("is_preauth")
        val lastGuranteeDay = mBundle.getString("lastguranteeday", "")
        // The raw date string is stored only when createPayOrderTemp exists, while the parsed
        // calendar is always set.
        paymentCacheBean.createPayOrderTemp?.lastGuranteeDay = lastGuranteeDay
        paymentCacheBean.lastGuranteeDay = DateUtil.getCalendarByDateStr(lastGuranteeDay)
        // Defaults to -1, so a missing business type fails the busType <= 0 check.
        paymentCacheBean.busType = mBundle.getInt("order_businesstype", -1)
        paymentCacheBean.requestID = mBundle.getString("order_requestid", "")
        paymentCacheBean.orderInfoModel.externalNOForGroup =
            mBundle.getString("order_external_no", "")
        val cashOfReceiveBranch = mBundle.getInt("cash_receiver_ranch")
        paymentCacheBean.cashOfReceiveBranch = cashOfReceiveBranch

        val cashOfReceiveSite = mBundle.getInt("cash_receive_site")
        paymentCacheBean.cashOfReceiveSite = cashOfReceiveSite

        paymentCacheBean.isIntegralGuarantee =
            mBundle.getInt("is_integralgurantee") == 1
        paymentCacheBean.integralGuaranteeAmount = mBundle.getLong("integral_guranteeamount")
        paymentCacheBean.includeInTotalPrice =
            mBundle.getInt("invoice_include_in_totalprice") == 1
        paymentCacheBean.isNeedInvoice = mBundle.getInt("invoice_isneed") == 1
        paymentCacheBean.invoiceDeliveryFee =
            PriceType(mBundle.getLong("invoice_deliveryfee"))
        paymentCacheBean.instruction = mBundle.getString("instruction_creditcard")
        paymentCacheBean.isAboardBooking = mBundle.getInt("is_aboard_booking") == 1
        paymentCacheBean.pageTypeBusiness = mBundle.getInt("pay_source_type")

        val currency = mBundle.getString("order_main_currency", "")
        paymentCacheBean.orderInfoModel.mainCurrency =
            PayCommonUtil.getCurrency(currency, LogTraceViewModel(
                paymentCacheBean.orderInfoModel.payOrderCommModel.orderId,
                    paymentCacheBean.orderInfoModel.payOrderCommModel.requestId, paymentCacheBean.busType,
                paymentCacheBean.orderInfoModel.payOrderCommModel.merchantId,
                paymentCacheBean.orderInfoModel.payOrderCommModel.payToken))

        // Order and request IDs go into a new PayOrderCommModel; the validation checks read them
        // from here, not from requestID on the bean.
        val payOrderCommModel = PayOrderCommModel()
        payOrderCommModel.orderId = orderID
        payOrderCommModel.requestId = paymentCacheBean.requestID
        paymentCacheBean.orderInfoModel.payOrderCommModel = payOrderCommModel

        // A static field, so it always holds the order of the most recently initialized
        // transaction, whichever instance set it.
        CtripPaySOTPClient.payOrderCommModel = payOrderCommModel

        // 出行人
        val travelerInfoList =
            mBundle.getSerializable("traveler_info") as? ArrayList<AccountInfo>

        // A null or empty list leaves all three traveler lists untouched.
        if (null != travelerInfoList && !travelerInfoList.isEmpty()) {
            paymentCacheBean.createPayOrderTemp.travelerList = travelerInfoList
            // Every traveler becomes a TravelerInfoModel with name and card type, but only those
            // passing isValidTravelerInfo join travelerInfoModelList. For example, three travelers
            // with one invalid give three entries in travelerList and two in
            // travelerInfoModelList.
            for (travelerInfo in travelerInfoList) {
                if (PayUtil.isValidTravelerInfo(travelerInfo)) {
                    paymentCacheBean.travelerInfoModelList.add(travelerInfo)
                }
                val travelerInfoModel = TravelerInfoModel()
                travelerInfoModel.idName = travelerInfo.name
                travelerInfoModel.idCardType = travelerInfo.idCardType
                paymentCacheBean.travelerList.add(travelerInfoModel)
            }
        }
        paymentCacheBean.qunarExtendInfo = mBundle.getString("qunar_bus_type")
        paymentCacheBean.stageCount = mBundle.getInt("qunar_stage_count", -1)
        paymentCacheBean.paySort = mBundle.getString("paySort", "")
        paymentCacheBean.lastPayForTime = mBundle.getString("paydeadline", "")
        paymentCacheBean.availableTime = mBundle.getString("orderAvailableTime", "")
        val autoPay = mBundle.getInt("autoPay")
        // Only the exact value 1 turns on auto pay; any other value leaves isAutoPay and autoPay
        // at the bean's defaults.
        if (autoPay == 1) {
            paymentCacheBean.isAutoPay = true
            paymentCacheBean.autoPay = autoPay
        }
        paymentCacheBean.paymentNotifyUrl = mBundle.getString("paymentNotifyUrl")

        // A base-class flag that is false unless the caller sets the key.
        isNotFinishPayPage = mBundle.getBoolean("IS_NOT_FINISH_PAY_PAGE", false)

        val caller = mBundle.getInt("caller", 0)
        paymentCacheBean.caller = caller
        // A caller of 0, or a missing key, is logged as source 1, while bean.caller keeps 0.
        PayUbtLogUtil.payLogTraceSource(if (caller != 0) caller else 1,
            "${paymentCacheBean.orderInfoModel.payOrderCommModel.orderId}",
            paymentCacheBean.orderInfoModel.payOrderCommModel.requestId,
                "${paymentCacheBean.busType}")

        // 独立title
        paymentCacheBean.payCustomTitleModels =
            mBundle.getSerializable("custom_title") as? ArrayList<ViewModel>
        // The display title is built only when additional info or a summary exists; otherwise
        // orderTitle and displayTitle keep the bean's defaults.
        if (paymentCacheBean.payOrderAdditionalInfoModel != null || !TextUtils.isEmpty(paymentCacheBean.orderSummary)) {
            paymentCacheBean.orderInfoModel.orderTitle = mBundle.getString("order_title", "")
            parseDisplayTitle(
                paymentCacheBean,
                paymentCacheBean.payCustomTitleModels,
                paymentCacheBean.orderInfoModel.orderDesc,
                paymentCacheBean.paytoSubTitle
            )
        }
        paymentCacheBean.payRemindModels =
            mBundle.getSerializable("pay_remind") as? ArrayList<PayRemindModel>?
        paymentCacheBean.backTip = mBundle.getString("backTip", "")
        paymentCacheBean.insuranceInfos =
            mBundle.getSerializable("insurance_infos") as? ArrayList<InsuranceInfoModel>?
        paymentCacheBean.timeout = mBundle.getInt("timeout")
        PayUtil.logTraceInsurances(paymentCacheBean.insuranceInfos, currency)

        paymentCacheBean.attach = mBundle.getString("attach")
        paymentCacheBean.rBack = mBundle.getString("r_back")

        // Missing account info gives null, which checkMyAccountInfoValid treats as valid.
        paymentCacheBean.myAccountInfo =
            transMyAccountInfo(mBundle.getSerializable("accountinfo") as? AccountInfo?)

        paymentCacheBean.onlineHelpURL = mBundle.getString("onlineHelpURL")
        paymentCacheBean.goodstag = mBundle.getString("goodstag")
        paymentCacheBean.couponID = mBundle.getString("couponID")
        paymentCacheBean.participateDiscAmount = mBundle.getLong("participateDiscAmount")
    }

    @Throws(CtripPayException::class, CtripPayNeedAlertException::class)
    override fun preCheck() {
        // 初始化paymentCacheBean参数
        var errorCode = parsePayBusinessInfo(mBundle)
        // -9 produces a user-facing alert with a confirm button, 0 records the bundle trace, and
        // every other code becomes a CtripPayException. A missing title, for example, throws with
        // "(Pay-2)" in the message.
        when (errorCode) {
            PARAM_CHECK_INVALIDE_MYACCOUNT -> {
                PaymentUtil.logTraceOrdinary(
                    "myAccountError",
                    "${mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId}",
                    mCacheBean?.busType?.toString()
                )
                throw CtripPayNeedAlertException(
                    "证件信息不正确！",
                    "好的"
                )
            }
            0 -> {
                // 记录打点信息
                countOrdinaryPayLogTrace()
            }
            else -> {
                throw CtripPayException(
                    "系统繁忙,请稍后重试(Pay${errorCode})"
                )
            }
        }
    }

    /**
     * 打印首付类型的埋点
     */
    private fun countOrdinaryPayLogTrace() {
        // Reads the raw bundle rather than the bean, so it logs what the caller sent. For example,
        // autoPay 2 is logged even though the bean ignores it.
        mBundle ?: return
        val ext = HashMap<String, String>()
        // 账单标题
        ext["paytoSubTitle"] = mBundle.getString("order_subtitle", "")
        // 现金支付机构
        ext["cashOfReceiveBranch"] = mBundle.getInt("cash_receiver_ranch").toString()
        // 现金支付站点
        ext["cashOfReceiveSite"] = mBundle.getInt("cash_receive_site").toString()
        // 积分担保额度
        ext["integralGuaranteeAmount"] = mBundle.getLong("integral_guranteeamount").toString()
        // 订单满减标识
        ext["activityKey"] = mBundle.getString("activity_key", "")
        // 订单满减上限
        ext["maxActivityCount"] = mBundle.getInt("activity_maxcount").toString()
        // 是否自动开发票
        ext["isAutoApplyBill"] = (mBundle.getInt("is_autoapplybill") == 1).toString()
        // 业务类型
        ext["pageTypeBusiness"] = mBundle.getInt("pay_source_type").toString()
        // 是否自动支付
        ext["autoPay"] = mBundle.getInt("autoPay").toString()
        // 异步通知地址
        ext["paymentNotifyUrl"] = mBundle.getString("paymentNotifyUrl", "")
        PayLogUtil.logDevTrace("o_pay_102_no_transfer", ext)
    }

    /**
     * 校验并解析支付业务信息
     */
    private fun parsePayBusinessInfo(businessInfo: Bundle?): Int {
        // Each failing check overwrites result, so the last failure wins: a missing title and a
        // missing order ID together yield -3. The account check returns -9 at once, overriding
        // earlier codes.
        var result = 0
        return try {
            if (businessInfo == null) {
                PaymentUtil.logTraceOrdinary(
                    "checkFormatError",
                    "${mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId}",
                    mCacheBean?.busType?.toString()
                )
                // This return leaves the whole function, not just the try expression.
                return PARAM_CHECK_FORMAT_ERROR
            }
            // Rebuilds mCacheBean from the bundle on every call, discarding any bean set earlier.
            initPaymentEntryModel()
            val paymentEntryModel = mCacheBean
            // If an override of initPaymentEntryModel leaves mCacheBean null, every check is
            // skipped and 0 is returned.
            if (paymentEntryModel != null) {
                if (paymentEntryModel.orderInfoModel.orderDesc.isBlank()) {
                    PaymentUtil.logTraceOrdinary(
                        "titleNull",
                        "${paymentEntryModel.orderInfoModel.payOrderCommModel?.orderId}",
                        "${paymentEntryModel.busType}"
                    )
                    result = PARAM_CHECK_INVALIDE_TITLE
                }
                if (paymentEntryModel.orderInfoModel.payOrderCommModel.orderId <= 0) {
                    PaymentUtil.logTraceOrdinary(
                        "orderIdNull",
                        "${paymentEntryModel.orderInfoModel.payOrderCommModel?.requestId}",
                        "${paymentEntryModel.busType}"
                    )
                    result = PARAM_CHECK_INVALIDE_ORDERID
                }
                // isNullOrEmpty lets a whitespace-only request ID pass, while the title check uses
                // isBlank and rejects one.
                if (paymentEntryModel.orderInfoModel.payOrderCommModel?.requestId.isNullOrEmpty()) {
                    PaymentUtil.logTraceOrdinary(
                        "requestIdNull",
                        "${paymentEntryModel.orderInfoModel.payOrderCommModel?.orderId}",
                        "${paymentEntryModel.busType}"
                    )
                    result = PARAM_CHECK_INVALIDE_REQUESTID
                }
                if (paymentEntryModel.busType <= 0) {
                    PaymentUtil.logTraceOrdinary(
                        "buzTypeNull",
                        "${paymentEntryModel.orderInfoModel.payOrderCommModel?.orderId}",
                        "${paymentEntryModel.busType}"
                    )
                    result = PARAM_CHECK_INVALIDE_BUSINESSTYPE
                }
                if (!checkMyAccountInfoValid(paymentEntryModel.myAccountInfo, paymentEntryModel)) {
                    PaymentUtil.logTraceOrdinary(
                        "myAccountError",
                        "${paymentEntryModel.orderInfoModel.payOrderCommModel?.orderId}",
                        "${paymentEntryModel.busType}"
                    )
                    return PARAM_CHECK_INVALIDE_MYACCOUNT
                }
            }
            result
        } catch (e: Exception) {
            // Any exception thrown while building or checking the bean becomes -1. The stack trace
            // goes to the payment file log only outside production, while the exception and
            // parse-error traces are always sent.
            if (!Env.isProductEnv()) {
                PayFileLogUtil.payFileWritePaymentLog(PayCommonUtil.getErrorInfoFromThrowable(e))
            }
            PayLogUtil.logException(e, mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L, "", "", "")
            PaymentUtil.logTraceOrdinary(
                "parseError",
                mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId.toString(),
                e.message
            )
            PARAM_CHECK_FORMAT_ERROR
        }
    }

    private fun buildPayRestrictModel(
        paymentCacheBean: PaymentCacheBean?,
        restrictPaywayWhiteList: String,
        restrictPaywayBlackList: String,
        restrictCardnumsegmentlist: String
    ) {
        // With a null bean the parsers write into a new bean that is not kept, so their results
        // are lost.
        val paymentEntryModel = paymentCacheBean ?: PaymentCacheBean()
        OrdinaryPayUtil.whiteAndBlackParser(
            paymentEntryModel,
            restrictPaywayWhiteList,
            restrictPaywayBlackList
        )
        if (!StringUtil.emptyOrNull(restrictCardnumsegmentlist)) {
            // The list is reset only when the segment string is non-empty; an empty string leaves
            // cardNumSegmentList as the bean had it.
            paymentEntryModel.payRestrictModel.cardNumSegmentList = arrayListOf()
            OrdinaryPayUtil.cardNumSegmentParser(
                paymentEntryModel,
                restrictCardnumsegmentlist.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            )
        }
        createPayRestrict(
            paymentEntryModel,
            restrictPaywayWhiteList,
            restrictPaywayBlackList,
            restrictCardnumsegmentlist
        )
    }

    private fun createPayRestrict(
        paymentEntryModel: PaymentCacheBean?,
        restrictPaywayWhiteList: String,
        restrictPaywayBlackList: String,
        restrictCardnumsegmentlist: String
    ) {
        paymentEntryModel?.createPayOrderTemp?.blackPayWays = restrictPaywayBlackList
        paymentEntryModel?.createPayOrderTemp?.whitePayWays = restrictPaywayWhiteList
        // An empty string splits to [""], and dropLastWhile turns that into an empty list, so
        // cardNumSegments is never null when the bean has createPayOrderTemp.
        paymentEntryModel?.createPayOrderTemp?.cardNumSegments =
            restrictCardnumsegmentlist.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toList()
    }

    private fun transMyAccountInfo(accountInfo: AccountInfo?): MyAccountInformationModel? {
        accountInfo ?: return null
        val accountInfoModel = MyAccountInformationModel()
        accountInfoModel.name = accountInfo.name
        accountInfoModel.idType = accountInfo.idCardType
        accountInfoModel.idNum = accountInfo.idCardNumber
        return accountInfoModel
    }

    private fun checkMyAccountInfoValid(
        accountInfo: MyAccountInformationModel?,
        paymentEntryModel: PaymentCacheBean?
    ): Boolean {
        // No account info counts as valid, so the checks apply only when the caller supplied it.
        accountInfo ?: return true
        // checkHolderName reports success with errorInfoResId -1; any other resource ID means the
        // name failed.
        if (CardInforUtil.checkHolderName(accountInfo.name, false).errorInfoResId != -1) {
            PayLogUtil.payLogDevTrace("o_pay_account_name_error")
            return false
        }
        // Only idType 1 gets a number check, and it fails when isValidIDCard returns 0.
        if (accountInfo.idType == 1 &&
            (0 == CardInforUtil.isValidIDCard(accountInfo.idNum))) {
            PayLogUtil.payLogDevTrace("o_pay_account_idnumber_error")
            return false
        }
        return checkIdType(paymentEntryModel, accountInfo.idType)
    }

    private fun checkIdType(paymentEntryModel: PaymentCacheBean?, idType: Int?): Boolean {
        PayLogUtil.payLogDevTrace("o_pay_account_idType", "idType: $idType")
        // null and 0 are rejected, and 1, 2, 10, 22 and 25 are accepted without a lookup. For
        // example, idType 3 passes only if IdCardTypeData's map has an entry for 3.
        when (idType) {
            null, 0 -> return false
            1,
            2,
            10,
            22,
            25 -> return true
            else -> {
                if (IdCardTypeData.getInstance().getIdCardTypeMap()[idType] != null) {
                    return true
                }
                // The error trace is logged only for unknown codes that miss the map lookup; null
                // and 0 fail without it.
                PayLogTraceUtil.logTrace(
                    LogTraceUtil.getLogTraceViewModel(paymentEntryModel),
                    "o_pay_account_idcardtype_error"
                )
            }
        }
        return false
    }

    /**
     * 生成展示标题的json：自定义标题列表及其类型，或默认的标题与内容
     */
    private fun parseDisplayTitle(
        paymentCacheBean: PaymentCacheBean?,
        payCustomTitleModels: ArrayList<ViewModel>?,
        title: String?,
        content: String?
    ) {
        // Any exception is printed and displayTitle keeps its previous value.
        try {
            val displayTitle = HashMap<String, Any?>()
            var titleType: Int? = null
            if (!CommonUtil.isListEmpty(payCustomTitleModels)) {
                // The first element alone decides the type: a hotel title gives 1, a custom title
                // 2 and a car title 3. Any other class leaves titleType null, which is written as
                // 0, but the list is still stored.
                val model = payCustomTitleModels?.first()
                if (model != null) {
                    if (model is PaymentHotelTitleModel) {
                        titleType = 1
                    } else if (model is PayCustomTitleModel) {
                        titleType = 2
                    } else if (model is PaymentCarTitleModel) {
                        titleType = 3
                    }
                    displayTitle["customTitle"] = payCustomTitleModels
                }
            } else {
                // With no custom titles, the fallback is type 0 with a single map of title and
                // content, where nulls become empty strings.
                titleType = 0
                val titleMap = HashMap<String, String>()
                titleMap["title"] = title ?: ""
                titleMap["content"] = content ?: ""
                displayTitle["customTitle"] = mutableListOf(titleMap)
            }
            displayTitle["titleType"] = titleType ?: 0
            // Stored as a JSON string with customTitle and titleType keys.
            paymentCacheBean?.displayTitle = JsonUtils.toJson(displayTitle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getOrderSubmitModel(): OrderSubmitPaymentModel? {
        return mCacheBean?.orderSubmitPaymentModel
    }

    override fun getCacheBean(): CacheBean? {
        // Returns the same bean as getMCacheBean, typed as the base CacheBean.
        return mCacheBean
    }

    override fun doOperate(activity: Activity) {
        val transaction = this
        // The handler runs later with a result code from the entry screen; codes other than 2, 4,
        // 5 and 6 are ignored.
        startPayEntryActivity(activity, PayEntryManager.PayEntryRequestResultHandler { resultCode, failCode, errorInfo ->
            when (resultCode) {
                // Codes 5 and 6 cast the activity to FragmentActivity, so the activity passed to
                // doOperate must be one.
                5 -> {
                    needForceUpdate(activity, errorInfo)
                }
                6 -> {
                    PayFrontUtil.showDoubleAlert(
                        PayResourcesUtil.getString(R.string.payV2_front_not_supported),
                        transaction.mCacheBean, activity as FragmentActivity)
                }
                // Code 2 opens the no-pay-type screen and then sends a monitor report tagged
                // PAY_NO_PAYMENT_WAYS, with empty strings for a missing merchant or request ID.
                2 -> {
                    PayHandle.goToNoPayTypeFragment(
                        activity, transaction.mCacheBean,
                        transaction.mOnPayCallback
                    )
                    // 开始前置监控
                    PayFoundationSOTPClient.sendMonitorErrorLogService(
                        PayFoundationSOTPClient.buildPayMonitorErrorModel(
                            0,
                            transaction.mCacheBean?.orderInfoModel?.payOrderCommModel?.merchantId
                                    ?: "",
                            transaction.mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId
                                    ?: "",
                            "${transaction.mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId}",
                            PayMonitorError.PAY_NO_PAYMENT_WAYS,
                            "",
                            "",
                            ClientID.getClientID(),
                            "",
                            2
                        )
                    )
                }
                4 -> {
                    // Code 4 opens the ordinary payment screen through startPayTypeActivity.
                    startPayTypeActivity(activity, CtripOrdinaryPayActivity::class.java)
                }
            }
        })
    }

    fun startPayEntryActivity(
        activity: Activity,
        payEntryRequestResultHandler: PayEntryManager.PayEntryRequestResultHandler, isNewOrdinaryPay: Boolean = false
    ) {
        PayLogUtil.logDevTrace("o_pay_startPayEntryActivity", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
        val ctripBaseExchangeModel = CtripPageExchangeModel()
        // The exchange model wraps the current bean and travels both in the intent's parcel and in
        // PayDataStore.
        ctripBaseExchangeModel.setViewData(this.mCacheBean)
        // Stored under a fixed key, so each launch overwrites the previous handler there.
        PayDataStore.putValue(
            "pay_Entry_Request_ResultHandler", payEntryRequestResultHandler
        )
        PayDataStore.putValue(
            "pay_Entry_CacheBean", ctripBaseExchangeModel
        )
        val data = Bundle()
        data.putParcelable("CtripBaseExchangeModel", ctripBaseExchangeModel)
        val intent = Intent(activity, PayEntryActivity::class.java)
        intent.putExtras(data)
        // Also stored under a key made of the prefix plus the current time in milliseconds; that
        // key goes into the intent extra of the same name, so the handler can be found by it.
        val handlerKey = "PAY_REQUEST_RESULT_HANDLER" + System.currentTimeMillis()
        intent.putExtra(
                "PAY_REQUEST_RESULT_HANDLER",
                handlerKey
            )
        PayDataStore.putValue(
                handlerKey,
                payEntryRequestResultHandler
        )
        activity.startActivity(intent)
        // Plays the pay loading enter animation with no exit animation for the current screen.
        activity.overridePendingTransition(R.anim.pay_loading_enter, 0)
    }

    fun startPayTypeActivity(context: Activity?, activityClass: Class<*>?) {
        if (context == null || activityClass == null) {
            return
        }
        val application = FoundationContextHolder.getApplication()
        // The activity stack is initialized with the application before startPayActivity runs for
        // the new screen.
        PayActivityStack.init(application)
        val intent = Intent(
            context,
            activityClass
        )
        startPayActivity(intent, context)
    }

    /**
     * 强制升级
     * @param errorInfo
     */
    fun needForceUpdate(activity: Activity, errorInfo: String) {
        // The activity must be a FragmentActivity. Tapping the button calls ctripPayCancel with 0
        // when a callback exists, and does nothing more when it is null.
        AlertUtils.showSingleButtonExcute(
            activity as FragmentActivity, errorInfo, "知道了", object : CtripDialogHandleEvent {
                override fun callBack() { // 强制升级引导
                    val callback = mOnPayCallback
                    if (null != callback) {
                        callback.ctripPayCancel(activity, 0)
                    }
                }
            }
        )
    }
}
