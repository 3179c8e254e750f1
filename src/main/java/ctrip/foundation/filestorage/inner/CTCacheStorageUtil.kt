/*
 * Works out folder paths and byte size limits for several app caches, and stores values in one
 * shared DiskLruCache. A lazily built singleton holds the DiskLruCache, which
 * diskLruCacheInitCheck opens on the first read, write or remove, inside the CTCache folder and
 * with a limit from maxSizeGetManager. Bitmaps, drawables and parcelables are first turned into
 * byte arrays by FileStorageUtil. writeObjectToCache and readObjectFromCache then move each value
 * through Java object serialization. Each path getter picks the external or internal cache root,
 * appends a fixed folder name and a trailing separator, and creates the folder when it is missing.
 * Each size getter multiplies a configured megabyte count into bytes or falls back to a fixed
 * default.
 */
package ctrip.foundation.filestorage.inner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Parcelable
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.filestorage.IMaxSizeGetManager
import ctrip.foundation.filestorage.lrucache.DiskLruCache
import ctrip.foundation.filestorage.util.FileStorageUtil
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream

/**
 * 缓存统一管理类
 */
class CTCacheStorageUtil private constructor() : ICacheStorageUtil {
    /**
     * Null until the first read, write or remove, and again after cacheClose; each of those calls
     * reopens it through diskLruCacheInitCheck.
     */
    private var mDiskLruCache: DiskLruCache? = null
    /**
     * Supplies limits in megabytes; a null manager, or a value of zero or less, makes each size
     * getter use its default, so it must be set before the disk cache is first opened for its
     * limit to apply there.
     */
    var maxSizeGetManager: IMaxSizeGetManager? = null

    companion object {
        /**
         * Reset to null by cacheClose, so the next instance access builds a fresh object.
         */
        private var INSTANCE: CTCacheStorageUtil? = null

        @JvmStatic
        val instance: CTCacheStorageUtil
            get() {
                // Double-checked creation: the outer test skips the lock once the object exists,
                // and the inner test stops two threads that both passed the outer test from each
                // constructing one.
                if (INSTANCE == null) {
                    synchronized(this) {
                        if (INSTANCE == null) {
                            INSTANCE = CTCacheStorageUtil()
                        }
                    }

                }
                return INSTANCE!!
            }

        /**
         * 1,048,576 bytes, held as Long so products such as 300 * MB are computed in Long.
         */
        private const val MB = 1024L * 1024L
    }

