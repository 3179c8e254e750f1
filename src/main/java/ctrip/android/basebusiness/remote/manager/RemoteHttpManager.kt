/*
 * Holds one OkHttpClient configured with long timeouts and a connection pool, and uses it to
 * stream a remote file into a local directory. httpDownloadZip enqueues a GET request and returns
 * immediately. The response body is copied chunk by chunk into a file named from the URL, with a
 * progress callback after each chunk, then onSuccess with the file path. A network failure, or any
 * exception while writing, is reported through onFailed instead.
 */
package ctrip.android.basebusiness.remote.manager

import ctrip.android.basebusiness.remote.util.RemoteFileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * ctrip.android.basebusiness.remote.manager
 * RemoteHttpManager
 * Desc: Http manager
 */
class RemoteHttpManager private constructor() {

    private val okHttpClient: OkHttpClient

    companion object {

        /**
         * The value is 120000 ms, which is 120 seconds, and it is applied to the connect, read and
         * write timeouts alike.
         */
        private const val DEFAULT_TIME_OUT = 120000L

        @JvmStatic
        fun getInstance(): RemoteHttpManager {
            return Holder.INSTANCE
        }
    }

    object Holder {
        val INSTANCE = RemoteHttpManager()
    }

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
        builder.readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
        // The pool keeps up to 15 idle connections and evicts each one after 60,000 ms of
        // idleness.
        builder.connectionPool(ConnectionPool(15, 60L * 1000L, TimeUnit.MILLISECONDS))
        okHttpClient = builder.build()
    }

    fun httpDownloadZip(url: String, saveDir: String, httpDownloadListener: OnHttpDownloadListener?) {
        val request = Request.Builder().url(url).build()
        // enqueue runs the call on OkHttp's dispatcher, so both callbacks below execute on a
        // background thread.
        okHttpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                httpDownloadListener?.onFailed(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // With a 2048-byte buffer, each read writes at most 2 KB and triggers one progress
                // callback.
                val buf = ByteArray(2 * 1024)
                var len: Int?
                var fos: FileOutputStream? = null
                var `is`: InputStream? = null
                try {
                    `is` = response.body?.byteStream()
                    val total = response.body?.contentLength()
                    var sum = 0L
                    RemoteFileUtil.filePathCheck(saveDir)
                    // The file name comes only from the URL, and FileOutputStream truncates an
                    // existing file, so downloading the same URL again overwrites the earlier
                    // file.
                    val filePath = saveDir + File.separator + RemoteFileUtil.getNameFromUrl(url)
                    fos = FileOutputStream(File(filePath))
                    len = `is`?.read(buf)
                    while (len != -1) {
                        if (len != null) {
                            fos.write(buf, 0, len)
                            sum += len
                            // This gives a percentage; for example, 1024 of 4096 bytes gives 25.0.
                            // A null content length throws here, and the catch reports it through
                            // onFailed.
                            val progress = sum * 1.0f / total!! * 100
                            httpDownloadListener?.onDownloading(progress)
                        }
                        len = `is`?.read(buf)
                    }
                    fos.flush()
                    // onSuccess runs before the finally block closes the streams, so the listener
                    // sees the file while the output stream is still open.
                    httpDownloadListener?.onSuccess(filePath)
                } catch (e: Exception) {
                    httpDownloadListener?.onFailed(e.message)
                } finally {
                    // Each close has its own try, so a failure closing the input still lets the
                    // output close; close errors are ignored.
                    try {
                        `is`?.close()
                    } catch (e: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        })
    }

    interface OnHttpDownloadListener {

        fun onSuccess(filePath: String)

        fun onFailed(message: String?)

        fun onDownloading(progress: Float)
    }

}
