/*
 * Gathers small helpers for the payment module. They set cookies, default the currency, query
 * login and permission state through the Bus and permission handler, and style text spans. They
 * also read the RN version from the payment package's business data, map the app id to an app
 * code, trim stack traces, and launch third-party schemes behind a confirmation dialog. The only
 * mutable state is rnVersion, which is parsed once and reused until clearRNVersion empties it.
 * saveCRNLog appends a trace entry to a JSON list kept in CTStorage, on a background thread.
 */
package ctrip.android.pay.foundation.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.env.Env
import ctrip.android.bus.Bus
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.init.PayActivityStackV2
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.ViewUtil.checkString
import ctrip.android.pkg.util.PackageUtil
import ctrip.business.comm.CookieManager
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.CtripURLUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.io.PrintWriter
import java.io.StringWriter
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Random
import java.util.UUID
import org.json.JSONObject

object PayCommonUtil {

    /**
     * Lowest accepted RN version; values below it, empty values and values that are not integers
     * all resolve to this number as a string.
     */
    private const val DEFAULT_RN_VERSION = 6000

    /**
     * Cache for getRNVersion. Empty means not yet parsed.
     */
    private var rnVersion = ""

    fun setCookie(key: String, value: String) {
        // An empty key returns before CookieManager is called.
        if (StringUtil.emptyOrNull(key)) {
            return
        }

        val orderList = ArrayList<String>()
        orderList.add("31")
        orderList.add("32")

        CookieManager.getInstance().setCookieForDomainList(key, value, orderList)
    }

    /**
     * A null or empty currency is logged with the trace model's ids and replaced by "CNY". The
     * order id is 0 when the model is null. Because of this replacement, the !! on the return
     * cannot throw.
     */
    fun getCurrency(mainCurrency: String?, logTraceModel: LogTraceViewModel?): String {
        var curr = mainCurrency

        if (StringUtil.emptyOrNull(curr)) {
            PayLogUtil.logDevTrace("o_pay_currency_null", logTraceModel?.mOrderID ?: 0L, logTraceModel?.mRequestID, logTraceModel?.mMerchantId, logTraceModel?.mPayToken, "")
            curr = "CNY"
        }

        return curr!!
    }

    // 判断是否是非会员登录
    val isNonMemberLogin: Boolean
        get() = Bus.callData(CtripPayInit.getApplication(), "login/isNonMemberLogin") as? Boolean
                ?: false

    // 判断是否是会员登录
    val isMemberLogin: Boolean
        get() = Bus.callData(CtripPayInit.getApplication(), "login/isMemberLogin") as? Boolean
                ?: false

    // 判断是否 SDK6.0 及以上版本
    fun isGreaterThanOrEqualToAndroidM(): Boolean {
        return true
    }

