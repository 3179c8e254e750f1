/*
 * Tracks per-sdk results of dynamic library loading and keeps the device-side state consistent
 * with them. Results live in two places: an in-process map of success flags, and key-value storage
 * in the "dynamicLoad" domain. The stored values are the preferred abi, each sdk's loaded version,
 * the last loaded abi type and each sdk's SoInfo config JSON. loadSuccess and loadFailed update
 * both places together and tidy the matching files under the file storage root. The config readers
 * parse JSON lists of SoInfo and keep only entries with a name and an md5.
 */
package ctrip.android.dynamic.util

import android.os.Build

import com.alibaba.fastjson.JSON

import ctrip.android.dynamic.bean.SoInfo
import ctrip.android.pkg.PackageDynamicSoManager
import ctrip.foundation.filestorage.CTFileStorageManager
import ctrip.foundation.filestorage.util.FileStorageUtil
import ctrip.foundation.storage.CTKVStorage

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

object DynamicDataUtil {

    private const val CONFIG_FILE_NAME = "config.txt"
    private const val KV_DYNAMIC_LOAD_DOMAIN = "dynamicLoad"
    private const val KV_DYNAMIC_LOAD_KEY_ABINAME = "abiName"
    private const val KV_DYNAMIC_SDK_LOAD_SUCCESS_VERSION = "sdkLoadSuccessVersion"
    private const val KV_DYNAMIC_SDK_LOAD_SUCCESS_ABI_TYPE = "sdkLoadSuccessAbiType"
    private const val KV_DYNAMIC_SO_INFO_LIST_CONFIG = "soInfoListConfig"

    /**
     * Lives only in memory, so isLoadSuccess reports false for every sdk until a result is
     * recorded in the current process. Persisted values survive restarts.
     */
    private val dynamicLoadResultMap = ConcurrentHashMap<String, Boolean>()

    /**
     * Removes the stored abi, so getSupportAbis falls back to plain device order. It also clears
     * the version, so getSdkLoadSuccessVersion returns "0". The unzipped folder is removed unless
     * an install is running.
     */
    fun loadFailed(sdkName: String, abiName: String) {
        dynamicLoadResultMap[sdkName] = false
        removeKVKey(KV_DYNAMIC_LOAD_KEY_ABINAME)
        clearSdkLoadSuccessVersion(sdkName)
        deleteSoOriginFolder(sdkName, abiName)
    }

    /**
     * The abi is written under two keys: the one getSupportAbis reads and the shared abi-type key.
     * File cleanup runs last. It deletes the downloaded zip and every version folder except the
     * one named by version.
     */
    fun loadSuccess(sdkName: String, abiName: String, version: String) {
        dynamicLoadResultMap[sdkName] = true
        storageString(KV_DYNAMIC_LOAD_KEY_ABINAME, abiName)
        storageSdkLoadSuccessVersion(sdkName, version)
        storageSdkLoadSuccessAbiType(abiName)
        deleteSoOriginZip(sdkName, abiName)
        deleteOlderSoFolder(sdkName, abiName, version)
    }

    /**
     * Puts the stored abi first and the other device abis after it in device order. For example,
     * stored "b" with device ["a", "b", "c"] gives ["b", "a", "c"]. With nothing stored,
     * Build.SUPPORTED_ABIS is returned as is.
     */
    fun getSupportAbis(): Array<String> {
        val cachedSupportAbis = reStorageString(KV_DYNAMIC_LOAD_KEY_ABINAME, "")
        if (cachedSupportAbis.isEmpty()) {
            return Build.SUPPORTED_ABIS
        } else {
            // the cached abi goes first, followed by the remaining device abis
            val abisList = Build.SUPPORTED_ABIS
            // The array is sized to the device abi count but never below 1. Unfilled slots keep
            // "".
            val result = Array<String>((1).coerceAtLeast(abisList.size)) {""}
            result[0] = cachedSupportAbis
            var index = 1
            for (abis in abisList) {
                if (cachedSupportAbis == abis) {
                    continue
                }
                result[index++] = abis
            }
            return result
        }
    }

    /**
     * A missing entry means no result was recorded, which reads as false.
     */
    fun isLoadSuccess(sdkName: String) = dynamicLoadResultMap[sdkName] ?: false

    fun getSdkLoadSuccessVersion(sdkName: String) :String {
        // Returns "0" when no load has succeeded or a failure has cleared the key.
        return reStorageString(getSdkLoadSuccessVersionStorageKey(sdkName), "0")
    }

    private fun storageSdkLoadSuccessVersion(sdkName: String, version: String) {
        storageString(getSdkLoadSuccessVersionStorageKey(sdkName), version)
    }

    private fun clearSdkLoadSuccessVersion(sdkName: String) {
        removeKVKey(getSdkLoadSuccessVersionStorageKey(sdkName))
    }

    /**
     * One key is shared by all sdks, so the most recent successful load of any sdk decides this
     * value.
     */
    fun getSdkLoadSuccessAbiType() = reStorageString(getSdkLoadSuccessAbiTypeStorageKey(), "")

    private fun storageSdkLoadSuccessAbiType(abiType: String) {
        storageString(getSdkLoadSuccessAbiTypeStorageKey(), abiType)
    }

