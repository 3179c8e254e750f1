/*
 * Maps a client's virtual paths rooted at /sdcard and /sandbox onto the app's external and
 * internal cache, files and data directories. On top of that mapping it lists contents as preview
 * trees, reads, writes, renames and deletes entries, and reports size statistics with large-entry
 * warnings. Transfers move in 5 MB Base64 segments. For downloads, getFileSplitInfo zips a
 * directory into a temp archive and getFileSplitData serves its segments. For uploads,
 * createFixTmpFile preallocates a temp file, writeFileWithSeek fills it segment by segment, and
 * unzipTmpFile moves or extracts it into place. Temp files are named from the MD5 of seqId and
 * name, which ties the calls of one transfer together; the other helpers convert between bytes,
 * Base64, bitmaps, drawables and parcels, and keep web cache settings through FileStorageMMKVUtil.
 */
package ctrip.foundation.filestorage.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.ProguardKeep
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.filestorage.bean.FileSplitData
import ctrip.foundation.filestorage.bean.FileSplitInfo
import ctrip.foundation.filestorage.bean.FileStoragePreviewData
import ctrip.foundation.filestorage.inner.CTCacheStorageUtil
import ctrip.foundation.util.MD5
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

@ProguardKeep
@SuppressLint("SdCardPath")
object FileStorageUtil {

    /**
     * Virtual root for external app storage. getTrulyDirOrFile resolves it to externalCacheDir or
     * getExternalFilesDir(null), not to the device path of the same name.
     */
    private const val EXTERNAL_ROOT_PREFIX_MAPPING_STRING = "/sdcard"
    private const val EXTERNAL_CACHE_PREFIX_MAPPING_STRING = "$EXTERNAL_ROOT_PREFIX_MAPPING_STRING/cache"
    private const val EXTERNAL_FILE_PREFIX_MAPPING_STRING = "$EXTERNAL_ROOT_PREFIX_MAPPING_STRING/files"

    /**
     * Virtual root for internal storage. /sandbox/cache maps to cacheDir, /sandbox/files maps to
     * filesDir, and any other /sandbox path is resolved under dataDir.
     */
    private const val INTERNAL_ROOT_PREFIX_MAPPING_STRING = "/sandbox"
    private const val INTERNAL_CACHE_PREFIX_MAPPING_STRING = "$INTERNAL_ROOT_PREFIX_MAPPING_STRING/cache"
    private const val INTERNAL_FILE_PREFIX_MAPPING_STRING = "$INTERNAL_ROOT_PREFIX_MAPPING_STRING/files"

    /**
     * Type labels exchanged with the client. isDir and isFile compare incoming values ignoring
     * case, while getFileTypeString emits these exact spellings or NoExist.
     */
    private const val TYPE_DIR = "Dir"
    private const val TYPE_FILE = "File"

    /**
     * 1,048,576 bytes. Warning thresholds arrive in megabytes and are multiplied by this Long, so
     * folderWarningSize * M is computed in Long: 50 becomes 52,428,800 bytes with no Int overflow.
     */
    private const val M = 1048576L

    /**
     * Caps the list built by combineTopDirs, which takes this many entries from the front of the
     * sorted array, so it holds the ten largest.
     */
    private const val DEFAULT_RECORD_ITEM_COUNT = 10

    /**
     * Keys for values kept through FileStorageMMKVUtil. The max-count key is only read in this
     * file.
     */
    private const val MMKV_KEY_CLEAR_WEB_VIEW_CACHE = "clearWebViewCache"
    private const val MMKV_KEY_WEB_APP_MAX_COUNT = "webappMaxCount"
    private const val MMKV_KEY_WEB_APP_CLEAR_LEVEL = "webappMaxClearLevel"
    /**
     * Web app cache clear levels persisted by storeWebAppClearLevel. NONE is also the value
     * getWebAppClearLevel returns when nothing was stored.
     */
    const val CLEAR_CACHE_LEVEL_NONE = -1
    const val CLEAR_CACHE_LEVEL_NORMAL = 1
    const val CLEAR_CACHE_LEVEL_HIGH = 2

    /**
     * Keys of the map returned by getTotalStatisticsInfo: the ten largest entries, every entry
     * over the folder threshold, and the summed byte count.
     */
    const val KEY_TOP_STATISTICS_INFO = "topStatisticsInfo"
    const val KEY_TOTAL_STATISTICS_INFO = "totalStatisticsInfo"
    const val KEY_TOTAL_SIZE = "totalSize"

    @JvmStatic
    fun isExternalStorageEnable(): Boolean {
        // True only when the external storage state is exactly MEDIA_MOUNTED, so a read-only mount
        // reports a different state and gives false.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Starts the recursive walk at the source's parent with an empty entry prefix, so a folder's
     * children get entry names such as /a.txt and /sub/b.txt. Returns false when the source is
     * missing or the walk throws. An exception from opening the output file is not caught and
     * reaches the caller.
     */
    private fun zipFolder(srcFileString: String, zipFileString: String): Boolean {
        //create ZipOutputStream to write to the zip file
        val file = File(srcFileString)
        if (!file.exists()) {
            return false
        }
        val outZip = ZipOutputStream(FileOutputStream(zipFileString))
        try {
            //add a folder to the zip
            zipFileOrDirectory(file.getParent(), file.getName(), "", outZip)
        } catch (e: Exception) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path once the stream is open, so the archive is finished and the file
            // handle released even after a failed walk.
            outZip.finish()
            outZip.close()
        }
        return true;
    }

    /**
     * Adds folderString/fileString to the stream under the name entryPrefix. Each level passes
     * down entryPrefix plus separator plus the child name, so entry names mirror the folder layout
     * below the starting item. A null stream makes the call do nothing.
     */
    @Throws(Exception::class)
    private fun zipFileOrDirectory(
        folderString: String,
        fileString: String,
        entryPrefix: String,
        zipOutputSteam: ZipOutputStream?
    ) {
        //check the zipOutputSteam is null
        if (zipOutputSteam == null) {
            return
        }
        val file = File(folderString + File.separator + fileString)
        //check the file is a file or a directory
        if (file.isFile()) {
            //add a ZipEntry to the zipOutputSteam
            val zipEntry = ZipEntry(entryPrefix)
            // The input stream is closed in finally even if writing the entry fails. The exception
            // itself still propagates to zipFolder, which turns it into false.
            val inputSteam = FileInputStream(file)
            try {
                zipOutputSteam.putNextEntry(zipEntry)
                // Copies in 4 KB chunks. size holds the count of the last read, so a short final
                // read writes only the bytes actually filled.
                val contentBytes = ByteArray(4096)
                var size = -1
                while (inputSteam.read(contentBytes).also({ size = it }) != -1) {
                    zipOutputSteam.write(contentBytes, 0, size)
                }
                zipOutputSteam.closeEntry()
            } finally {
                close(inputSteam)
            }
        } else {
            //zipEntry the directory contains nothing need to
            //add "/" to the end of the zipEntry
            val subFiles = file.list()
            //the subFiles has none file
            if (subFiles.size <= 0) {
                // Without this, an empty directory would leave no trace in the archive. An entry
                // name ending in the separator is what ZipEntry.isDirectory recognises, so unzip
                // recreates the folder with mkdirs.
                zipOutputSteam.putNextEntry(ZipEntry(entryPrefix + File.separator))
                zipOutputSteam.closeEntry()
            }
            var path = folderString
            // Each child recurses with this directory as its folder, so nested directories are
            // walked depth first in the order File.list returns.
            for (index in subFiles.indices) {
                path = folderString + File.separator + fileString
                zipFileOrDirectory(
                    path, subFiles[index],
                    entryPrefix + File.separator + subFiles[index],
                    zipOutputSteam
                )
            }
        }
    }

