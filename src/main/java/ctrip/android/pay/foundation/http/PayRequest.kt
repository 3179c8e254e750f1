/*
 * Describes one payment HTTP request: the service it calls, how its URL is produced, its headers,
 * body, expected response type, retry policy, timeout and loading-dialog settings. Values are
 * first gathered in Builder, whose build() copies them into a PayRequest, and the request's own
 * setters can still change them afterwards. Each PayRequest creates one Real in its constructor, a
 * read-only view that reads the request's fields on every access and substitutes defaults for a
 * missing URL generator or retry policy. newBuilder() goes the other way and seeds a Builder from
 * an existing request. Many methods first ask PatchProxy for a replacement result and return it
 * instead of running their body when one is supported.
 */
package ctrip.android.pay.foundation.http

import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.http.env.PayDefaultUrlGenerator
import ctrip.android.pay.foundation.http.env.PayUrlGenerator
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.listener.RequestCancelListener
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.business.ViewModel
import ctrip.foundation.FoundationContextHolder
import java.io.Serializable
import java.lang.reflect.Type

class PayRequest {

    companion object {
        /**
         * Passed to each PatchProxy.proxy call in PayRequest's own methods; Real, PayLoading and
         * Builder each declare their own field of the same name, which their methods use instead.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Also filled by Builder.path, which stores its argument here as the service code.
     */
    private var mServiceCode: String? = null
    private var mServiceNumCode: String? = null
    /**
     * Left null means Real.payUrlGenerator hands out PayDefaultUrlGenerator.
     */
    private var mPayUrlGenerator: PayUrlGenerator? = null
    /**
     * Stays null until headers are set or appended; setters store the caller's map reference, so
     * later appends write into that same map object.
     */
    private var mCustomHttpHeaders: MutableMap<String, String>? = null
    private var mTag: String? = null
    private var mBodyData: Any? = null
    private var mPayLoading: PayLoading? = null
    /**
     * True by default, here and in Builder.
     */
    private var mCancelSameServer: Boolean = true
    private var mResponseClass: Type? = null
    private var mNeedLoading: Boolean = true
    /**
     * Left null means Real.payRetryPolicy falls back to PayRetryPolicy.retry0Policy().
     */
    private var mPayRetryPolicy: PayRetryPolicy? = null
    /**
     * Zero when never set or when set with null.
     */
    private var mTimeOut: Long = 0L
    private var isNeedAdapter: Boolean = false

    /**
     * Assigned once at the end of the constructor and never replaced.
     */
    private var mReal: Real? = null

    /**
     * Delegating to an empty Builder yields the Builder defaults: cancelSameServer and needLoading
     * true, adapter false, timeout 0, every other field null.
     */
    constructor() : this(Builder())

    constructor(builder: Builder) {
        this.mServiceCode = builder.mServiceCode
        this.mServiceNumCode = builder.mServiceNumCode
        this.mPayUrlGenerator = builder.mPayUrlGenerator
        this.mResponseClass = builder.mResponseClass
        this.mPayRetryPolicy = builder.mPayRetryPolicy
        this.mCustomHttpHeaders = builder.mCustomHttpHeaders
        this.mTag = builder.mTag
        this.mBodyData = builder.mBodyData
        this.mPayLoading = builder.mPayLoading
        this.mCancelSameServer = builder.mCancelSameServer
        this.mNeedLoading = builder.mNeedLoading
        this.mTimeOut = builder.mTimeOut
        this.isNeedAdapter = builder.isNeedAdapter
        // Created after all fields are assigned; because Real reads fields on demand rather than
        // copying them, setter calls made after construction are visible through it.
        this.mReal = Real(this)
    }

    /**
     * Starts a new Builder from this request's values, so a variant can be built and this request
     * left as it is.
     */
    fun newBuilder(): Builder? {
        // When PatchProxy reports isSupported, its result is returned and the normal body is
        // skipped; the same check opens most methods below.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17938, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Builder?
        }
        return Builder(this)
    }

    /**
     * Declared nullable, but returns the instance made in the constructor.
     */
    fun real(): Real? {
        return mReal
    }

