/*
 * Builds one developer trace event for each step of loading dynamic SDKs and resource packages,
 * and sends it through UBTLogUtil.logDevTrace. Each public method creates a new LinkedHashMap,
 * puts its arguments under fixed content keys as strings, and passes the map with one event code
 * to the private logDevTrace. Booleans become "true" or "false". Nullable values are handled in
 * one of three ways: the key is left out, a placeholder string is written, or the object is turned
 * into JSON with fastjson. The object holds only constants, so its methods share no state and can
 * be called in any order.
 */
package ctrip.android.dynamic.util

import com.alibaba.fastjson.JSON
import ctrip.android.dynamic.bean.SoInfo
import ctrip.android.pkg.Error
import ctrip.android.pkg.PackageDynamicSoManager
import ctrip.android.pkg.PackageModel
import ctrip.foundation.util.UBTLogUtil

/**
 * A singleton with no mutable fields. Every method builds its own map and hands it off, so two
 * calls never touch the same map inside this object.
 */
object DynamicTraceUtil {

    /**
     * Event codes passed as the actionCode argument to logDevTrace. Each one is used by exactly
     * one public method below, so renaming a string changes the code that event is logged under.
     */
    private const val KEY_O_DYNAMIC_LOAD_ASYNC_LOAD_METHOD_CALL = "o_dynamic_load_async_load_method_call"
    private const val KEY_O_DYNAMIC_LOAD_LOAD_METHOD_CALL = "o_dynamic_load_load_method_call"
    private const val KEY_O_DYNAMIC_LOAD_CHECK_METHOD_CALL = "o_dynamic_load_check_method_call"
    private const val KEY_O_DYNAMIC_LOAD_CHECK_METHOD_RESULT = "o_dynamic_load_check_method_result"
    private const val KEY_O_DYNAMIC_LOAD_SYNC_LOAD_METHOD_CALL = "o_dynamic_load_sync_load_method_call"
    private const val KEY_O_DYNAMIC_LOAD_RES_METHOD_CALL = "o_dynamic_load_res_method_call"
    private const val KEY_O_DYNAMIC_LOAD_RES_ZIP_UNREADY = "o_dynamic_load_res_zip_unready"
    private const val KEY_O_DYNAMIC_LOAD_RES_CHECK_SUCCESS = "o_dynamic_load_res_check_success"
    private const val KEY_O_DYNAMIC_LOAD_RES_SUCCESS = "o_dynamic_load_res_success"
    private const val KEY_O_DYNAMIC_LOAD_RES_FAILED = "o_dynamic_load_res_failed"
    private const val KEY_O_DYNAMIC_LOAD_UNZIP_ERROR = "o_dynamic_load_unzip_error"
    private const val KEY_O_DYNAMIC_LOAD_SO_FROM_ZIP_START = "o_dynamic_load_so_from_zip_start"
    private const val KEY_O_DYNAMIC_LOAD_SO_FROM_ZIP_SUCCESS = "o_dynamic_load_so_from_zip_success"
    private const val KEY_O_DYNAMIC_LOAD_SO_FROM_ZIP_FAILED = "o_dynamic_load_so_from_zip_failed"
    private const val KEY_O_DYNAMIC_LOAD_SO_FROM_LOCAL_START = "o_dynamic_load_so_from_local_start"
    private const val KEY_O_DYNAMIC_LOAD_SO_FROM_LOCAL_SUCCESS = "o_dynamic_load_so_from_local_success"
    private const val KEY_O_DYNAMIC_LOAD_SO_FROM_LOCAL_FAILED = "o_dynamic_load_so_from_local_failed"
    private const val KEY_O_DYNAMIC_LOAD_LOCAL_SO_CONFIG_CHECK_FAILED = "o_dynamic_load_local_so_config_check_failed"
    private const val KEY_O_DYNAMIC_LOAD_SDK_CONFIG_INFO_FROM_MCD = "o_dynamic_load_sdk_config_info_from_mcd"
    private const val KEY_O_DYNAMIC_LOAD_LOAD_FAILED = "o_dynamic_load_load_failed"
    private const val KEY_O_DYNAMIC_LOAD_LOAD_SUCCESS = "o_dynamic_load_load_success"
    private const val KEY_O_DYNAMIC_LOAD_SDK_ZIP_DOWNLOAD = "o_dynamic_load_sdk_zip_download"
    private const val KEY_O_DYNAMIC_LOAD_SDK_ZIP_DOWNLOAD_FAILED = "o_dynamic_load_sdk_zip_download_failed"
    private const val KEY_O_DYNAMIC_LOAD_SYSTEM_LOAD_SO = "o_dynamic_load_system_load_so"
    private const val KEY_O_DYNAMIC_LOAD_SYSTEM_LOAD_SO_FAILED = "o_dynamic_load_system_load_so_failed"
    private const val KEY_O_DYNAMIC_LOAD_LOAD_EXIST = "o_dynamic_load_load_exist"
    private const val KEY_O_DYNAMIC_LOAD_ADD_DYNAMIC_LOAD_TASK_METHOD_CALL = "o_dynamic_load_add_dynamic_load_task_method_call"
    private const val KEY_O_DYNAMIC_LOAD_ADD_DYNAMIC_DOWNLOAD_TASK_METHOD_CALL = "o_dynamic_load_add_dynamic_download_task_method_call"
    private const val KEY_O_DYNAMIC_LOAD_EXIST_DYNAMIC_DOWNLOAD_TASK = "o_dynamic_load_exist_dynamic_download_task"
    private const val KEY_O_DYNAMIC_LOAD_EXIST_DYNAMIC_LOAD_TASK = "o_dynamic_load_exist_dynamic_load_task"
    /**
     * The logged code is the string value, which ends in _method. The _CALL suffix in the
     * constant's name never reaches the trace.
     */
    private const val KEY_O_DYNAMIC_LOAD_CANCEL_DYNAMIC_LOAD_TASK_METHOD_CALL = "o_dynamic_load_cancel_dynamic_load_task_method"
    private const val KEY_O_DYNAMIC_LOAD_FRONT_CHECK_START = "o_dynamic_load_front_check_start"
    private const val KEY_O_DYNAMIC_LOAD_FRONT_CHECK_RESULT = "o_dynamic_load_front_check_result"
    private const val KEY_O_DYNAMIC_LOAD_FRONT_LOAD_START = "o_dynamic_load_front_load_start"
    private const val KEY_O_DYNAMIC_LOAD_FRONT_LOAD_RESULT = "o_dynamic_load_front_load_result"
    private const val KEY_O_DYNAMIC_LOAD_BACKGROUND_CHECK_START = "o_dynamic_load_background_check_start"
    private const val KEY_O_DYNAMIC_LOAD_BACKGROUND_CHECK_RESULT = "o_dynamic_load_background_check_result"
    private const val KEY_O_DYNAMIC_LOAD_BACKGROUND_LOAD_START = "o_dynamic_load_background_load_start"
    private const val KEY_O_DYNAMIC_LOAD_BACKGROUND_LOAD_RESULT = "o_dynamic_load_background_load_result"
    private const val KEY_O_DYNAMIC_CHECK_LOAD_SO_FROM_LOCAL_START = "o_dynamic_check_load_so_from_local_start"
    private const val KEY_O_DYNAMIC_CHECK_LOAD_SO_FROM_LOCAL_SUCCESS = "o_dynamic_check_load_so_from_local_success"
    private const val KEY_O_DYNAMIC_CHECK_LOAD_SO_FROM_LOCAL_FAILED = "o_dynamic_check_load_so_from_local_failed"
    private const val KEY_O_DYNAMIC_LOAD_GET_DYNAMIC_PACKAGE_INFO_RESULT = "o_dynamic_load_get_dynamic_package_info_result"
    private const val KEY_O_DYNAMIC_LOAD_DOWNLOAD_NEWEST_SDK_FAILED = "o_dynamic_load_download_newest_sdk_failed"
    private const val KEY_O_DYNAMIC_LOAD_DOWNLOAD_NEWEST_SDK_RESULT = "o_dynamic_load_download_newest_sdk_result"
    private const val KEY_O_DYNAMIC_LOAD_DOWNLOAD_NEWEST_SDK_START = "o_dynamic_load_download_newest_sdk_start"