    /**
     * If close throws IOException, the two assignments are skipped and both references stay as
     * they were.
     */
    override fun cacheClose() {
        try {
            mDiskLruCache?.close()
            mDiskLruCache = null
            INSTANCE = null
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun cacheSize(): Long {
        // Reports 0 for a cache that has not been opened, without opening it.
        return if (mDiskLruCache == null) 0 else mDiskLruCache!!.size()
    }

    /**
     * Returns the cache root followed by CTADCache and a separator; mkdirs is not checked, so the
     * returned folder is not proven to exist.
     */
    override fun getADCachePath(): String {
        val AD_CACHE_PATH: String
        val cacheBuilder = StringBuilder()
        if (FileStorageUtil.isExternalStorageEnable()) {
            AD_CACHE_PATH = "CTADCache"
            cacheBuilder.append(externalCachePath).append(File.separator).append(AD_CACHE_PATH).append(File.separator)
        } else {
            AD_CACHE_PATH = "CTADCache"
            cacheBuilder.append(internalCachePath).append(File.separator).append(AD_CACHE_PATH).append(File.separator)
        }
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    override fun getADMaxCacheSize(): Long {
        val adCacheMaxSize = maxSizeGetManager?.adCacheMaxSize ?: 0L
        // Example: a configured 20 gives 20 * 1,048,576 = 20,971,520 bytes; null, 0 or a negative
        // value gives 50 MB = 52,428,800 bytes.
        return if (adCacheMaxSize > 0) adCacheMaxSize * MB else (50 * MB).toLong()
    }

    @Throws(IOException::class)
    private fun diskLruCacheInitCheck() {
        // Locks on this instance with the same double check as instance. The open runs once, so
        // later changes to maxSizeGetManager do not alter this cache's limit.
        if (mDiskLruCache == null) {
            synchronized(this) {
                if (mDiskLruCache == null) {
                    val maxSize = maxSizeGetManager?.normalCacheMaxSize ?: 0L
                    // The second 1 gives each entry a single value, which is why reads and writes
                    // below use index 0; the default limit is 150 MB = 157,286,400 bytes.
                    mDiskLruCache = DiskLruCache.open(File(getCachePath()), 1, 1,
                            if (maxSize > 0) maxSize * MB else (150 * MB).toLong())
                }
            }
        }
    }

    /**
     * When externalCacheDir is null, the !! throws NullPointerException, the catch absorbs it, and
     * the internal cacheDir is returned instead.
     */
    override val cacheParentFolder: File get() {
        try {
            return if (FileStorageUtil.isExternalStorageEnable()) {
                FoundationContextHolder.getApplication().externalCacheDir!!
            } else {
                FoundationContextHolder.getApplication().cacheDir!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return FoundationContextHolder.getApplication().cacheDir
    }

    /**
     * Makes the same choice as cacheParentFolder but with the given context, or with the
     * application when context is null.
     */
    override fun getCacheParentFolder(context: Context?): File {
        val ctx = context ?: FoundationContextHolder.getApplication()
        try {
            return if (FileStorageUtil.isExternalStorageEnable()) {
                ctx.externalCacheDir!!
            } else {
                ctx.cacheDir!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ctx.cacheDir
    }

    /**
     * Returns the bare root path with no trailing separator, unlike the folder getters, and
     * creates the root when it is missing.
     */
    override val cacheParentPath: String get() {
        val cachePath: String?
        val cacheBuilder = StringBuilder()
        if (FileStorageUtil.isExternalStorageEnable()) {
            cachePath = externalCachePath
            cacheBuilder.append(cachePath)
        } else {
            cachePath = internalCachePath
            cacheBuilder.append(cachePath)
        }
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    /**
     * Only diskLruCacheInitCheck reads this, so a change in external storage state after the open
     * does not move the disk cache.
     */
    private fun getCachePath(): String {
        val CTCACHE_PATH: String
        val cacheBuilder = StringBuilder()
        if (FileStorageUtil.isExternalStorageEnable()) {
            CTCACHE_PATH = "CTCache"
            cacheBuilder.append(externalCachePath).append(File.separator).append(CTCACHE_PATH).append(File.separator)
        } else {
            CTCACHE_PATH = "CTCache"
            cacheBuilder.append(internalCachePath).append(File.separator).append(CTCACHE_PATH).append(File.separator)
        }
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    /**
     * Acts only on a cache that is already open; when nothing was opened yet, the call does
     * nothing.
     */
    override fun deleteAllCache() {
        try {
            mDiskLruCache?.delete()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Null when the app has no external cache dir. canonicalPath resolves links and can throw
     * IOException, in which case the absolute path is used.
     */
    val externalCachePath: String?
        get() {
            var cachePath: String? = null
            try {
                cachePath = FoundationContextHolder.getApplication().externalCacheDir?.canonicalPath
            } catch (e: IOException) {
                cachePath = FoundationContextHolder.getApplication().externalCacheDir?.absolutePath
            }

            return cachePath
        }

    /**
     * Same build-and-create steps as the other folder getters, with the folder
     * CTFlipperFileStoragePluginTmpCache.
     */
    override val flipperFileStoragePluginTmpCachePath: String get() {
        val cacheBuilder = StringBuilder()
        if (FileStorageUtil.isExternalStorageEnable()) {
            cacheBuilder.append(externalCachePath).append(File.separator).append("CTFlipperFileStoragePluginTmpCache").append(File.separator)
        } else {
            cacheBuilder.append(internalCachePath).append(File.separator).append("CTFlipperFileStoragePluginTmpCache").append(File.separator)
        }
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    /**
     * Uses the folder CTHomeVideoCache under the external or internal root.
     */
    override val homeVideoCachePath: String get() {
        val HOME_VIDEO_CACHE_PATH: String
        val cacheBuilder = StringBuilder()
        if (FileStorageUtil.isExternalStorageEnable()) {
            HOME_VIDEO_CACHE_PATH = "CTHomeVideoCache"
            cacheBuilder.append(externalCachePath).append(File.separator).append(HOME_VIDEO_CACHE_PATH).append(File.separator)
        } else {
            HOME_VIDEO_CACHE_PATH = "CTHomeVideoCache"
            cacheBuilder.append(internalCachePath).append(File.separator).append(HOME_VIDEO_CACHE_PATH)
                    .append(File.separator)
        }
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    /**
     * 首页视频缓存，未配置时默认50M
     */
    override val homeVideoCacheSize: Long get() {
        val homeVideoCacheMaxSize = maxSizeGetManager?.homeVideoCacheMaxSize ?: 0L
        // Example: a configured 8 gives 8,388,608 bytes; otherwise 50 MB = 52,428,800 bytes.
        return if (homeVideoCacheMaxSize > 0) homeVideoCacheMaxSize * MB else (50 * MB).toLong()
    }

    /**
     * Uses cacheDir without a null check, with the same canonical-then-absolute fallback as
     * externalCachePath.
     */
    val internalCachePath: String
        get() {
            var cachePath: String
            try {
                cachePath = FoundationContextHolder.getApplication().cacheDir.canonicalPath
            } catch (e: IOException) {
                cachePath = FoundationContextHolder.getApplication().cacheDir.absolutePath
            }

            return cachePath
        }

    override val networkMaxCacheSize: Long get() {
        val httpCacheMaxSize = maxSizeGetManager?.httpCacheMaxSize ?: 0L
        return if (httpCacheMaxSize > 0)
            // The default is 100 MB = 104,857,600 bytes.
            httpCacheMaxSize * MB
        else (100 * MB).toLong()
    }

    /**
     * Uses the folder CTPictureCache under the external or internal root.
     */
    override val pictureCachePath: String get() {
        val PCITURE_CACHE_PATH: String
        val cacheBuilder = StringBuilder()
        if (FileStorageUtil.isExternalStorageEnable()) {
            PCITURE_CACHE_PATH = "CTPictureCache"
            cacheBuilder.append(externalCachePath).append(File.separator).append(PCITURE_CACHE_PATH).append(File.separator)
        } else {
            PCITURE_CACHE_PATH = "CTPictureCache"
            cacheBuilder.append(internalCachePath).append(File.separator).append(PCITURE_CACHE_PATH)
                    .append(File.separator)
        }
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    override val pictureMaxCacheSize: Long get() {
        val pictureCacheMaxSize = maxSizeGetManager?.pictureCacheMaxSize ?: 0L
        return if (pictureCacheMaxSize > 0)
            pictureCacheMaxSize * MB
        else (50 * MB).toLong()
    }

    /**
     * Always under the internal cache root, whatever the external storage state, in the folder
     * video_cache.
     */
    override val videoCachePath: String get() {
        val cacheBuilder = StringBuilder()
        cacheBuilder.append(internalCachePath).append(File.separator).append("video_cache").append(File.separator)
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    /**
     * Roots at CTFileStorageUtil.getSDCardPath() or CTFileStorageUtil.path rather than at the
     * cache roots used by the other getters.
     */
    override val videoEditorCachePath: String get() {
        val cacheBuilder = StringBuilder()
        val VIDEOEDITOR_CACHE_PATH: String

        if (FileStorageUtil.isExternalStorageEnable()) {
            VIDEOEDITOR_CACHE_PATH = "CTVideoEditorCache"
            cacheBuilder.append(CTFileStorageUtil.getSDCardPath()).append(File.separator).append(VIDEOEDITOR_CACHE_PATH).append(File.separator)
        } else {
            VIDEOEDITOR_CACHE_PATH = "CTVideoEditorCache"
            cacheBuilder.append(CTFileStorageUtil.path).append(File.separator).append(VIDEOEDITOR_CACHE_PATH)
                    .append(File.separator)
        }
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    override val videoEditorCacheSize: Long get() {
        // A fixed 40 MB = 41,943,040 bytes; maxSizeGetManager is not consulted.
        return 40 * MB
    }

    override val videoMaxCacheSize: Long get() {
        val videoCacheMaxSize = maxSizeGetManager?.videoCacheMaxSize ?: 0L
        return if (videoCacheMaxSize > 0)
            // The default is 300 MB = 314,572,800 bytes.
            videoCacheMaxSize * MB
        else (300 * MB).toLong()
    }

    /**
     * Always uses CTFileStorageUtil.path, whether or not external storage is enabled.
     */
    override val videoTemplateCachePath: String get() {
        val VIDEOTEMPLATE_CACHE_PATH = "CTVideoTemplateCache"
        val cacheBuilder = StringBuilder()
        cacheBuilder.append(CTFileStorageUtil.path).append(File.separator)
                .append(VIDEOTEMPLATE_CACHE_PATH)
                .append(File.separator)
        val cache = File(cacheBuilder.toString())
        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cacheBuilder.toString()
    }

    override val videoTemplateCacheSize: Long get() {
        val videoTemplateCacheMaxSize = maxSizeGetManager?.videoTemplateCacheMaxSize ?: 0L
        // The default is 20 MB = 20,971,520 bytes.
        return if (videoTemplateCacheMaxSize > 0)
            videoTemplateCacheMaxSize * MB
        else (20 * MB).toLong()
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun readBitmapFromCache(folderPath: String?, fileName: String): Bitmap? {
        // writeBitmapToCache stores a serialized byte array, so the entry is read back as
        // ByteArray and decoded by FileStorageUtil.
        val value = this.readObjectFromCache<ByteArray>(folderPath, fileName)
        return FileStorageUtil.bytes2Bitmap(value)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun readCache(folderPath: String?, fileName: String): ByteArray? {
        return this.readObjectFromCache<ByteArray>(folderPath, fileName)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun readDrawableFromCache(folderPath: String?, fileName: String): Drawable? {
        // Goes through readBitmapFromCache, which matches writeDrawableToCache storing the
        // drawable as bitmap bytes.
        return FileStorageUtil.bitmap2Drawable(FoundationContextHolder.context,
                readBitmapFromCache(folderPath, fileName))
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun <T> readObjectFromCache(folderPath: String?, fileName: String): T? {
        // An IOException while opening the cache reaches the caller. One from get is printed and
        // treated as a miss, returning null.
        diskLruCacheInitCheck()
        var snapShot: DiskLruCache.Snapshot? = null
        try {
            snapShot = mDiskLruCache!!.get(folderPath, fileName)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (null == snapShot) {
            return null
        }

        var tmpObj: T? = null
        var inputstream: InputStream? = null
        var objectinputstream: ObjectInputStream? = null
        try {
            inputstream = snapShot.getInputStream(0)
            objectinputstream = ObjectInputStream(inputstream)
            // T is erased, so this cast is not checked here; a wrong type shows up as
            // ClassCastException where the caller uses the result. ClassNotFoundException from
            // readObject is not caught and reaches the caller.
            tmpObj = objectinputstream.readObject() as T
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Both streams are closed on every path; after a read IOException the method returns
            // null.
            try {
                inputstream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                objectinputstream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return tmpObj
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun <T> readParcelableFromCache(folderPath: String?, fileName: String,
                                             creator: Parcelable.Creator<T>): T? {
        // The parcelable was stored as bytes, so it is rebuilt from them with the caller's
        // creator.
        val value = this.readObjectFromCache<ByteArray>(folderPath, fileName)
        return FileStorageUtil.bytes2Parcelable(value, creator)
    }

    @Throws(IOException::class)
    override fun removeCache(folderPath: String?, fileName: String): Boolean {
        // Returns true whenever remove does not throw, whatever remove itself reports.
        diskLruCacheInitCheck()
        try {
            mDiskLruCache?.remove(folderPath, fileName)
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    @Throws(IOException::class)
    override fun writeBitmapToCache(folderPath: String?, fileName: String, value: Bitmap): Boolean {
        // Converting to bytes first makes the stored object a ByteArray, which is what
        // readBitmapFromCache expects.
        return this.writeObjectToCache(folderPath, fileName, FileStorageUtil.bitmap2Bytes(value))
    }

    @Throws(IOException::class)
    override fun writeCache(folderPath: String?, fileName: String, bytes: ByteArray): Boolean {
        return this.writeObjectToCache(folderPath, fileName, bytes)
    }

    @Throws(IOException::class)
    override fun writeDrawableToCache(folderPath: String?, fileName: String, value: Drawable): Boolean {
        return writeBitmapToCache(folderPath, fileName, FileStorageUtil.drawable2Bitmap(value))
    }

    @Throws(IOException::class)
    override fun <T> writeObjectToCache(folderPath: String?, fileName: String, value: T): Boolean {
        diskLruCacheInitCheck()
        // False when the cache is still not open, so nothing is written.
        if (null == mDiskLruCache) return false

        var editor: DiskLruCache.Editor? = null
        var objectoutputstream: ObjectOutputStream? = null
        var ouputstream: OutputStream? = null

        try {
            editor = mDiskLruCache!!.edit(folderPath, fileName)
            // A null editor is reported as false and nothing is written.
            if (null == editor) return false
            ouputstream = editor.newOutputStream(0)
            objectoutputstream = ObjectOutputStream(ouputstream)
            objectoutputstream.writeObject(value)
            objectoutputstream.flush()
            // Commits the single value, then flushes the cache so the change is written before
            // true is returned.
            editor.commit()
            mDiskLruCache!!.flush()
            return true
        } catch (e: IOException) {
            // The edit is aborted so the entry is not left mid-edit, and the method falls through
            // to return false.
            e.printStackTrace()
            try {
                editor?.abort()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } finally {
            // Runs after commit as well as after a failure; closing the ObjectOutputStream also
            // closes the stream beneath it, so the second close repeats it.
            try {
                objectoutputstream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                ouputstream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return false
    }

    @Throws(IOException::class)
    override fun writeParcelableToCache(folderPath: String?, fileName: String, value: Parcelable): Boolean {
        // Stored as a byte array, which readParcelableFromCache turns back into an object with a
        // matching creator.
        return this.writeObjectToCache(folderPath, fileName, FileStorageUtil.parcelable2Bytes(value))
    }
}