    fun setBodyData(bodyData: Any?) {
        this.mBodyData = bodyData
    }

    fun setCustomHttpHeaders(headers: MutableMap<String, String>?) {
        this.mCustomHttpHeaders = headers
    }

    /**
     * Creates an ArrayMap on first use; appending an existing key replaces its earlier value.
     */
    fun appendCustomHttpHeader(key: String, value: String) {
        if (PatchProxy.proxy(arrayOf(key, value), this, changeQuickRedirect, false, 17939, arrayOf<Class<*>>(String::class.java, String::class.java)).isSupported) {
            return
        }
        if (this.mCustomHttpHeaders == null) {
            mCustomHttpHeaders = ArrayMap()
        }
        mCustomHttpHeaders!![key] = value
    }

    fun setPayLoading(payLoading: PayLoading) {
        if (PatchProxy.proxy(arrayOf(payLoading), this, changeQuickRedirect, false, 17940, arrayOf<Class<*>>(PayLoading::class.java)).isSupported) {
            return
        }
        this.mPayLoading = payLoading
    }

    /**
     * Null is stored as 0, so setTimeOut(null) leaves mTimeOut at 0L; the boxed Long class is
     * passed to PatchProxy to match the nullable parameter.
     */
    fun setTimeOut(timeOut: Long?) {
        if (PatchProxy.proxy(arrayOf(timeOut), this, changeQuickRedirect, false, 17941, arrayOf<Class<*>>(Long::class.javaObjectType)).isSupported) {
            return
        }
        this.mTimeOut = timeOut ?: 0L
    }

    fun needCancelSameServer(cancel: Boolean) {
        this.mCancelSameServer = cancel
    }

    fun needAdapter(adapter: Boolean) {
        this.isNeedAdapter = adapter
    }

    fun needPayLoading(needLoading: Boolean) {
        this.mNeedLoading = needLoading
    }

    fun setPayRetryPolicy(payRetryPolicy: PayRetryPolicy?) {
        this.mPayRetryPolicy = payRetryPolicy
    }

    fun setTag(tag: String?) {
        this.mTag = tag
    }

    fun setServiceCode(serviceCode: String?) {
        this.mServiceCode = serviceCode
    }

    fun setServiceNumCode(serviceNumCode: String?) {
        this.mServiceNumCode = serviceNumCode
    }

    fun setResponseClass(responseClass: Type?) {
        this.mResponseClass = responseClass
    }

    fun setUrlGenerator(payUrlGenerator: PayUrlGenerator?) {
        this.mPayUrlGenerator = payUrlGenerator
    }

    /**
     * Loading-dialog settings; each default is evaluated when an instance is created, so
     * PayLoading() takes the fragment manager of whatever activity is current at that moment, and
     * gets null when there is no current activity or it is not a FragmentActivity.
     */
    data class PayLoading(
            val fragmentManager: FragmentManager? = (FoundationContextHolder.getCurrentActivity() as? FragmentActivity)?.supportFragmentManager,
            val loadingText: String? = PayResourcesUtil.getString(R.string.pay_loading_default_text),
            val loadingTag: String? = "SOTP_PROGRESS_DIALOG_TAG",
            val loadingStyle: Int? = 1,
            val listener: LoadingProgressListener? = null,
            val cancelListener: RequestCancelListener? = null
    ) : ViewModel() {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Wraps the request itself rather than a snapshot, so every getter returns the value held at
     * the moment of the call.
     */
    class Real(val mPayRequest: PayRequest) : Serializable {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Plain pass-through: returns whatever setServiceCode, Builder.serviceCode or Builder.path
         * stored, null included.
         */
        val serviceCode: String? get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17953, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as String?
            }
            return mPayRequest.mServiceCode
        }

