/*
 * Compares two directory entries for a descending size sort. Each entry is a JSONObject whose
 * first key maps to an inner JSONObject that holds "size".
 */
package ctrip.foundation.filestorage.util

import com.alibaba.fastjson.JSONObject
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.util.Comparator

/**
 * Orders directory entries by their "size" value, largest first.
 */
internal class LargeDirSizeComparator<T> : Comparator<T> {
    override fun compare(
        firstDirInfo: T,
        secondDirInfo: T
    ): Int {
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(firstDirInfo, secondDirInfo), this, changeQuickRedirect, false, 42790, arrayOf(Any::class.java, Any::class.java))
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // An entry that is not a JSONObject counts as size 0. An entry with no keys makes the [0]
        // lookup throw. A missing "size" gives null, which compareValues ranks below any number,
        // so that entry sorts last.
        var secondSize: Long? = 0
        var firstSize: Long? = 0
        if (secondDirInfo is JSONObject) {
            val key: String = secondDirInfo.keys.toList()[0]
            secondSize = (secondDirInfo[key] as JSONObject).getLong("size")
        }
        if (firstDirInfo is JSONObject) {
            val key: String = firstDirInfo.keys.toList()[0]
            firstSize = (firstDirInfo[key] as JSONObject).getLong("size")
        }
        // The swapped arguments reverse the order: first 10 and second 30 give compareValues(30,
        // 10) > 0, so the first entry sorts after the second.
        return compareValues(secondSize, firstSize)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
