/*
 * Helpers for a UI render-watch check. They re-check a screenshot by sampling its pixels through
 * UIWatchExecutor. They pull scan text out of text views, custom scan-info views and FlutterView
 * instances, decide which views are valid or need scanning, and resolve a page reference from a
 * WatchEntry. Auto-test mode depends on one file existing under the SD card path: isAutoTest
 * reports whether it exists, and writeRenderErrorLog appends JSON lines to it only in that case.
 */
package com.ctrip.apm.uiwatch

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON

import ctrip.foundation.filestorage.CTFileStorageManager
import ctrip.foundation.filestorage.util.FileStorageUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.UBTLogPrivateUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import java.io.File

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.max

import org.json.JSONObject

object CTUIWatchUtil {
    /**
     * Both thresholds are read on every pixelReCheck call and passed straight to planD, so a
     * change made through the JvmField takes effect on the next check.
     */
    @JvmField
    var nativeCheckMinPix: Int = 3
    @JvmField
    var nativeCheckDetectPix: Int = 3

    private const val TAG = "CTUIWatch"
    /**
     * These sampling dimensions are handed to collectPixelV2 together with the bitmap and the edge
     * fractions.
     */
    private const val SAMPLE_WIDTH = 80
    private const val SAMPLE_HEIGHT = 40
    /**
     * The presence of this file under the SD card path both turns on auto-test mode and decides
     * where render errors are written.
     */
    private const val AUTO_TEST_RENDER_ERROR_LOG_FILE_NAME = "render-error-dump.log"

    @JvmStatic
    fun isCTUIWatchCustomerScanInfo(view: View?): Boolean {
        return view is CTUIWatchCustomerScanInfo
    }

    /**
     * Samples the bitmap after dropping the top and bottom fractions, lets planD decide, and
     * returns its result unchanged while logging the elapsed milliseconds. JvmOverloads gives Java
     * callers overloads that use the 0.3 and 0.15 defaults.
     */
    @JvmStatic
    @JvmOverloads
    fun pixelReCheck(bitmap: Bitmap, topIgnore: Float = 0.3f, bottomIgnore: Float = 0.15f, entry: WatchEntry? = null): Boolean {
        val start = System.currentTimeMillis()
        val pixels = UIWatchExecutor.collectPixelV2(bitmap, SAMPLE_WIDTH, SAMPLE_HEIGHT, topIgnore, bottomIgnore) // 全屏抽样 ["#ffffff", "#ffffff", "#333333", ...] 结果
        val result = UIWatchExecutor.planD(pixels, nativeCheckMinPix, nativeCheckDetectPix, entry)

        val time = System.currentTimeMillis() - start
        LogUtil.i(TAG, "pixelReCheck count time: ${time}ms")
        return result
    }

    /**
     * The returned array always holds width*height entries, indexed row*width+column. Only rows
     * from start up to end are filled, and ignored rows stay 0. For example, height 1000 with top
     * 0.3 and bottom 0.15 gives start 300 and end 850, so rows 300 to 849 are filled. Negative
     * fractions are clamped to 0, and alpha is dropped.
     */
    @JvmStatic
    fun convertBitmapToIntArray(bitmap: Bitmap, topEdgeIgnore: Float, bottomEdgeIgnore: Float): IntArray {
        val width = bitmap.width
        val height = bitmap.height

        val imageHeight = height

        val start = (imageHeight * max(0.0, topEdgeIgnore.toDouble())).toInt()
        val end = (imageHeight - max(0.0, bottomEdgeIgnore.toDouble()) * imageHeight).toInt()

        val pixels = IntArray(height * width)
        for (i in start until end) {
            for (j in 0..<width) {
                val pixel = bitmap.getPixel(j, i)
                val r = Color.red(pixel)
                val g = Color.green(pixel)
                val b = Color.blue(pixel)
                // Red sits in bits 16-23, green in bits 8-15 and blue in bits 0-7.
                // For example, r=0x12, g=0x34, b=0x56 gives 0x123456.
                pixels[i * width + j] = (r shl 16) or (g shl 8) or b
            }
        }
        return pixels
    }

    /**
     * True only when the current UBT page info has "page" equal to "sdk_enter_background"; null
     * page info gives false.
     */
    @JvmStatic
    fun enterBackground(): Boolean {
        val pageInfo = UBTLogPrivateUtil.getCurrentPageInfo()
        return "sdk_enter_background" == pageInfo?.get("page")
    }

    /**
     * Recomputed on each access, and null when no SD card path is available, which callers treat
     * as "not auto-test".
     */
    private val autoTestRenderErrorLogFile: File?
        get() {
            val sdCardPath = CTFileStorageManager.getInstance().getSDCardPath() ?: return null
            return File(sdCardPath + File.separator + AUTO_TEST_RENDER_ERROR_LOG_FILE_NAME)
        }

    /**
     * A non-empty targetPageRef wins. Otherwise the identifier comes from the referenced activity,
     * but only if it implements CTUIWatchConfigInterface. Every other case returns null.
     */
    @JvmStatic
    fun getPageRefFromEntry(entry: WatchEntry?): String? {
        if (entry == null) {
            return null
        }
        val targetPageRef = entry.targetPageRef
        if (!targetPageRef.isNullOrEmpty()) {
            return entry.targetPageRef
        }
        val currentActivityRef = entry.currentActivityRef
        if (currentActivityRef != null) {
            val activity = currentActivityRef.get() as Activity?
            if (activity != null && activity is CTUIWatchConfigInterface) {
                return activity.getUIWatchPageViewIdentify()
            }
        }
        return null
    }

