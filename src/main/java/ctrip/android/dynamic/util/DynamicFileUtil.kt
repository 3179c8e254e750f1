/*
 * Builds storage paths for downloaded native libraries, zip packages and resources under the
 * CTFileStorageManager root, and extracts, hashes, reads and loads those files. Zips are placed at
 * a getZipSavePath location and extracted by unZipFile or unZipSoFile into a getSoSavePath or
 * getResUnzipPath folder. Each extracted library path can then be handed to systemLoadSo. Both
 * unzip methods report failures through DynamicTraceUtil and pass the target folder to clearDir
 * before returning false. Per-SDK library lists come from CTSystemLoadConfigProvider and become
 * SoInfo objects, while config text is read from assets or from a Base64-encoded file.
 */
package ctrip.android.dynamic.util

import android.content.Context
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import ctrip.android.dynamic.bean.SoInfo
import ctrip.foundation.filestorage.CTFileStorageManager
import ctrip.foundation.filestorage.util.FileStorageUtil
import ctrip.foundation.sdkload.CTSystemLoadConfigProvider
import ctrip.foundation.sdkload.SoInfoConfig
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object DynamicFileUtil {

    /**
     * 删除ABI文件，并需要注册删除记录
     */
    @JvmStatic
    fun deleteOlderAbiSoFolder(sdkName: String, deletePathRecords: JSONArray) {
        // The "LiveStream" SDK is stored under the folder name "LiveStream2", the same mapping
        // getSoSavePath uses, so both methods work on one tree; any other name is used as given.
        val sdkParentDir = File(
            CTFileStorageManager.getInstance().getPath() + File.separator + if ("LiveStream" == sdkName) "LiveStream2" else sdkName
        )
        if (sdkParentDir.exists() && sdkParentDir.isDirectory) {
            val listFiles = sdkParentDir.listFiles()
            if (listFiles != null) {
                for (soDir in listFiles) {
                    val soDirName = soDir.name
                    // Only children whose names start with "arm", such as "arm64-v8a", are
                    // deleted, and other entries in the SDK folder stay. Each deletion is written
                    // into deletePathRecords by FileStorageUtil.
                    if (soDirName.startsWith("arm")) {
                        FileStorageUtil.deleteWithRecord(soDir, deletePathRecords)
                    }
                }
            }
        }
    }

    /**
     * Produces root/sdkName/abiName/version. For example, root "<root>", sdk "LiveStream", abi
     * "arm64-v8a" and version "1.2" give "<root>/LiveStream2/arm64-v8a/1.2". The context argument
     * is not read.
     */
    @JvmStatic
    fun getSoSavePath(
        context: Context? = null,
        abiName: String,
        sdkName: String,
        version: String
    ): String {
        return if ("LiveStream" == sdkName) {
            StringBuffer().append(CTFileStorageManager.getInstance().getPath()).append(File.separator)
                .append("LiveStream2").append(File.separator).append(abiName)
                .append(File.separator).append(version).toString()
        } else {
            StringBuffer().append(CTFileStorageManager.getInstance().getPath()).append(File.separator)
                .append(sdkName).append(File.separator).append(abiName).append(File.separator)
                .append(version).toString()
        }
    }

    /**
     * Synchronized on the DynamicFileUtil object, so two clearDir calls never run at the same
     * time; both unzip methods call it after a failure.
     */
    @Synchronized
    fun clearDir(path: String) {
        FileStorageUtil.deleteRecursive(File(path))
    }

    //检查路径的正确性，如果不存在就创建
    @Throws(IOException::class)
    fun filePathCheck(filePath: String) {
        val file = File(filePath)
        // Nothing happens when the path already exists, whether as a file or a directory. If
        // mkdirs returns false, a plain file is created at that path instead.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                file.createNewFile()
            }
        }
    }

    //根据url返回最后路径后的名字
    fun getNameFromUrl(url: String): String =
        url.substring(url.lastIndexOf("/") + 1)

    /**
     * Layout is root/resFolder/resKey/version; the context argument is not read.
     */
    fun getResUnzipPath(context: Context, resKey: String, version: String): String =
        StringBuffer().append(CTFileStorageManager.getInstance().getPath()).append(File.separator).append(
            "resFolder"
        ).append(File.separator).append(resKey).append(File.separator).append(version)
            .toString()


    /**
     * Layout is root/zipFolder/sdkName/abiName/version. Unlike getSoSavePath, "LiveStream" is not
     * renamed here, so its zips sit under zipFolder/LiveStream.
     */
    fun getZipSavePath(context: Context?, abiName: String, sdkName: String, version: String): String =
        StringBuffer()
            .append(CTFileStorageManager.getInstance().getPath()).append(File.separator)
            .append("zipFolder").append(File.separator).append(sdkName)
            .append(File.separator).append(abiName).append(File.separator).append(version)
            .toString()

    fun md5(file: File?): String? {
        // Starts as an empty string, so a null input, a directory, a missing file or an exception
        // before the loop yields "" rather than null.
        var value: String? = ""
        val bufferSize = 8192
        if (file == null || !file.isFile || !file.exists()) return value!!
        var digestInputStream: FileInputStream? = null
        try {
            val md5 = MessageDigest.getInstance("MD5")
            digestInputStream = FileInputStream(file)
            val buffer = ByteArray(bufferSize)
            var len: Int
            while (true) {
                len = digestInputStream.read(buffer)
                if (len != -1) {
                    md5.update(buffer, 0, len)
                } else {
                    break
                }
            }
            val bytes = md5.digest()
            for (b in bytes) {
                // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes 255 and
                // prints as "ff". Byte 10 prints as "a" and is padded to "0a", so a complete
                // 16-byte digest becomes 32 lowercase hex characters.
                var str = Integer.toHexString(b.toInt() and 0xFF)
                if (str.length == 1) {
                    str = "0$str"
                }
                value += str
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                digestInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return value!!
    }

    //解压文件
    fun unZipFile(zipName: String?, unzipFolderPath: String): Boolean {
        // A null or absent zip is traced and returns false before the target folder is created.
        if (zipName == null || !File(zipName).exists()) {
            DynamicTraceUtil.traceDynamicLoadUnzipError(zipName, unzipFolderPath, "Zip File Not exist!")
            return false
        }
        try {
            filePathCheck(unzipFolderPath)
            // The ZipInputStream walks the entries in order, while the ZipFile supplies each
            // entry's content through getInputStream. All three are closed by their use blocks,
            // including when an exception leaves them.
            FileInputStream(zipName).use { fileInputStream ->
                ZipInputStream(fileInputStream).use { zipInputStream ->
                    ZipFile(zipName).use { zipFile ->
                    var zipEntry = zipInputStream.getNextEntry()
                    while (zipEntry != null) {
                        // Entry names containing "../" or "..\\" are skipped entirely, and nothing
                        // is written for them.
                        if (zipEntry.name.contains("../") || zipEntry.name.contains("..\\")) {
                            zipEntry = zipInputStream.getNextEntry()
                            continue
                        }
                        val file = File(unzipFolderPath, zipEntry.name)
                        // An existing directory is kept and its entry skipped. An existing file
                        // falls through and is rewritten, because FileOutputStream truncates it.
                        if (file.exists()) {
                            if (file.isDirectory) {
                                file.mkdirs()
                                zipEntry = zipInputStream.getNextEntry()
                                continue
                            }
                        } else {
                            if (zipEntry.isDirectory) {
                                file.mkdirs()
                                zipEntry = zipInputStream.getNextEntry()
                                continue
                            } else {
                                // Parent folders are created first, because the entry for a nested
                                // file may come before any entry for its directory, or without
                                // one.
                                file.parentFile?.mkdirs()
                                file.createNewFile()
                            }
                        }
                        val `in` = BufferedInputStream(zipFile.getInputStream(zipEntry))
                        val out = BufferedOutputStream(FileOutputStream(file))
                        var read = 0
                        val buffer = ByteArray(1024)
                        while (true) {
                            read = `in`.read(buffer)
                            if (read == -1) break
                            out.write(buffer, 0, read)
                        }
                        out.close()
                        `in`.close()
                        zipEntry = zipInputStream.getNextEntry()
                    }
                    }
                }
            }
            return true
        } catch (error: Exception) {
            //  加个合格报错
            DynamicTraceUtil.traceDynamicLoadUnzipError(zipName, unzipFolderPath, error.localizedMessage)
            // Any exception during extraction clears the whole target folder, including entries
            // already written, and the method then returns false.
            clearDir(unzipFolderPath)
            error.printStackTrace()
        }
        return false
    }

    //解压so文件
    fun unZipSoFile(zipName: String?, unzipFolderPath: String): Boolean {
        if (zipName == null || !File(zipName).exists()) {
            DynamicTraceUtil.traceDynamicLoadUnzipError(zipName, unzipFolderPath, "Zip File Not exist!")
            return false
        }
        try {
            filePathCheck(unzipFolderPath)
            FileInputStream(zipName).use { fileInputStream ->
                ZipInputStream(fileInputStream).use { zipInputStream ->
                    ZipFile(zipName).use { zipFile ->
                    var zipEntry = zipInputStream.getNextEntry()
                    while (zipEntry != null) {
                        // Entry names in these zips are Base64 text, and the decoded UTF-8 string
                        // is used as the relative path. A name that is not valid Base64 makes
                        // decode throw, which ends the whole extraction through the catch block.
                        val fileName = String(Base64.decode(zipEntry.name, Base64.NO_WRAP), StandardCharsets.UTF_8)

                        // 验证文件合法性，避免出现 ../ 这样的相对目录
                        if (fileName.isEmpty() || fileName.contains("../") || fileName.contains("..\\")) {
                            zipEntry = zipInputStream.getNextEntry()
                            continue
                        }

                        val file = File(unzipFolderPath, fileName)
                        if (file.exists()) {
                            if (file.isDirectory) {
                                file.mkdirs()
                                zipEntry = zipInputStream.getNextEntry()
                                continue
                            }
                        } else {
                            if (zipEntry.isDirectory) {
                                file.mkdirs()
                                zipEntry = zipInputStream.getNextEntry()
                                continue
                            } else {
                                file.parentFile?.mkdirs()
                                file.createNewFile()
                            }
                        }
                        val `in` = BufferedInputStream(zipFile.getInputStream(zipEntry))
                        val out = BufferedOutputStream(FileOutputStream(file))
                        var read = 0
                        // For names ending in ".so", one read into an 8-byte buffer discards up to
                        // 8 leading bytes of the entry before copying, so the written library is
                        // that much shorter than the stored entry. Every other entry is copied
                        // byte for byte.
                        if (fileName.endsWith(".so")) {
                            //   去除前8位
                            `in`.read(ByteArray(8))
                        }
                        val buffer = ByteArray(1024)
                        while (true) {
                            read = `in`.read(buffer)
                            if (read == -1) break
                            out.write(buffer, 0, read)
                        }
                        out.close()
                        `in`.close()
                        zipEntry = zipInputStream.getNextEntry()
                    }
                    }
                }
            }
            return true
        } catch (error: Exception) {
            DynamicTraceUtil.traceDynamicLoadUnzipError(zipName, unzipFolderPath, error.localizedMessage)
            clearDir(unzipFolderPath)
            error.printStackTrace()
        }
        return false
    }




    /**
     * Returns the loadType of the first config whose name equals sdkName ignoring case. The result
     * is null when the provider gives no list or no entry matches.
     */
    fun getSDKLoadType(sdkName: String): Int? {
        val soConfigs: List<SoInfoConfig>? =
            CTSystemLoadConfigProvider.getInstance().getSoInfoConfigList() ?: return null
        val matchedConfig = soConfigs?.firstOrNull {
            sdkName.equals(it.name, ignoreCase = true)
        }
        return matchedConfig?.loadType
    }

    fun readLocalSoInfoConfigArray(sdkName: String, abiName: String): MutableList<SoInfo>? {
        val soConfigs: List<SoInfoConfig>? =
            CTSystemLoadConfigProvider.getInstance().getSoInfoConfigList() ?: return null
        val matchedConfig = soConfigs?.firstOrNull {
            sdkName.equals(it.name, ignoreCase = true)
        }
        // libs is looked up by ABI name, and a missing key or a value that is not a JSONArray ends
        // in null. The array is then serialized back to JSON text and parsed into a list of SoInfo
        // objects.
        val abiArray = matchedConfig?.libs?.get(abiName) as? JSONArray ?: return null
        return JSON.parseArray(abiArray.toJSONString(), SoInfo::class.java) ?: return null
    }

    fun readJsonStringFromAssets(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            // Lines are appended without their line breaks. An IOException, for example from a
            // missing asset, is printed, and the text read up to that point is returned, which may
            // be "".
            BufferedReader(
                InputStreamReader(
                    context.assets.open(fileName), "utf-8")
            ).use { bufferedReader ->
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    fun readJsonStringFromFile(configFile: File): String? {
        if (!configFile.exists()) {
            return null
        }
        // Lines are joined without separators before the Base64 decoding below. If reading fails,
        // the text gathered so far is kept and decoded.
        var jsonString = ""
        var fileInputStream: FileInputStream? = null
        var bufferedReader: BufferedReader? = null
        try {
            fileInputStream = FileInputStream(configFile)
            bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
            var tempString: String?
            while (bufferedReader.readLine().also { tempString = it } != null) {
                jsonString += tempString
            }
        } catch (error: Exception) {
            error.printStackTrace()
        } finally {
            try {
                fileInputStream?.close()
            } catch (e12: IOException) {
                e12.printStackTrace()
            }
            try {
                bufferedReader?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
        try {
            val base64Bytes = Base64.decode(jsonString, Base64.NO_WRAP)
            jsonString = String(base64Bytes, StandardCharsets.UTF_8)
        } catch (error: Exception) {
            error.printStackTrace()
        }
        return jsonString
    }

    /**
     * Returns false after tracing only for UnsatisfiedLinkError, which covers a missing file or a
     * library built for another ABI, and for SecurityException. Any other throwable reaches the
     * caller. System.load requires soPath to be an absolute path.
     */
    fun systemLoadSo(soPath: String): Boolean {
        try {
            System.load(soPath)
            return true
        } catch (error: UnsatisfiedLinkError) {
            DynamicTraceUtil.traceDynamicSDKLoadSystemLoadSoFailed(soPath, error.message)
            error.printStackTrace()
            return false
        } catch (error: SecurityException) {
            DynamicTraceUtil.traceDynamicSDKLoadSystemLoadSoFailed(soPath, error.message)
            error.printStackTrace()
            return false
        }
    }
}
