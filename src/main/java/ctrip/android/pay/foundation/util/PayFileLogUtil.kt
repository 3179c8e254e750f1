/*
 * Writes timestamped debug lines to hourly text files under FileUtil.FOLDER plus CommLog on a
 * background thread, and does nothing in the production environment. The string overload wraps its
 * message in a WriteToFileLog and delegates to the interface overload.
 */
package ctrip.android.pay.foundation.util

import ctrip.android.basebusiness.env.Env
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object PayFileLogUtil {

    // 调试日志
    fun payFileWritePaymentLog(msg: String) {
        return payFileWritePaymentLog(object : WriteToFileLog {
            override fun getContent(): String {
                return msg
            }
        })
    }

    fun payFileWritePaymentLog(writeToFileLog: WriteToFileLog) {
        // Returning before scheduling means getContent is never called in production, so callers
        // can defer costly message building to it.
        if (Env.isProductEnv()) return  // 生产环境不写入文件
        ThreadUtils.runOnBackgroundThread(Runnable {
            val fileName = "PAY_LOG_TAG"
            // The timestamp is taken when the background task runs, not when the call was made.
            val msg: String = getPayFileCurrentTime().toString() + " | " + writeToFileLog.getContent()
            val date = Date()
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd-HH")
            val save = FileUtil.FOLDER + "CommLog/"
            // One file per hour, because the yyyy-MM-dd-HH stamp changes the name: PAY_LOG_TAG_,
            // then the stamp, then .txt.
            val filePath = fileName + "_" + dateFormat.format(date) + ".txt"
            // The literal string is interned, so every task locks the same object, which
            // serializes directory creation and writes.
            synchronized(fileName) {
                val fileBase = File(save)
                // mkdir creates only the CommLog level, so FileUtil.FOLDER must already exist.
                if (!fileBase.exists()) fileBase.mkdir()
                FileUtil.writeToFile("$fileName | $msg\n", "$save$filePath")
            }
        })
    }

    /**
     * 获取当前时间
     */
    private fun getPayFileCurrentTime(): String {
        val date = Date()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        return formatter.format(date)
    }

    /**
     * 写入文件的数据
     */
    interface WriteToFileLog {
        fun getContent(): String
    }
}

/** Top-level form of [PayFileLogUtil.payFileWritePaymentLog]. */
fun payFileWritePaymentLog(msg: String) = PayFileLogUtil.payFileWritePaymentLog(msg)