    private fun getSdkLoadSuccessVersionStorageKey(sdkName: String) : String {
        // sdk "X" gives the key "X_sdkLoadSuccessVersion".
        return "${sdkName}_${KV_DYNAMIC_SDK_LOAD_SUCCESS_VERSION}"
    }

    private fun getSdkLoadSuccessAbiTypeStorageKey() : String {
        return KV_DYNAMIC_SDK_LOAD_SUCCESS_ABI_TYPE
    }

    /**
     * Returns null when the config file is missing, unreadable or not a JSON array. Otherwise it
     * returns the filtered list, which may be empty.
     */
    fun readSoInfoListConfigFromFile(dirPath: String): List<SoInfo>? {
        val configFile = File(dirPath + File.separator + CONFIG_FILE_NAME)
        if (!configFile.exists()) {
            return null
        }
        val configText = DynamicFileUtil.readJsonStringFromFile(configFile) ?: return null
        try {
            val result = JSON.parseArray(configText, SoInfo::class.java)
            return result.filter { soInfoFilter(it) }
        } catch (ignore: Exception) {
            return null
        }
    }

    /**
     * Returns null when nothing is stored, and also when the stored text fails to parse.
     */
    fun readSoInfoListConfigFromKV(sdkName: String): List<SoInfo>? {
        val configInKV = reStorageString(getSoInfoListConfigStorageKey(sdkName), "")
        if (configInKV.isNotEmpty()) {
            try {
                val result = JSON.parseArray(configInKV, SoInfo::class.java)
                return result.filter { soInfoFilter(it) }
            } catch (ignore: Exception) {
                return null
            }
        }
        return null
    }

    /**
     * Rejects a null SoInfo and any entry whose name or md5 is null or empty.
     */
    private fun soInfoFilter(soInfo: SoInfo?) = !soInfo?.name.isNullOrEmpty() && !soInfo?.md5.isNullOrEmpty()

    /**
     * The string is stored unchecked; it is parsed and filtered only when
     * readSoInfoListConfigFromKV runs.
     */
    fun storageSoInfoListConfig(sdkName: String, soInfoList: String) {
        storageString(getSoInfoListConfigStorageKey(sdkName), soInfoList)
    }

    /**
     * Does nothing while an install is in progress. Deletion errors are printed and never thrown
     * to the caller.
     */
    @JvmStatic
    fun deleteSoOriginZip(sdkName: String, abiName: String) {
        if (PackageDynamicSoManager.sInstalling()) {
            return
        }
        try {
            val soZipFullPath = "${CTFileStorageManager.getInstance().getPath()}${File.separator}ctripDynamicSo${File.separator}$abiName.$sdkName${File.separator}$abiName.$sdkName.zip"
            FileStorageUtil.deleteRecursive(File(soZipFullPath))
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    @JvmStatic
    fun deleteSoOriginFolder(sdkName: String, abiName: String) {
        if (PackageDynamicSoManager.sInstalling()) {
            return
        }
        // Deletes only when the download record exists and its filePath is null or empty.
        val packageModel = PackageDynamicSoManager.getPkginfoFromDownload("$abiName.$sdkName")
        if (packageModel != null) {
            try {
                if (packageModel.filePath.isNullOrEmpty()) {
                    val soUnzipPath = "${CTFileStorageManager.getInstance().getPath()}${File.separator}ctripDynamicSo${File.separator}$abiName.$sdkName"
                    FileStorageUtil.deleteRecursive(File(soUnzipPath))
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }
    }

    private fun deleteOlderSoFolder(sdkName: String, abiName: String, version: String) {
        // The folder is <root>/<sdk>/<abi>, except that sdk "LiveStream" maps to the folder
        // "LiveStream2".
        val soInfoFolder = File("${CTFileStorageManager.getInstance().getPath()}${File.separator}${if (sdkName != "LiveStream") sdkName else "LiveStream2"}${File.separator}$abiName")
        if (soInfoFolder.exists() && soInfoFolder.isDirectory) {
            soInfoFolder.listFiles()?.forEach {
                // With version "3", child "3" is kept and every other child, such as "2", is
                // deleted recursively.
                if (it.name != version) {
                    FileStorageUtil.deleteRecursive(it)
                }
            }
        }
    }

    /**
     * sdk "X" gives the key "X_soInfoListConfig".
     */
    private fun getSoInfoListConfigStorageKey(sdkName: String) : String = "${sdkName}_${KV_DYNAMIC_SO_INFO_LIST_CONFIG}"

    /**
     * Every read, write and removal in this object goes through the "dynamicLoad" domain.
     */
    private fun storageString(key: String, value: String) {
        CTKVStorage.getInstance().setString(KV_DYNAMIC_LOAD_DOMAIN, key, value)
    }

    private fun removeKVKey(key: String) {
        CTKVStorage.getInstance().remove(KV_DYNAMIC_LOAD_DOMAIN, key)
    }

    private fun reStorageString(key: String, defaultValue: String) :String {
        return CTKVStorage.getInstance().getString(KV_DYNAMIC_LOAD_DOMAIN, key, defaultValue)
    }
}