    /**
     * Parses customerScanInfo as a JSON object and keeps only the string entries of its "content"
     * array. A non-empty array of non-strings gives an empty list. Empty input, a missing or empty
     * array, or a parse failure gives null.
     */
    @JvmStatic
    fun getScanTextFromCTUIWatchCustomerScanInfo(scanInfo: CTUIWatchCustomerScanInfo): MutableList<String?>? {
        if (scanInfo.customerScanInfo.isNullOrEmpty()) {
            return null
        }

        try {
            val jsonObject = JSONObject(scanInfo.customerScanInfo)
            val contentJsonArray = jsonObject.optJSONArray("content")
            if (contentJsonArray == null || contentJsonArray.length() < 1) {
                return null
            }
            val result: MutableList<String?> = ArrayList()
            for (i in 0 until contentJsonArray.length()) {
                val obj = contentJsonArray.opt(i)
                if (obj is String) {
                    result.add(obj)
                }
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * A parse failure gives null. A missing "scanTexts" key gives optString's empty string, not
     * null.
     */
    private fun getScanTextFromFlutterView(ttiCheckedInfo: String?): String? {
        if (ttiCheckedInfo == null || ttiCheckedInfo.length == 0) {
            return null
        }
        try {
            val jsonObject = JSONObject(ttiCheckedInfo)
            return jsonObject.optString("scanTexts")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * EditText is tested before TextView because it is a subclass, and an EditText with empty text
     * falls back to its hint. A FlutterView is matched by class name. Its ttiCheckedInfo is read
     * through getField, which finds only public fields. Any reflection failure is caught and
     * leaves the result null.
     */
    @JvmStatic
    fun getScanViewText(view: View): String? {
        var result: String? = null
        if (view is EditText) {
            if (view.text.isNotEmpty()) {
                result = view.text?.toString()
            } else {
                result = view.hint?.toString()
            }
        } else if (view is TextView) {
            result = view.text?.toString()
        } else if ("io.flutter.embedding.android.FlutterView"
                .equals(view.javaClass.getName(), ignoreCase = true)
        ) {
            try {
                val contentField = view.javaClass.getField("ttiCheckedInfo")
                val obj = contentField[view]
                val ttiCheckedInfo = if (obj is String) obj else null
                result = getScanTextFromFlutterView(ttiCheckedInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Logs the outcome at error level on every call. Any exception while resolving the file yields
     * false.
     */
    @JvmStatic
    fun isAutoTest(): Boolean {
        try {
            val autoTestRenderErrorLogFile = autoTestRenderErrorLogFile
            val logFileExist = autoTestRenderErrorLogFile != null && autoTestRenderErrorLogFile.exists()
            Log.e(TAG, "CTUIWatch isAutoTest(): logFileExist == $logFileExist")
            return logFileExist
        } catch (e: Exception) {
            Log.e(TAG, "CTUIWatch isAutoTest(): exception == " + e.message)
            e.printStackTrace()
            return false
        }
    }

    /**
     * A TextView, EditText included, also needs non-empty text. ImageView, WebView, SurfaceView
     * and TextureView need only to pass visibleCheck. Any other view, or null, is invalid.
     */
    @JvmStatic
    fun validViewCheck(view: View?): Boolean {
        if (view is TextView) {
            val isVisible = visibleCheck(view as View)
            return isVisible && view.text.length > 0
        }

        if (view is ImageView) {
            return visibleCheck(view as View)
        }

        if (view is WebView) {
            return visibleCheck(view as View)
        }

        if (view is SurfaceView) {
            return visibleCheck(view as View)
        }

        if (view is TextureView) {
            return visibleCheck(view as View)
        }

        return false
    }

    // A view counts as visible when it is shown, not transparent, has a size and is at least
    // partly on screen.
    private fun visibleCheck(view: View): Boolean {
        // The cheap property checks run first. getGlobalVisibleRect then returns false when the
        // view is clipped entirely off screen.
        if (!view.isShown || view.alpha <= 0f || view.width <= 0 || view.height <= 0) {
            return false
        }
        return view.getGlobalVisibleRect(android.graphics.Rect())
    }

    /**
     * Unlike validViewCheck, this checks only isShown, not alpha, size or clipping. Only TextViews
     * and FlutterView instances qualify.
     */
    @JvmStatic
    fun viewNeedScan(view: View): Boolean {
        if (!view.isShown) return false
        if (view is TextView) {
            return true
        } else if ("io.flutter.embedding.android.FlutterView".equals(view.javaClass.name, ignoreCase = true)) {
            return true
        } else {
            return false
        }
    }

    /**
     * Does nothing for null or empty data, a missing SD card path or an absent file. The existence
     * check runs on the caller's thread, while the write runs on the IO thread. Each call appends
     * one UTF-8 JSON line ending in CRLF.
     */
    @JvmStatic
    fun writeRenderErrorLog(data: Map<String?, Any?>?) {
        if (data == null || data.isEmpty()) {
            return
        }

        val file = autoTestRenderErrorLogFile ?: return
        if (!file.exists()) {
            return
        }

        ThreadUtils.runOnIOThread(Runnable {
            val data = JSON.toJSONString(data) + "\r\n"
            val inData = data.toByteArray(charset("UTF-8"))
            FileStorageUtil.appendByteArrayToFile(inData, file)
        })
    }
}
