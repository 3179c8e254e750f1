/*
 * Holds process-wide state for the payment module: init records the host application, app ID and
 * scheme headers, derives the redirect schemes, and runs one-time SDK, database and
 * SharedPreferences setup. Pluggable services such as the image loader, permission, share,
 * password and URI manager can be injected through setters. Otherwise most getters resolve them
 * lazily through Bus.callData on a string path, keep a non-null result, and log a proxyTrace when
 * nothing is found. Each guarded method first asks PatchProxy.proxy and returns its result when it
 * reports isSupported. init should run first, because the app-identity checks compare against the
 * stored app ID and the Bus lookups pass mApplication.
 */
package ctrip.android.pay.foundation.init

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.db.DatabaseHandler
import ctrip.android.basebusiness.env.Env
import ctrip.android.bus.Bus
import ctrip.android.pay.foundation.provider.IAdapterCountryCodeProvider
import ctrip.android.pay.foundation.provider.IVerifyNetworkProvider
import ctrip.android.pay.foundation.provider.impl.PayVerifyNetworkImpl
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.util.PayKVStorageUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.paybase.utils.hybrid.PayCQIManager
import ctrip.android.pay.paybase.utils.hybrid.view.IPayHybirdViewInterface
import ctrip.android.pay.paybase.utils.hybrid.view.IPayOpenShare
import ctrip.android.pay.paybase.utils.imageloader.IPayImageLoader
import ctrip.android.pay.paybase.utils.interfaces.IConversCrnExpandEventListener
import ctrip.android.pay.paybase.utils.interfaces.IConversCrnFragmentListener
import ctrip.android.pay.paybase.utils.interfaces.IPayIntentHandler
import ctrip.android.pay.paybase.utils.interfaces.IPayRegister
import ctrip.android.pay.paybase.utils.interfaces.IPayWXPayPoint
import ctrip.android.pay.paybase.utils.interfaces.IPayWXPayPointCallback
import ctrip.android.pay.paybase.utils.password.IPayPassword
import ctrip.android.pay.paybase.utils.permission.IPayPermission
import ctrip.android.pay.paybase.utils.share.IPayShare
import ctrip.android.pay.paybase.utils.uri.PayUriConfig
import ctrip.android.pay.paybase.utils.uri.PayUriManager
import ctrip.android.pay.paybase.utils.view.ILottieViewProvider
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil

object CtripPayInit {
    /**
     * SYS_PARAM names both the private SharedPreferences file opened by initSp and the storage
     * domain that setTestSubEnv writes through PayKVStorageUtil.
     */
    private const val SYS_PARAM = "SystemParams"
    /**
     * These app ID constants are only compared for equality with mAppId by the is...APP checks; a
     * match on TRADE_APP_ID also makes initSDK skip its work.
     */
    private const val TRADE_APP_ID = "99999999"
    private const val QUNAR_APP_ID = "5125"
    private const val BORROW_APP_ID = "5204"
    private const val FIN_APP_ID = "5193"
    /**
     * initScheme appends these suffixes to aliSchemeHead. The first three begin with :// but
     * NEW_ALI_SIGN does not, so the sign scheme is joined directly onto the bare header.
     */
    private const val ALISCHEME = "://authorize"
    private const val NEW_ALI_CANCEL = "://newalipayauthorize_cancel"
    private const val NEW_ALI_AUTHOR = "://newalipayauthorize"
    private const val NEW_ALI_SIGN = "new2_0authorize"
    /**
     * Bus path sent as the last step of init, after the preferences are opened; its return value
     * is ignored.
     */
    private const val IREQTYPE = "payCommon/initPaymentStack"

    var INNER_VERSION = "875.006"
    var INNER_SDK_VERSION = "875.006.1"
    /**
     * Filled only by setCtripPayConfig; the Bus fallback in getCtripPayConfig is never stored
     * here.
     */
    private var mCtripPayConfig : CtripPayConfig? = null
    private var mApplication: Application? = null
    private var mAppId: String = ""
    private var weChatAppid: String = ""
    var aliScheme: String = ""
    var cancelUrl : String = ""
    var returnUrl : String = ""
    var aliSchemeHead: String = ""
    var uniWalletPayScheme: String = ""