    // 判断当前是否有权限
    fun hasPermission(context: Context, permission: String): Boolean {
        // Stays false when no permission handler is registered or when the check throws, so those
        // cases read as permission denied.
        var hasPermission = false
        try {
            val handler = CtripPayInit.getPermission()
            if (handler != null) {
                val permissionList = mutableListOf<String>()
                permissionList.add(permission)
                hasPermission = handler.checkPermission(context, permissionList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // In the test environment only, a debug line is built from string resources. The
        // permission name is matched by substring in the order CAMERA, RECEIVE_SMS, READ_SMS,
        // PHONE, and names matching none of them get no middle part.
        if (Env.isTestEnv()) {
            val sb = StringBuffer()

            if (hasPermission) {
                sb.append(context.getString(R.string.pay_test_with))
            } else {
                sb.append(context.getString(R.string.pay_test_without))
            }

            if (permission.contains("CAMERA")) {
                sb.append(context.getString(R.string.pay_test_camera))
            } else if (permission.contains("RECEIVE_SMS")) {
                sb.append(context.getString(R.string.pay_test_receive_sms))
            } else if (permission.contains("READ_SMS")) {
                sb.append(context.getString(R.string.pay_test_read_sms))
            } else if (permission.contains("PHONE")) {
                sb.append(context.getString(R.string.pay_test_state))
            }

            sb.append(context.getString(R.string.pay_test_permission))

            LogUtil.d("PayUtils", sb.toString())
        }

        return hasPermission
    }

    fun getSpannable(context: Context?, text: String?, styleResId: Int?): Spannable {

        // Blank text, a null context or a null style all yield an empty SpannableString rather
        // than null.
        if (text.isNullOrBlank() || context == null || styleResId == null) {
            return SpannableString("")
        }

        val spannableString = SpannableString(text)
        val textAppearanceSpan = TextAppearanceSpan(context, styleResId)

        // The span covers the whole text, so "abc" gets one span over 0..3.
        spannableString.setSpan(textAppearanceSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Builds a string of random decimal digits, for example "507" for length 3. A length of zero
     * or less gives "".
     */
    fun getRandomNickname(length: Int): String? {
        var length = length
        val str = StringBuilder()
        val random = Random()
        // The post-decrement makes the loop run exactly length times.
        while (length-- > 0) {
            str.append(random.nextInt(10))
        }
        return str.toString()
    }

    // rn版本号：拿buinfo文件中的 key rnVersion,非该key默认6000
    private fun parseRNVersion(productName: String = "rn_payment_middle_plat") :String {

        // Reads the key "rnversion" from the package's business data, and accepts it only if it
        // parses as an integer of at least 6000. For example "6100" is returned as is. "5900" or
        // "abc" log a fallback event and return "6000".
        val rnVersion = getBUDataFrom(productName,"rnversion")

        if (TextUtils.isEmpty(rnVersion)){
            payFullLinkLog("o_pay_bu_json_default","rnVersion取本地兜底", hashMapOf("extendKey" to DEFAULT_RN_VERSION.toString()))
            return DEFAULT_RN_VERSION.toString()
        }

        val rnVersionInt = rnVersion.toIntOrNull()
        if ( rnVersionInt!=null && rnVersionInt >= DEFAULT_RN_VERSION ){
            return rnVersion
        }else{
            payFullLinkLog("o_pay_bu_json_default",
                "rnversion不正确导致走到兜底场景",
                hashMapOf("extendKey" to DEFAULT_RN_VERSION.toString(),"rnversion" to rnVersion))
        }

        return DEFAULT_RN_VERSION.toString()
    }

    // 读取传入包的 buData 中指定 key 的值
    private fun getBUDataFrom(productName: String = "rn_payment_middle_plat",key :String):String{
        // An exception, a null JSON object or a missing key all end up passed to checkString with
        // "" as the default.
        return runCatching {
            val jsonObject = PackageUtil.getBUDataFromPkg(productName)
            PayLogUtil.payLogDevTrace("o_pay_getPayment_dataFrom",jsonObject?.toString())
            jsonObject?.optString(key)
        }.getOrNull().checkString("")
    }

    fun getRNVersion(): String {

        // Parses lazily on the first call. parseRNVersion never returns empty, so later calls
        // return the cache until clearRNVersion resets it.
        if (TextUtils.isEmpty(rnVersion)){
            rnVersion = parseRNVersion()
        }

        return rnVersion
    }

    fun clearRNVersion() {
        rnVersion = ""
    }

    // 按 AppId 返回对应的应用编码
    fun getAppCode(): String {
        // Any app id not listed gets the same code as "99999999".
        return when (AppInfoConfig.getAppId()) {
            "99999999" -> {
                "ctripAppAndroid"
            }
            "5125" -> {
                "qunarAppAndroid"
            }
            "1002" -> {
                "tieyouAppAndroid"
            }
            "1003" -> {
                "zhixingAppAndroid"
            }
            "5208" -> {
                "zhixingFastAppAndroid"
            }
            "5112" -> {
                "corpCtripAppAndroid"
            }
            "5193" -> {
                "elvaLioAppAndroid"
            }

            "5101" -> {
                "zhixingFlightAppAndroid"
            }

            "5107" -> {
                "CBPAppAndroid"
            }
            "5204" -> {
                "ctripLoanAppAndroid"
            }

            "5077" -> {
                "TripPalAppAndroid"
            }
            else -> {
                "ctripAppAndroid"
            }
        }
    }

    fun getErrorInfoFromThrowable(throwable: Throwable): String {
        var errorMsg = ""

        // Outside production, the full stack trace is written to a string and split at each
        // "\n\tat".
        if (!Env.isProductEnv()){
            val writer = StringWriter()
            val printer = PrintWriter(writer)
            throwable.printStackTrace(printer)

            printer.close()

            errorMsg = writer.toString()
            // dropLastWhile removes trailing empty pieces produced by the split.
            val errorMsgList = errorMsg.split("\n\tat".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // At most the first six pieces are kept, and each is re-terminated with "\n\tat". For
            // example, a ten-piece trace keeps six and a three-piece trace keeps three.
            var errorMsgLength = 6
            if (errorMsgList.size <= 6) {
                errorMsgLength = errorMsgList.size
            }
            errorMsg = ""
            for (i in 0 until errorMsgLength) {
                errorMsg += errorMsgList[i]
                errorMsg += "\n\tat"
            }
            errorMsg = "异常内容：$errorMsg"
        }else{
            // Production builds never expose the trace text.
            errorMsg = "none dev"
        }

        return errorMsg
    }

    fun schemeFormatJsonString(url: String?): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }

        // The URL's query values become the fields of one JSON object. An empty or null URL
        // returns "" before parsing.
        val valueMap = CtripURLUtil.getValueMap(Uri.parse(url))
        return JSONObject(valueMap).toString()
    }

    fun getPasswordRequestId(): String {
        return UUID.randomUUID().toString()
    }

    // 判断优惠状态是否为首单优惠
    fun isFirstOrderDiscount(discount: PDiscountInformationModel?): Boolean {
        discount?.let {
            // Tests two bits of discountStatus. For example 24 or 20 give true, while 4 gives
            // false. A null discount gives false.
            if (discount.discountStatus.and(16) == 16 ||
                discount.discountStatus.and(8) == 8) {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing when the context or URI is null. Otherwise it hands a VIEW intent plus a map to
     * openThirdApp, which calls back through the dialog callback. Only the positive callback
     * starts the activity.
     */
    fun sendScheme(activity: Context?, uri: Uri?, appName: String, ijaakey: String?, source: String? = "pay", positiveClick: () -> Unit = {}, negativeClick: () -> Unit = {}) {
        var intent: Intent? = null
        activity?.let {
            uri?.let {
                // 三方按钮点击时序埋点
                PayLogUtil.payLogDevTrace("o_pay_start_send_scheme", appName)
                intent = Intent(Intent.ACTION_VIEW)
                intent!!.data = uri
                val map = HashMap<String, String>()
                // A null source falls back to "pay" in the map.
                map["ijaakey"] = ijaakey.checkString()
                map["appName"] = appName
                map["source"] = source.checkString("pay")
                FoundationLibConfig.getBaseInfoProvider().openThirdApp(activity, intent, map, object : FoundationLibConfig.DialogCallback {
                    override fun onPositiveClick() {
                        // payWayBrandId is added to the same map only when a button is clicked, so
                        // the initial openThirdApp call does not carry it.
                        map["payWayBrandId"] = appName
                        PayLogUtil.logDevTrace("o_pay_action_send_scheme", map)
                        activity.startActivity(intent)
                        positiveClick.invoke()
                    }
                    override fun onNegativeClick() {
                        map["payWayBrandId"] = appName
                        PayLogUtil.logDevTrace("o_pay_cancel_send_scheme", map)
                        negativeClick.invoke()
                    }
                })
            }
        }
    }

    fun isAccessibleMode(): Boolean {
        return FoundationLibConfig.getBaseInfoProvider().getAgingAccessibleMode() || FoundationLibConfig.getBaseInfoProvider().getVoiceOverEnabled();
    }

    fun isPaySmallScreen(): Boolean {
        // Converts the screen height to dp. A height of 750 dp or less counts as a small screen.
        val screenHeight = ViewUtil.px2dp(FoundationContextHolder.context, ViewUtil.getScreenHeight())
        return screenHeight <= 750
    }

    fun getPaymentPkgId(): String? {
        return runCatching {
            // Returns "" when the package info is null, lacks pkgId, or its lookup throws.
            getPaymentPkgInfo()?.optString("pkgId") ?: ""
        }.getOrElse { "" }
    }

    private fun getPaymentPkgInfo(productName: String? = "rn_payment_middle_plat"): JSONObject? {
        return runCatching {
            // A null package lookup becomes an empty JSONObject, so only a thrown exception makes
            // this return null.
            PackageUtil.getInUsePackageIfo(productName.checkString("rn_payment_middle_plat"))?.toLogMetaInfo() ?: JSONObject()
        }.onSuccess {
            PayLogUtil.payLogDevTrace("o_pay_payment_buildId", it.toString())
        }.onFailure {
            PayLogUtil.payLogDevTrace("o_pay_payment_buildId_error", it.message)
        }.getOrNull()
    }

    fun checkCRNPageClose(seqID: String?) {
        // Product name and pay token come from the shared payOrderCommModel, with a default
        // product name. The check is delayed by 500 and routed through the Bus.
        delayCheckCRNPageClose(CtripPaySOTPClient.payOrderCommModel?.productName.checkString("rn_payment_middle_plat"), 500, CtripPaySOTPClient.payOrderCommModel?.payToken.checkString(),seqID )
    }
    private fun delayCheckCRNPageClose(productName:String, interval: Long?, payToken: String,requestId:String?) {
        Bus.callData(FoundationContextHolder.getCurrentActivity(), "payCommon/delayCheckCRNPageClose", "CRN", productName, interval, payToken.checkString(), requestId.checkString())
    }

    fun saveCRNLog(tradeNo:String?){
        // Runs off the main thread because it reads, rewrites and stores the whole stored list.
        ThreadUtils.runOnBackgroundThread {
            runCatching {
            val date = Date()
            val map = HashMap<String, Any?>()
            map["talneLioId"] = PayHttpServerHelper.talneLioId.checkString()
            map["date"] = date.time
            map["tradeNo"] = tradeNo.checkString()
            map["qpTag"] = getPaymentPkgId().checkString()
            // isMultiPay is 1 when more than one payment page is stacked.
            map["isMultiPay"] = if (checkHasPayment()) 1 else 0
            val resultData = CTStorage.getInstance().get("rn_payment_middle_plat", "c_pay_chain", "")
            val listTypeReference = object : TypeReference<ArrayList<HashMap<String, Any?>>>() {}
            // An empty stored value starts a new list. Otherwise the stored JSON is parsed as a
            // list of maps, and malformed JSON throws into onFailure, so nothing is written.
            val mapList :ArrayList<HashMap<String, Any?>>? = if (TextUtils.isEmpty(resultData)) ArrayList() else  JSON.parseObject(resultData, listTypeReference)
            mapList?.add(map)
            JSON.toJSONString(mapList)
        }.onSuccess {
            PayLogUtil.payLogDevTrace("o_pay_save_crn_log",it)
            // Stores the whole updated list back under the same key, passing -1L.
            CTStorage.getInstance().set("rn_payment_middle_plat", "c_pay_chain", it, -1L)
            }.onFailure {
                PayLogUtil.payLogDevTrace("o_pay_save_crn_log_error",it.message)
            }
        }
    }

    private fun checkHasPayment():Boolean {
        // 获取当前堆栈数量
        val stack = PayActivityStackV2.paymentStack
        PayLogUtil.logDevTrace("o_pay_payment_stack", hashMapOf("rc" to stack.size, "data" to stack.toString()))
        // True only when paymentStack holds more than one entry. Both the size and the contents
        // are logged first.
        return stack.size > 1
    }



}

/** Top-level form of [PayCommonUtil.getErrorInfoFromThrowable]. */
fun getErrorInfoFromThrowable(throwable: Throwable): String = PayCommonUtil.getErrorInfoFromThrowable(throwable)
