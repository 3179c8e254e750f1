/*
 * Shared helpers for the fast-pay cashier, gathered in one singleton. They pick pay-way icons and
 * build stage-query requests for the 借呗 option. They map the 2002 bind-pay-list response into
 * FastPayCacheBean, switch the selected pay way, order the pay ways, and open half-screen pages
 * and loading dialogs. FastPayCacheBean is the shared state: responseBaseInfoToFastPayCacheBean
 * waits for text items, then responseToFastPayCacheBean fills the bean, sets main colours and
 * computes the pay-way order through sortSupportPayType. selectPaymentWay later changes
 * selectedPayInfo, vChainToken, wallet flags and the shown discount on each pay-way change. Pay
 * ways are bit flags (1 wallet, 2 card, 128 Alipay, 256 WeChat, 1024 借呗), and most methods open
 * with a PatchProxy.proxy guard.
 */
package ctrip.android.pay.fastpay.utils

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.increment.DBDowngradeHandle
import ctrip.android.pay.business.increment.IncrementDataCallback
import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.fastpay.FastPayConstant
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.fragment.FastPayCardDiscountFragment
import ctrip.android.pay.fastpay.fragment.FastPayChangeCardHalfFragment
import ctrip.android.pay.fastpay.function.activityrule.FastPayActivityRuleManager
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.sdk.FastPayInfoParser
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.viewmodel.FastPayFrontData
import ctrip.android.pay.fastpay.widget.FastPayTypeViewHolder
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.init.PayUser
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.ShowSortEntityModel
import ctrip.android.pay.foundation.server.service.BindPayListSearchResponse
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayComparator
import ctrip.android.pay.foundation.util.PayKVStorageUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayMainColors
import ctrip.android.pay.foundation.viewmodel.TextItemModel
import ctrip.base.component.CtripBaseFragment
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SOTPClient
import ctrip.business.handle.PriceType
import ctrip.business.util.ListUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own apart from changeQuickRedirect. Some methods do write process-wide
 * values, such as PayMainColors.textChainColor and PayUser.paymentUid, so their effects outlive
 * any one cache bean.
 */
object FastPayUtils {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmOverloads
    fun fetchLogo(bankCode: String?, logoURLPrefix: String?, cardBitmap: Int = 0, brandId: String? = ""): PayLogo {
        // The int passed here is the method number used in the patch lookup. The class array must
        // list the parameter types in declaration order, so it has to change together with the
        // signature.
        val result = PatchProxy.proxy(arrayOf(bankCode, logoURLPrefix, cardBitmap, (brandId)), this, changeQuickRedirect, false, 17347, arrayOf(String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java))
        // When a loaded patch handles the call, its result is returned and the body below is
        // skipped. The same pattern repeats in every guarded method.
        if (result.isSupported) {
            return result.result as PayLogo
        }
        var bankLogo = PayLogo()
        var tempBankCode = bankCode
        // brandId is checked first and returns straight away, so for these four brands bankCode
        // and cardBitmap are ignored. For example, brandId "WechatQuick" with any bankCode yields
        // the WeChat SVG.
        when (brandId) {
            "AlipayQuick" -> {
                // 支付宝
                bankLogo.svgColor = PayResourcesUtil.getColor(R.color.pay_icon_alipay_color)
                bankLogo.svgResId = R.raw.pay_icon_alipay_64_svg
                return bankLogo
            }
            "AddNewCard" -> {
                // 添加银行卡
                bankLogo.svgColor = PayResourcesUtil.getColor(R.color.pay_icon_add_bank_card)
                bankLogo.svgResId = R.raw.pay_fast_pay_add_card_icon
                return bankLogo
            }
            "WechatQuick" -> {
                // 微信
                bankLogo.svgColor = PayResourcesUtil.getColor(R.color.pay_icon_wechat_green)
                bankLogo.svgResId = R.raw.pay_icon_ico_wechat
                return bankLogo
            }
            "LoanPay" -> {
                // 借呗
                bankLogo.pngResId = R.drawable.pay_business_take_spend_logo
                return bankLogo
            }
        }
        // 闪付卡使用FLASH_TRAVEL的Icon
        if (cardBitmap and 0x100 == 0x100) {
            tempBankCode = "FLASH_TRAVEL"
        }
        // 有银行编码时按银行取Logo
        if (!tempBankCode.isNullOrBlank()) {
            return CardIconUtil.getCardPayLogo(tempBankCode, logoURLPrefix)
        }
        // 默认
        bankLogo.pngResId = R.drawable.pay_business_bank_card_icon
        return bankLogo
    }

