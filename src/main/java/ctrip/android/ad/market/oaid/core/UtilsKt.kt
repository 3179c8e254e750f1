/*
 * Helpers that produce PEM certificate text, either read from an asset or rebuilt from a single
 * line.
 */
@file:JvmName("UtilsKt")

package ctrip.android.ad.market.oaid.core

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

fun loadPemFromAssetFile(context: Context, assetFileName: String): String {
    return try {
        val inputStream = context.assets.open(assetFileName)
        val `in` = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        val buffer = StringBuilder()
        // A '\n' follows every line, the last one included; an IOException while opening or
        // reading returns "".
        while (`in`.readLine().also { line = it } != null) {
            buffer.append(line).append('\n')
        }
        buffer.toString()
    } catch (e: IOException) {
        ""
    }
}

fun String.replaceMCDStr(): String {
    return try {
        // Every space becomes a newline, then the two marker lines are rejoined. For example,
        // "-----BEGIN CERTIFICATE----- AB CD -----END CERTIFICATE-----" becomes the BEGIN marker,
        // AB, CD and the END marker, each on its own line.
        this.replace(' ', '\n')
            .replace("-----BEGIN\nCERTIFICATE-----", "-----BEGIN CERTIFICATE-----")
            .replace("-----END\nCERTIFICATE-----", "-----END CERTIFICATE-----")
    } catch (t: Exception) {
        ""
    }
}
