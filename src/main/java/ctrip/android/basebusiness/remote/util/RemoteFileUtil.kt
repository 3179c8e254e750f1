/*
 * Resolves where remote plugin content lives on disk and prepares it. It builds save, zip and
 * unzip-derived paths for native libraries and dex, hashes files with MD5, and extracts a zip into
 * a target folder. unZipFile is the main flow: it fixes the archive's extension with
 * zipFileNameCheck, creates folders with filePathCheck, and on any exception reports through
 * RemoteLoadStatusManager and wipes the target with clearDir. Each method first offers its call to
 * PatchProxy under its own numeric id; when the result is marked supported, it returns early, with
 * that result where one is expected.
 */
package ctrip.android.basebusiness.remote.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.remote.IRemoteLoadListener
import ctrip.android.basebusiness.remote.bean.RemoteLoadError
import ctrip.android.basebusiness.remote.status.RemoteLoadStatusManager
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.ProguardKeep
import ctrip.foundation.filestorage.CTFileStorageManager
import ctrip.foundation.filestorage.util.FileStorageUtil

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

import kotlin.jvm.JvmStatic

@ProguardKeep
object RemoteFileUtil {
    /**
     * Shared by every PatchProxy call below. While it is null or declines a call, each method runs
     * its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 存放插件so库
     */
    @JvmStatic
    fun getRemoteSoFolderPath(name: String): String {
        // The @JvmStatic getters pass a null target and true as the static flag. Instance-style
        // methods pass this and false.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(name), null, changeQuickRedirect, true, 7123, arrayOf(String::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        val abiType = FoundationLibConfig.getBaseInfoProvider().abiType

        // Both dex and so lookups pass this same decoded constant. An empty result is treated as
        // having no unzip directory to use.
        val successRemoteUnzipDirPath = RemoteDataUtil.getSuccessRemoteUnzipDirPath(name, RemoteDataUtil.decodeBase64Str("YmFiNGFkMjk0YTYzMTE4MGQxNjZmNDg2MDNhY2RiZjc="))
        if (successRemoteUnzipDirPath.isEmpty()) {
            // Fallback when no unzip directory exists: the app's own filesDir/nativeLibs, with no
            // ABI subfolder.
            return File(FoundationContextHolder.getApplication().filesDir, "nativeLibs/").absolutePath
        }
        // Example: directory /d/p with abiType A gives /d/p/nativeLibs/A.
        return "$successRemoteUnzipDirPath${File.separator}nativeLibs${File.separator}${abiType}"
    }

