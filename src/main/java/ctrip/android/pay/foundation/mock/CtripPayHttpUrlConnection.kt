/*
 * Sends an HTTP GET to the client's url and passes the response code's outcome and body text to
 * httpResultListener. Only status 200 counts as SUCCESS. Any other status reports FAIL with the
 * error body, or an empty string if there is none. The connection is always disconnected
 * afterwards, and the POST job does nothing.
 */
package ctrip.android.pay.foundation.mock

import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.foundation.util.LogUtil
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class CtripPayHttpUrlConnection : CtripPayHttpClient() {

    override fun startHttpPostJob() {

    }

    override fun startHttpGetJob() {

        var httpConn: HttpURLConnection? = null
        try {
            val url = URL(this.url)
            httpConn = url.openConnection() as HttpURLConnection
            httpConn.doInput = true
            httpConn.setChunkedStreamingMode(0)
            httpConn.connectTimeout = timeout
            httpConn.requestMethod = "GET"
            // Reading responseCode opens the connection, so an unreachable host throws here and
            // goes to the IOException handler. Non-200 success codes such as 204 fall into the
            // FAIL branch.
            if (httpConn.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = httpConn.inputStream
                val body = readInputStream(inputStream)
                httpResultListener?.onResult(CtripPayHttpClient.SUCCESS, String(body))
                inputStream.close()
            } else {
                PayFileLogUtil.payFileWritePaymentLog("CtripPayHttpUrlConnection 挡板连接失败")
                val inputStream = httpConn.errorStream
                // errorStream can be null when the server sent no error body, so FAIL is reported
                // with an empty string instead.
                if (inputStream == null) {
                    httpResultListener?.onResult(CtripPayHttpClient.FAIL, "")
                } else {
                    val body = readInputStream(inputStream)
                    httpResultListener?.onResult(CtripPayHttpClient.FAIL, String(body))
                    inputStream.close()
                }
            }

        } catch (e: MalformedURLException) {
            LogUtil.d("Wrong url", e)
        } catch (e: IOException) {
            LogUtil.d("IO exception", e)
        }finally {
            disconnect(httpConn)
        }
    }

    /**
     * Accepts null because httpConn is still null if URL parsing or openConnection failed before
     * assignment.
     */
    fun disconnect(urlConnection: HttpURLConnection?) {
        if (urlConnection != null) {
            urlConnection.disconnect()
        }
    }
}
