/*
 * Declares the cache layer: where each kind of cache sits on disk, how large each may grow, and
 * how raw bytes, bitmaps, drawables, generic objects and parcelables are written, read and removed
 * by folder and file name. Write, read and remove methods declare checked exceptions through
 * @Throws, so Java callers must handle them. Every read method returns a nullable result. The
 * companion holds fixed byte limits and folder names.
 */
package ctrip.foundation.filestorage.inner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Parcelable

import java.io.File
import java.io.IOException

/**
 * 缓存的基础存储层，定义缓存目录与读写的公共能力。
 */
interface ICacheStorageUtil {

    fun getADCachePath(): String

    val videoEditorCachePath: String

    val videoTemplateCachePath: String

    val homeVideoCachePath: String

    val cacheParentPath: String

    val cacheParentFolder: File

    /**
     * Overload of cacheParentFolder that accepts a Context which may be null.
     */
    fun getCacheParentFolder(context: Context?): File

    val pictureCachePath: String

    val flipperFileStoragePluginTmpCachePath: String

    val videoCachePath: String

    /**
     * These limits are byte counts, given as Long values.
     */
    val networkMaxCacheSize: Long

    val videoMaxCacheSize: Long

    val homeVideoCacheSize: Long

    val videoEditorCacheSize: Long

    val videoTemplateCacheSize: Long

    val pictureMaxCacheSize: Long

    fun getADMaxCacheSize(): Long

    fun cacheClose()

    fun cacheSize(): Long

    @Throws(IOException::class)
    fun writeCache(folderPath: String?, fileName: String, bytes: ByteArray): Boolean

    @Throws(IOException::class)
    fun writeBitmapToCache(folderPath: String?, fileName: String, value: Bitmap): Boolean

    @Throws(IOException::class)
    fun writeDrawableToCache(folderPath: String?, fileName: String, value: Drawable): Boolean

    /**
     * T has no bound, so the signature itself does not require value to be serialisable.
     */
    @Throws(IOException::class)
    fun <T> writeObjectToCache(folderPath: String?, fileName: String, value: T): Boolean

    @Throws(IOException::class)
    fun writeParcelableToCache(folderPath: String?, fileName: String, value: Parcelable): Boolean

    /**
     * All read methods declare both exceptions, including readCache, which returns raw bytes.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    fun readCache(folderPath: String?, fileName: String): ByteArray?

    @Throws(IOException::class, ClassNotFoundException::class)
    fun readBitmapFromCache(folderPath: String?, fileName: String): Bitmap?

    @Throws(IOException::class, ClassNotFoundException::class)
    fun readDrawableFromCache(folderPath: String?, fileName: String): Drawable?

    @Throws(IOException::class, ClassNotFoundException::class)
    fun <T> readObjectFromCache(folderPath: String?, fileName: String): T?

    @Throws(IOException::class, ClassNotFoundException::class)
    fun <T> readParcelableFromCache(folderPath: String?, fileName: String, creator: Parcelable.Creator<T>): T?

    @Throws(IOException::class)
    fun removeCache(folderPath: String?, fileName: String): Boolean

    fun deleteAllCache()

    companion object {
        const val CT_CACHE_VERSION = 1

        // Limits are multiples of a megabyte: 150 * 1024 * 1024 = 157,286,400 bytes; 150 * 1024 is
        // computed as Int, and the trailing L makes the final multiply and the constant Long.
        const val CT_CACHE_MAX_SIZE = 150 * 1024 * 1024L

        // 300 * 1024 * 1024 = 314,572,800 bytes, the largest limit in this companion.
        const val CT_VIDEO_CACHE_MAX_SIZE = 300 * 1024 * 1024L

        const val CT_PICTURE_CACHE_MAX_SIZE = 50 * 1024 * 1024L

        const val CT_AD_CACHE_MAX_SIZE = 50 * 1024 * 1024L

        const val CT_HOME_VIDEO_CACHE_MAX_SIZE = 50 * 1024 * 1024L

        const val CT_VIDEO_EDITOR_CACHE_MAX_SIZE = 40 * 1024 * 1024L

        const val CT_VIDEO_TEMPLATE_CACHE_MAX_SIZE = 20 * 1024 * 1024L

        const val CT_NETWORK_CACHE_MAX_SIZE = 100 * 1024 * 1024L

        // Folder names are plain relative names with no separators.
        const val FOLDER_NAME_CT_CACHE = "CTCache"
        const val FOLDER_NAME_CT_VIDEO_CACHE = "video_cache"
        const val FOLDER_NAME_CT_PICTURE_CACHE = "CTPictureCache"
        const val FOLDER_NAME_CT_AD_CACHE = "CTADCache"
        const val FOLDER_NAME_CT_FLIPPER_FILE_STORAGE_PLUGIN_TEMP_CACHE = "CTFlipperFileStoragePluginTmpCache"
        const val FOLDER_NAME_CT_HOME_VIDEO_CACHE = "CTHomeVideoCache"
        const val FOLDER_NAME_CT_VIDEO_EDITOR_CACHE = "CTVideoEditorCache"
        const val FOLDER_NAME_CT_VIDEO_TEMPLATE_CACHE = "CTVideoTemplateCache"
    }
}
