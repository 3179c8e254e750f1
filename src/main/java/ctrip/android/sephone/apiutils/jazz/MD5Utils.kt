/*
 * Returns the lowercase hex MD5 digest of a string's UTF-8 bytes, or "" for empty input or when no
 * MD5 provider is available.
 */
package ctrip.android.sephone.apiutils.jazz

import java.security.MessageDigest

class MD5Utils {
    companion object {
        fun md5(str: String): String {
            if (str.isNullOrEmpty()) return ""

            var instance: MessageDigest

            try {
                instance = MessageDigest.getInstance("MD5")
            } catch (e: java.lang.Exception) {
                return ""
            }

            instance.update(str.toByteArray())

            var it = instance.digest();

            val sb = StringBuilder()
            for (b in it) {
                // Masking with 0xff turns a negative byte such as -1 into 255, or "ff". The zero
                // padding makes every byte two characters, so the result is 32 characters long.
                val i = b.toInt() and 0xff
                // 不足两位的前面补0
                if (i < 16) {
                    sb.append("0")
                }
                sb.append(Integer.toHexString(i))
            }

            return sb.toString()
        }
    }
}
