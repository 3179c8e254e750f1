/*
 * Base for mock HTTP clients that stores one request's parameters and dispatches it to a subclass.
 * A caller first sets a GET or POST setup, which records type, url, timeout and listener, then
 * calls startHttpJob, which picks startHttpGetJob or startHttpPostJob by type. If no setter ran,
 * type stays -1 and the listener, if any, gets INVALID_SERVICE_TYPE. readInputStream is a shared
 * helper for reading response bodies.
 */
package ctrip.android.pay.foundation.mock

import ctrip.foundation.util.LogUtil

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 模拟请求的client api
 */
abstract class CtripPayHttpClient {

    /**
     * Only grows through addRetryCount and is never reset here.
     */
    var retryCount: Int = 0
        private set
    var url: String? = null
    /**
     * -1 means unset, 0 GET, 1 POST; startHttpJob branches on it.
     */
    var type = -1
    var inputBytes: ByteArray? = null
    var timeout: Int = 0
    var httpResultListener: HttpResultListener? = null
    var connectStartTime: String = ""
    var connectStopTime: String = ""

    fun addRetryCount() {
        retryCount++
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; on IOException it logs and returns
     * whatever was read so far, so a truncated body comes back without an error, and the stream is
     * not closed here.
     */
    fun readInputStream(input: InputStream): ByteArray {
        val os = ByteArrayOutputStream()
        try {
            val buf = ByteArray(1024)
            var i = input.read(buf)
            while (i != -1) {
                os.write(buf, 0, i)
                i = input.read(buf)
            }
            return os.toByteArray()
        } catch (ie: IOException) {
            LogUtil.d("IO error", ie)
            return os.toByteArray()
        }
    }

    /**
     * Leaves any earlier inputBytes in place and, unlike the POST setter, returns nothing for
     * chaining.
     */
    fun setHttpGetParam(url: String, timeout: Int, httpResultListener: HttpResultListener) {
        type = 0
        this.url = url
        this.timeout = timeout
        this.httpResultListener = httpResultListener
    }

    /**
     * Stores the params of a POST request
     */
    fun setHttpPostParam(url: String, content: ByteArray, timeout: Int, httpResultListener: HttpResultListener) : CtripPayHttpClient {
        type = 1
        this.url = url
        this.inputBytes = content
        this.timeout = timeout
        this.httpResultListener = httpResultListener
        return this
    }

    abstract fun startHttpGetJob()

    /**
     * 发起请求
     */
    fun startHttpJob() {
        if (type == 1) {
            startHttpPostJob()
        } else if (type == 0) {
            startHttpGetJob()
        } else if (httpResultListener != null) {
            httpResultListener?.onResult(INVALID_SERVICE_TYPE, null)
        }
    }

    abstract fun startHttpPostJob()

    companion object {

        // Codes run 0 to 4 in order: SUCCESS, FAIL, TIME_OUT, ILLEGAL_URL, INVALID_SERVICE_TYPE.
        val SUCCESS = 0
        val FAIL = SUCCESS + 1
        val TIME_OUT = SUCCESS + 2
        val ILLEGAL_URL = SUCCESS + 3
        val INVALID_SERVICE_TYPE = SUCCESS + 4
    }
}