    /**
     * 存放插件dex
     */
    @JvmStatic
    fun getRemoteDexFolderPath(name: String): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(name), null, changeQuickRedirect, true, 7124, arrayOf(String::class.java))
        if (result.isSupported) {
            return result.result as String?
        }

        val successRemoteUnzipDirPath = RemoteDataUtil.getSuccessRemoteUnzipDirPath(name, RemoteDataUtil.decodeBase64Str("YmFiNGFkMjk0YTYzMTE4MGQxNjZmNDg2MDNhY2RiZjc="))
        // Unlike the so lookup, there is no fallback folder for dex, so callers must handle null.
        if (successRemoteUnzipDirPath.isEmpty()) {
            return null
        }
        // Example: directory /d/p gives /d/p/classes.dex.
        return "$successRemoteUnzipDirPath${File.separator}classes.dex"
    }

    /**
     * 用于存放插件的路径
     * @return 存储根目录/remoteSource/name/md5
     */
    fun getRemoteSavePath(abiName:String, name: String, md5: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(abiName,name, md5), this, changeQuickRedirect, false, 7121, arrayOf(String::class.java, String::class.java, String::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        // The layout is root/remoteSource/name/md5, so each md5 of the same name gets its own
        // folder.
        return StringBuffer().append(CTFileStorageManager.getInstance().getPath()).append(File.separator).append("remoteSource").append(File.separator).append(name).append(File.separator).append(md5).toString()
    }

    /**
     * 用于存放的zip tmp路径
     * @return 存储根目录/zipFolder/name/abiName/md5
     */
    fun getZipSavePath(abiName:String, name: String, md5: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(abiName,name, md5), this, changeQuickRedirect, false, 7122, arrayOf(String::class.java, String::class.java, String::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        // Unlike getRemoteSavePath, abiName is a path level here: root/zipFolder/name/abiName/md5.
        return StringBuffer().append(CTFileStorageManager.getInstance().getPath()).append(File.separator).append("zipFolder").append(File.separator).append(name).append(File.separator).append(abiName).append(File.separator).append(md5).toString()
    }

    /**
     * 文件的md5校验
     */
    fun md5(file: File?): String? { //计算MD5值
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(file), this, changeQuickRedirect, false, 7125, arrayOf<Class<*>>(File::class.java))
        if (result.isSupported) {
            return result.result as String?
        }
        var value = ""
        // A null, missing or non-regular file yields an empty string rather than null.
        if (file == null || !file.isFile || !file.exists()) return value
        var inputStream: FileInputStream? = null
        try {
            // Streams the file in 8 KB chunks, so large archives are never held in memory at once.
            val byt = ByteArray(1024 * 8)
            val md5 = MessageDigest.getInstance("MD5")
            inputStream = FileInputStream(file)
            var len = inputStream.read(byt)
            while (len != -1) {
                md5.update(byt, 0, len)
                len = inputStream.read(byt)
            }
            val md5Bytes = md5.digest()
            for (b in md5Bytes) {
                // Masking with 0xff stops negative bytes from sign-extending. Byte 10 gives "a",
                // which is padded to "0a", and -1 gives "ff". The 16-byte digest therefore becomes
                // 32 lowercase hex characters.
                var temp = Integer.toHexString(b.toInt() and 0xff)
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                value += temp
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // If hashing throws, the hex built so far is returned, which may be empty.
        return value
    }

    /**
     * .zip格式检查
     */
    private fun zipFileNameCheck(zipName: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(zipName), this, changeQuickRedirect, false, 7127, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        // Names already ending in .zip are returned untouched, with no existence check.
        if (zipName.endsWith(".zip")) {
            return zipName
        }
        val zipFile = File(zipName)
        // A missing file is not renamed, and its name is returned as given.
        if (!zipFile.exists()) {
            return zipName

        }
        val start = zipName.lastIndexOf('.') // 不存在"."
        if (start == -1) {
            // Example: "plugin" is renamed on disk to "plugin.zip".
            val finalZipName = zipName + ".zip"
            zipFile.renameTo(File(finalZipName))
            return finalZipName
        }
        // The text from the last dot onward, for example ".bin" in "plugin.bin".
        val prefix = zipName.substring(start) // 不存在zip后缀
        if (".zip" != prefix) {
            var subPreFix = zipName.substring(0, start)
            // Example: "plugin.bin" becomes "plugin.zip". The file is renamed on disk and the new
            // name is returned.
            val finalZipName = "$subPreFix.zip"
            zipFile.renameTo(File(finalZipName))
            return finalZipName
        }
        return zipName
    }

    /**
     * 将zip解压到指定目录，失败时通知监听并清空该目录
     */
    fun unZipFile(name: String, zipName: String?, unzipFolderPath: String, remoteLoadListener: IRemoteLoadListener?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(name, zipName, unzipFolderPath, remoteLoadListener), this, changeQuickRedirect, false, 7126, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java, IRemoteLoadListener::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A missing archive is reported as an unzip failure with the file-not-exist message. The
        // target folder is left as it is.
        if (zipName == null || !File(zipName).exists()) {
            RemoteLoadStatusManager.loadFailed(remoteLoadListener, name, RemoteLoadError.ERROR_UNZIP_FAILED, RemoteLoadError.ERROR_FILE_NOT_EXIST.message)
            return false
        }
        // Must run before opening the archive, since it may rename the file and the streams use
        // the returned name.
        val finalZipName = zipFileNameCheck(zipName)
        var isSuccess = false
        var zis: ZipInputStream? = null
        var zipFile: ZipFile? = null
        try { // Begin to unzip
            // Creates the target folder first. Its IOException is caught below and handled like
            // any other unzip failure.
            filePathCheck(unzipFolderPath)
            // The ZipInputStream only walks the entry list. The bytes of each entry are read
            // through the ZipFile opened next.
            zis = ZipInputStream(FileInputStream(finalZipName)) //获得ZipInputStream对象
            zipFile = ZipFile(finalZipName)
            var zipEntry: ZipEntry? //每个zipEntry对象
            while (zis.nextEntry.also { zipEntry = it } != null) {
                // Entries whose names hold a parent-directory step in either slash style are
                // skipped, so nothing is written outside unzipFolderPath.
                if (zipEntry!!.name.contains("../") || zipEntry!!.name.contains("..\\")) {
                    continue
                } //把解压出来的文件写到指定路径文件中
                // Entry names are resolved relative to the target folder, for example "lib/a.so"
                // becomes unzipFolderPath/lib/a.so.
                val zipEntryFile = File(unzipFolderPath, zipEntry!!.name)
                //文件不存在，创建文件父目录
                if (!zipEntryFile.exists()) { //判断创建的是文件夹还是文件
                    // Directory entries only create folders and carry no data to copy.
                    if (zipEntry!!.isDirectory) { //文件夹
                        zipEntryFile.mkdirs()
                        continue
                    } else { //文件
                        // Cuts the path at its last "/" to get the parent folder, which
                        // filePathCheck creates before the file itself.
                        val fileDir = zipEntryFile.path.substring(0, zipEntryFile.path.lastIndexOf("/"))
                        filePathCheck(fileDir)
                        zipEntryFile.createNewFile()
                    }
                } else { //文件如果存在，判断文件是否为文件夹
                    // An existing folder is kept. An existing file falls through and is
                    // overwritten by the copy below.
                    if (zipEntryFile.isDirectory) {
                        zipEntryFile.mkdirs()
                        continue
                    }
                }
                //创建文件完成后，开始解压数据
                val bis = BufferedInputStream(zipFile.getInputStream(zipEntry))
                var read: Int
                val buffer = ByteArray(1024)
                // FileOutputStream truncates the file, so stale content from an earlier unzip is
                // replaced, not appended to.
                val bos = BufferedOutputStream(FileOutputStream(zipEntryFile))
                while (bis.read(buffer).also { read = it } != -1) {
                    bos.write(buffer, 0, read)
                }
                bos.close()
                bis.close()

            }
            // Success returns from inside try, but the finally block still closes both archive
            // handles.
            isSuccess = true
            return isSuccess
        } catch (e: Exception) {
            // Any failure, including a mid-copy IOException, notifies the listener with the
            // exception text and removes the partial output.
            RemoteLoadStatusManager.loadFailed(remoteLoadListener, name, RemoteLoadError.ERROR_UNZIP_FAILED, e.localizedMessage)
            clearDir(unzipFolderPath)
            isSuccess = false
            e.printStackTrace()
        } finally {
            try {
                zis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                zipFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return isSuccess
    }

    /**
     * Only createNewFile can raise the declared IOException.
     */
    @Throws(IOException::class)
    fun filePathCheck(filePath: String) {
        if (PatchProxy.proxy(arrayOf<Any>(filePath), this, changeQuickRedirect, false, 7129, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        val file = File(filePath)
        // A missing path is created as folders. Only when mkdirs fails is the path created as an
        // empty file instead.
        if (!file.exists() && !file.mkdirs()) {
            file.createNewFile()
        }
    }

    /**
     * Locks on the object, so concurrent clears run one at a time. No other method here takes that
     * lock.
     */
    @Synchronized
    fun clearDir(path: String) {
        if (PatchProxy.proxy(arrayOf<Any>(path), this, changeQuickRedirect, false, 7128, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // Deletes the folder and everything under it, as the unzip failure path needs.
        FileStorageUtil.deleteRecursive(File(path))
    }

    /**
     * url取后文件名
     */
    fun getNameFromUrl(url: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(url), this, changeQuickRedirect, false, 7130, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        // "x/y/plugin.zip" gives "plugin.zip". With no "/", lastIndexOf returns -1, so the whole
        // string is returned.
        return url.substring(url.lastIndexOf("/") + 1)
    }
}
