/*
 * Transparent entry page that starts a native prepay flow from data left by its caller. onCreate
 * takes a request-result handler and a payment CacheBean from PayDataStore, then from intent
 * extras. If either one is missing, it logs a warning and finishes. Otherwise it hands both to
 * PayEntryManager, checks fingerprint support and sends the service request. onSaveInstanceState
 * puts the CacheBean back into PayDataStore under a per-instance key and writes only the keys into
 * the Bundle. Every method first offers itself to PatchProxy; when an installed patch reports
 * isSupported, the patch's result replaces the method body.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.ctrip.apm.uiwatch.UIWatchIgnore
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.pay.business.utils.ClassLoaderUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.handle.PayEntryManager
import ctrip.foundation.util.StringUtil

@UIWatchIgnore
class PayEntryActivity : PayBaseActivity() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Set to true once state is saved. While true, onDestroy keeps mRequestResultHandler instead
     * of clearing it.
     */
    private var mIsKilled = false
    /**
     * Receives the outcome of PayEntryManager's request. Without it the page finishes at once.
     */
    private var mRequestResultHandler: PayEntryManager.PayEntryRequestResultHandler? = null
    /**
     * PayDataStore key for the handler, taken from the intent extra. It is written back into the
     * saved state unchanged.
     */
    private var requestResultHandlerKey: String? = ""

    /** The payment CacheBean this page works on, from the intent or the saved state. */
    private var mViewData: CacheBean? = null

    /**
     * Returns the viewData of a CtripPageExchangeModel stored under "CtripBaseExchangeModel". A
     * null bundle, a missing entry or a Parcelable of any other type all give null.
     */
    private fun getViewData(bundle: Bundle?): CacheBean? {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(bundle), this, changeQuickRedirect, false, 23373,
                arrayOf<Class<*>>(Bundle::class.java))
        if (proxyResult.isSupported) {
            return proxyResult.result as CacheBean?
        }
        if (bundle == null) {
            return null
        }
        val data = bundle.getParcelable<Parcelable>("CtripBaseExchangeModel")
        val pageExchangeModel = if (data !is CtripPageExchangeModel) null else data
        return if (pageExchangeModel == null) null
        else pageExchangeModel.viewData
    }

    private fun restoreData(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 23374,
                        arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        if (null != savedInstanceState) {
            mIsKilled = false
            if (null == mViewData) {
                val cacheBeanKey = savedInstanceState.getString("PAY_ACTIVITY_CACHE_BEAN")
                if (!TextUtils.isEmpty(cacheBeanKey)) {
                    val valueObject = PayDataStore.removeValue(cacheBeanKey)
                    mViewData = if (valueObject !is CacheBean) null else valueObject
                }
            }
            requestResultHandlerKey = savedInstanceState.getString("PAY_REQUEST_RESULT_HANDLER")
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this,
                        changeQuickRedirect, false, 23372,
                        arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        CtripStatusBarUtil.setTransparent(this)
        PayLogUtil.payLogDevTrace("o_pay_entryActivity_onCreate")
        // The fixed-key store entry takes priority over the intent. An entry of any other type is
        // treated as absent.
        var requestResultHandlerObj = PayDataStore.removeValue("pay_Entry_Request_ResultHandler")
        mRequestResultHandler = (if (requestResultHandlerObj is PayEntryManager.PayEntryRequestResultHandler) requestResultHandlerObj else null)

        val cacheBeanObj = PayDataStore.removeValue("pay_Entry_CacheBean")
        val exchangeModel = if (cacheBeanObj is CtripPageExchangeModel) {
            cacheBeanObj
        } else {
            null
        }
        mViewData = exchangeModel?.viewData

        // Fallback: the caller may instead pass the store key of the handler as an intent extra.
        if (mRequestResultHandler == null) {
            requestResultHandlerKey = intent?.getStringExtra("PAY_REQUEST_RESULT_HANDLER")
            if (!StringUtil.emptyOrNull(requestResultHandlerKey)) {
                requestResultHandlerObj = PayDataStore.removeValue(requestResultHandlerKey)
                mRequestResultHandler = (if (requestResultHandlerObj is PayEntryManager.PayEntryRequestResultHandler) requestResultHandlerObj else null)
            }
        }

        // There is nothing to report a result to, so the page stops here, before any CacheBean
        // lookup or request.
        if (mRequestResultHandler == null) {
            PayLogUtil.logDevTraceWithWarn("o_pay_entryActivity_mRequestResultHandler_null", "native预付透明页面入口-callback为null", "P1")
            finishCurrentActivity()
            return
        }

        // CacheBean sources are tried in order: the "pay_Entry_CacheBean" store entry, then an
        // exchange model in the extras, then a Serializable "View_Data" extra. Class loaders for
        // CacheBean and CtripPageExchangeModel are set on the intent before that last extra is
        // read.
        if (mViewData == null) {
            mViewData = getViewData(intent?.extras)
            if (mViewData == null) {
                val classLoaderUtil = ClassLoaderUtil
                classLoaderUtil.initIntentClassLoader(intent, savedInstanceState, CacheBean::class.java)
                classLoaderUtil.initIntentClassLoader(intent, savedInstanceState, CtripPageExchangeModel::class.java)
                val any = intent.getSerializableExtra("View_Data")
                mViewData = if (any !is CacheBean) null else any
            }
        }

        if (mViewData == null) {
            PayLogUtil.logDevTraceWithWarn("o_pay_entryActivity_CacheBean_null", "native预付透明页面入口-CacheBean为null", "P1")
            finishCurrentActivity()
            return
        }
        // If mViewData is a CacheBean but not a PaymentCacheBean, this is null. The trace
        // extension is then built from a null order model.
        val paymentCacheBean = if (mViewData is PaymentCacheBean) mViewData as? PaymentCacheBean else null
        val orderInfoViewModel = paymentCacheBean?.orderInfoModel
        val viewModel = orderInfoViewModel?.payOrderCommModel

        PayLogUtil.logDevTrace("o_pay_entryActivity_onCreate", PayLogUtil.getTraceExt(viewModel))

        // The same cast is repeated here, so a non-payment CacheBean reaches PayEntryManager as
        // null.
        val entryManager = PayEntryManager(this, mViewData as? PaymentCacheBean, mRequestResultHandler)
        // 初始化指纹
        FingerPassUtil.initDeviceSupportFinger(this@PayEntryActivity)
        entryManager.sendService()
    }

    public override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23376,
                        arrayOf<Class<*>>()).isSupported) {
            return
        }
        super.onDestroy()
        if (mIsKilled) {
            return
        }
        // On a plain destroy the handler reference is dropped. After a state save it is left in
        // place.
        mRequestResultHandler = null
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        if (PatchProxy.proxy(arrayOf<Any?>(outState), this, changeQuickRedirect,
                        false, 23375,
                        arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        // Marks that the page may be recreated, which changes what onDestroy clears.
        mIsKilled = true
        // infoModel_CacheBean_key
        if (null != mViewData) {
            // The key adds the instance hash to the constant, e.g. hash 12345 gives
            // "PAY_ACTIVITY_CACHE_BEAN12345". Only this string enters the Bundle, while the bean
            // itself stays in PayDataStore. Nothing is stored when mViewData is null.
            val keyCacheBean = "PAY_ACTIVITY_CACHE_BEAN" + Integer.toString(hashCode())
            outState.putString("PAY_ACTIVITY_CACHE_BEAN", keyCacheBean)
            PayDataStore.putValue(keyCacheBean, mViewData)
        }
        // mRequestResultHandler_Key
        outState.putString("PAY_REQUEST_RESULT_HANDLER", requestResultHandlerKey)
        super.onSaveInstanceState(outState)
    }
}
