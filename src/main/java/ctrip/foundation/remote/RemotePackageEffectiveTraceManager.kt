/*
 * Reports the lifecycle of remote packages as UBTLogUtil metrics: check start, load start,
 * becoming effective and page status. The public entry points are named by package kind (CRN,
 * Native or Hotfix). Each one fixes pageType, passes only the fields that kind has and fills the
 * rest with null. Four private builders turn those fields into an insertion-ordered string map.
 * They map null to an empty string, fix loadType to "page" and log with metric value 0. No state
 * is shared between calls, and every method first lets a patch redirect take over.
 */
package ctrip.foundation.remote

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.env.Package
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogUtil

import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

/**
 * 远程包是否能够被加载打开
 *
 */
object RemotePackageEffectiveTraceManager {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun traceCRNPageRemotePackageStatus(
        className: String?,
        productName: String?,
        url: String?,
        status: String
    ) {
        // CRN page status carries className, productName and url, while Native page status carries
        // only className.
        if (PatchProxy.proxy(arrayOf(className, productName, url, status), null, changeQuickRedirect, true, 42832, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java)).isSupported) return
        tracePageRemotePackageStatus(
            "CRN",
            className,
            productName,
            url,
            status
        )
    }

    @JvmStatic
    fun traceCRNRemotePackageCheckStart(
        className: String?,
        productName: String?,
        url: String?
    ) {
        // CRN check start passes className as well, unlike CRN load start and success, which pass
        // null for it.
        if (PatchProxy.proxy(arrayOf(className, productName, url), null, changeQuickRedirect, true, 42833, arrayOf(String::class.java, String::class.java, String::class.java)).isSupported) return
        traceRemotePackageCheckStart("CRN", className, productName, url)
    }

    @JvmStatic
    fun traceCRNRemotePackageEffectiveSuccess(
        productName: String?,
        url: String?,
        productId: String?
    ) {
        if (PatchProxy.proxy(arrayOf(productName, url, productId), null, changeQuickRedirect, true, 42829, arrayOf(String::class.java, String::class.java, String::class.java)).isSupported) return
        // Without a className, CRN success is identified by productName, url and productId.
        traceRemotePackageEffectiveSuccess("CRN", null, productName, url, productId)
    }

    @JvmStatic
    fun traceCRNRemotePackageLoadStart(productName: String?, url: String?) {
        if (PatchProxy.proxy(arrayOf(productName, url), null, changeQuickRedirect, true, 42826, arrayOf(String::class.java, String::class.java)).isSupported) return
        traceRemotePackageLoadStart("CRN", null, productName, url)
    }

    @JvmStatic
    fun traceHotfixRemotePackageEffectiveSuccess(productName: String?, productId: String?) {
        if (PatchProxy.proxy(arrayOf(productName, productId), null, changeQuickRedirect, true, 42830, arrayOf(String::class.java, String::class.java)).isSupported) return
        // Hotfix success carries only productName and productId, so className and url are logged
        // as empty.
        traceRemotePackageEffectiveSuccess("Hotfix", null, productName, null, productId)
    }

    @JvmStatic
    fun traceHotfixRemotePackageLoadStart() {
        if (PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 42827,
                arrayOf<Class<*>>()
            ).isSupported
        ) return
        // Called with no arguments, the Hotfix load-start record holds pageType "Hotfix", loadType
        // "page", buildID and empty className and productName.
        traceRemotePackageLoadStart("Hotfix", null, null, null)
    }

    @JvmStatic
    fun traceNativePageRemotePackageStatus(className: String?, status: String) {
        if (PatchProxy.proxy(arrayOf(className, status), null, changeQuickRedirect, true, 42831, arrayOf(String::class.java, String::class.java)).isSupported) return
        tracePageRemotePackageStatus("Native", className, null, null, status)
    }

    @JvmStatic
    fun traceNativeRemotePackageCheckStart(className: String?) {
        if (PatchProxy.proxy(arrayOf(className), null, changeQuickRedirect, true, 42834, arrayOf(String::class.java)).isSupported) return
        traceRemotePackageCheckStart("Native", className, null, null)
    }

    @JvmStatic
    fun traceNativeRemotePackageEffectiveSuccess(className: String?, productId: String?) {
        if (PatchProxy.proxy(arrayOf(className, productId), null, changeQuickRedirect, true, 42828, arrayOf(String::class.java, String::class.java)).isSupported) return
        // Native success identifies the package by className and productId, leaving productName
        // and url empty.
        traceRemotePackageEffectiveSuccess("Native", className, null, null, productId)
    }

    /**
     * 页面包加载状态改变
     * @param [pageType] 页面类型 CRN / Native
     * @param [className] 类名
     * @param [productName] 产品名称
     * @param [url] crn的话 url
     * @param [status] 状态
     */
    private fun tracePageRemotePackageStatus(
        pageType: String,
        className: String?,
        productName: String?,
        url: String?,
        status: String
    ) {
        // The private builders pass the object itself and false to the redirect, while the
        // @JvmStatic entry points pass null and true, because @JvmStatic makes those entry points
        // static on the JVM and these builders are instance methods of the object.
        if (PatchProxy.proxy(arrayOf(pageType, className, productName, url, status), this, changeQuickRedirect, false, 42836, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java)).isSupported) return
        val contentMap: LinkedHashMap<String, String> = LinkedHashMap()
        contentMap["pageType"] = pageType
        contentMap["className"] = className ?: ""
        contentMap["productName"] = productName ?: ""
        // url goes through StringUtil.formatUrlStr before logging, and a null result from it is
        // sent as an empty string.
        contentMap["url"] = StringUtil.formatUrlStr(url) ?: ""
        contentMap["status"] = status

        // loadType is always "page" in this object, while NoBlockingRemotePackageLoadTraceManager
        // takes it from its caller under the same event name.
        contentMap["loadType"] = "page"

        UBTLogUtil.logMetric(
            "o_page_remote_package_status",
            0,
            contentMap
        )
    }

    /**
     * 包检查开始
     */
    private fun traceRemotePackageCheckStart(
        pageType: String,
        className: String?,
        productName: String?,
        url: String?
    ) {
        if (PatchProxy.proxy(
                arrayOf(pageType, className, productName, url),
                this,
                changeQuickRedirect,
                false,
                42835,
                arrayOf(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java
                )
            ).isSupported
        ) return
        val contentMap: MutableMap<String, String> = LinkedHashMap()
        contentMap["pageType"] = pageType
        contentMap["className"] = className ?: ""
        contentMap["productName"] = productName ?: ""
        contentMap["url"] = StringUtil.formatUrlStr(url) ?: ""
        // This shares the event name o_remote_package_check_start with the non-blocking tracer,
        // but here className carries no suffix.
        contentMap["loadType"] = "page"
        UBTLogUtil.logMetric(
            "o_remote_package_check_start",
            0,
            contentMap
        )
    }

    /**
     * 包加载成功
     *  @param [pageType] 页面类型
     * @param [className] 类名
     * @param [productName] 产品名称
     * @param [url] crn的话 url
     * @param [pkgId] 包id
     */
    private fun traceRemotePackageEffectiveSuccess(
        pageType: String,
        className: String?,
        productName: String?,
        url: String?,
        pkgId: String?
    ) {
        if (PatchProxy.proxy(arrayOf(pageType, className, productName, url, pkgId), this, changeQuickRedirect, false, 42838, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java)).isSupported) return
        val contentMap: MutableMap<String, String> = LinkedHashMap()
        contentMap["pageType"] = pageType
        contentMap["className"] = className ?: ""
        contentMap["productName"] = productName ?: ""
        contentMap["url"] = StringUtil.formatUrlStr(url) ?: ""
        // pkgId holds the productId that the public entry points pass in, and null becomes an
        // empty string.
        contentMap["pkgId"] = pkgId ?: ""
        contentMap["loadType"] = "page"
        // Only the effective-success and load-start events add buildID, which is read from
        // Package.getPackageBuildID on each call, with null sent as an empty string.
        contentMap["buildID"] = Package.getPackageBuildID() ?: ""
        UBTLogUtil.logMetric(
            "o_remote_package_effective_success",
            0,
            contentMap
        )
    }

    /**
     * 包加载开始
     * @param [pageType] 页面类型
     * @param [className] 类名
     * @param [productName] 产品名称
     * @param [url] crn的话 url
     */
    private fun traceRemotePackageLoadStart(
        pageType: String,
        className: String?,
        productName: String?,
        url: String?
    ) {
        if (PatchProxy.proxy(arrayOf(pageType, className, productName, url), this, changeQuickRedirect, false, 42837, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java)).isSupported) return
        val contentMap: MutableMap<String, String> = LinkedHashMap()
        contentMap["pageType"] = pageType
        contentMap["className"] = className ?: ""
        contentMap["productName"] = productName ?: ""
        contentMap["url"] = StringUtil.formatUrlStr(url) ?: ""

        contentMap["loadType"] = "page"
        contentMap["buildID"] = Package.getPackageBuildID() ?: ""

        // The load-start record has the same keys as the success record minus pkgId, so the two
        // events can be matched by pageType, className, productName and url.
        UBTLogUtil.logMetric(
            "o_remote_package_load_start",
            0, contentMap
        )
    }


}