    /**
     * Keys inside each event's content map. They are shared across events, so a value such as
     * sdkName or ifBackLoading sits under the same key in every event that carries it.
     */
    private const val TRACE_CONTENT_KEY_SDK_NAME = "sdkName"
    private const val TRACE_CONTENT_KEY_ABI_NAME = "abiName"
    private const val TRACE_CONTENT_KEY_VERSION = "version"
    private const val TRACE_CONTENT_KEY_ERROR_MESSAGE = "errorMessage"
    private const val TRACE_CONTENT_KEY_SO_PATH = "soPath"
    private const val TRACE_CONTENT_KEY_IF_BACK_LOADING = "ifBackLoading"
    private const val TRACE_CONTENT_KEY_RESULT = "result"
    private const val TRACE_CONTENT_KEY_LOCAL_VERSION = "localVersion"
    private const val TRACE_CONTENT_KEY_URL = "url"
    private const val TRACE_CONTENT_KEY_SAVE_DIR = "saveDir"
    private const val TRACE_CONTENT_KEY_ZIP_PATH = "zipPath"
    private const val TRACE_CONTENT_KEY_UN_ZIP_PATH = "unzipPath"
    private const val TRACE_CONTENT_KEY_LOCAL_SO_CONFIG_LIST = "localSoConfigList"
    private const val TRACE_CONTENT_KEY_TARGET_SO_CONFIG_LIST = "targetSoConfigList"
    /**
     * The trace key is the string "showLoadingPage", not the constant's name.
     */
    private const val TRACE_CONTENT_KEY_IF_SHOW_LOADING_PAGE = "showLoadingPage"
    private const val TRACE_CONTENT_KEY_RES_KEY = "resKey"
    private const val TRACE_CONTENT_CONFIG_JSON = "configJson"
    private const val TRACE_CONTENT_KEY_DYNAMIC_PACKAGE_INFO = "dynamicPackageInfo"
    private const val TRACE_CONTENT_KEY_DOWNLOAD_ERROR = "downloadError"
    /**
     * Holds the fastjson form of a PackageModel, or the literal "Null", in both download-newest
     * events.
     */
    private const val TRACE_CONTENT_KEY_PACKAGE_MODEL = "packageModel"

