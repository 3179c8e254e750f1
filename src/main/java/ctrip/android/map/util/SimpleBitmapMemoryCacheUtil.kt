/*
 * Keeps bitmaps in one process-wide LRU cache. Its capacity is an eighth of the VM's maximum heap,
 * counted in kilobytes. An entry is stored only when its key has no cached bitmap yet.
 */
package ctrip.android.map.util

import android.graphics.Bitmap
import android.util.LruCache

object SimpleBitmapMemoryCacheUtil {

    private val cacheSize = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()

    private var mMemoryCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(cacheSize) {
        // Sizes are in kilobytes to match cacheSize. For example, a 256 MB heap gives a capacity
        // of 32768.
        override fun sizeOf(key: String?, bitmap: Bitmap?): Int {
            return bitmap?.byteCount?.div(1024) ?: 0
        }
    }

    fun addBitmapToCache(key: String, bitmap: Bitmap) {
        if (getBitmapFromCache(key) == null) {
            mMemoryCache.put(key, bitmap)
        }
    }

    fun getBitmapFromCache(key: String): Bitmap? {
        return mMemoryCache[key]
    }
}