    /**
     * Final step of an upload: places the temp file filled by writeFileWithSeek at the path that
     * name and parentPath resolve to, replacing whatever is there. Any type other than File
     * (ignoring case) is treated as an archive and extracted through a sibling name_tmp directory.
     * File types are moved as they are. The temp file is deleted at the end once a move has been
     * attempted; the earlier failure returns leave it in place.
     */
    @JvmStatic
    fun unzipTmpFile(
        zipName: String?,
        seqId: String,
        name: String,
        parentPath: String,
        type: String
    ): Boolean {
        val zipFile: File = getDstTmpFile(type, seqId, name, zipName)
        if (!zipFile.exists()) {
            return false
        }
        val targetFile = getTrulyDirOrFile(name, parentPath)

        val success: Boolean
        // Extracting into a separate _tmp directory first lets a failed or empty extraction be
        // cleaned up without touching the existing target.
        if (!TYPE_FILE.equals(type, true)) {
            //目录下包含一个文件夹，将这个文件夹进行重命名
            val tmpTargetFile = File("${targetFile.absolutePath}_tmp")
            if (!unzip(zipFile, tmpTargetFile)) {
                deleteRecursive(tmpTargetFile)
                return false
            }

            // The old target is removed only after extraction has succeeded, so a bad archive
            // leaves it intact.
            if (targetFile.exists()) {
                deleteRecursive(targetFile)
            }

            if (!tmpTargetFile.exists() || !tmpTargetFile.isDirectory) {
                deleteRecursive(tmpTargetFile)
                return false
            }
            val subDirs = tmpTargetFile.listFiles()
            if (subDirs == null || subDirs.size == 0) {
                deleteRecursive(tmpTargetFile)
                return false
            }
            // Only the first child returned by listFiles is moved onto the target. Anything else
            // that was extracted is removed with the _tmp directory on the next lines.
            val tmpSrcFile = tmpTargetFile.listFiles()[0]
            success = renameFileOrDirectory(tmpSrcFile, targetFile)
            deleteRecursive(tmpTargetFile)
        } else {
            //由于传入的是指定文件夹目录包含文件，所以直接将这个文件进行重命名
            if (targetFile.exists()) {
                deleteRecursive(targetFile)
            }
            success = renameFileOrDirectory(zipFile, targetFile)
        }

        // The success of the move does not matter here: the temp archive or file is removed either
        // way, so a retry must upload again from createFixTmpFile.
        deleteRecursive(zipFile)
        return success
    }