    /**
     * The three string parameters default to null, so a caller can pass only ifBackLoading. It
     * uses isNullOrEmpty, so both null and "" are left out. Most other methods check only != null
     * and keep empty strings. Example: abiName = "", sdkName = "a", version = null, ifBackLoading
     * = true gives {sdkName=a, ifBackLoading=true}.
     */
    fun traceDynamicSDKLoadLoadExist(abiName: String? = null, sdkName: String? = null,
                                     version: String? = null, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        if (!abiName.isNullOrEmpty()) {
            map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        }
        if (!sdkName.isNullOrEmpty()) {
            map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        }
        if (!version.isNullOrEmpty()) {
            map[TRACE_CONTENT_KEY_VERSION] = version
        }
        // Always present, even when all three optional strings were dropped, so this event never
        // has an empty content map.
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_LOAD_EXIST, map)


    }

    /**
     * 异步load
     */
    fun traceDynamicSDKASyncLoadMethodCall() {
        // Sends only the event code. The empty map is still built because logDevTrace takes a
        // non-null Map.
        val map = LinkedHashMap<String, String>()
        logDevTrace(KEY_O_DYNAMIC_LOAD_ASYNC_LOAD_METHOD_CALL, map)
    }

    /**
     * Same shape as the async and sync markers: an empty content map, with only the event code
     * telling the three apart.
     */
    fun traceDynamicSDKLoadMethodCall() {
        val map = LinkedHashMap<String, String>()
        logDevTrace(KEY_O_DYNAMIC_LOAD_LOAD_METHOD_CALL, map)
    }

    /**
     * Opens a check for one SDK. Its outcome is logged by traceCheckSDKLoadMethodResult under the
     * same sdkName and ifBackLoading keys, so the two events can be lined up by those values.
     */
    fun traceCheckSDKLoadMethodCall(sdkName: String, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_CHECK_METHOD_CALL, map)

    }

    /**
     * The result Boolean is written as "true" or "false" under "result", after sdkName and before
     * ifBackLoading in the map's order.
     */
    fun traceCheckSDKLoadMethodResult(sdkName: String, result: Boolean, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_RESULT] = result.toString()
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_CHECK_METHOD_RESULT, map)
    }

    /**
     * No arguments, so the event carries only its code.
     */
    fun traceDynamicSDKSyncLoadMethodCall() {
        val map = LinkedHashMap<String, String>()
        logDevTrace(KEY_O_DYNAMIC_LOAD_SYNC_LOAD_METHOD_CALL, map)
    }

    /**
     * Every resource-package event keys on resKey. This first one carries nothing else.
     */
    fun traceDynamicLoadResMethodCall(resKey: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_RES_KEY] = resKey
        logDevTrace(KEY_O_DYNAMIC_LOAD_RES_METHOD_CALL, map)

    }

    /**
     * Logged with resKey only, unlike the success and failure events, which also carry a version.
     */
    fun traceDynamicLoadResZipUnReady(resKey: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_RES_KEY] = resKey
        logDevTrace(KEY_O_DYNAMIC_LOAD_RES_ZIP_UNREADY, map)
    }

    /**
     * Carries resKey and version, without the unzip path that the check-success event adds.
     */
    fun traceDynamicLoadResSuccess(resKey: String, version: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_RES_KEY] = resKey
        map[TRACE_CONTENT_KEY_VERSION] = version
        logDevTrace(KEY_O_DYNAMIC_LOAD_RES_SUCCESS, map)
    }

    /**
     * The only resource event that records unzipPath, placed after resKey and version.
     */
    fun traceDynamicLoadResCheckSuccess(resKey: String, version: String, unZipPath: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_RES_KEY] = resKey
        map[TRACE_CONTENT_KEY_VERSION] = version
        map[TRACE_CONTENT_KEY_UN_ZIP_PATH] = unZipPath
        logDevTrace(KEY_O_DYNAMIC_LOAD_RES_CHECK_SUCCESS, map)
    }

    /**
     * Records resKey and version but no error text. A failure here shows only which key and
     * version failed.
     */
    fun traceDynamicLoadResFailed(resKey: String, version: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_RES_KEY] = resKey
        map[TRACE_CONTENT_KEY_VERSION] = version
        logDevTrace(KEY_O_DYNAMIC_LOAD_RES_FAILED, map)
    }

    /**
     * unZipPath is required and always written. zipPath and errorMessage are left out when null,
     * while an empty string is still written. Example: (null, "/d", "boom") gives {unzipPath=/d,
     * errorMessage=boom}.
     */
    fun traceDynamicLoadUnzipError(zipPath: String?, unZipPath: String, errorMessage: String?) {
        val map = LinkedHashMap<String, String>()
        if (zipPath != null) {
            map[TRACE_CONTENT_KEY_ZIP_PATH] = zipPath
        }
        map[TRACE_CONTENT_KEY_UN_ZIP_PATH] = unZipPath
        if (errorMessage != null) {
            map[TRACE_CONTENT_KEY_ERROR_MESSAGE] = errorMessage
        }
        logDevTrace(KEY_O_DYNAMIC_LOAD_UNZIP_ERROR, map)
    }

    /**
     * The parameters list localVersion before version, but the map puts "version" first and
     * "localVersion" second. Map order follows the put calls, not the parameter order.
     */
    fun traceDynamicLoadSoFromZipStart(abiName: String, sdkName: String, localVersion: String, version: String, zipPath: String?, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        map[TRACE_CONTENT_KEY_LOCAL_VERSION] = localVersion
        // zipPath is nullable here while abiName, sdkName and the versions are required, so an
        // event may lack zipPath but never the version fields.
        if (zipPath != null) {
            map[TRACE_CONTENT_KEY_ZIP_PATH] = zipPath
        }
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_SO_FROM_ZIP_START, map)

    }

    /**
     * Same keys as the zip-start event minus localVersion. zipPath is left out when null.
     */
    fun traceDynamicLoadSoFromZipSuccess(abiName: String, sdkName: String, version: String, zipPath: String?, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        if (zipPath != null) {
            map[TRACE_CONTENT_KEY_ZIP_PATH] = zipPath
        }
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_SO_FROM_ZIP_SUCCESS, map)
    }

    /**
     * Adds errorMessage after zipPath. Each of the two is left out on its own when null, so a
     * failure can be logged with neither of them.
     */
    fun traceDynamicLoadSoFromZipFailed(abiName: String, sdkName: String, version: String, zipPath: String?, errorMessage: String?, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        if (zipPath != null) {
            map[TRACE_CONTENT_KEY_ZIP_PATH] = zipPath
        }
        if (errorMessage != null) {
            map[TRACE_CONTENT_KEY_ERROR_MESSAGE] = errorMessage
        }
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_SO_FROM_ZIP_FAILED, map)
    }

    /**
     * Local-load events always carry abiName, sdkName, version and ifBackLoading. There is no path
     * key, unlike the zip events.
     */
    fun traceDynamicLoadSoFromLocalStart(abiName: String, sdkName: String,
                                         version: String, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_SO_FROM_LOCAL_START, map)
    }

    /**
     * Same four keys as the local-start event, under the success code.
     */
    fun traceDynamicLoadSoFromLocalSuccess(abiName: String, sdkName: String,
                                           version: String, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_SO_FROM_LOCAL_SUCCESS, map)
    }

    /**
     * Same keys as the local-start event, plus errorMessage, which sits between version and
     * ifBackLoading when present.
     */
    fun traceDynamicLoadSoFromLocalFailed(abiName: String, sdkName: String,
                                          version: String, errorMessage: String?,
                                          ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        // let on a null-safe call runs only for a non-null message, which matches the explicit
        // null checks used elsewhere.
        errorMessage?.let {
            map[TRACE_CONTENT_KEY_ERROR_MESSAGE] = it
        }
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_SO_FROM_LOCAL_FAILED, map)
    }

    /**
     * Takes the same arguments as traceDynamicLoadSoFromLocalStart but logs a different code
     * (o_dynamic_check_...). This keeps check-path and load-path events apart while their content
     * keys stay identical.
     */
    fun traceDynamicCheckLoadSoFromLocalStart(abiName: String, sdkName: String,
                                              version: String, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_CHECK_LOAD_SO_FROM_LOCAL_START, map)
    }

    /**
     * Same keys as the check-start event, under the check-success code.
     */
    fun traceDynamicCheckLoadSoFromLocalSuccess(abiName: String, sdkName: String,
                                                version: String, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_CHECK_LOAD_SO_FROM_LOCAL_SUCCESS, map)
    }

    /**
     * Same handling of errorMessage as the local-load failure, under the check-failure code.
     */
    fun traceDynamicCheckLoadSoFromLocalFailed(abiName: String, sdkName: String,
                                               version: String, errorMessage: String?,
                                               ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        errorMessage?.let {
            map[TRACE_CONTENT_KEY_ERROR_MESSAGE] = it
        }
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_CHECK_LOAD_SO_FROM_LOCAL_FAILED, map)
    }

    /**
     * Each list becomes a fastjson JSON array of SoInfo when it has at least one element. Both
     * null and an empty list write the text "Null", so the trace cannot tell those two cases
     * apart. Example: local = emptyList(), target = null gives localSoConfigList=Null and
     * targetSoConfigList=Null.
     */
    fun traceLocalSoConfigCheckFailed(abiName: String, sdkName: String, localSoConfigList: List<SoInfo>?, targetSoConfigList: List<SoInfo>?) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        if (!localSoConfigList.isNullOrEmpty()) {
            map[TRACE_CONTENT_KEY_LOCAL_SO_CONFIG_LIST] = JSON.toJSONString(localSoConfigList)
        } else {
            map[TRACE_CONTENT_KEY_LOCAL_SO_CONFIG_LIST] = "Null"
        }
        if (!targetSoConfigList.isNullOrEmpty()) {
            map[TRACE_CONTENT_KEY_TARGET_SO_CONFIG_LIST] = JSON.toJSONString(targetSoConfigList)
        } else {
            map[TRACE_CONTENT_KEY_TARGET_SO_CONFIG_LIST] = "Null"
        }
        logDevTrace(KEY_O_DYNAMIC_LOAD_LOCAL_SO_CONFIG_CHECK_FAILED, map)
    }

    /**
     * configJson is stored as the given string, not parsed or re-serialized. Null and "" both
     * become "Null". A malformed JSON string is logged unchanged.
     */
    fun traceMCDSDKConfigInfo(abiName: String, sdkName: String, version: String, configJson: String?) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        if (!configJson.isNullOrEmpty()) {
            map[TRACE_CONTENT_CONFIG_JSON] = configJson
        } else {
            map[TRACE_CONTENT_CONFIG_JSON] = "Null"
        }

        logDevTrace(KEY_O_DYNAMIC_LOAD_SDK_CONFIG_INFO_FROM_MCD, map)

    }

    /**
     * All three fields are required, so a success event always names the ABI, the SDK and the
     * version.
     */
    fun traceDynamicSDKLoadSuccess(abiName: String, sdkName: String, version: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_VERSION] = version
        logDevTrace(KEY_O_DYNAMIC_LOAD_LOAD_SUCCESS, map)
    }

    /**
     * Only abiName is required. sdkName, version and errorMessage are each left out when null,
     * which lets a failure be logged before the SDK or version is known.
     */
    fun traceDynamicSDKLoadFailed(abiName: String, sdkName: String?, version: String?, errorMessage: String?) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_ABI_NAME] = abiName
        if (sdkName != null) {
            map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        }
        if (version != null) {
            map[TRACE_CONTENT_KEY_VERSION] = version
        }
        if (errorMessage != null) {
            map[TRACE_CONTENT_KEY_ERROR_MESSAGE] = errorMessage
        }
        logDevTrace(KEY_O_DYNAMIC_LOAD_LOAD_FAILED, map)
    }

    /**
     * Logs where the zip will be saved and the URL it comes from, in that key order.
     */
    fun traceDynamicSDKLoadZipDownload(saveDir: String, url: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SAVE_DIR] = saveDir
        map[TRACE_CONTENT_KEY_URL] = url
        logDevTrace(KEY_O_DYNAMIC_LOAD_SDK_ZIP_DOWNLOAD, map)
    }

    /**
     * Same as the download event, plus errorMessage when it is non-null.
     */
    fun traceDynamicSDKLoadZipDownloadFailed(saveDir: String, url: String, errorMessage: String?) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SAVE_DIR] = saveDir
        map[TRACE_CONTENT_KEY_URL] = url
        if (errorMessage != null) {
            map[TRACE_CONTENT_KEY_ERROR_MESSAGE] = errorMessage
        }
        logDevTrace(KEY_O_DYNAMIC_LOAD_SDK_ZIP_DOWNLOAD_FAILED, map)
    }

    /**
     * Records only the library path passed in.
     */
    fun traceDynamicSDKLoadSystemLoadSo(soPath: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SO_PATH] = soPath
        logDevTrace(KEY_O_DYNAMIC_LOAD_SYSTEM_LOAD_SO, map)
    }

    /**
     * Same soPath key, plus errorMessage when it is non-null.
     */
    fun traceDynamicSDKLoadSystemLoadSoFailed(soPath: String, errorMessage: String?) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SO_PATH] = soPath
        if (errorMessage != null) {
            map[TRACE_CONTENT_KEY_ERROR_MESSAGE] = errorMessage
        }
        logDevTrace(KEY_O_DYNAMIC_LOAD_SYSTEM_LOAD_SO_FAILED, map)
    }

    /**
     * Carries only sdkName under the existing-load-task code.
     */
    fun traceDynamicLoadTaskExist(sdkName: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        logDevTrace(KEY_O_DYNAMIC_LOAD_EXIST_DYNAMIC_LOAD_TASK, map)
    }

    /**
     * The map gets only the sdkName entry before it is logged under the existing-download-task
     * code.
     */
    fun traceDynamicDownloadTaskExist(sdkName: String, abiName: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        logDevTrace(KEY_O_DYNAMIC_LOAD_EXIST_DYNAMIC_DOWNLOAD_TASK, map)
    }

    /**
     * Carries only sdkName under the add-load-task code.
     */
    fun traceAddDynamicLoadTaskMethodCall(sdkName: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        logDevTrace(KEY_O_DYNAMIC_LOAD_ADD_DYNAMIC_LOAD_TASK_METHOD_CALL, map)
    }

    /**
     * Builds a one-entry map with sdkName, under the add-download-task code.
     */
    fun traceAddDynamicDownloadTaskMethodCall(sdkName: String, abiName: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        logDevTrace(KEY_O_DYNAMIC_LOAD_ADD_DYNAMIC_DOWNLOAD_TASK_METHOD_CALL, map)
    }

    /**
     * Carries only sdkName, under the code whose string ends in _method.
     */
    fun traceCancelDynamicLoadTaskMethodCall(sdkName: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        logDevTrace(KEY_O_DYNAMIC_LOAD_CANCEL_DYNAMIC_LOAD_TASK_METHOD_CALL, map)
    }

    /**
     * The front-check events carry showLoadingPage as "true" or "false". The background variants
     * below have no such key.
     */
    fun traceDynamicFrontCheckStart(sdkName: String, showLoadingPage: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_IF_SHOW_LOADING_PAGE] = showLoadingPage.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_FRONT_CHECK_START, map)
    }

    /**
     * Key order is sdkName, showLoadingPage, result. The result is the Boolean outcome turned into
     * text.
     */
    fun traceDynamicFrontCheckResult(sdkName: String, showLoadingPage: Boolean, result: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_IF_SHOW_LOADING_PAGE] = showLoadingPage.toString()
        map[TRACE_CONTENT_KEY_RESULT] = result.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_FRONT_CHECK_RESULT, map)
    }

    /**
     * Same keys as the front-check start event, under the front-load code.
     */
    fun traceDynamicFrontLoadStart(sdkName: String, showLoadingPage: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_IF_SHOW_LOADING_PAGE] = showLoadingPage.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_FRONT_LOAD_START, map)
    }

    /**
     * Same key layout as the front-check result event, under the front-load result code.
     */
    fun traceDynamicFrontLoadResult(sdkName: String, showLoadingPage: Boolean, result: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_IF_SHOW_LOADING_PAGE] = showLoadingPage.toString()
        map[TRACE_CONTENT_KEY_RESULT] = result.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_FRONT_LOAD_RESULT, map)
    }

    /**
     * Background events carry sdkName only, or sdkName and result. They have neither
     * showLoadingPage nor ifBackLoading.
     */
    fun traceDynamicBackgroundCheckStart(sdkName: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        logDevTrace(KEY_O_DYNAMIC_LOAD_BACKGROUND_CHECK_START, map)
    }

    /**
     * result is written after sdkName as "true" or "false".
     */
    fun traceDynamicBackgroundCheckResult(sdkName: String, result: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_RESULT] = result.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_BACKGROUND_CHECK_RESULT, map)
    }

    /**
     * Carries only sdkName, under the background-load start code.
     */
    fun traceDynamicBackgroundLoadStart(sdkName: String) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        logDevTrace(KEY_O_DYNAMIC_LOAD_BACKGROUND_LOAD_START, map)
    }

    /**
     * Pairs with the background-load start event by sdkName, adding result.
     */
    fun traceDynamicBackgroundLoadResult(sdkName: String, result: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_RESULT] = result.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_BACKGROUND_LOAD_RESULT, map)
    }

    /**
     * A non-null DynamicPackageInfo is serialized with fastjson, so the logged fields are whatever
     * fastjson reads from that object. Null writes the lowercase text "null", while the
     * download-newest methods below write "Null".
     */
    fun traceGetDynamicPackageInfoResult(sdkName: String, dynamicPackageInfo: PackageDynamicSoManager.DynamicPackageInfo?, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        if (dynamicPackageInfo == null) {
            map[TRACE_CONTENT_KEY_DYNAMIC_PACKAGE_INFO] = "null"
        } else {
            map[TRACE_CONTENT_KEY_DYNAMIC_PACKAGE_INFO] = JSON.toJSONString(dynamicPackageInfo)
        }
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_GET_DYNAMIC_PACKAGE_INFO_RESULT, map)

    }

    /**
     * Error here is ctrip.android.pkg.Error from the imports, not kotlin.Error. Model and error
     * are each serialized with fastjson, or written as "Null", and both keys are always present.
     * Unlike traceDownloadNewestSDKResult, this event has no ifBackLoading.
     */
    fun traceDownloadNewestSDKFailed(sdkName: String, model: PackageModel?, error: Error?) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        if (model == null) {
            map[TRACE_CONTENT_KEY_PACKAGE_MODEL] = "Null"
        } else {
            map[TRACE_CONTENT_KEY_PACKAGE_MODEL] = JSON.toJSONString(model)
        }
        if (error == null) {
            map[TRACE_CONTENT_KEY_DOWNLOAD_ERROR] = "Null"
        } else {
            map[TRACE_CONTENT_KEY_DOWNLOAD_ERROR] = JSON.toJSONString(error)
        }
        logDevTrace(KEY_O_DYNAMIC_LOAD_DOWNLOAD_NEWEST_SDK_FAILED, map)

    }

    /**
     * Same model and error handling as the failed variant, plus ifBackLoading. A successful result
     * would typically show downloadError=Null next to a serialized packageModel.
     */
    fun traceDownloadNewestSDKResult(sdkName: String, model: PackageModel?, error: Error?, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        if (model == null) {
            map[TRACE_CONTENT_KEY_PACKAGE_MODEL] = "Null"
        } else {
            map[TRACE_CONTENT_KEY_PACKAGE_MODEL] = JSON.toJSONString(model)
        }
        if (error == null) {
            map[TRACE_CONTENT_KEY_DOWNLOAD_ERROR] = "Null"
        } else {
            map[TRACE_CONTENT_KEY_DOWNLOAD_ERROR] = JSON.toJSONString(error)
        }
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_DOWNLOAD_NEWEST_SDK_RESULT, map)

    }

    /**
     * Opens the download-newest sequence with sdkName and ifBackLoading, the same keys the result
     * event carries.
     */
    fun traceDownloadNewestSDKStart(sdkName: String, ifBackLoading: Boolean) {
        val map = LinkedHashMap<String, String>()
        map[TRACE_CONTENT_KEY_SDK_NAME] = sdkName
        map[TRACE_CONTENT_KEY_IF_BACK_LOADING] = ifBackLoading.toString()
        logDevTrace(KEY_O_DYNAMIC_LOAD_DOWNLOAD_NEWEST_SDK_START, map)
    }

    /**
     * Every public method sends its event through this single call, so changing how or where
     * traces are sent only needs a change here.
     */
    private fun logDevTrace(actionCode: String, content: Map<String, String>) {
        UBTLogUtil.logDevTrace(actionCode, content)
    }
}