    /**
     * 构建借呗ServerSDK实体
     */
    private fun commonTakeSpendQueryStageRequest(fastPayCacheBean: FastPayCacheBean): CommonQueryStageRequest {
        // Builds the order part of a 借呗 stage query from orderInfoModel. createFastPayStageRequest
        // calls it only after checking that orderInfoModel is non-null.
        val result = PatchProxy.proxy(arrayOf(fastPayCacheBean), this, changeQuickRedirect, false, 17330, arrayOf(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as CommonQueryStageRequest
        }
        val requestModel = CommonQueryStageRequest()

        requestModel.businessEType = fastPayCacheBean.busType

        requestModel.requestID = fastPayCacheBean.orderInfoModel?.payOrderCommModel?.requestId

        // A missing payOrderCommModel gives orderID 0 instead of null.
        requestModel.orderID = fastPayCacheBean.orderInfoModel.payOrderCommModel?.orderId ?: 0L

        requestModel.orderDesc = fastPayCacheBean.orderInfoModel.orderDesc

        requestModel.payCurrency = fastPayCacheBean.orderInfoModel.mainCurrency

        requestModel.payBalance = fastPayCacheBean.orderInfoModel.mainOrderAmount

        // payType is fixed at 16 for every request built here.
        requestModel.payType = 16

        requestModel.payToken = fastPayCacheBean.orderInfoModel.payOrderCommModel.payToken

        return requestModel
    }

    /**
     * 构建自定义附加协议
     */
    fun buildAppendDeclaration(allProtoclText: String, protocolDesc: String, i: Int, callBack: CtripDialogHandleEvent?): CharSequence? {
        // Returns the whole text with at most one clickable range: the first occurrence of
        // protocolDesc. For example, "read A and B" with protocolDesc "A" finds index 5, so
        // characters 5 until 6 become clickable. An empty protocolDesc, an empty full text, or a
        // desc not found gives the text with no clickable part.
        val result = PatchProxy.proxy(arrayOf(allProtoclText, protocolDesc, i, callBack), this, changeQuickRedirect, false, 17362, arrayOf(String::class.java, String::class.java, Int::class.javaPrimitiveType, CtripDialogHandleEvent::class.java))
        if (result.isSupported) {
            return result.result as CharSequence?
        }
        val builder: CharsHelper.SpanBuilder =
            if (StringUtil.emptyOrNull(protocolDesc)) {
                CharsHelper.SpanBuilder(allProtoclText)
            } else if (!StringUtil.isEmpty(allProtoclText)) {
                val items = allProtoclText.indexOf(protocolDesc)
                if (items < 0) {
                    CharsHelper.SpanBuilder(allProtoclText)
                } else {
                    CharsHelper.SpanBuilder(allProtoclText).clickableSpanFrom(items, items + protocolDesc.length,{ v ->
                        if (PatchProxy.proxy(arrayOf(callBack, v), null, changeQuickRedirect, true, 17371, arrayOf(CtripDialogHandleEvent::class.java, View::class.java)).isSupported) {
                            return@clickableSpanFrom
                        }
                        // callBack may be null, in which case the click does nothing.
                        callBack?.callBack()
                    }, i)
                }
            } else {
                CharsHelper.SpanBuilder(allProtoclText)
            }
        return builder.build()
    }

    /**
     * normal defaults to false, and a null normal is treated the same as false (coupon mode). A
     * null bean or a bean without orderInfoModel yields an empty CommonQueryStageRequest rather
     * than failing.
     */
    fun createFastPayStageRequest(fastPayCacheBean: FastPayCacheBean?, normal: Boolean? = false, couponInfoList: ArrayList<FncCouponInfoModel>?): CommonQueryStageRequest {
        val result = PatchProxy.proxy(arrayOf(fastPayCacheBean, normal, couponInfoList), this, changeQuickRedirect, false, 17331, arrayOf(FastPayCacheBean::class.java, Boolean::class.javaObjectType, ArrayList::class.java))
        if (result.isSupported) {
            return result.result as CommonQueryStageRequest
        }
        if (fastPayCacheBean == null || fastPayCacheBean.orderInfoModel == null) {
            return CommonQueryStageRequest()
        }
        val requestModel = FastPayUtils.commonTakeSpendQueryStageRequest(fastPayCacheBean)

        // The stage count comes from userSelectStageCount, which selectPaymentWay resets whenever
        // the user switches into 借呗.
        requestModel.stageCount = fastPayCacheBean.userSelectStageCount

        // With normal true the request asks for the full-amount plan and drops any coupons passed
        // in. Otherwise it is a COUPON calculation with changeTerm "TERM" and the given
        // couponInfoList, which may be null.
        if (normal == true) {
            // 全额借呗
            requestModel.calType = "NORMAL"

            requestModel.couponInfoList = null

        } else {
            requestModel.calType = "COUPON"
            requestModel.changeTerm = "TERM"
            requestModel.couponInfoList = couponInfoList
        }
        return requestModel
    }

    /**
     * 构建借呗支付组件入参
     */
    fun createSubmitTakeSpendData(mCacheBean: FastPayCacheBean): FastPayCacheBean {
        // Mutates and returns the same bean. A fresh TakeSpendStageViewPageModel is built from the
        // pay-way model, which responseToFastPayCacheBean takes from the first fncExPayWayInfoList
        // entry. The user's chosen stage is carried over from the previous view model.
        val result = PatchProxy.proxy(arrayOf(mCacheBean), this, changeQuickRedirect, false, 17340, arrayOf(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as FastPayCacheBean
        }
        val takeSpendStageViewPageModel = TakeSpendStageViewPageModel()
        val mFastPayWayInfoModel = mCacheBean.financeExtendPayWayInformationModel
        mFastPayWayInfoModel?.let {
            takeSpendStageViewPageModel.brandId = it.brandId
            takeSpendStageViewPageModel.brandType = it.brandType
            // Wraps the balance in a new PriceType with the same value, so the view model does not
            // hold the pay-way model's PriceType instance.
            takeSpendStageViewPageModel.canUsedBalance = PriceType(it.canUsedBalance.priceValue)
            takeSpendStageViewPageModel.channelId = it.channelId
            takeSpendStageViewPageModel.paymentWayID = it.paymentWayID
        }
        val takeSpandInfoModel = mCacheBean.takeSpandInfoModel
        takeSpandInfoModel.stageInfoModel?.let {
            takeSpendStageViewPageModel.payCurrency = it.payCurrency
        }
        // The old model's selectStageInfoModel must be read before the next statement replaces
        // takeSpendStageViewPageModel. Otherwise the user's chosen stage would be lost.
        takeSpendStageViewPageModel.selectStageInfoModel = takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel

        takeSpandInfoModel.takeSpendStageViewPageModel =
                takeSpendStageViewPageModel
        return mCacheBean
    }

    /**
     * 获取协议相关提示
     */
    fun getAgreementTips(cacheBean: FastPayCacheBean?): String {
        val result = PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 17366, arrayOf(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        // Passes the server text under key "31000101-protocol-read-remind", or null when cacheBean
        // is null, to ViewUtil.checkString, with the local resource string as the fallback.
        return ViewUtil.checkString(cacheBean?.getStringFromTextList("31000101-protocol-read-remind"), PayResourcesUtil.getString(R.string.pay_password_finger_open_protocal))
    }

    /**
     * 获取指定2串中间的字符串
     */
    fun getCutOutString(str: String?, start: String?, end: String?): String {
        // Returns the text after the first start and up to the next end. For example, "a[x]b" with
        // "[" and "]" yields "x". If end does not follow, the rest is returned: "a[xb" yields
        // "xb". If start occurs twice, only the piece before the second start is used: "a[x[y]"
        // yields "x".
        val result = PatchProxy.proxy(arrayOf(str, start, end), this, changeQuickRedirect, false, 17363, arrayOf(String::class.java, String::class.java, String::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        // Any empty argument, or start missing from str, returns "". Both delimiters are matched
        // literally, because Kotlin's split(String) does not treat them as regex.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(start) || TextUtils.isEmpty(end) ||  !str!!.contains(start!!)) {
            return ""
        }
        val amount = str.split(start)
        when {
            amount.size > 1 -> {
                val stringValue = amount[1]
                if (TextUtils.isEmpty(end)) {
                    return stringValue
                } else {
                    val endStr = stringValue.split(end!!)
                    return if (endStr.isNotEmpty()) endStr[0] else ""
                }
            }
            else -> {
                return ""
            }
        }
    }

    /**
     * 获取关闭收银台页面回调事件
     */
    fun getHomeFragmentCloseCallBack(context: Context?): CtripDialogHandleEvent {
        // The returned handler has no guard of its own; the guard runs inside the lambda when the
        // dialog fires. The context passed in is tried first. Otherwise the activity current at
        // click time is looked up, and if neither is a FastPayActivity the event is ignored.
        return CtripDialogHandleEvent {
            if (PatchProxy.proxy(arrayOf(context), null, changeQuickRedirect, true, 17369, arrayOf(Context::class.java)).isSupported) {
                return@CtripDialogHandleEvent
            }
            if (context is FastPayActivity) {
                context.cancelFastPay()
            } else {
                val activity = CtripPayInit.getCurrentActivity()
                if (activity is FastPayActivity) {
                    activity.cancelFastPay()
                }
            }
        }
    }

    /**
     * 获取加载框状态
     */
    fun getLoadingProgressListener(cacheBean: FastPayCacheBean?, fragmentManager: FragmentManager?,isMustShowProgress:Boolean=false): LoadingProgressListener? {
        // Hands out a listener only when the selected pay way is third-party or isMustShowProgress
        // is true. Otherwise it returns null, which gives callers no loading dialog.
        val result = PatchProxy.proxy(arrayOf(cacheBean, fragmentManager, isMustShowProgress), this, changeQuickRedirect, false, 17338, arrayOf(FastPayCacheBean::class.java, FragmentManager::class.java, Boolean::class.javaPrimitiveType))
        if (result.isSupported) {
            return result.result as LoadingProgressListener?
        }
        // A null bean returns null even when isMustShowProgress is true, because this check runs
        // before the flag is read.
        cacheBean?:return null
        if (FastPayOperateUtil.selectPayWayIsThird(cacheBean) || isMustShowProgress) {
            val progressListener = object : LoadingProgressListener {
                override fun showProgress() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17373, arrayOf<Class<*>>()).isSupported) {
                        return
                    }
                    // The captured fragmentManager, possibly null, is passed straight to the
                    // dialog util. The text is fixed rather than read from the text list.
                    PayCustomDialogUtil.showCustomLoading(fragmentManager, "正在加载")
                }

                override fun dismissProgress() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17372, arrayOf<Class<*>>()).isSupported) {
                        return
                    }
                    PayCustomDialogUtil.dismissCustomLoading(fragmentManager)
                }
            }
            return progressListener
        }
        return null
    }

    /**
     * 获取对应业务线默认的merchantId。
     */
    fun getMerchantId(busType: Int): String {
        // Maps each known busType to its fixed merchant id; for example, busType 8 yields
        // "4000002". Any other value logs a dev trace and returns "0". responseToFastPayCacheBean
        // separately fills merchantId from the response when the bean has none.
        val result = PatchProxy.proxy(arrayOf(Integer.valueOf(busType)), this, changeQuickRedirect, false, 17349, arrayOf(Integer.TYPE))
        if (result.isSupported) {
            return result.result as String
        }
        return when (busType) {
            4 -> "4000003"
            5 -> "4000006"
            8 -> "4000002"
            71 -> "4000005"
            82 -> "4000007"
            101 -> "4000004"
            301 -> "4000001"
            3002 -> "4000008"
            else -> {
                PayLogUtil.payLogDevTrace("o_pay_fast_getAllMerchantId_cannot_find_0")
                "0"
            }
        }
    }

    /**
     * Re-encodes the selection into a different bit layout: wallet becomes 0x1, card 0x2 stays
     * 0x2, Alipay 0x80 and WeChat 0x100 both become 0x4, and 借呗 0x400 becomes 0x80. For example,
     * selectPayType 0x102 yields 0x6, and 0x400 with the wallet selected yields 0x81. A null bean
     * yields 0.
     */
    fun getPayEType(cacheBean: FastPayCacheBean?):Int{
        val result = PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 17344, arrayOf(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        cacheBean?:return 0
        var eType = 0
        // The wallet bit comes from walletData flags via isWalletSelected, not from bit 1 of
        // selectPayType.
        if(isWalletSelected(cacheBean)){
            eType = eType or 0x0001
        }
        val selectPayType = cacheBean.selectedPayInfo.selectPayType
        if (selectPayType and 0x0002 == 0x0002) {
            eType = eType or 0x0002
        }
        if (selectPayType and 0x0080 == 0x0080) {
            eType = eType or 0x0004
        }
        if (selectPayType and 0x0100 == 0x0100) {
            eType = eType or 0x0004
        }
        if (selectPayType and 0x0400 == 0x0400) {
            eType = eType or 0x0080
        }
        return eType
    }

    /**
     * 获取Fragment tag
     */
    fun <T : CtripBaseFragment> getTagName(clazz: Class<T>?): String {
        // Creates a throwaway fragment with the application context only to read its tag. So clazz
        // must have a public no-argument constructor, as Fragment.instantiate requires. A null
        // class returns "".
        val result = PatchProxy.proxy(arrayOf(clazz), this, changeQuickRedirect, false, 17364, arrayOf(Class::class.java))
        if (result.isSupported) {
            return result.result as String
        }

        clazz?:return ""
        val instantiate = Fragment.instantiate(FoundationContextHolder.context, clazz.name)
        if (instantiate is CtripBaseFragment) {
            return instantiate.getTagName()
        }
        return ""
    }

    /**
     * 借呗合规时优先展示分期信息中的简称
     */
    fun getTakeSpendName(cacheBean: FastPayCacheBean?): String {
        // Falls back in order. First, when 借呗 is compliant, the stage info's shortName is used if
        // non-empty. Next comes the display-setting text with id 122. Last comes the local
        // pay_take_spend string.
        val result = PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 17365, arrayOf(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        if (cacheBean?.isTakeSpendCompliance == true) {
            if (!TextUtils.isEmpty(cacheBean.takeSpandInfoModel?.stageInfoModel?.shortName)) {
                return cacheBean.takeSpandInfoModel.stageInfoModel.shortName
            }
        }
        val takeSpendText = cacheBean?.getStringFromPayDisplaySettings(122)
        if (!TextUtils.isEmpty(takeSpendText)) {
            return takeSpendText ?: ""
        }
        return PayResourcesUtil.getString(R.string.pay_take_spend)
    }

    /**
     * 跳转优惠券
     */
    fun go2FastPayCardDiscountFragment(fragmentManager: FragmentManager?,
                                              targetViewData: CacheBean? = null) {
        // A null fragmentManager does nothing. The coupon page gets targetViewData as its
        // CacheBean, which may be null.
        if (PatchProxy.proxy(arrayOf(fragmentManager, targetViewData), this, changeQuickRedirect, false, 17352, arrayOf(FragmentManager::class.java, CacheBean::class.java)).isSupported) {
            return
        }
        fragmentManager?.let {
            val couponFragment = FastPayCardDiscountFragment()
            PayHalfFragmentUtil.go2HalfFragment(fragmentManager, couponFragment, targetViewData)
        }
    }

    /**
     * 跳转换卡半屏页，type为支付方式优惠类型时才传入优惠信息
     */
    fun go2FastPayChangeCardHalfFragment(fragmentManager: FragmentManager?,
                                                targetViewData: CacheBean? = null,
                                                type:Int,
                                                discount: PDiscountInformationModel? = null) {
        if (PatchProxy.proxy(arrayOf(fragmentManager, targetViewData, type, discount), this, changeQuickRedirect, false, 17350, arrayOf(FragmentManager::class.java, CacheBean::class.java, Int::class.javaPrimitiveType, PDiscountInformationModel::class.java)).isSupported) {
            return
        }
        fragmentManager?.let {
            // The discount reaches the fragment only for the pay-way-discount type. For any other
            // type it is replaced by null, even when the caller passes one.
            val fragment = FastPayChangeCardHalfFragment.newInstance(type, if(type == PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT) discount else null )
            PayHalfFragmentUtil.go2HalfFragment(fragmentManager, fragment, targetViewData)
        }
    }

    /**
     * 跳转活动规则
     */
    fun go2FastRuleHalfFragment(fragmentManager: FragmentManager?,
                                       rule: String,
                                       logTrace: LogTraceViewModel?,
                                       isFastPayDes: Boolean = false,
                                       onUsingListener: View.OnClickListener? = null, title: String) {
        if (PatchProxy.proxy(arrayOf(fragmentManager, rule, logTrace, isFastPayDes, onUsingListener, title), this, changeQuickRedirect, false, 17354, arrayOf(FragmentManager::class.java, String::class.java, LogTraceViewModel::class.java, Boolean::class.javaPrimitiveType, View.OnClickListener::class.java, String::class.java)).isSupported) {
            return
        }
        fragmentManager?.let {
            // The positional flags and style are forwarded unchanged to
            // DescriptionFragment.newInstance.
            val fragment = DescriptionFragment.newInstance(rule,
                    onUsingListener,
                    false,
                    true,
                    title,
                    DescriptionFragment.RECT,
                    R.style.pay_text_15_666666,
                    false)
            // Height, logTrace and isFastPayDes are set on the instance before it is shown. The
            // page opens through go2FastPayHalfFragment, not go2HalfFragment, so no CacheBean is
            // attached.
            fragment.setContentHeight(FastPayConstant.FRAGMENT_HEIGHT)
            fragment.logTrace = logTrace
            fragment.isFastPayDes = isFastPayDes
            PayHalfFragmentUtil.go2FastPayHalfFragment(fragmentManager, fragment)
        }
    }


    /**
     * 跳转优惠活动规则
     */
    fun goRuleDescriptionPage(
            fragmentManager: FragmentManager?,
            discount: PDiscountInformationModel?,
            logTrace: LogTraceViewModel?,
            loadingProgressListener: LoadingProgressListener,
            useClickListener: View.OnClickListener?
    ) {
        // Nothing happens when discount or logTrace is null. The rule manager is keyed by the
        // discount's promotionId with an empty first argument.
        if (PatchProxy.proxy(arrayOf(fragmentManager, discount, logTrace, loadingProgressListener, useClickListener), this, changeQuickRedirect, false, 17335, arrayOf(FragmentManager::class.java, PDiscountInformationModel::class.java, LogTraceViewModel::class.java, LoadingProgressListener::class.java, View.OnClickListener::class.java)).isSupported) {
            return
        }
        discount?.let {
            // The elvis return leaves the whole method, not just the let block.
            logTrace?:return
            val activityRuleManager = FastPayActivityRuleManager.getInstant("", it.promotionId, fragmentManager)
            // All three collaborators are set before goRuleDescriptionPage() is called.
            activityRuleManager.setLogTraceViewModel(logTrace)
            activityRuleManager.setToUseButtonClickedListener(useClickListener)
            activityRuleManager.setLoadingListener(loadingProgressListener)
            activityRuleManager.goRuleDescriptionPage()
        }
    }

    /**
     * 是否高亮支付方式
     *
     * @param payMethodStress 是否加粗支付方式
     * @param validSeconds    两次高亮之间的间隔（秒）
     */
    fun highlightPayMethod(payMethodStress: Boolean, validSeconds: Double): Boolean {
        // Rate-limits the highlight through one timestamp in KV storage. The first call with
        // stress on always returns true and stores the current time. A negative validSeconds then
        // never allows another highlight. Otherwise it returns true, and resets the time, once
        // more than validSeconds has passed. A false result leaves the stored time unchanged.
        val result = PatchProxy.proxy(arrayOf(payMethodStress, validSeconds), this, changeQuickRedirect, false, 17341, arrayOf(Boolean::class.javaPrimitiveType, Double::class.javaPrimitiveType))
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (!payMethodStress) {
            return false
        }
        // -1 is the default returned when the key has never been written.
        val lastLong = PayKVStorageUtil.getLong("ctrip_payment_setting", "CTRIP_PAY_FAST_PAY_RED_POINT_LAST_SHOW_TIME", -1)
        if (lastLong == -1L) {
            PayKVStorageUtil.setLong("ctrip_payment_setting", "CTRIP_PAY_FAST_PAY_RED_POINT_LAST_SHOW_TIME",
                    System.currentTimeMillis())
            return true
        }
        if (validSeconds < 0) {
            return false
        }
        // toLong truncates, so validSeconds 1.9 gives 1000 ms. With 86400 the highlight comes back
        // only after 86,400,000 ms since the stored time.
        val toMillis = TimeUnit.SECONDS.toMillis(validSeconds.toLong())
        if (System.currentTimeMillis() - lastLong > toMillis) {
            PayKVStorageUtil.setLong("ctrip_payment_setting", "CTRIP_PAY_FAST_PAY_RED_POINT_LAST_SHOW_TIME",
                    System.currentTimeMillis())
            return true
        }
        return false
    }

    /**
     * 判断 支付金额是否大于限制金额
     */
    fun isAmountLimit(orderAmount: Long, availableAmount: Long): Boolean {
        // A non-positive limit means no limit. For example, order 500 with limit 300 returns true,
        // while limit 0 returns false for any order.
        if (availableAmount <= 0) {
            return false
        }
        return orderAmount > availableAmount
    }

    /**
     * 校验和选择支付方式是否合法（选中支付方式不合法将不作替换和展示）
     */
    fun isCachePayTypeLegal(cacheBean: FastPayCacheBean): Boolean {
        // A cached selection with card bit 2 is legal whenever a card item is shown; for example,
        // 3 (wallet plus card) passes if isNeedCardItem is true. In every other case the decision
        // is delegated to the third-party check, which returns false for a card-only value such as
        // 2.
        val result = PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 17356, arrayOf(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        val cardPayType = 2
        val pay_type = cacheBean.cacheSelectPayType and cardPayType
        return if (pay_type == cardPayType && isNeedCardItem(cacheBean)) {
            true
        } else isCacheThirdSelectPayTypeLegal(cacheBean.cacheSelectPayType, cacheBean)
    }

    /**
     * 判断选中的支付方式是否合法
     */
    fun isCacheThirdSelectPayTypeLegal(cacheSelectPayType: Int, cacheBean: FastPayCacheBean): Boolean {
        val result = PatchProxy.proxy(arrayOf(cacheSelectPayType, cacheBean), this, changeQuickRedirect, false, 17357, arrayOf(Int::class.javaPrimitiveType, FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Branches are tried in order and the first matching bit decides. So the wallet counts
        // only when the value is exactly 1; 0x81 is judged as Alipay, and 0 or 2 end in false.
        return when {
            cacheSelectPayType == 1 -> {
                FastPayOperateUtil.isWalletShowColumn(cacheBean)
            }
            cacheSelectPayType and 0x80 == 0x80 -> {
                FastPayOperateUtil.isSupportAliPay(cacheBean)
            }
            cacheSelectPayType and 0x100 == 0x100 -> {
                FastPayOperateUtil.isSupportWeChat(cacheBean)
            }
            cacheSelectPayType and 0x400 == 0x400 -> {
                FastPayOperateUtil.isSupportTakeSpend(cacheBean)
            }
            else ->{
                false
            }
        }
    }

    /**
     *  flash类型卡余额不足
     */
    fun isFlashCardBalanceNotEnough(cardBitmap:Int,balance: Long,orderAmount : Long): Boolean {
        // Needs the 闪付 bit 0x100 and a balance that is non-negative and below the order amount.
        // For example, a balance of 50 against 100 returns true. A balance of -1 never counts as
        // insufficient.
        return (cardBitmap and 0x100 == 0x100)
                && balance >= 0 && balance < orderAmount
    }

    /**
     * 判断当前选中的借呗是否可用
     */
    fun isLegalTakeSpend(paymentViewHolder: FastPayTypeViewHolder?, cacheBean: FastPayCacheBean?): Boolean {
        val result = PatchProxy.proxy(arrayOf(paymentViewHolder, cacheBean), this, changeQuickRedirect, false, 17359, arrayOf(FastPayTypeViewHolder::class.java, FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Requires a selected provider with bit 0x400 that is neither over its amount limit nor
        // under maintenance. The order amount must also not be 0. With a null cacheBean the amount
        // chain yields null, which is not 0L, so a missing bean does not block the result.
        val finalResult = (null != paymentViewHolder && null !=
                paymentViewHolder.selectedProvider && (paymentViewHolder.selectedProvider?.selectPayType()
                ?: 0) and 0x400 == 0x400 && (null != paymentViewHolder.selectedProvider) && !paymentViewHolder.selectedProvider!!.isLimitAmount() && (null != paymentViewHolder.selectedProvider) && !paymentViewHolder.selectedProvider!!.isMaintenance()) && cacheBean?.orderInfoModel?.mainOrderAmount?.priceValue != 0L
        return finalResult
    }

    /**
     * 是否需要添加卡
     */
    fun isNeedCardItem(cacheBean: FastPayCacheBean): Boolean {
        val result = PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 17358, arrayOf(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Returns false only when no card is bound and only third-party pay is allowed.
        // responseToFastPayCacheBean sets both flags before it calls this.
        val ret = if (!cacheBean.cardBinded && cacheBean.onlyUseThirdPay) {
            false
        } else {
            true
        }
        return ret
    }

    /**
     *  支付方式是否需要弹密码框和指纹验证
     */
    fun isPayTypeNotNeedVerifyPassword(selectType:Int): Boolean {
        // Returns true, meaning no password or fingerprint step, whenever the Alipay or WeChat bit
        // is set. For example, 0x80 and 0x81 both return true, while 1, 2 and 0x400 return false.
        return ((selectType and 0x80) == 0x80 ||
                (selectType and 0x100) == 0x100 ) &&
                selectType != 1
    }

    /**
     * 是否是同一种缓存支付方式
     */
    fun isSameCachePayType(cacheBean: FastPayCacheBean?, subPayType: Int): Boolean {
        // Equality alone is not enough: the shared value must be exactly 1, exactly 0, or carry
        // the 借呗 bit. So a cached 2 matched against 2 returns false. A null bean returns false.
        return when {
            cacheBean != null && cacheBean.cacheSelectPayType == subPayType && subPayType == 1 -> true
            cacheBean != null && cacheBean.cacheSelectPayType == subPayType && cacheBean.cacheSelectPayType and 0x400 == 0x400 -> true
            cacheBean != null && cacheBean.cacheSelectPayType == subPayType && subPayType == 0 -> true
            else -> false
        }
    }

    /**
     * Compares the live selectPayType rather than the cached one, and only wallet-only (exactly 1)
     * or 借呗 values can match. The live value may include the wallet bit added by selectPaymentWay,
     * so 0x401 against 0x400 is false.
     */
    fun isSamePayType(cacheBean: FastPayCacheBean?,subPayType:Int):Boolean{
        return when {
            cacheBean?.selectedPayInfo?.selectPayType == subPayType && subPayType == 1 -> true
            cacheBean?.selectedPayInfo?.selectPayType == subPayType && subPayType and 0x400 == 0x400 -> true
            else -> false
        }
    }

    /**
     * 钱包是否被选中
     */
    fun isWalletSelected(cacheBean: FastPayCacheBean):Boolean{
        val result = PatchProxy.proxy(arrayOf(cacheBean),this,changeQuickRedirect,false,17345,arrayOf(FastPayCacheBean::class.java))
        if(result.isSupported){
            return result.result as Boolean
        }
        // Missing walletData yields false through the elvis return. Otherwise either wallet flag
        // is enough to count as selected.
        if (cacheBean?.let {cacheBean.walletData }?.let{it.isSelectedWallet || it.isOnlySelectWallet }?:return false) {
            return true
        }
        return false
    }

    /**
     * 2002基本信息转FastPayCacheBean
     */
    fun responseBaseInfoToFastPayCacheBean(response : BindPayListSearchResponse?,fastPayCacheBean: FastPayCacheBean?,mainThreadCallBack:PaySOTPCallback<BindPayListSearchResponse>) {
        // Nothing happens unless both response and bean are present. DBDowngradeHandle is given
        // the response's dataVersion, and textsHandle() delivers the text items to the callback.
        // Only that callback goes on to fill the bean.
        if (PatchProxy.proxy(arrayOf(response,fastPayCacheBean,mainThreadCallBack), this, changeQuickRedirect, false, 17334, arrayOf(BindPayListSearchResponse::class.java,FastPayCacheBean::class.java, PaySOTPCallback::class.java)).isSupported) {
            return
        }
        if(null == response || null == fastPayCacheBean){
            return
        }
        val serverVersion = response.dataVersion
        DBDowngradeHandle(serverVersion, object : IncrementDataCallback{
            override fun callback(datasList: ArrayList<TextItemModel>?) {
                if (PatchProxy.proxy(arrayOf(datasList), this, changeQuickRedirect, false, 17374, arrayOf(ArrayList::class.java)).isSupported) {
                    return
                }
                // For a unified order whose currency is still empty, the order info is parsed from
                // the response unless resultCode is 11. A true return from the parser reports
                // onFailed with code -2 and the server message on the UI thread. It then stops
                // before the bean mapping.
                if (fastPayCacheBean.isUnified && (TextUtils.isEmpty(fastPayCacheBean.orderInfoModel.mainCurrency) && response.resultCode != 11)) {
                    if (FastPayInfoParser.payOrderInfoParser(fastPayCacheBean, response.payOrderInfo)) {
                        ThreadUtils.runOnUiThread(Runnable {
                            if (PatchProxy.proxy(arrayOf(mainThreadCallBack,response), null, changeQuickRedirect, true, 17375, arrayOf(PaySOTPCallback::class.java,BindPayListSearchResponse::class.java))
                                    .isSupported) {
                                return@Runnable
                            }
                            mainThreadCallBack.onFailed(SOTPClient.SOTPError(-2, response.resultMessage))
                        })
                        return
                    }
                } else if (!TextUtils.isEmpty(response.payToken)) {
                    fastPayCacheBean.orderInfoModel.payOrderCommModel.payToken = response.payToken
                }
                FastPayUtils.responseToFastPayCacheBean(response, fastPayCacheBean, datasList)
            }
        }).textsHandle()
    }

    /**
     *  2002数据转换
     */
     fun responseToFastPayCacheBean(response : BindPayListSearchResponse?, fastPayCacheBean: FastPayCacheBean?, textItemModels: ArrayList<TextItemModel>?) {
        if (PatchProxy.proxy(arrayOf(response, fastPayCacheBean,textItemModels), this, changeQuickRedirect, false, 17336, arrayOf(BindPayListSearchResponse::class.java, FastPayCacheBean::class.java, ArrayList::class.java)).isSupported) {
            return
        }
        if(null == response || null == fastPayCacheBean){
            return
        }
        // Fields are copied in a fixed order. textList must be set before setMainColors reads its
        // colour keys. bankCardInfo must be cloned before the bound-card check. The availability
        // and cardBinded flags must be in place before defaultPayList is built.
        fastPayCacheBean.orderInfoModel.payOrderCommModel?.let{ it.orderId = response.orderId }
        fastPayCacheBean.is2002Unified = response.isUnified
        fastPayCacheBean.textList = ListUtil.cloneViewModelList(textItemModels)
        setMainColors(fastPayCacheBean)
        // The bank card model is cloned, so later edits to the bean do not change the response
        // object.
        fastPayCacheBean.bankCardInfo = response.bankCardInfoModel.clone() as ctrip.android.pay.foundation.server.model.BindBankCardInformationModel
        fastPayCacheBean.payDisplaySettingsList = ListUtil.cloneList(response.payDisplaySettingsList)
        fastPayCacheBean.paySign = response.paySign
        fastPayCacheBean.bindPayResult = response.resultCode
        fastPayCacheBean.bindSelectPaytypeList = response.bindSelectPaytypeList
        fastPayCacheBean.basicLisResInfo.let{
            it.isPointSupported = response.basicListResInfoModel.isPointSupported
            it.isNeedPassword = response.basicListResInfoModel.isNeedPassword
            it.payEType = response.basicListResInfoModel.payEType
        }
        // switchBitmap bit 0x01 sets the default agreement check and bit 0x10 sets 借呗 compliance.
        // For example, 0x11 sets both, while 0x10 leaves the agreement unchecked.
        fastPayCacheBean.agreementChecked = (response.switchBitmap and 0x01) == 0x01//1为默认信选 0为默认未选
        fastPayCacheBean.isTakeSpendCompliance = (response.switchBitmap and 0x10) == 0x10
        fastPayCacheBean.tagShowList = response.tagShowList
        if (!CommonUtil.isListEmpty(response.fncExPayWayInfoList)) {
            // Only the first extended pay way is kept. An empty list leaves any earlier value in
            // place.
            fastPayCacheBean.financeExtendPayWayInformationModel = response.fncExPayWayInfoList[0]
        }
        fastPayCacheBean.isRealName = response.isRealName
        fastPayCacheBean.selectedPayInfo.cardAmount = response.bankCardInfoModel.cardAmount
        // A preselected default pay type is honoured only when resultCode is 7; any other code
        // resets it to 0.
        fastPayCacheBean.preSelectViewModel.defaultPayType = if(response.resultCode == 7) response.basicListResInfoModel.defaultPayType else 0
        fastPayCacheBean.billStatus = response.basicListResInfoModel.status
        // keyboard follows bit 2 of the bill status. For example, status 3 gives true and status 1
        // gives false.
        fastPayCacheBean.keyboard = fastPayCacheBean.billStatus and 2 == 2
        // The return value is discarded, so only its effect on the bean matters at this point.
        FastPayOperateUtil.isThirdPayWayCanUse(fastPayCacheBean)
        fastPayCacheBean.onlyUseThirdPay = !FastPayOperateUtil.isSupportBindBankCard(fastPayCacheBean)

        // 有已绑定的卡时标记为已绑卡
        if(!CommonUtil.isListEmpty(fastPayCacheBean.bankCardInfo.bindCardList)){
            fastPayCacheBean.cardBinded = true
        }
        //补充支持的支付方式
        val defaultPayList = ArrayList<Int>()

        if (FastPayOperateUtil.isWalletShowColumn(fastPayCacheBean)) {
            defaultPayList.add(23)//钱包
        }
        if (fastPayCacheBean.takeSpendCanUse) {
            defaultPayList.add(12)//借呗
        }
        if (isNeedCardItem(fastPayCacheBean)) {
            defaultPayList.add(42)
            defaultPayList.add(43)//绑卡支付
        }
        if (fastPayCacheBean.aliPayCanUse) {
            defaultPayList.add(3)//支付宝
        }
        if (fastPayCacheBean.weChatCanUse) {
            defaultPayList.add(4)//微信
        }
        val pair: Pair<List<Int>?, List<Int>?>? = FastPayUtils.sortSupportPayType(defaultPayList, response.showSortList)
        // The shown sortSupportPayType body always returns a pair. The null check only matters for
        // a patched result.
        if (null != pair) {
            fastPayCacheBean.supportPayTypeSort = pair.first
            fastPayCacheBean.hidePayType = pair.second
        }
        fastPayCacheBean.discountInfoList = response.pDiscountInfoList

        // The response's merchant id fills the bean only when the order did not already carry one.
        if (StringUtil.emptyOrNull(fastPayCacheBean.orderInfoModel.payOrderCommModel.merchantId)) {
            fastPayCacheBean.orderInfoModel.payOrderCommModel.merchantId = response.merchantID.toString()
        }
        fastPayCacheBean.showFncLittleRedDot = response.showFncLittleRedDot

        // The discount key string is split on "|", so "A|B" gives the entries "A" and "B".
        fastPayCacheBean.cardTypeDiscountKeys = CharsSplitter().split(response.cardTypeDiscountKey,"|")
        // paymentUid is stored process-wide, and a null value becomes "".
        PayUser.paymentUid = response.paymentUid?:""

        if (!StringUtil.emptyOrNull(response.frontData)) {
            // Malformed frontData is swallowed, leaving the bean's previous frontData untouched.
            try {
                fastPayCacheBean.frontData = JSON.parseObject(response.frontData, FastPayFrontData::class.java)
            } catch (ignore: Throwable) {
            }
        }
    }

    /**
     * 设置当前支付方式
     *
     * @param selectPayment             1-钱包 2-银行卡 128-支付宝 256-微信 1024-借呗
     * @param cardInformationModel      银行卡实体类 如果为null,则不会修改当前已选中的银行卡信息
     * @param discountModel             优惠券,如果为null，这根据已选的支付方式，重新赋值；如果不为null，直接赋给CacheBean的优惠券字段
     * @param defalutExtraInfo          预选的借呗期数，不是Int时使用cacheBean.stageCount
     */
    fun selectPaymentWay(cacheBean: FastPayCacheBean?,
                         selectPayment: Int,
                         cardInformationModel: BindCardInformationModel? = null,
                         discountModel: PDiscountInformationModel? = null,
                         defalutExtraInfo: Any? = null) {
        if (PatchProxy.proxy(arrayOf(cacheBean, selectPayment, cardInformationModel, discountModel, defalutExtraInfo), this, changeQuickRedirect, false, 17342, arrayOf(FastPayCacheBean::class.java, Int::class.javaPrimitiveType, BindCardInformationModel::class.java, PDiscountInformationModel::class.java, Any::class.java)).isSupported) {
            return
        }

        // On a switch into 借呗 from any non-借呗 selection, the stage count is reset. It comes from
        // defalutExtraInfo when that is an Int, and otherwise from cacheBean.stageCount. The
        // stage-reload flag and the selected coupon tip are also cleared, so the stage query
        // starts fresh.
        val oldSelectTakeSpend = cacheBean?.selectedPayInfo
        if(oldSelectTakeSpend?.selectPayType?.let{ it and 0x400 } != 0x400 && selectPayment and 0x400 == 0x400){
            // 重置借呗期数
            var number = defalutExtraInfo
            if (number !is Int) {
                number = cacheBean?.stageCount
            }
            cacheBean?.userSelectStageCount = number as Int
            //清除上次刷单后的期数缓存
            cacheBean?.takeSpandInfoModel?.stageInfoModel?.hasLoadedStageAgo = false
            // 清除上次选中券的缓存
            cacheBean?.takeSpandInfoModel?.stageInfoModel?.selectedCouponTip = ""
        }
        //如果支付方式并没有修改且已选中银行卡未变，不清空vChainToken
        val selectedPayInfo = cacheBean?.selectedPayInfo
        // vChainToken is cleared unless every bit of selectPayment is already present in the
        // current selection. For example, with current 0x3, selecting 2 keeps it and selecting 128
        // clears it. A missing bean or selection also counts as a change.
        if(cacheBean == null || selectedPayInfo == null || selectedPayInfo.selectPayType and selectPayment != selectPayment){
            cacheBean?.vChainToken = ""
            PayLogUtil.payLogDevTrace("o_pay_fastpay_changeType_clear_vChainToken","list")
        }else{
            val selectPayTypeTemp = selectedPayInfo.selectPayType
            // Staying on card but passing a different cardInfoId also clears the token. A null
            // cardInformationModel keeps it.
            if(null != cardInformationModel && selectPayTypeTemp and 2 == 2 && selectedPayInfo.selectedCard?.cardInfoId != cardInformationModel.cardInfoId){
                cacheBean.vChainToken = ""
                PayLogUtil.payLogDevTrace("o_pay_fastpay_changeType_clear_vChainToken","list")
            }
        }
        // The wallet bit is carried over whenever the wallet is selected. For example,
        // selectPayment 2 with the wallet on is stored as 3.
        cacheBean?.selectedPayInfo?.selectPayType =
                selectPayment or (if (cacheBean?.walletData?.isSelectedWallet == true) 1 else 0)
        // A null card model leaves the previously selected card as it was.
        cardInformationModel?.let {
            cacheBean?.selectedPayInfo?.selectedCard = it
        }
        // Only exactly 1 marks wallet-only. Any other value, including combined ones, clears it.
        cacheBean?.walletData?.isOnlySelectWallet = selectPayment == 1
        // 切换支付方式时刷新支持优惠类型数组
        var discountKeys: String? = ""
        // Each pay way reads its own supported discount keys: the card model, the extended pay
        // way, or the Alipay or WeChat third-party model. Any other value, including wallet 1,
        // uses "". Card with a null model yields null.
        discountKeys = when (selectPayment) {
            2 -> cardInformationModel?.supportedDiscountKeys
            1024 -> cacheBean?.financeExtendPayWayInformationModel?.supportedDiscountKeys
            128 -> {
                val aliPacPayWayInfoModel = FastPayOperateUtil.getThirdPayModel(cacheBean, "AlipayQuick")
                aliPacPayWayInfoModel?.supportedDiscountKeys
            }
            256 -> {
                val aliPacPayWayInfoModel = FastPayOperateUtil.getThirdPayModel(cacheBean, "WechatQuick")
                aliPacPayWayInfoModel?.supportedDiscountKeys
            }
            else -> {
                ""
            }
        }
        // Without an explicit discount, the primary discount is recomputed from discountInfoList
        // and the keys above. An explicit discountModel is used as given.
        if (discountModel == null) {
            //根据当前支付方式支持的优惠类型重新选择优惠券
            if (cacheBean != null) {
                cacheBean.displayDiscountModel = FastPayDiscountHelper.getPrimaryDiscount(cacheBean.discountInfoList, CharsSplitter(discountKeys), cacheBean)
            }
        } else {
            cacheBean?.displayDiscountModel = discountModel
        }

        // 借呗的情况，更新协议文本
        cacheBean?.agreementData?.isShowSecondAgreement = selectPayment == 1024
        cacheBean?.agreementData?.isSelectTakeSpend = selectPayment == 1024

        PayLogUtil.payLogDevTrace("o_fast_pay_select_type","select=$selectPayment")
    }

    /**
     * 发送查询分期方式请求
     */
    fun sendQueryFastStageInfo(baseActivityV2 : CtripBaseActivity?, fragment : CtripServiceFragment?, interfaceNormal: PaySOTPCallback<StageInfoQueryServiceResponse>, cacheBean: FastPayCacheBean, needCover: Boolean, normal: Boolean, coupon: FncCouponInfoModel?, status: Int) {
        if (PatchProxy.proxy(arrayOf(baseActivityV2, fragment, interfaceNormal, cacheBean, needCover, normal, coupon, status), this, changeQuickRedirect, false, 17333, arrayOf(CtripBaseActivity::class.java, CtripServiceFragment::class.java, PaySOTPCallback::class.java, FastPayCacheBean::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, FncCouponInfoModel::class.java, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        // A single coupon is wrapped in a one-element list, and no coupon gives a null list. In
        // normal mode createFastPayStageRequest drops the list anyway.
        val couponInfoList: ArrayList<FncCouponInfoModel>? = if (coupon != null) {
            val list = ArrayList<FncCouponInfoModel>()
            list.add(coupon)
            list
        } else {
            null
        }
        val requestModel = FastPayUtils.createFastPayStageRequest(cacheBean, normal, couponInfoList)

        var fragmentManager: FragmentManager? = null
        var loadingMsg = ""
        // Without needCover, a null fragment manager and an empty loading text are passed on. With
        // it, the activity's manager is preferred over the fragment's.
        if (needCover) {
            loadingMsg = PayResourcesUtil.getString(R.string.pay_loading_stage_text)
            fragmentManager =  if (null != baseActivityV2){
                baseActivityV2.supportFragmentManager
            }else if(null != fragment){
                fragment.fragmentManager
            }else {
                 null
            }
        }

        // The bean's current stage info model is passed along with the request. Results arrive
        // through interfaceNormal.
        val localStageInfo = cacheBean.takeSpandInfoModel.stageInfoModel
        PayBusinessSOTPClient.sendQueryStageInfo(requestModel, localStageInfo, interfaceNormal, fragmentManager, loadingMsg, "", status, false)

    }

    /**
     * Reads the main colour from the text list, so textList must already be filled, as
     * responseToFastPayCacheBean ensures. The result goes into the global PayMainColors, which
     * affects every view built afterwards.
     */
    fun setMainColors(cacheBean: FastPayCacheBean){
        if (PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 17337, arrayOf(FastPayCacheBean::class.java)).isSupported) {
            return
        }
        var textChainColor : Int? = null
        // When CtripPayInit.isQunarApp() is true the "-q" key and its default colour are used;
        // otherwise the "-c" key and its default. A missing or unparseable value falls back to
        // that default.
        if(CtripPayInit.isQunarApp()){
            textChainColor = ViewUtil.parseColor(cacheBean.getStringFromTextList("31002001-background-color-q"))
            textChainColor = textChainColor ?: PayResourcesUtil.getColor(R.color.pay_color_00BCD4)
        } else {
            textChainColor = ViewUtil.parseColor(cacheBean.getStringFromTextList("31002001-background-color-c"))
            textChainColor = textChainColor ?: PayResourcesUtil.getColor(R.color.pay_color_0086f6)
        }
        PayMainColors.textChainColor = textChainColor
    }

    /**
     * 固定时间loading,用于提交
     */
    fun showFixTimeLoading(supportManager: FragmentManager?,loadingTime : Long = 1L,showDesc : String?){
        // Shows the loading dialog and hides it after loadingTime seconds, for example 1000 ms by
        // default or 3000 ms for 3. Handler() binds to the calling thread's Looper, so it must be
        // called on a thread that has one. No handle is returned to cancel the dismiss early.
        if (PatchProxy.proxy(arrayOf(supportManager,loadingTime,showDesc), this, changeQuickRedirect, false, 17360, arrayOf(FragmentManager::class.java,Long::class.javaPrimitiveType,String::class.java)).isSupported) {
            return
        }
        PayCustomDialogUtil.showCustomLoading(supportManager, showDesc)
        Handler().postDelayed({
            if (PatchProxy.proxy(arrayOf(supportManager), null, changeQuickRedirect, true, 17370, arrayOf(FragmentManager::class.java)).isSupported) {
                return@postDelayed
            }
            PayCustomDialogUtil.dismissCustomLoading(supportManager)
        }, 1000*loadingTime)
    }
    /**
     * Returns the shown and hidden pay types, or defaultPayList with a null hidden list whenever
     * the server order cannot be trusted. For example, defaults [23, 42, 43, 3] with entries
     * sorted 1 to 5, where key 3 has itemStatus 2 and key 4 is extra, yield shown [23, 42, 43] and
     * hidden [3].
     */
    fun sortSupportPayType(
        defaultPayList: List<Int>,
        showSortList: List<ShowSortEntityModel>
    ): Pair<List<Int>?, List<Int>?>? {
        val result = PatchProxy.proxy(
                arrayOf<Any>(
                    defaultPayList,
                    showSortList
                ), this, changeQuickRedirect, false,
                17346, arrayOf<Class<*>>(
                    List::class.java,
                    List::class.java
                )
            )
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Pair<List<Int>?, List<Int>?>?
        }
        // With fewer sort entries than default pay types, not every type can have an entry, so the
        // default order is used at once.
        if (showSortList.isEmpty() || showSortList.size < defaultPayList.size) {
            return Pair<List<Int>?, List<Int>?>(defaultPayList, null)
        }
        var supportPayTypeSortList: ArrayList<ShowSortEntityModel>? = null
        var hidePayTypeList: ArrayList<Int>? = null
        //排序值不连续时不排序，直接返回默认顺序
        if (!showSortList.isEmpty()) {
            // Sorts the caller's list in place, so response.showSortList is reordered as a side
            // effect. After sorting, neighbouring itemSort values must differ by exactly 1. For
            // example, 1, 2, 3 passes, while 1, 2, 4 returns the defaults.
            Collections.sort(showSortList, PayComparator())
            for (i in 0 until showSortList.size) {
                if (i != showSortList.size - 1) {
                    if (showSortList[i + 1].itemSort - showSortList[i].itemSort != 1) {
                        return Pair<List<Int>?, List<Int>?>(defaultPayList, null)
                    }
                }
            }
        }

        //匹配所有的支付方式
        supportPayTypeSortList = ArrayList()
        // Entries whose key is not a default type are ignored. An entry listed twice for one key
        // is added twice.
        for (payType in defaultPayList) {
            for (sortModel in showSortList) {
                if (payType == sortModel.itemKey) {
                    supportPayTypeSortList.add(sortModel)
                }
            }
        }
        // If any default type found no entry, the list comes up short and the defaults are
        // returned unsorted.
        if (supportPayTypeSortList.size < defaultPayList.size) {
            return Pair<List<Int>?, List<Int>?>(defaultPayList, null)
        }

        //不为空才需要排序
        if (supportPayTypeSortList.size > 0) {
            Collections.sort(supportPayTypeSortList, PayComparator())
            val showPayTypeList = ArrayList<Int>()
            hidePayTypeList = ArrayList()
            for (i in supportPayTypeSortList.indices) {
                // itemStatus 2 hides the type; every other status shows it, in the sorted order.
                if (supportPayTypeSortList[i].itemStatus == 2) { //隐藏
                    hidePayTypeList.add(supportPayTypeSortList[i].itemKey)
                } else { //显示
                    showPayTypeList.add(supportPayTypeSortList[i].itemKey)
                }
            }
            return Pair<List<Int>?, List<Int>?>(
                showPayTypeList,
                hidePayTypeList
            )
        }
        // Reached only when nothing matched, which means defaultPayList was empty. The empty
        // default list is returned.
        return Pair<List<Int>?, List<Int>?>(defaultPayList, null)
    }

}