    private var payShare : IPayShare? = null
    private var openShare : IPayOpenShare? = null
    private var iPayPermission : IPayPermission? = null
    private var iPayWxPayPoint : IPayWXPayPoint? = null
    private var intentHandler : IPayIntentHandler? = null
    /**
     * Lazy getter: a PatchProxy result wins; otherwise a null field is filled from the Bus path
     * and kept once non-null, so later reads skip Bus. While Bus yields nothing, every read
     * repeats the lookup and logs a proxyTrace. The default setter lets a caller inject an
     * implementation, which bypasses the lookup entirely.
     */
    var hybirdViewImpl : IPayHybirdViewInterface? = null
        get() {
            val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18065, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return proxyResult.result as IPayHybirdViewInterface?
            }
            if(field == null) {
                val obj = Bus.callData(mApplication, "payCommon/payHybirdViewInterface")
                field = obj as? IPayHybirdViewInterface
            }
            if (field == null) {
                proxyTrace("HybirdViewImpl")
            }
            return field
        }
    private var imageLoader: IPayImageLoader? = null
    private var lottieViewProvider: ILottieViewProvider? = null
    private var selectCountryCodeImpl: IAdapterCountryCodeProvider? = null
    private var uriManager : PayUriManager? = null
    /**
     * Both stay null until init calls initSp, and remain null afterwards if init was given a null
     * application.
     */
    private var sysParamSettings: SharedPreferences? = null
    private var sysParamEditor: SharedPreferences.Editor? = null
    private var passwordImpl: IPayPassword? = null
    private var iPayRegister : IPayRegister? = null
    private var aliNewPaySignScheme: String = ""
    var isFrontPay: Boolean = false
    @JvmStatic var isHTTP: Boolean = false
    var isFastPay: Boolean = false
    @JvmStatic var isInit : Boolean = false
    private var isSupportSMSVerify : Boolean = false
    private var iConversCrnFragmentListener : IConversCrnFragmentListener? = null
    @JvmStatic var appSource: Int? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }

    private var verifyNetworkProvider: IVerifyNetworkProvider? = null

    @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null

    fun init(application: Application?, appId: String?, weChatAppid : String? = "", aliSchemeHead: String? = "", uniWalletSchemeHead : String? = "") {
        // When PatchProxy reports the call as supported, none of the setup below runs, not even
        // the field assignments, so mApplication and mAppId keep their previous values.
        if (PatchProxy.proxy(
                arrayOf(
                    application, appId, weChatAppid,
                    aliSchemeHead, uniWalletSchemeHead
                ), this, changeQuickRedirect, false, 18030,
                arrayOf(
                    Application::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        // These assignments must come before the steps below. initSDK reads mAppId through
        // isCtripAPP, and the Bus calls and initSp use mApplication. A null appId or weChatAppid
        // becomes an empty string, which matches none of the app ID constants.
        mApplication = application
        mAppId = appId ?: ""
        this.weChatAppid = weChatAppid ?: ""
        initScheme(aliSchemeHead)
        initUniWalletScheme(uniWalletSchemeHead)
        SOTPCreator.init()
        initSDK()
        initCtripLib(application)
        initSp()
        Bus.callData(mApplication, IREQTYPE)
    }

    /**
     * Only calls isQunarApp and discards the Boolean, so apart from the PatchProxy guard it
     * changes no state.
     */
    private fun initCtripLib(application: Application?) {
        if (PatchProxy.proxy(arrayOf(application), this, changeQuickRedirect, false, 18039, arrayOf(Application::class.java)).isSupported) {
            return
        }
        isQunarApp()
    }

    /**
     * 初始化sdk部分模块，livenessSdk放在这里
     */
    private fun initSDK() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18037, arrayOf()).isSupported) {
            return
        }
        // When mAppId equals TRADE_APP_ID, both the liveness plugin call and initDB are skipped.
        // Any other ID runs them, including the empty ID produced by a null appId.
        if (isCtripAPP()) {
            return
        }
        Bus.callData(mApplication, "liveness/initLivenessPlugin")
        initDB()
    }
    private fun initDB() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18038, arrayOf()).isSupported) {
            return
        }
        // The Bus result is upgraded only when it is a DatabaseHandler. doAfterDBReady is sent
        // either way, even when no upgrade took place.
        val databaseHandler = Bus.callData(mApplication, "payment/db/getDatabaseHandler") as? DatabaseHandler
        if (databaseHandler != null) {
            databaseHandler.upgradeDatabase(mApplication)
        }
        Bus.callData(mApplication, "payment/db/doAfterDBReady")
    }

    private fun initScheme(scheme: String? = "") {
        if (PatchProxy.proxy(arrayOf(scheme), this, changeQuickRedirect, false, 18032, arrayOf(String::class.java)).isSupported) {
            return
        }
        aliSchemeHead = scheme ?:""
        // split keeps only the text before the first "://", so anything after it, such as a host,
        // is dropped.
        if (aliSchemeHead.contains("://")) {
            aliSchemeHead = aliSchemeHead.split("://")[0]
        }
        aliScheme = aliSchemeHead + ALISCHEME
        cancelUrl = aliSchemeHead + NEW_ALI_CANCEL
        returnUrl = aliSchemeHead + NEW_ALI_AUTHOR
        aliNewPaySignScheme = aliSchemeHead + NEW_ALI_SIGN
    }
    //初始化系统参数sharedPreferences
    private fun initSp() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18036, arrayOf()).isSupported) {
            return
        }
        sysParamSettings = mApplication?.getSharedPreferences(SYS_PARAM, Context.MODE_PRIVATE)  ?:null
        sysParamEditor = sysParamSettings?.edit() ?:null
    }
    /**
     * 初始化统一钱包的Scheme
     */
    private fun initUniWalletScheme(schemeHeader: String? = "") {
        if (PatchProxy.proxy(arrayOf(schemeHeader), this, changeQuickRedirect, false, 18034, arrayOf(String::class.java)).isSupported) {
            return
        }
        uniWalletPayScheme = if (schemeHeader?.contains("://") == true) {
            ViewUtil.checkString(schemeHeader)
        } else {
            "${ViewUtil.checkString(schemeHeader)}://"
        } + "uniwalletpay"
    }
    /**
     * Logs the dev trace "o_pay_native_proxy_error" with serviceCode set to the given name. The
     * getters call it whenever a service could not be obtained; it returns nothing and changes no
     * state here.
     */
    private fun proxyTrace(proxyName: String) {
        if (PatchProxy.proxy(arrayOf(proxyName), this, changeQuickRedirect, false, 18074, arrayOf(String::class.java)).isSupported) {
            return
        }
        val hashMap = HashMap<String, Any>()
        hashMap["serviceCode"] = proxyName
        PayLogUtil.logDevTrace("o_pay_native_proxy_error",hashMap)
    }
    /**
     * 获取application
     */
    /** Property form of [getApplication] for Kotlin callers. */
    val application: Application?
        @JvmName("application") get() = getApplication()

    /**
     * Falls back to FoundationContextHolder when init was never called or was given null, and
     * caches that result in mApplication. Later Bus lookups in this object that pass mApplication
     * then use it too.
     */
    fun getApplication() : Application? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18040, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as Application?
        }
        if(mApplication == null) {
            mApplication = FoundationContextHolder.getApplication()
        }
        return mApplication
    }
    /**
     * Plain flag with no PatchProxy guard; it is false until setSupportSMSVerifyWithTakeSpend is
     * called.
     */
    fun isSupportSMSVerifyWithTakeSpend() : Boolean {
        return isSupportSMSVerify
    }

    /**
     * A listener injected through setCrnBaseFragmentImpl wins. Otherwise Bus is asked on every
     * call with the given event listener, and its answer is not cached, so each call may return a
     * different instance.
     */
    fun getCrnBaseFragmentImpl(
        listener : IConversCrnExpandEventListener
    ) : IConversCrnFragmentListener? {
        val proxyResult = PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 18071, arrayOf(IConversCrnExpandEventListener::class.java))
        if (proxyResult.isSupported) {
            return proxyResult.result as IConversCrnFragmentListener?
        }
        return iConversCrnFragmentListener ?: (Bus.callData(mApplication, "payCommon/getCRNBaseFragmengt", listener) as? IConversCrnFragmentListener)
    }
    /**
     * 是否支持携程的携程短信验证
     */
    fun setSupportSMSVerifyWithTakeSpend(isSupport: Boolean) {
        this.isSupportSMSVerify = isSupport
    }

    /**
     * 是否携程APP
     */
    fun isCtripAPP() : Boolean {
        // Before init runs, mAppId is empty, so this check and the other three app checks all
        // return false.
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18044, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return mAppId == TRADE_APP_ID
    }

    /**
     * 是否Qunar app
     */
    fun isQunarApp() : Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18045, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return mAppId == QUNAR_APP_ID
    }

    fun isFinAPP() : Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18046, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return mAppId == FIN_APP_ID
    }
    fun isBorrowAPP() : Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18047, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return mAppId == BORROW_APP_ID
    }
    fun interceptTicket() : Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18048, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // True when mAppId matches any of the three constants, checked left to right; a Qunar ID
        // from isQunarApp does not count.
        return isCtripAPP() || isFinAPP() || isBorrowAPP()
    }

    /**
     * 设置uri收单地址
     */
    fun setPayUriConfig(impl: PayUriConfig?) {
        if (PatchProxy.proxy(arrayOf(impl), this, changeQuickRedirect, false, 18049, arrayOf(PayUriConfig::class.java)).isSupported) {
            return
        }
        // A null config still produces a PayUriManager, which replaces whatever manager was cached
        // before.
        setUriManager(PayUriManager(impl))
    }

    /**
     * 设置ImageLoadImpl
     */
    fun setImageLoader(imageLoader: IPayImageLoader) {
        if (PatchProxy.proxy(arrayOf(imageLoader), this, changeQuickRedirect, false, 18050, arrayOf(IPayImageLoader::class.java)).isSupported) {
            return
        }
        this.imageLoader = imageLoader
    }

    fun setPermission(iPayPermission: IPayPermission) {
        if (PatchProxy.proxy(arrayOf(iPayPermission), this, changeQuickRedirect, false, 18051, arrayOf(IPayPermission::class.java)).isSupported) {
            return
        }
        this.iPayPermission = iPayPermission
    }

    fun setPayWxPayPoint(iPayWxPayPoint: IPayWXPayPoint) {
        if (PatchProxy.proxy(arrayOf(iPayWxPayPoint), this, changeQuickRedirect, false, 18052, arrayOf(IPayWXPayPoint::class.java)).isSupported) {
            return
        }
        this.iPayWxPayPoint = iPayWxPayPoint
    }

    /**
     * A null callback returns before anything is registered or fetched. Otherwise a wrapper is
     * registered under "wechat_pay_points" before the provider is looked up, so it is in place
     * when startFetchWXInfo runs.
     */
    fun getWxPayPoint(context: Context?, iPayWXPayPointCallback: IPayWXPayPointCallback?) {
        if (PatchProxy.proxy(arrayOf(context, iPayWXPayPointCallback), this, changeQuickRedirect, false, 18066, arrayOf(Context::class.java, IPayWXPayPointCallback::class.java)).isSupported) {
            return
        }
        if (iPayWXPayPointCallback == null) {
            return
        }
        PayCQIManager.register("wechat_pay_points", object : IPayWXPayPointCallback {
            override fun onResult(authCode: String?) {
                PayLogUtil.payLogDevTrace("o_pay_qunar_wechat_callback")
                // The wrapper removes its own key before forwarding authCode, so each result
                // requires a fresh registration through another getWxPayPoint call.
                PayCQIManager.unRegister("wechat_pay_points")
                iPayWXPayPointCallback.onResult(authCode)
            }
        })
        // An injected provider is used first; otherwise Bus is queried on every call and the
        // answer is not kept. With no provider, nothing is fetched and only a trace is logged,
        // while the registration above remains.
        val wxPayPoint = iPayWxPayPoint ?: (Bus.callData(mApplication, "payCommon/getWxPayPoint") as? IPayWXPayPoint)
        wxPayPoint?.startFetchWXInfo(context)
        if (wxPayPoint == null) {
            proxyTrace("iWxPoint")
        }
    }

    /**
     * setPayRegister and getPayRegister are a plain pair with no PatchProxy guard and no Bus
     * fallback, so getPayRegister returns null until a register is set.
     */
    fun setPayRegister(iPayRegister: IPayRegister?) {
        this.iPayRegister = iPayRegister
    }
    fun setCrnBaseFragmentImpl(listener: IConversCrnFragmentListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 18072, arrayOf(IConversCrnFragmentListener::class.java)).isSupported) {
            return
        }
        this.iConversCrnFragmentListener = listener
    }
    fun getPayRegister() : IPayRegister? {
        return iPayRegister
    }
    fun setPasswordImpl(password: IPayPassword) {
        if (PatchProxy.proxy(arrayOf(password), this, changeQuickRedirect, false, 18053, arrayOf(IPayPassword::class.java)).isSupported) {
            return
        }
        passwordImpl = password
    }

    /**
     * Follows the same lazy Bus lookup, caching and trace logging as the hybirdViewImpl getter.
     */
    fun getPasswordImpl() : IPayPassword? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18062, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as IPayPassword?
        }
        if (passwordImpl == null) {
            val obj = Bus.callData(mApplication, "payCommon/getPayPassword")
            passwordImpl =  obj as? IPayPassword
        }
        if (passwordImpl == null) {
            proxyTrace("PasswordImpl")
        }
        return passwordImpl
    }

    fun setSelectCountryCodeImpl(countryCodeProvider: IAdapterCountryCodeProvider) {
        if (PatchProxy.proxy(arrayOf(countryCodeProvider), this, changeQuickRedirect, false, 18054, arrayOf(IAdapterCountryCodeProvider::class.java)).isSupported) {
            return
        }
        this.selectCountryCodeImpl = countryCodeProvider
    }

    fun setOpenShare(openShare : IPayOpenShare?) {
        this.openShare = openShare
    }
    fun getUriManager() : PayUriManager? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18064, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as PayUriManager?
        }
        // A manager is built even when Bus returns no PayUriConfig, so after this branch
        // uriManager is non-null and Bus is queried at most once.
        if (uriManager == null) {
            val impl = Bus.callData(mApplication, "payCommon/getUriConfig") as? PayUriConfig
            uriManager = PayUriManager(impl)
        }
        return uriManager
    }
    fun setUriManager(uriManager : PayUriManager) {
        if (PatchProxy.proxy(arrayOf(uriManager), this, changeQuickRedirect, false, 18055, arrayOf(PayUriManager::class.java)).isSupported) {
            return
        }
        this.uriManager = uriManager
    }

    /**
     * Has no Bus fallback: only setOpenShare fills openShare, and every call logs a trace while it
     * is null.
     */
    fun getOpenShare() : IPayOpenShare? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18056, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as IPayOpenShare?
        }
        if (openShare == null) {
            proxyTrace("openShare")
        }
        return openShare
    }
    fun getCtripPayConfig() : CtripPayConfig? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18057, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as CtripPayConfig?
        }
        // The .also binds to the Bus branch of the elvis, so the dev trace is logged only on
        // fallback. The fallback is not stored, so each call without a set config queries Bus
        // again and logs again.
        val config = mCtripPayConfig ?: (Bus.callData(mApplication, "payment/getCtripPayConfigImpl") as? CtripPayConfig).also {
            PayLogUtil.payLogDevTrace("o_pay_get_CtripPayConfigImpl","isEmpty:${it == null}")
        }
        if (config == null) {
            proxyTrace("CtripPayConfig")
        }
        return config
    }

    fun setCtripPayConfig(ctripPayConfig: CtripPayConfig?) {
        this.mCtripPayConfig = ctripPayConfig
    }
    fun getImageLoader() : IPayImageLoader? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18058, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as IPayImageLoader?
        }
        if(imageLoader == null) {
            val obj = Bus.callData(mApplication, "payCommon/getImageLoaderImpl")
            imageLoader = obj as? IPayImageLoader
        }
        if (imageLoader == null) {
            proxyTrace("ImageLoader")
        }
        return imageLoader
    }
    /**
     * Same lazy lookup and caching pattern as getPasswordImpl, under its own Bus path.
     */
    fun getIntentHandler() : IPayIntentHandler? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18059, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as IPayIntentHandler?
        }
        if(intentHandler == null) {
            val obj = Bus.callData(mApplication, "payCommon/getIntentHandlerImpl")
            intentHandler = obj as? IPayIntentHandler
        }
        if (intentHandler == null) {
            proxyTrace("IntentHandler")
        }
        return intentHandler
    }
    fun getPayShare() : IPayShare? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18060, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as IPayShare?
        }
        if(payShare == null) {
            val obj = Bus.callData(mApplication, "payCommon/getPayShareImpl")
            payShare = obj as? IPayShare
        }
        if (payShare == null) {
            proxyTrace("PayShare")
        }
        return payShare
    }
    /**
     * Passing null clears the cache, so the next getPayShare asks Bus again.
     */
    fun setPayShare(iPayShare: IPayShare?) {
        payShare = iPayShare
    }
    /**
     * Same lazy lookup and caching pattern as getPasswordImpl, under its own Bus path.
     */
    fun getPermission() : IPayPermission? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18061, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as IPayPermission?
        }
        if(iPayPermission == null) {
            val obj = Bus.callData(mApplication, "payCommon/getPermissionImpl")
            iPayPermission = obj as? IPayPermission
        }
        if (iPayPermission == null) {
            proxyTrace("IPayPermission")
        }
        return iPayPermission
    }

    /**
     * Delegates on every call without caching, so the result tracks the holder's current activity.
     */
    fun getCurrentActivity() : Activity {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18041, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as Activity
        }
        return FoundationContextHolder.getCurrentActivity()
    }

    fun getCurrentFragmentActivity(): FragmentActivity? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18042, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as FragmentActivity?
        }
        // Reads the top of PayActivityStack and logs it on every call. The result is null when the
        // stack has no top activity or when the top activity is not a FragmentActivity.
        val target = PayActivityStack.getTopActivity()
        PayLogUtil.payLogDevTrace("o_pay_currentActivity","activity=${target?.toString()}")
        return target?.let {
            if (it is FragmentActivity) {
                LogUtil.d("pay", "getCurrentFragmentActivity=$it")
                it as FragmentActivity
            } else {
                null
            }
        } ?: null
    }

    /**
     * 获取Lottie加载依赖
     */
    fun getLottieViewProvider(context: Context?): ILottieViewProvider? {
        val proxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 18043, arrayOf(Context::class.java))
        if (proxyResult.isSupported) {
            return proxyResult.result as ILottieViewProvider?
        }
        // Unlike the other lookups, this one passes the caller's context to Bus rather than
        // mApplication. The first non-null provider is cached, and later contexts are then
        // ignored.
        lottieViewProvider = lottieViewProvider ?: Bus.callData(context, "payCommon/getLottieViewProviderImpl") as? ILottieViewProvider

        if (lottieViewProvider == null) {
            proxyTrace("LottieViewProvider")
        }
        return lottieViewProvider
    }
    /**
     * Passing null clears the cache, so the next getLottieViewProvider call asks Bus again with
     * its context.
     */
    fun setLottieViewProvider(lottieViewProvider: ILottieViewProvider?) {
        this.lottieViewProvider = lottieViewProvider
    }


    fun getAppId(): String {
        return mAppId
    }

    /**
     * Stays empty until init has run initScheme.
     */
    fun getAliNewPaySignScheme(): String {
        return aliNewPaySignScheme
    }

    fun getWeChatAppid() : String {
        return weChatAppid
    }

    /**
     * Same lazy lookup and caching pattern as getPasswordImpl, under its own Bus path.
     */
    fun getCountryCodeImpl() : IAdapterCountryCodeProvider? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18063, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as IAdapterCountryCodeProvider?
        }
        if(selectCountryCodeImpl == null) {
            val obj = Bus.callData(mApplication, "payCommon/selectCountryCode")
            selectCountryCodeImpl = obj as? IAdapterCountryCodeProvider
        }
        if (selectCountryCodeImpl == null) {
            proxyTrace("SelectCountryCodeImpl")
        }
        return selectCountryCodeImpl
    }

    fun getVerifyNetworkProvider(): IVerifyNetworkProvider? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18073, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as IVerifyNetworkProvider?
        }
        // When nothing was injected, a new PayVerifyNetworkImpl is created on every call and not
        // kept, so callers must not rely on getting the same instance.
        return verifyNetworkProvider ?: PayVerifyNetworkImpl()
    }

    fun setVerifyNetworkProvider(verifyNetworkProvider: IVerifyNetworkProvider?) {
        this.verifyNetworkProvider = verifyNetworkProvider
    }

    fun setTestSubEnv(subenv: String?) {
        if (PatchProxy.proxy(arrayOf(subenv), this, changeQuickRedirect, false, 18070, arrayOf(String::class.java)).isSupported) {
            return
        }
        // Writes only in a test environment and only for a non-null value; an empty string is
        // still stored.
        if(Env.isTestEnv() && subenv != null) {
            PayKVStorageUtil.setString(SYS_PARAM, "server_sub_env", subenv)
        }
    }

    fun setEnv(isFat: Boolean) {
        if (PatchProxy.proxy(arrayOf(isFat), this, changeQuickRedirect, false, 18067, arrayOf(Boolean::class.java)).isSupported) {
            return
        }
        // true saves the FAT network environment and false saves PRD; no other environment type
        // can be chosen here.
        if (isFat) {
            Env.saveNetworkEnv(Env.eNetworkEnvType.FAT)
        } else {
            Env.saveNetworkEnv(Env.eNetworkEnvType.PRD)
        }
    }

    fun getCachedCoordinate(): Pair<Double, Double>? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18068, arrayOf())
        if (proxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return proxyResult.result as Pair<Double, Double>?
        }
        var coordinate: Pair<Double, Double>? = null
        // Each call asks Bus afresh; a null answer returns null immediately.
        val obj = Bus.callData(mApplication, "payCommon/getCachedCoordinate")?: return null
        // Only a HashMap is accepted, so any other Map implementation also gives null.
        if (obj !is HashMap<*, *>)
            return null
        val latitude = obj.get("latitude")
        val longitude = obj.get("longitude")
        // Both values must be boxed Doubles. For example, latitude 1.5 and longitude 2.5 give
        // Pair(1.5, 2.5) in that order, while an Int or String in either key leaves the result
        // null.
        if (latitude is Double && longitude is Double) {
            coordinate = Pair(latitude, longitude)
        }
        return coordinate
    }

    fun getCachedCoordinateType(): String? {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18069, arrayOf())
        if (proxyResult.isSupported) {
            return proxyResult.result as String?
        }
        // This is a separate Bus call from getCachedCoordinate, so the two results can come from
        // different snapshots.
        val obj = Bus.callData(mApplication, "payCommon/getCachedCoordinate")?: return null
        if (obj !is HashMap<*, *>)
            return null
        // Any value under "coordinateType" is turned into a String with toString; a missing key
        // gives null.
        return obj.get("coordinateType")?.toString()
    }

}