        val serviceNumCode: String? get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17954, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as String?
            }
            return mPayRequest.mServiceNumCode
        }

        /**
         * Never null: a missing generator is replaced by PayDefaultUrlGenerator, so callers can
         * use the result directly.
         */
        val payUrlGenerator: PayUrlGenerator get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17957, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PayUrlGenerator
            }
            val payUrlGenerator = mPayRequest.mPayUrlGenerator
            if (payUrlGenerator != null) {
                return payUrlGenerator
            }
            return PayDefaultUrlGenerator
        }

        /**
         * Returned as stored; null when no response type was given.
         */
        val responseClass: Type? get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17952, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as Type?
            }
            return mPayRequest.mResponseClass
        }

        /**
         * Never null: with no policy set, PayRetryPolicy.retry0Policy() is called again on every
         * access rather than cached.
         */
        val payRetryPolicy: PayRetryPolicy get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17956, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PayRetryPolicy
            }

            val payRetryPolicy = mPayRequest.mPayRetryPolicy
            return if (payRetryPolicy == null) {
                PayRetryPolicy.retry0Policy()
            } else
                payRetryPolicy
        }

        /**
         * Returns the request's own map, not a copy, so changes made through it appear in the
         * request.
         */
        val customHttpHeaders: MutableMap<String, String>? get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17955, arrayOf<Class<*>>())
            if (result.isSupported) {
                // The patch result is an untyped Any?, so the cast to a generic map cannot be
                // checked at runtime.
                @Suppress("UNCHECKED_CAST")
                return result.result as MutableMap<String, String>?
            }
            return this.mPayRequest.mCustomHttpHeaders
        }

        /**
         * Exposes the tag given through setTag on the request or builder.
         */
        val mTag: String? get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17958, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as String?
            }
            return this.mPayRequest.mTag
        }

        /**
         * Body object as stored, of any type; this view does not convert it.
         */
        val mBodyData: Any? get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17960, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result
            }
            return this.mPayRequest.mBodyData
        }

        val mPayLoading: PayLoading? get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17959, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PayLoading?
            }
            return this.mPayRequest.mPayLoading
        }

        /**
         * True unless needCancelSameServer(false) was called on the request or its builder.
         */
        val mCancelSameServer: Boolean get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17961, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as Boolean
            }
            return this.mPayRequest.mCancelSameServer
        }

        /**
         * Reads the flag set by needPayLoading; true by default.
         */
        val mNeedLoading: Boolean get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17962, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as Boolean
            }
            return this.mPayRequest.mNeedLoading
        }

        /**
         * Reads the flag set by needAdapter on the request or builder; false by default.
         */
        fun isNeedAdapter(): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17963, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as Boolean
            }
            return this.mPayRequest.isNeedAdapter
        }

        /**
         * Zero when no timeout was set; the value passes through without unit conversion.
         */
        val mTimeOut: Long get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17964, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as Long
            }
            return mPayRequest.mTimeOut
        }

        /**
         * Gives back the wrapped request, the same object whose real() produced this view.
         */
        fun origin(): PayRequest {
            return this.mPayRequest
        }

    }

    /**
     * Mutable staging area whose fields are public so PayRequest's constructor can read them
     * directly; setters return the builder itself for chaining.
     */
    class Builder {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        var mServiceCode: String? = null
        var mServiceNumCode: String? = null
        var mPayUrlGenerator: PayUrlGenerator? = null
        var mCustomHttpHeaders: MutableMap<String, String>? = null
        var mTag: String? = null
        var mBodyData: Any? = null
        var mPayLoading: PayLoading? = null
        /**
         * Same default as the matching PayRequest field, so a request built without touching it
         * gets true.
         */
        var mCancelSameServer = true
        var mResponseClass: Type? = null
        var mNeedLoading = true
        var mPayRetryPolicy: PayRetryPolicy? = null
        var mTimeOut: Long = 0L
        var isNeedAdapter: Boolean = false

        constructor()

        /**
         * Seeds from an existing request; the header map, body and loading objects are shared by
         * reference, while the retry policy is passed through PayRetryPolicy.newInstance.
         */
        constructor(payRequest: PayRequest) {
            this.mServiceCode = payRequest.mServiceCode
            this.mServiceNumCode = payRequest.mServiceNumCode
            this.mPayUrlGenerator = payRequest.mPayUrlGenerator
            this.mResponseClass = payRequest.mResponseClass
            this.mPayRetryPolicy = PayRetryPolicy.newInstance(payRequest.mPayRetryPolicy)
            this.mCustomHttpHeaders = payRequest.mCustomHttpHeaders
            this.mBodyData = payRequest.mBodyData
            this.mPayLoading = payRequest.mPayLoading
            this.mCancelSameServer = payRequest.mCancelSameServer
            this.mTimeOut = payRequest.mTimeOut
        }

        /**
         * Sets the same field as setBodyData; the two are interchangeable.
         */
        fun bodyData(payRequestData: Any?): Builder {
            this.mBodyData = payRequestData
            return this
        }

        /**
         * Stores the caller's map itself, so appends on this builder or on built requests write
         * into it.
         */
        fun customHttpHeaders(customHttpHeaders: MutableMap<String, String>?): Builder {
            this.mCustomHttpHeaders = customHttpHeaders
            return this
        }

        /**
         * Alias for serviceCode: stores the value as the service code with no handling of its own.
         */
        fun path(serviceCode: String?): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(serviceCode), this, changeQuickRedirect, false, 17942, arrayOf<Class<*>>(String::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            return serviceCode(serviceCode)
        }

        fun setTag(tag: String?): Builder {
            this.mTag = tag
            return this
        }

        fun setBodyData(bodyData: Any?): Builder {
            this.mBodyData = bodyData
            return this
        }

        fun setPayLoading(payLoading: PayLoading): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(payLoading), this, changeQuickRedirect, false, 17944, arrayOf<Class<*>>(PayLoading::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            this.mPayLoading = payLoading
            return this
        }

        /**
         * Same rules as PayRequest.appendCustomHttpHeader: the map is created lazily and a
         * repeated key overwrites the older value.
         */
        fun appendCustomHttpHeader(key: String, value: String): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(key, value), this, changeQuickRedirect, false, 17943, arrayOf<Class<*>>(String::class.java, String::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            if (this.mCustomHttpHeaders == null) {
                mCustomHttpHeaders = ArrayMap()
            }
            this.mCustomHttpHeaders!![key] = value
            return this
        }

        /**
         * Null becomes 0, matching the request's own setTimeOut.
         */
        fun setTimeOut(timeOut: Long?): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(timeOut), this, changeQuickRedirect, false, 17945, arrayOf<Class<*>>(Long::class.javaObjectType))
            if (result.isSupported) {
                return result.result as Builder
            }
            this.mTimeOut = timeOut ?: 0L
            return this
        }

        fun needCancelSameServer(cancel: Boolean): Builder {
            this.mCancelSameServer = cancel
            return this
        }

        fun needAdapter(adapter: Boolean): Builder {
            this.isNeedAdapter = adapter
            return this
        }

        fun needPayLoading(needLoading: Boolean): Builder {
            this.mNeedLoading = needLoading
            return this
        }

        /**
         * A null policy is kept; the fallback is applied only when Real.payRetryPolicy is read.
         */
        fun retryPolicy(payRetryPolicy: PayRetryPolicy?): Builder {
            this.mPayRetryPolicy = payRetryPolicy
            return this
        }

        fun serviceCode(serviceCode: String?): Builder {
            this.mServiceCode = serviceCode
            return this
        }

        fun serviceNumCode(serviceNumCode: String?): Builder {
            this.mServiceNumCode = serviceNumCode
            return this
        }

        fun responseClass(responseClass: Type?): Builder {
            this.mResponseClass = responseClass
            return this
        }

        /**
         * Null is allowed; Real then supplies PayDefaultUrlGenerator.
         */
        fun urlGenerator(payUrlGenerator: PayUrlGenerator?): Builder {
            this.mPayUrlGenerator = payUrlGenerator
            return this
        }

        /**
         * Each call makes a new PayRequest with its own Real, but a non-null header map is shared
         * by reference, so appending to this builder after build() also changes headers of
         * requests already built from it.
         */
        fun build(): PayRequest {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17946, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PayRequest
            }
            return PayRequest(this)
        }
    }
}
