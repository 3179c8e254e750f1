/*
 * Lists the failure reasons of the dynamic SDK load flow, each paired with a message string. Most
 * messages are the constant name without its ERROR_ prefix, but ERROR_ZIP_UNREADY keeps the prefix
 * in its message.
 */
package ctrip.android.dynamic.bean

import com.meituan.robust.ChangeQuickRedirect

import ctrip.foundation.ProguardKeep

@ProguardKeep
enum class DynamicLoadError(val message: String) {
    ERROR_LOAD_SDK_CONFIG_FAILED("LOAD_SDK_CONFIG_FAILED"),
    ERROR_HTTP_REQUEST_FAILED("HTTP_REQUEST_FAILED"),
    ERROR_UNZIP_FILE_FAILED("UNZIP_FILE_FAILED"),
    ERROR_ZIP_MD5_CHECK_FAILED("ZIP_MD5_CHECK_FAILED"),
    ERROR_SO_MD5_CHECK_FAILED("SO_MD5_CHECK_FAILED"),
    ERROR_SO_LOAD_FAILED("SO_LOAD_FAILED"),
    ERROR_LOAD_ALREADY_EXIST("LOAD_ALREADY_EXIST"),
    ERROR_ZIP_UNREADY("ERROR_ZIP_UNREADY"),
    ERROR_SO_FOLDER_NOT_EXIST("SO_FOLDER_NOT_EXIST"),
    ERROR_SO_LOAD_CHECK_FAILED("SO_LOAD_CHECK_FAILED"),
    ERROR_LOCAL_SO_INFO_CHECK_FAILED("LOCAL_SO_INFO_CHECK_FAILED"),
    ERROR_DOWNLOAD_NEWEST_SDK_FAILED("DOWNLOAD_NEWEST_SDK_FAILED");

    /**
     * The companion holds a nullable ChangeQuickRedirect that starts as null.
     */
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
