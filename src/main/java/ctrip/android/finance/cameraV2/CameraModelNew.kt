/*
 * Holds the configuration for a camera page: type strings, tip texts, a request URL, parameters
 * and key, a ua string, image size, result type and a margin scale. The string properties have
 * custom setters that run the PatchProxy check first. When that check reports isSupported, the
 * assignment is skipped and the property keeps its previous value. resultType, imageSize,
 * marginScale and requestParams have no such check.
 */
package ctrip.android.finance.cameraV2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import org.json.JSONObject

/**
 * 相机页面配置
 */
class CameraModelNew {

    /**
     * 图片类型
     */
    var imageType = ""
        set(value) {
            // Each string setter follows this pattern: the new value is stored only when the proxy
            // result does not report isSupported.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9977, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * 页面类型
     */
    var pageType = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9978, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * 提示文案
     */
    var tipMsg = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9979, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }


    var secondTipMsg = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9980, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * 第二页面类型
     */
    var secondPageType = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9981, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var uploadImageType = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9982, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }


    /**
     * This is the only nullable property. It defaults to null and has no setter check, so readers
     * must handle the unset case.
     */
    var requestParams: JSONObject? = null


    /**
     * 结果类型
     */
    var resultType: Int = 0

    /**
     * 请求地址
     */
    var requestUrl: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9983, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * 图片大小
     */
    var imageSize: Long = 0L

    /**
     * 上传图片键
     */
    var imageKey: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9984, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * A plain Double defaulting to 0.0, with no setter check.
     */
    var marginScale: Double = 0.0

    var ua:String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9985, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }


    /**
     * changeQuickRedirect is a static field shared by every setter check in this class and starts
     * null.
     */
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