    /**
     * Deletes depth first: children go before their directory, because File.delete fails on a
     * non-empty directory. Failures are silent, and a missing path does nothing.
     */
    @JvmStatic
    fun deleteRecursive(fileOrDirectory: File) {
        if (!fileOrDirectory.exists()) {
            return
        }

        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                deleteRecursive(child)
            }
        }

        fileOrDirectory.delete()
    }

    /**
     * Existence is checked first, so a path that vanished reports NoExist rather than File.
     * Anything that exists and is not a directory counts as File.
     */
    private fun getFileTypeString(file: File): String {
        if (!file.exists()) {
            return "NoExist"
        } else if (file.isDirectory) {
            return TYPE_DIR
        } else {
            return TYPE_FILE
        }
    }

    /**
     * Resolves a zip entry under destinationDir and throws IOException when its canonical path
     * does not start with the canonical target plus a separator, as for an entry named ../x.
     */
    @Throws(IOException::class)
    private fun newFile(destinationDir: File, zipEntry: ZipEntry): File {
        val destFile = File(destinationDir, zipEntry.getName())
        val destDirPath = destinationDir.getCanonicalPath()
        val destFilePath = destFile.getCanonicalPath()
        // Comparing against the directory plus a separator also rejects a sibling such as
        // target_other that merely shares the text prefix.
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw java.io.IOException("Entry is outside of the target dir: " + zipEntry.getName())
        }
        return destFile
    }

    /**
     * Extracts every entry of zipFile below targetDir. Entries rejected by newFile are skipped
     * with a printed trace rather than failing the whole extraction. A failure to create a
     * directory or write a file closes the stream and returns false, and files already extracted
     * stay for the caller to delete.
     */
    private fun unzip(zipFile: File, targetDir: File): Boolean {
        var zis: ZipInputStream
        try {
            //create a new ZipInputStream to read the zip file
            zis = ZipInputStream(BufferedInputStream(FileInputStream(zipFile)))
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        try {
            var zipEntry: ZipEntry?
            while (zis.nextEntry.also({ zipEntry = it }) != null) {
                val buffer = ByteArray(4096)
                val newFile: File
                try {
                    newFile = newFile(targetDir, zipEntry!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    continue
                }

                val isDir = zipEntry!!.isDirectory
                try {
                    if (isDir) {
                        if (!newFile.isDirectory && !newFile.mkdirs()) {
                            throw IOException("Failed to create directory " + newFile)
                        }
                    } else {
                        // File entries also get their parent folders created, because an archive
                        // may list a file before its folder entry, or with no folder entry at all.
                        var parent = newFile.parentFile
                        if (!parent.isDirectory && !parent.mkdirs()) {
                            throw IOException("Failed to create directory " + parent)
                        }
                        val fos = FileOutputStream(newFile)
                        val bos = BufferedOutputStream(fos, 4096)

                        var len = 0
                        // zis.read returns -1 at the end of the current entry, not at the end of
                        // the archive, so this loop copies exactly one entry's bytes before
                        // nextEntry moves on.
                        while (zis.read(buffer, 0, 4096).also({ len = it }) != -1) {
                            bos.write(buffer, 0, len)
                        }

                        // Closing bos flushes its 4 KB buffer into fos and closes fos with it.
                        bos.close()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    close(zis)
                    return false
                }
            }

            // Reached after the last entry. The surrounding catch turns an exception from reading
            // a corrupt archive into false.
            zis.closeEntry()
            zis.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * Writes one decoded upload segment into the temp file at byte offset segmentIndex *
     * segmentSize, so segments may arrive in any order and a resent index overwrites the same
     * range. Returns false if createFixTmpFile was not called first with the same type, seqId,
     * name and zipName. FileNotFoundException from opening the file reaches the caller. A write
     * failure deletes the whole temp file, so the upload must start over.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun writeFileWithSeek(
        type: String,
        name: String,
        zipName: String?,
        seqId: String,
        segmentIndex: Int,
        segmentSize: Long,
        fileData: String
    ): Boolean {
        val targetFile: File = getDstTmpFile(type, seqId, name, zipName)
        if (!targetFile.exists()) {
            return false
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and this method does
        // not catch it.
        val bytes = Base64.decode(fileData, Base64.DEFAULT) ?: return false
        val raf = RandomAccessFile(targetFile, "rw")
        try {
            // Int times Long is computed in Long, so large offsets do not wrap: index 3 with
            // 5,242,880-byte segments seeks to 15,728,640.
            val offset: Long = segmentIndex * segmentSize
            raf.seek(offset);
            raf.write(bytes, 0, bytes.size);
        } catch (e: Exception) {
            e.printStackTrace()
            deleteRecursive(targetFile)
            return false
        } finally {
            close(raf)
        }
        return true
    }

    /**
     * First step of an upload: creates the temp file at exactly totalSize bytes so
     * writeFileWithSeek can seek anywhere inside it. The path comes from getDstTmpFile, so later
     * calls must repeat the same arguments.
     */
    @JvmStatic
    fun createFixTmpFile(
        type: String,
        name: String,
        zipName: String?,
        seqId: String,
        totalSize: Long
    ): Boolean {
        return createFixedLengthFile(
            getDstTmpFile(type, seqId, name, zipName).absolutePath,
            totalSize
        )
    }


    /**
     * Creates the parent folders and removes any old file, then writes a single zero byte at
     * length - 1, which extends the file to exactly length bytes. A length of 0 makes seek(-1)
     * throw IOException, so the file is deleted and false is returned. A failing mkdirs on the
     * parent also returns false.
     */
    private fun createFixedLengthFile(filePath: String, length: Long): Boolean {
        val targetFile = File(filePath)
        val parentFile = targetFile.parentFile ?: return false
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            return false
        }

        if (targetFile.exists()) {
            targetFile.delete()
        }
        var raf: RandomAccessFile? = null

        try {
            raf = RandomAccessFile(targetFile, "rw")
            raf.seek(length - 1)
            raf.write(byteArrayOf(0), 0, 1)
            // The file was deleted above, so it normally cannot be longer. The truncate covers a
            // delete that did not succeed and left an older, longer file behind.
            if (targetFile.length() > length) {
                raf.channel.truncate(length)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            deleteRecursive(targetFile)
            return false;
        } finally {
            close(raf)
        }

        return true;
    }


    /**
     * The temp name is the MD5 hex of seqId_name, so the same pair always maps to the same file in
     * the plugin temp cache directory. This variant adds a .zip suffix.
     */
    private fun getZipTmpFile(seqId: String, name: String): File {
        val path = CTCacheStorageUtil.instance.flipperFileStoragePluginTmpCachePath
        val fileName = MD5.hex("${seqId}_${name}") + ".zip"
        return File(path + File.separator + fileName)
    }

    /**
     * Same naming as getZipTmpFile without the suffix. getDstTmpFile uses it for Dir uploads.
     */
    private fun getNormalTmpFile(seqId: String, name: String): File {
        val path = CTCacheStorageUtil.instance.flipperFileStoragePluginTmpCachePath
        val fileName = MD5.hex("${seqId}_${name}")
        return File(path + File.separator + fileName)
    }

    /**
     * The comparison ignores case, so Dir, dir and DIR all select directory handling.
     */
    private fun isDir(type: String): Boolean {
        return TYPE_DIR.equals(type, true)
    }

    private fun isFile(type: String): Boolean {
        return TYPE_FILE.equals(type, true)
    }

    /**
     * Chooses the upload temp file. Dir gets the name-based file with no suffix. Any other type
     * gets the .zip-suffixed file named from zipName, or from name when zipName is null.
     * createFixTmpFile, writeFileWithSeek and unzipTmpFile all go through here, so they agree on
     * the path only when given identical arguments.
     */
    private fun getDstTmpFile(
        type: String,
        seqId: String,
        name: String,
        zipName: String?
    ): File {
        return if (isDir(type)) {
            getNormalTmpFile(seqId, name)
        } else {
            getZipTmpFile(seqId, zipName ?: name)
        }
    }

    /**
     * Counts 5 MB download segments, either for a directory's zip temp file, which exists only
     * after getFileSplitInfo built it, or for the real file. The formula length / 5,242,880 + 1
     * always adds one: 12,582,912 bytes gives 3, exactly 10,485,760 bytes gives 3 with an empty
     * last segment, and an empty file gives 1. Returns 0 if the file is missing.
     */
    @JvmStatic
    fun getFileSplitCount(
        type: String,
        seqId: String,
        name: String,
        parent: String
    ): Int {
        val file = if (isDir(type)) {
            getZipTmpFile(seqId, name)
        } else {
            getTrulyDirOrFile(name, parent)
        }

        if (!file.exists()) {
            return 0;
        }

        // 每段 5MB
        return (file.length() / 5242880L).toInt() + 1
    }

    /**
     * Starts a download. A directory is first zipped into the temp archive for seqId and name;
     * sizes and segment count then describe that archive, and its file name is returned as
     * zipName. A plain file is described directly with zipName null. Returns null when the target
     * is missing or zipping fails.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getFileSplitInfo(
        seqId: String,
        name: String,
        parent: String
    ): FileSplitInfo? {
        val targetFile: File = getTrulyDirOrFile(name, parent)
        if (!targetFile.exists()) {
            return null
        }

        val fileSplitInfo = FileSplitInfo()
        if (targetFile.isDirectory) {
            val zipFile = getZipTmpFile(seqId, name)
            val success = zipFolder(targetFile.absolutePath, zipFile.absolutePath)
            if (!success) {
                return null
            }
            fileSplitInfo.zipName = zipFile.name
            fileSplitInfo.totalSize = zipFile.length()
            fileSplitInfo.segmentCount = (zipFile.length() / 5242880L).toInt() + 1
        } else {
            fileSplitInfo.zipName = null
            fileSplitInfo.totalSize = targetFile.length()
            fileSplitInfo.segmentCount =
                (targetFile.length() / 5242880L).toInt() + 1
        }
        // type is read from the real target, so a folder reports Dir. The client must send Dir
        // back to getFileSplitData to read the archive rather than the folder.
        fileSplitInfo.type = getFileTypeString(targetFile)
        fileSplitInfo.name = name
        fileSplitInfo.parent = parent
        fileSplitInfo.segmentSize = 5242880L
        fileSplitInfo.seqId = seqId
        return fileSplitInfo
    }

    /**
     * Serves one download segment as Base64. With type Dir the bytes come from the archive made by
     * getFileSplitInfo; any other type reads the resolved real file.
     */
    @JvmStatic
    fun getFileSplitData(
        seqId: String,
        name: String,
        parent: String,
        index: Int,
        type: String
    ): FileSplitData? {
        val targetFile: File = if (isDir(type)) {
            getZipTmpFile(seqId, name)
        } else {
            getTrulyDirOrFile(name, parent)
        }

        if (!targetFile.exists()) {
            return null
        }

        // getBlockData returns null at or past the end of the file. When the index sits exactly at
        // the end, which the +1 in the segment count produces for exact multiples and empty files,
        // an empty segment is sent instead. For a 10,485,760-byte file, index 2 gives offset
        // 10,485,760, equal to the length, hence an empty array. Any index further out returns
        // null.
        val blockData: ByteArray? =
            getBlockData(targetFile, index, 5242880L)
                ?: if (index.toLong() * 5242880L == targetFile.length()) ByteArray(0) else return null
        val fileSplitData = FileSplitData()
        fileSplitData.type = type
        fileSplitData.zipName = if (isDir(type)) targetFile.name else null
        fileSplitData.name = name
        fileSplitData.parent = parent
        fileSplitData.seqId = seqId
        fileSplitData.segmentIndex = index
        // Base64.DEFAULT inserts a line break every 76 output characters.
        fileSplitData.fileData = Base64.encodeToString(blockData, Base64.DEFAULT)
        return fileSplitData
    }

    /**
     * 从指定根目录下读取文件内容
     *
     * @param rootPath
     * @param filePath
     * @return
     */
    fun readByteArrayFromFile(rootPath: String?, filePath: String): ByteArray? {
        // Joins rootPath and filePath with a separator. A null or empty root gives null instead of
        // reading filePath on its own.
        if (rootPath == null || rootPath.length == 0) {
            return null
        }
        return readByteArrayFromFile(rootPath + File.separator + filePath)
    }

    /**
     * 读取文件内容为字节数组
     *
     * @param filePath
     * @return
     */
    fun readByteArrayFromFile(filePath: String): ByteArray? {
        // Reads the whole file into memory in 4 KB chunks. Returns null only when the file is
        // missing. If reading fails after the output buffer exists, the bytes gathered so far,
        // possibly none, are returned.
        val file = File(filePath)
        if (!file.exists()) {
            return null
        }
        var outputStream: ByteArrayOutputStream? = null
        var inputStream: FileInputStream? = null
        try {
            val buffer = ByteArray(4096)
            outputStream = ByteArrayOutputStream()
            inputStream = FileInputStream(file)
            while (true) {
                val len = inputStream.read(buffer)
                if (len == -1) {
                    break
                }
                outputStream.write(buffer, 0, len)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return outputStream?.toByteArray()
    }

    /**
     * 将二进制数据写入到文件的输出
     *
     * @param inputStream
     * @param file
     */
    fun writeFromInputStreamToFile(inputStream: InputStream, file: File): Boolean {
        // Overwrites an existing file with everything left in inputStream; a missing file gives
        // false and is not created. The output is closed here, but inputStream stays open for the
        // caller that owns it.
        if (!file.exists()) {
            return false
        }
        var fileOutputStream: FileOutputStream? = null
        try {
            val data = ByteArray(4096)
            var count = -1
            fileOutputStream = FileOutputStream(file)
            while (inputStream.read(data).also({ count = it }) != -1) {
                fileOutputStream.write(data, 0, count)
            }
            fileOutputStream.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            close(fileOutputStream)
        }
        return true
    }

    /**
     * Builds rootPath/folderPath/fileName, or rootPath/fileName when folderPath is null or empty.
     * It creates the folders and file through createFile, then copies the stream in. A null or
     * empty rootPath returns false.
     */
    fun writeFromInputStreamToFile(
        inputStream: InputStream,
        rootPath: String?,
        folderPath: String?,
        fileName: String,
    ): Boolean {
        if (rootPath == null || rootPath.length == 0) {
            return false
        }

        var dstPath = rootPath

        if (folderPath != null && folderPath.length != 0) {
            dstPath = rootPath + File.separator + folderPath
        }

        val success = createFile(dstPath, fileName)
        if (!success) {
            return false
        }

        val file = File(dstPath + File.separator + fileName)
        return writeFromInputStreamToFile(inputStream, file)
    }

    /**
     * 创建文件，父文件夹不存在时先创建
     *
     * @param parentPath
     * @param fileName
     * @return
     */
    fun createFile(parentPath: String, fileName: String): Boolean {
        // Succeeds when the file already exists and leaves its contents untouched. Otherwise it
        // creates any missing parents and then an empty file. An IOException from createNewFile
        // gives false.
        val parentFile = File(parentPath)
        //如果文件夹不存在，就创建这个文件夹和所有的父目录
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            return false
        }
        try {
            val file = File(parentPath + File.separator + fileName)
            return file.exists() || file.createNewFile()
        } catch (e: IOException) {
            return false
        }
    }

    /**
     * 向文件写入字节数组
     *
     * @param data
     * @param file
     * @return
     */
    fun writeByteArrayToFile(data: ByteArray, file: File): Boolean {
        // Replaces the file's contents with data. Like the stream variant, it requires the file to
        // exist already and returns false otherwise or on an IOException.
        if (!file.exists()) {
            return false
        }
        var bos: BufferedOutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(file))
            bos!!.write(data)
            bos!!.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                bos?.close()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
        return true
    }

    /**
     * Same path rules as the stream overload: rootPath must be non-empty, folderPath is optional,
     * and the file is created before it is overwritten with data.
     */
    fun writeByteArrayToFile(
        data: ByteArray,
        rootPath: String?,
        folderPath: String?,
        fileName: String
    ): Boolean {
        if (rootPath == null || rootPath.length == 0) {
            return false
        }

        var dstPath = rootPath

        if (folderPath != null && folderPath.length != 0) {
            dstPath = rootPath + File.separator + folderPath
        }

        val success = createFile(dstPath, fileName)
        if (!success) {
            return false
        }

        val file = File(dstPath + File.separator + fileName)
        return writeByteArrayToFile(data, file)
    }


    /**
     * Adds data to the end of an existing file through append mode. A missing file is not created
     * and gives false.
     */
    fun appendByteArrayToFile(data: ByteArray, file: File): Boolean {
        if (!file.exists()) {
            return false
        }
        var bos: BufferedOutputStream? = null
        try {
            // true就是追加写入
            bos = BufferedOutputStream(FileOutputStream(file, true))
            bos!!.write(data)
            bos!!.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                bos?.close()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
        return true
    }

    /**
     * 文件不存在时先尝试创建多级文件夹，失败再创建文件
     *
     * @param filePath
     */
    @Throws(IOException::class)
    private fun filePathCheck(filePath: String) {
        // When mkdirs succeeds, the path ends up as a directory. createNewFile is tried only when
        // mkdirs fails, and it throws IOException if a parent is missing.
        val file = File(filePath)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                file.createNewFile()
            }
        }
    }

    /**
     * 将byte数组转换成Hex字符串
     *
     * @param bytes
     * @return
     */
    fun bytesToHexString(bytes: ByteArray): String {
        // Masking with 0xFF turns a signed byte into 0..255 before formatting, so -1 prints as ff
        // rather than ffffffff. Single-digit values get a leading zero, so 10 becomes 0a, and
        // every byte yields two lowercase hex digits.
        val sbs = StringBuilder()
        for (b in bytes) {
            val tmp = Integer.toHexString(b.toInt() and 0xFF)
            if (tmp.length == 1) {
                sbs.append('0')
            }
            sbs.append(tmp)
        }
        return sbs.toString()
    }

    /**
     * Bitmap转化为byte数组
     *
     * @param bm
     * @return
     */
    fun bitmap2Bytes(bm: Bitmap): ByteArray {
        // Encodes as PNG, which is lossless, so the PNG encoder ignores the quality argument of
        // 100.
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val array = baos.toByteArray()
        return array
    }

    /**
     * byte数组转换成bitmap
     * byte数组原本就是一张图片，所以直接使用decode方法转化成bitmap即可
     *
     * @param bytes
     * @return
     */
    fun bytes2Bitmap(bytes: ByteArray?): Bitmap? {
        // Null input gives null. BitmapFactory also returns null when the bytes are not a
        // decodable image.
        var bm: Bitmap? = null
        if (bytes != null) {
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        return bm
    }

    /**
     * drawable转化为bitmap
     *
     * @param drawable
     * @return
     */
    fun drawable2Bitmap(drawable: Drawable): Bitmap {
        // Draws the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 when the
        // drawable may have transparency and the smaller RGB_565 only when it reports OPAQUE. A
        // drawable without an intrinsic size reports -1, and createBitmap throws for non-positive
        // dimensions.
        val width = drawable.getIntrinsicWidth()
        val height = drawable.getIntrinsicHeight()
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            if (drawable.getOpacity() != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )

        val canvas = Canvas(bitmap)
        // Bounds must be set because a drawable paints only inside its bounds, which start out
        // empty.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * bitmap转化为Drawable
     *
     * @param context
     * @param bm
     * @return
     */
    fun bitmap2Drawable(context: Context, bm: Bitmap?): Drawable? {
        // Passing the context's resources gives the BitmapDrawable the display density used for
        // its intrinsic size.
        return if (bm == null) {
            null
        } else {
            BitmapDrawable(context.resources, bm)
        }
    }

    /**
     * parcelable转化为byte数组
     *
     * @param parcelable
     * @return
     */
    fun parcelable2Bytes(parcelable: Parcelable): ByteArray? {
        // Serialises through a pooled Parcel with flags 0 and returns its marshalled bytes. The
        // Parcel is recycled only after the bytes have been taken out.
        val p = Parcel.obtain()
        parcelable.writeToParcel(p, 0)
        val bytes = p.marshall()
        p.recycle()
        return bytes
    }

    /**
     * byte数组反序列化为parcelable
     *
     * @param bytes
     * @param creator
     * @return
     */
    fun <T> bytes2Parcelable(bytes: ByteArray?, creator: Parcelable.Creator<T>): T? {
        // Null bytes give null without obtaining a Parcel. writeToParcel stores no type tag, so
        // the creator must match the type that parcelable2Bytes wrote.
        var p: Parcel? = null
        var result: T? = null
        if (bytes != null) {
            p = Parcel.obtain()
            p.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the read position at the end of the data. Resetting it to 0 is
            // needed, or createFromParcel would start reading past the content.
            p.setDataPosition(0)
            result = creator.createFromParcel(p)
            p.recycle()
        }
        return result
    }

    /**
     * 将文件转成base64 字符串
     *
     * @param path 文件路径
     * @return base64 字符串
     * @throws Exception
     */
    @Throws(Exception::class)
    fun encodeBase64File(path: String?): String? {
        // Reads the file into a buffer sized from its length, then encodes it with Base64.DEFAULT,
        // which adds line breaks. A null or empty path gives null. A missing file throws
        // FileNotFoundException to the caller.
        if (path == null || path.length == 0) {
            return null;
        }
        val file = File(path)
        val inputFile = FileInputStream(file)
        val buffer = ByteArray(file.length().toInt())
        inputFile.read(buffer)
        inputFile.close()
        return Base64.encodeToString(buffer, Base64.DEFAULT)
    }

    /**
     * @param base64Code
     * @param savePath
     * @throws Exception
     */
    @Throws(Exception::class)
    fun decoderBase64File(base64Code: String?, savePath: String?) {

        // Writes the decoded bytes to savePath, first deleting an existing regular file there.
        // Missing or empty arguments make it return without writing anything. Malformed Base64 or
        // an unwritable path throws to the caller.
        if (base64Code == null || base64Code.length == 0 || savePath == null || savePath.length == 0) {
            return;
        }

        val pointFile = File(savePath)
        if (pointFile.isFile() && pointFile.exists()) {
            pointFile.delete()
        }

        val buffer = Base64.decode(base64Code, Base64.DEFAULT)
        val out = FileOutputStream(savePath)
        out.write(buffer)
        out.close()
    }

    /**
     * Reads block blockIndex of size maxSize, starting at offset blockIndex * maxSize. A full
     * block returns the buffer itself. A short read, as at the tail, is copied into an array of
     * exactly len bytes: block 2 of a 12,582,912-byte file yields 2,097,152 bytes. Returns null
     * for bad arguments, for an offset at or past the end where read gives -1, and on IOException.
     */
    private fun getBlockData(
        file: File?,
        blockIndex: Int,
        maxSize: Long
    ): ByteArray? {
        if (file == null || !file.exists() || blockIndex < 0 || maxSize < 0) {
            return null
        }

        val result = ByteArray(maxSize.toInt())
        var len: Int = 0
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(file, "r")
            val offset: Long = blockIndex * maxSize
            raf.seek(offset)
            len = raf.read(result)
            if (len != -1) {
                val realResult: ByteArray?
                if (len.toLong() == maxSize) {
                    realResult = result
                } else {
                    realResult = ByteArray(len)
                    System.arraycopy(result, 0, realResult, 0, len);
                }
                return realResult
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                raf?.close()
            } catch (e: IOException) {

            }

        }
        return null;
    }

    /**
     * Lists one level of the virtual tree. At parent / only sandbox and sdcard (any case) are
     * known, and their fixed children are rebuilt. Anywhere else, name and parent are resolved to
     * a real directory and its direct children are listed. Unknown roots, missing paths and
     * regular files give null.
     */
    @JvmStatic
    fun getFilePathFirstChildPreviewDataList(
        name: String,
        parent: String
    ): MutableList<FileStoragePreviewData>? {
        if ("/".equals(parent)) {
            //每个应用下的目录
            if ("sandbox".equals(name, true)) {
                return combineSandboxChildPreviewData()
            } else if ("sdcard".equals(name, true)) {
                return combineSdcardChildPreviewData()
            }
        } else {
            val file = getTrulyDirOrFile(name, parent)
            if (file.exists() && file.isDirectory()) {
                return getChildPreviewData(file, parent)
            }
        }

        return null
    }

    /**
     * Builds the two top-level nodes, sdcard then sandbox, both with parent / and size 0, each
     * already holding its children. cnt is the number of those children, or 0 when there are none.
     */
    @JvmStatic
    fun getFileStoragePreviewDataList(): MutableList<FileStoragePreviewData> {
        val previewDataList = mutableListOf<FileStoragePreviewData>()
        val externalPreviewData = FileStoragePreviewData()
        externalPreviewData.size = 0L
        externalPreviewData.type = TYPE_DIR
        externalPreviewData.name = "sdcard"
        externalPreviewData.parent = "/"
        externalPreviewData.child = combineSdcardChildPreviewData()
        externalPreviewData.cnt = externalPreviewData.child?.size ?: 0

        val internalPreviewData = FileStoragePreviewData()
        internalPreviewData.size = 0L
        internalPreviewData.type = TYPE_DIR
        internalPreviewData.name = "sandbox"
        internalPreviewData.parent = "/"
        internalPreviewData.child = combineSandboxChildPreviewData()
        internalPreviewData.cnt = internalPreviewData.child?.size ?: 0
        previewDataList.add(externalPreviewData)
        previewDataList.add(internalPreviewData)
        return previewDataList
    }

    /**
     * Adds nodes for the external cache and files directories. Either can be null when external
     * storage is unavailable, and addChildPreviewInfo then leaves it out.
     */
    private fun combineSdcardChildPreviewData(): MutableList<FileStoragePreviewData> {
        val previewDataList = ArrayList<FileStoragePreviewData>()
        addChildPreviewInfo(
            FoundationContextHolder.getApplication().externalCacheDir,
            EXTERNAL_ROOT_PREFIX_MAPPING_STRING,
            previewDataList
        )
        addChildPreviewInfo(
            FoundationContextHolder.getApplication().getExternalFilesDir(null),
            EXTERNAL_ROOT_PREFIX_MAPPING_STRING,
            previewDataList
        )
        return previewDataList
    }

    /**
     * Lists cacheDir and filesDir with their children, then every other direct entry of dataDir as
     * a flat node with no children. Folders in dataDir named files or cache (any case) are skipped
     * so they do not appear twice. A regular file with one of those names is still listed.
     */
    private fun combineSandboxChildPreviewData(): MutableList<FileStoragePreviewData> {
        val previewDataList = mutableListOf<FileStoragePreviewData>()
        addChildPreviewInfo(
            FoundationContextHolder.getApplication().cacheDir,
            INTERNAL_ROOT_PREFIX_MAPPING_STRING,
            previewDataList
        )
        addChildPreviewInfo(
            FoundationContextHolder.getApplication().filesDir,
            INTERNAL_ROOT_PREFIX_MAPPING_STRING,
            previewDataList
        )
        //应用沙箱目录下直接包含的文件及文件夹，files和cache目录已在上面添加
        val dataDir = FoundationContextHolder.getApplication().dataDir
        if (dataDir != null && dataDir.exists()) {
            dataDir.listFiles().forEach { child ->
                if (child.exists()) {
                    if (!(child.isDirectory && (child.name.equals("files", true) || child.name.equals("cache", true)))) {
                        val childPreviewData = FileStoragePreviewData()
                        childPreviewData.size = if (child.isFile) child.length() else 0L
                        childPreviewData.type = getFileTypeString(child)
                        childPreviewData.name = child.name
                        // cnt is the direct child count for a directory, or 1 when listing fails.
                        // A file counts as 1.
                        childPreviewData.cnt = if (child.isDirectory) child.listFiles()?.size ?: 1 else 1
                        childPreviewData.parent = INTERNAL_ROOT_PREFIX_MAPPING_STRING
                        previewDataList.add(childPreviewData)
                    }
                }
            }
        }
        return previewDataList
    }

    /**
     * Adds one node for an existing directory with its parent set to prefix. Combined with a
     * directory name such as cache, this gives the path /sandbox/cache, which getTrulyDirOrFile
     * maps back. The node's children come from getChildPreviewData with the same prefix. Null or
     * missing directories add nothing.
     */
    private fun addChildPreviewInfo(
        directory: File?,
        prefix: String,
        previewDataList: MutableList<FileStoragePreviewData>
    ) {
        if (directory != null && directory.exists() && directory.isDirectory) {
            val previewData = FileStoragePreviewData()
            previewData.size = 0L
            previewData.type = getFileTypeString(directory)
            previewData.name = directory.name
            previewData.lastModifiedTime = directory.lastModified()
            previewData.parent = prefix
            previewData.child = getChildPreviewData(directory, prefix)
            previewData.cnt = previewData.child?.size ?: 0
            previewDataList.add(previewData)
        }
    }

    /**
     * Returns a regular file's content as Base64 only when type is File (any case). Other types,
     * missing paths and directories give null. If encoding throws, the exception message, which
     * may itself be null, is returned in place of the data.
     */
    @JvmStatic
    fun getFilePreviewData(name: String, parent: String, type: String): String? {

        if (!isFile(type)) {
            return null
        }

        val targetFile = getTrulyDirOrFile(name, parent)
        if (!targetFile.exists() || !targetFile.isFile) {
            return null
        }

        try {
            return encodeBase64File(targetFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            return e.message
        }
    }

    /**
     * Describes each direct child with parent set to parent + separator + file.name. Children of
     * cacheDir listed under /sandbox therefore carry /sandbox/cache and can be passed back
     * unchanged. Returns null for anything that is not an existing directory, and an empty list
     * when listFiles returns null.
     */
    private fun getChildPreviewData(file: File, parent: String): MutableList<FileStoragePreviewData>? {
        if (file.exists() && file.isDirectory) {
            val previewDataList = mutableListOf<FileStoragePreviewData>()
            file.listFiles()?.forEach { child ->
                val childPreviewData = FileStoragePreviewData()
                childPreviewData.size = if (child.isDirectory) 0L else child.length()
                childPreviewData.type = getFileTypeString(child)
                childPreviewData.name = child.name
                childPreviewData.cnt = if (child.isDirectory) child.listFiles()?.size ?: 1 else 1
                childPreviewData.parent = parent + File.separator + file.name
                childPreviewData.lastModifiedTime = child.lastModified()
                previewDataList.add(childPreviewData)
            }
            return previewDataList
        }
        return null
    }

    /**
     * Maps a virtual parent plus name to a real File. The cache and files prefixes are tested
     * before their /sandbox and /sdcard roots, because the roots match those paths too. Each
     * branch replaces the prefix (ignoring case) with the real directory, and resolveWithinRoot
     * then checks the result stays under that branch's root. Example: parent /sandbox/files/logs
     * and name a.txt give filesDir/logs/a.txt. Unknown prefixes give File("").
     */
    private fun getTrulyDirOrFile(name: String, parent: String): File {
        var rootPath: String? = null
        val realFilePath = when {
            //外置存储--缓存目录
            parent.startsWith(EXTERNAL_CACHE_PREFIX_MAPPING_STRING) -> {
                rootPath = FoundationContextHolder.getApplication().externalCacheDir?.absolutePath
                    ?: ""
                parent.replaceFirst(
                    EXTERNAL_CACHE_PREFIX_MAPPING_STRING,
                    FoundationContextHolder.getApplication().externalCacheDir?.absolutePath
                        ?: "",
                    true
                ) + File.separator + name
            }
            //内置存储--缓存目录
            parent.startsWith(INTERNAL_CACHE_PREFIX_MAPPING_STRING) -> {
                // Internal cache and files paths are bounded by dataDir rather than by cacheDir or
                // filesDir themselves.
                rootPath = FoundationContextHolder.getApplication().dataDir.absolutePath
                parent.replaceFirst(
                    INTERNAL_CACHE_PREFIX_MAPPING_STRING,
                    FoundationContextHolder.getApplication().cacheDir.absolutePath,
                    true
                ) + File.separator + name
            }
            //外置存储--文件目录
            parent.startsWith(EXTERNAL_FILE_PREFIX_MAPPING_STRING) -> {
                rootPath = FoundationContextHolder.getApplication().getExternalFilesDir(null)?.absolutePath ?: ""
                parent.replaceFirst(
                    EXTERNAL_FILE_PREFIX_MAPPING_STRING,
                    FoundationContextHolder.getApplication().getExternalFilesDir(null)?.absolutePath ?: "",
                    true
                ) + File.separator + name
            }
            //内置存储--文件目录
            parent.startsWith(INTERNAL_FILE_PREFIX_MAPPING_STRING) -> {
                rootPath = FoundationContextHolder.getApplication().dataDir.absolutePath
                parent.replaceFirst(
                    INTERNAL_FILE_PREFIX_MAPPING_STRING,
                    FoundationContextHolder.getApplication().filesDir.absolutePath,
                    true
                ) + File.separator + name
            }
            //内置存储--应用沙箱目录下直接子文件夹或文件
            parent.startsWith(INTERNAL_ROOT_PREFIX_MAPPING_STRING) -> {
                rootPath = FoundationContextHolder.getApplication().dataDir.absolutePath
                parent.replaceFirst(
                    INTERNAL_ROOT_PREFIX_MAPPING_STRING,
                    FoundationContextHolder.getApplication().dataDir.absolutePath,
                    true
                ) + File.separator + name
            }
            //外置存储--外部存储下的缓存或文件目录
            parent.startsWith(EXTERNAL_ROOT_PREFIX_MAPPING_STRING) -> {
                // Only the two top-level names resolve here. rootPath stays null, so the result
                // skips resolveWithinRoot, and any deeper part of a parent that starts with
                // /sdcard is ignored.
                if ("cache".equals(name, true)) {
                    FoundationContextHolder.getApplication().externalCacheDir?.absolutePath ?: ""
                } else if ("files".equals(name, true)) {
                    FoundationContextHolder.getApplication().getExternalFilesDir(null)?.absolutePath ?: ""
                } else {
                    ""
                }
            }

            else -> ""
        }

        // rootPath is null only for the /sdcard root branch or for no match, whose results are a
        // fixed app directory or an empty path.
        val root = rootPath ?: return File(realFilePath)
        return resolveWithinRoot(root, realFilePath)
    }

    /**
     * Compares absolute, normalized paths, with . and .. folded away, and returns the file when it
     * equals the root or lies below root plus a separator. Otherwise it returns File(""). Example:
     * root /r and path /r/a/../../x normalize to /x, which is rejected.
     */
    private fun resolveWithinRoot(rootPath: String, filePath: String): File {
        val file = File(filePath)
        val rootNormalized = File(rootPath).absoluteFile.normalize().path
        val fileNormalized = file.absoluteFile.normalize().path
        // Adding a separator stops a sibling such as /r/files2 from passing as inside /r/files.
        val rootPrefix = if (rootNormalized.endsWith(File.separator)) rootNormalized else rootNormalized + File.separator
        return if (fileNormalized == rootNormalized || fileNormalized.startsWith(rootPrefix)) file else File("")
    }


    /**
     * Deletes like deleteRecursive. If deletePathRecords is given, it appends a JSON record with
     * the absolute path, the type captured before deletion, and deleteDuration in milliseconds
     * covering the whole delete. The record is added even if some deletions failed. A missing path
     * adds nothing.
     */
    @JvmStatic
    fun deleteWithRecord(fileOrDirectory: File, deletePathRecords: JSONArray?) {

        if (!fileOrDirectory.exists()) {
            return
        }

        val currentTimestamp = System.currentTimeMillis()
        val record = JSONObject()
        record.put("path", fileOrDirectory.absolutePath)
        record.put("type", getFileTypeString(fileOrDirectory))

        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles().forEach { childFile ->
                deleteRecursive(childFile)
            }
        }
        fileOrDirectory.delete()
        record.put("deleteDuration", System.currentTimeMillis() - currentTimestamp)
        deletePathRecords?.add(record)
    }

    @JvmStatic
    fun deleteSelectFile(name: String, parent: String) {
        // Deletes whatever the virtual name and parent resolve to, including whole folders.
        // Nothing happens when the resolved path does not exist.
        val targetFile = getTrulyDirOrFile(name, parent)
        if (!targetFile.exists()) {
            return
        }
        deleteRecursive(targetFile)
    }

    @JvmStatic
    fun renameSelectFile(newName: String, oldName: String, parent: String): Boolean {
        // Old and new names are both resolved against the same parent. Returns false when the
        // source does not exist or the move fails.
        val srcFile = getTrulyDirOrFile(oldName, parent)
        if (!srcFile.exists()) {
            return false
        }

        val dstFile = getTrulyDirOrFile(newName, parent)
        return renameFileOrDirectory(srcFile, dstFile)
    }


    @JvmStatic
    fun writeFileDataToFile(fileData: String, name: String, parent: String): Boolean {
        // Replaces the target with decoded Base64 content: any existing file or folder at that
        // path is removed first. Exceptions, including malformed Base64, give false. Empty
        // fileData returns true without writing, because decoderBase64File returns silently.
        val targetFile = getTrulyDirOrFile(name, parent)
        if (targetFile.exists()) {
            targetFile.deleteRecursively()
        }
        return try {
            decoderBase64File(fileData, targetFile.absolutePath)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 关闭资源
     *
     * @param closeable
     */
    private fun close(closeable: Closeable?) {
        // Closes quietly: a null closeable is skipped and an IOException is only printed, so it
        // can run in finally blocks without replacing an earlier exception.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun isFileOverdue(file: File?, maxExistTime: Long): Boolean {
        // True only for an existing regular file last modified more than maxExistTime milliseconds
        // ago; null and directories give false. With 86,400,000, a file untouched for two days is
        // overdue and one changed an hour ago is not.
        return file != null && file!!.exists() && file!!.isFile && System.currentTimeMillis() - file!!.lastModified() > maxExistTime
    }


    /**
     * 计算文件夹大小
     *
     * @param path 文件路径
     * @return 文件大小
     */
    @JvmStatic
    fun getFolderSize(path: String?): Long {
        // A null or empty path gives 0. Otherwise the File overload does the work.
        if (path != null && path.length != 0) {
            val file = File(path)
            return getFolderSize(file)
        }

        return 0L
    }

    /**
     * 计算文件夹大小
     *
     * @param file
     * @return
     */
    @JvmStatic
    fun getFolderSize(file: File?): Long {
        // Sums regular file lengths recursively; a file argument returns its own length and a
        // missing path returns 0. An exception at this level returns -1.
        var folderSize = 0L
        if (file != null && file.exists()) {
            try {
                if (file.isDirectory) {
                    file.listFiles()?.forEach { fileCur ->
                        if (fileCur.isDirectory) {
                            folderSize += getFolderSize(fileCur)
                        } else {
                            folderSize += fileCur.length()
                        }
                    }
                } else {
                    folderSize = file.length()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return -1L
            }
        }
        return folderSize
    }

    /**
     * Same recursive sum as getFolderSize, but takes a non-null File; the statistics code uses it
     * for each child. Directories add only what their files contain, and -1 reports an exception
     * at this level.
     */
    @JvmStatic
    fun getFileOrDirectorySize(fileOrDirectory: File): Long {
        if (!fileOrDirectory.exists()) {
            return 0L
        }

        var size = 0L
        try {
            if (fileOrDirectory.isDirectory) {
                fileOrDirectory.listFiles()?.forEach { childFile ->
                    size += if (childFile.isDirectory) {
                        getFileOrDirectorySize(childFile)
                    } else {
                        childFile.length()
                    }
                }
            } else {
                size += fileOrDirectory.length()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return -1L
        }

        return size
    }

    /**
     * Counts regular files below a path: a file counts 1, and a directory counts the sum over its
     * children, so empty folders add 0. Missing paths and exceptions give 0.
     */
    private fun getChildFileTotalCount(fileOrDirectory: File): Int {
        if (!fileOrDirectory.exists()) {
            return 0;
        }

        try {
            if (!fileOrDirectory.isDirectory) {
                return 1;
            } else {
                var childCnt = 0;
                fileOrDirectory.listFiles()?.forEach { childFileOrDirectory ->
                    childCnt += if (childFileOrDirectory.isDirectory) {
                        getChildFileTotalCount(childFileOrDirectory)
                    } else {
                        1
                    }
                }
                return childCnt;
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0;
    }

    /**
     * Sums the external cache, internal cache, external files and internal files directories, plus
     * every other direct entry of dataDir. Each child reaching folderWarningSize MB is recorded.
     * dataDir folders named files or cache, and old webapp folders, are left out of both the total
     * and the list.
     */
    @JvmStatic
    fun getTotalStatisticsInfo(
        folderWarningSize: Int,
        fileWarningSize: Int
    ): MutableMap<String, Any> {
        val resultMap = mutableMapOf<String, Any>()
        var totalSize = 0L;
        val largeDirMap = JSONArray()
        //外置储存，缓存文件夹
        val externalCacheDir = FoundationContextHolder.getApplication().externalCacheDir
        // Keys take the form prefix/dirname/childname, for example sdcard/cache/images. External
        // folders use the sdcard prefix and internal ones sandbox, matching the virtual roots.
        totalSize += addLargeDirInfo(
            largeDirMap,
            externalCacheDir,
            "sdcard",
            folderWarningSize,
            fileWarningSize
        )

        //内置储存，缓存文件夹
        totalSize += addLargeDirInfo(
            largeDirMap,
            FoundationContextHolder.getApplication().cacheDir,
            "sandbox",
            folderWarningSize,
            fileWarningSize
        )

        //外置储存，文件文件夹
        totalSize += addLargeDirInfo(
            largeDirMap,
            FoundationContextHolder.getApplication().getExternalFilesDir(null),
            "sdcard",
            folderWarningSize,
            fileWarningSize
        )

        //内置储存，文件文件夹
        totalSize += addLargeDirInfo(
            largeDirMap,
            FoundationContextHolder.getApplication().filesDir,
            "sandbox",
            folderWarningSize,
            fileWarningSize
        )

        //内置储存，应用根目录下直接包含的文件及文件夹
        val dataDir = FoundationContextHolder.getApplication().dataDir
        if (dataDir != null && dataDir.exists()) {
            dataDir.listFiles().forEach { child ->
                if (child.exists()) {
                    //排除files和cache目录的统计，前面已经统计过这两个目录
                    if (!(child.isDirectory && (child.name.equals("files", true) || child.name.equals("cache", true)))
                        && !(child.isDirectory && isOldWebappDir(child))
                    ) {
                        val childSize = getFileOrDirectorySize(child)
                        totalSize += childSize
                        // Direct dataDir entries get the key sandbox/name, one level shorter than
                        // children of cacheDir and filesDir. With folderWarningSize 100 the
                        // threshold is 104,857,600 bytes.
                        if (childSize >= folderWarningSize * M) {
                            val dirMap = JSONObject()
                            dirMap.put(
                                "sandbox" + File.separator + child.name,
                                combineLargeDirInfoJsonObject(child, childSize, fileWarningSize)
                            )
                            largeDirMap.add(dirMap)
                        }
                    }
                }
            }
        }

        // Sorting must happen before combineTopDirs, which takes entries from the front of the
        // array; otherwise the top list would follow scan order rather than size.
        sortLargeDirs(largeDirMap)
        resultMap.put(KEY_TOTAL_SIZE, totalSize)
        resultMap.put(KEY_TOTAL_STATISTICS_INFO, largeDirMap)
        resultMap.put(KEY_TOP_STATISTICS_INFO, combineTopDirs(largeDirMap))
        return resultMap;
    }

    /**
     * Copies cnt, size and type, dropping largeFiles, for the first ten entries and keeps each
     * path key. It relies on each element being a one-key JSONObject as built in this file. A cast
     * failure stops the copy and returns what was built so far.
     */
    private fun combineTopDirs(largeDirMap: JSONArray): JSONArray {
        val result = JSONArray()
        try {
            val count = largeDirMap.size.coerceAtMost(DEFAULT_RECORD_ITEM_COUNT)
            for (index in 0 until count) {
                val totalInfo = largeDirMap[index] as JSONObject
                val key = totalInfo.keys.toList()[0] as String
                val pathInfo = totalInfo[key] as JSONObject
                val topInfo = JSONObject()
                topInfo.put("cnt", pathInfo["cnt"])
                topInfo.put("size", pathInfo["size"])
                topInfo.put("type", pathInfo["type"])
                val topPathInfo = JSONObject()
                topPathInfo.put(key, topInfo)
                result.add(topPathInfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Sorts the array in place by the size in each entry's only value, largest first. The cast to
     * Long holds because combineLargeDirInfoJsonObject stores size as a Long. If a cast fails, the
     * exception is printed and sorting is abandoned.
     */
    private fun sortLargeDirs(largeDirMap: JSONArray) {
        try {
            //按大小降序排列
            largeDirMap.sortByDescending {
                val dirInfo = it as JSONObject
                (dirInfo[dirInfo.keys.toList()[0]] as JSONObject)["size"] as Long
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the level as given, with no range check against the CLEAR_CACHE_LEVEL constants.
     */
    @JvmStatic
    fun storeWebAppClearLevel(level: Int) {
        FileStorageMMKVUtil.setInt(MMKV_KEY_WEB_APP_CLEAR_LEVEL, level)
    }

    /**
     * Gives CLEAR_CACHE_LEVEL_NONE when no level has been stored.
     */
    @JvmStatic
    fun getWebAppClearLevel(): Int {
        return FileStorageMMKVUtil.getInt(MMKV_KEY_WEB_APP_CLEAR_LEVEL, CLEAR_CACHE_LEVEL_NONE)
    }

    /**
     * Gives -1 when no max count has been stored.
     */
    @JvmStatic
    fun getWebAppMaxCount(): Int {
        return FileStorageMMKVUtil.getInt(MMKV_KEY_WEB_APP_MAX_COUNT, -1)
    }

    /**
     * Flag read back by isClearWebViewCache.
     */
    @JvmStatic
    fun storeClearWebViewCache(value: Boolean) {
        FileStorageMMKVUtil.setBoolean(MMKV_KEY_CLEAR_WEB_VIEW_CACHE, value)
    }

    @JvmStatic
    fun isClearWebViewCache(): Boolean {
        return FileStorageMMKVUtil.getBoolean(MMKV_KEY_CLEAR_WEB_VIEW_CACHE)
    }

    /**
     * Moves oldFile to newFile after checking that the source exists. Client renames use it, and
     * so does upload placement, where the temp file lives in a different directory from the
     * target.
     */
    @JvmStatic
    fun renameFileOrDirectory(oldFile: File, newFile: File): Boolean {
        if (!oldFile!!.exists()) {
            return false
        }
        return moveFile(oldFile!!, newFile!!)
    }

    /**
     * Tries File.renameTo first. When that fails, for example across file systems, it attempts
     * Files.move with REPLACE_EXISTING, which can overwrite an existing target. Only IOException
     * is caught and turned into false.
     */
    @JvmStatic
    private fun moveFile(src: File, dst: File): Boolean {
        return if (src.renameTo(dst)) {
            true
        } else {
            try {
                Files.move(
                    src.toPath(),
                    dst.toPath(),
                    StandardCopyOption.REPLACE_EXISTING
                )
                true
            } catch (e: IOException) {
                false
            }
        }
    }

    /**
     * Like getFilePreviewData but without the type check. A resolved regular file comes back as
     * Base64, anything else as null. An encoding exception yields its message in place of the
     * data.
     */
    @JvmStatic
    fun getFileBase64Data(name: String, parent: String): String? {

        val targetFile = getTrulyDirOrFile(name, parent)
        if (!targetFile.exists() || !targetFile.isFile) {
            return null
        }

        return try {
            encodeBase64File(targetFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            e.message
        }
    }


    /**
     * True for anything that is not an existing directory and for the five named cache folders.
     * For these, combineLargeDirInfoJsonObject skips the per-file largeFiles breakdown but still
     * reports size and count.
     */
    private fun isIgnoreDir(file: File): Boolean {
        return !file.exists() || !file.isDirectory
                || file.name.equals("app_ctripwebapp3")
                || file.name.equals("app_webview")
                || file.name.equals("video_cache")
                || file.name.equals("WebView")
                || file.name.equals("CTPictureCache")
    }

    /**
     * Matches web app folders of older naming schemes. It also matches folders of the newest
     * scheme whose suffix is not the current inner version code and package build ID; the current
     * folder is kept. Non-directories never match. getTotalStatisticsInfo leaves matching folders
     * out of its total.
     */
    private fun isOldWebappDir(file: File): Boolean {
        return if (!file.exists() || !file.isDirectory) {
            return false
        } else if (file.name.equals("app_ctripwebapp")
            || file.name.startsWith("app_ctripwebapp_")
            || file.name.equals("app_ctripwebapp2")
            || file.name.startsWith("app_ctripwebapp2_")
            //非当前版本的webapp3目录同样视为旧目录
            || (file.name.startsWith("app_ctripwebapp3_")
                    && !file.name.equals("app_ctripwebapp3_${AppInfoConfig.getAppInnerVersionCode()}_${ctrip.android.basebusiness.env.Package.getPackageBuildID()}"))
        ) {
            true
        } else {
            false
        }
    }

    /*
    统计目录大小，并记录超过阈值的子文件或子文件夹
    单位 Byte
     */
    private fun addLargeDirInfo(
        largeDirMap: JSONArray,
        fileOrDirectory: File?,
        prePath: String,
        folderWarningSize: Int,
        fileWarningSize: Int
    ): Long {
        // For a directory, each direct child is sized and summed, and children reaching
        // folderWarningSize MB are recorded under prePath/dirname/childname. A regular file is
        // measured and recorded as prePath/name. Returns the byte total, or 0 when the item is
        // null or missing.
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return 0L
        }
        var totalSize = 0L
        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles()?.forEach { childFile ->
                val childSize = getFileOrDirectorySize(childFile)
                totalSize += childSize
                if (childSize >= folderWarningSize * M) {
                    val childFileDirInfoMap = JSONObject()
                    childFileDirInfoMap.put(
                        prePath + File.separator + fileOrDirectory.name + File.separator + childFile.name,
                        combineLargeDirInfoJsonObject(childFile, childSize, fileWarningSize)
                    )
                    largeDirMap.add(childFileDirInfoMap)
                }
            }
        } else {
            totalSize = fileOrDirectory.length()
            if (totalSize >= folderWarningSize * M) {
                val fileDirInfoMap = JSONObject()
                fileDirInfoMap.put(
                    prePath + File.separator + fileOrDirectory.name,
                    combineLargeDirInfoJsonObject(fileOrDirectory, totalSize, fileWarningSize)
                )
                largeDirMap.add(fileDirInfoMap)
            }
        }
        return totalSize
    }

    /**
     * Builds the value for one large entry: the recursive file count, the size as passed in, and
     * the type. Directories that are not ignored also get a largeFiles map of files reaching
     * warningSize MB, omitted when empty.
     */
    private fun combineLargeDirInfoJsonObject(
        fileOrDirectory: File,
        size: Long,
        warningSize: Int
    ): JSONObject {
        val resultMap = JSONObject()
        resultMap.put(
            "cnt",
            getChildFileTotalCount(fileOrDirectory)
        )
        resultMap.put("size", size)
        resultMap.put("type", getFileTypeString(fileOrDirectory))
        if (!isIgnoreDir(fileOrDirectory)) {
            val largeFileInfo = getLargeFileInfo(fileOrDirectory, warningSize)
            if (largeFileInfo != null && !largeFileInfo.isEmpty()) {
                resultMap.put("largeFiles", largeFileInfo)
            }
        }
        return resultMap
    }

    /**
     * Only directories get a breakdown. Keys are paths relative to fileOrDirectory that begin with
     * a separator, such as /sub/video.mp4.
     */
    private fun getLargeFileInfo(fileOrDirectory: File, warningSize: Int): MutableMap<String, Long>? {
        if (!fileOrDirectory.exists()) {
            return null
        }

        if (!fileOrDirectory.isDirectory) {
            return null
        }

        val result = mutableMapOf<String, Long>()
        addLargeFileInfoInner(result, fileOrDirectory, "", warningSize)
        return result
    }

    /**
     * Walks depth first, extending parentPath by each folder name, so keys stay relative to the
     * directory where the walk started.
     */
    private fun addLargeFileInfoInner(
        result: MutableMap<String, Long>,
        fileOrDirectory: File,
        parentPath: String,
        warningSize: Int
    ) {
        if (!fileOrDirectory.exists()) {
            return
        }

        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles()?.forEach { childFile ->
                if (childFile.isDirectory) {
                    addLargeFileInfoInner(
                        result,
                        childFile,
                        parentPath + File.separator + childFile.name,
                        warningSize
                    )
                } else {
                    //小于阈值的文件没必要记录
                    tryAddSingleLargeFileInfo(result, childFile, parentPath, warningSize)
                }
            }
        } else {
            //小于阈值的文件没必要记录
            tryAddSingleLargeFileInfo(result, fileOrDirectory, parentPath, warningSize)
        }
    }

    /**
     * Records the file length under parentPath/name when it reaches warningSize MB. warningSize *
     * M is a Long, so 200 gives a threshold of 209,715,200 bytes.
     */
    private fun tryAddSingleLargeFileInfo(
        result: MutableMap<String, Long>,
        file: File,
        parentPath: String,
        warningSize: Int
    ) {
        if (file.exists() && !file.isDirectory) {
            val size = file.length()
            if (size >= warningSize * M) {
                result[parentPath + File.separator + file.name] = size
            }
        }
    }

}
