/*
 * Loads the dynamic so configuration list from the "dynamic_so_config.json" asset into one
 * process-wide instance. Callers reach that instance through getInstance. They must call init with
 * a non-null context before getSoInfoConfigList returns anything other than null. A read or parse
 * failure is only printed, and the list then keeps its previous value.
 */
package ctrip.foundation.sdkload

import android.content.Context
import com.alibaba.fastjson.JSON
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class CTSystemLoadConfigProvider {
    /**
     * Stays null until init parses the asset.
     */
    private var soInfoConfigList: List<SoInfoConfig>? = null

    companion object {

        /**
         * 内部内单例
         */
        @JvmStatic
        fun getInstance(): CTSystemLoadConfigProvider = HOLDER.INSTANCE
    }

    /**
     * 利用JVM机制实现的单例
     */
    object HOLDER {
        /**
         * The JVM builds this instance when HOLDER is first accessed, which is on the first
         * getInstance call.
         */
        val INSTANCE = CTSystemLoadConfigProvider()
    }

    /**
     * 从Assets中读取json文件数据
     * @param context
     * @param fileName
     */
    private fun readJsonStringFromAssets(context: Context, fileName: String): String {
        // readLine drops line breaks, so the lines are joined without separators; JSON parsing
        // does not depend on them.
        val stringBuilder = StringBuilder()
        try {
            BufferedReader(
                    InputStreamReader(context.assets.open(fileName), "utf-8")).use { bufferedReader ->
                var line: String?
                while (bufferedReader.readLine()
                                .also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            // A missing or unreadable asset returns whatever was read so far, possibly an empty
            // string.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    fun init(applicationContext: Context?) {
        // A null context leaves the current list unchanged.
        if (applicationContext == null) return
        try {
            val jsonStr = readJsonStringFromAssets(applicationContext, "dynamic_so_config.json")
            soInfoConfigList = JSON.parseArray(jsonStr, SoInfoConfig::class.java)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 返回动态SO配置列表
     */
    @JvmName("getSoInfoConfigList")
    fun getSoInfoConfigList(): List<SoInfoConfig>? = soInfoConfigList

}
