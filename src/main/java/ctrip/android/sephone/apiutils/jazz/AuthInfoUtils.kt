/*
 * Fills a caller-supplied AuthModel with the current grant state of the sensor, microphone,
 * camera, contacts, calendar, storage, location and notification permissions, plus fingerprint
 * enrolment and Wi-Fi support, all queried from AuthHelper, then logs the model as JSON.
 */
package ctrip.android.sephone.apiutils.jazz

import android.content.Context

import com.alibaba.fastjson.JSON

import ctrip.android.sephone.apiutils.auth.AuthHelper
import ctrip.android.sephone.apiutils.auth.AuthModel

object AuthInfoUtils {
    fun getAuthInfo(context: Context, authModel: AuthModel) {
        var helper = AuthHelper
        // The accelerometer, gyro and step counting fields all read the same sensors check, so
        // they always carry the same value, either "InUse" or "Denied".
        authModel.accelerometer = if (helper.isSensorsPermissionGranted(context)) "InUse" else "Denied"
        authModel.gyro = if (helper.isSensorsPermissionGranted(context)) "InUse" else "Denied"
        authModel.stepCounting = if (helper.isSensorsPermissionGranted(context)) "InUse" else "Denied"
        authModel.audio = if (helper.isRecordAudioPermissionGranted(context)) "InUse" else "Denied"
        authModel.camera = if (helper.isCameraPermissionGranted(context)) "InUse" else "Denied"
        // Contacts and calendar use a two-character read/write string instead: read granted and
        // write denied gives "r-", both granted gives "rw", neither gives "--".
        authModel.address = (if (helper.isReadContactsPermissionGranted(context)) "r" else "-") + (if (helper.isWriteContactsPermissionGranted(context)) "w" else "-")
        authModel.calendar = (if (helper.isReadCalendarPermissionGranted(context)) "r" else "-") + (if (helper.isWriteCalendarPermissionGranted(context)) "w" else "-")
        // Photo access is judged by the write-external-storage check, and push and remind below
        // share one notification check.
        authModel.photo = if (helper.isWriteExternalStoragePermissionGranted(context)) "InUse" else "Denied";
        authModel.location = if (helper.isLocationPermissionGranted(context)) "InUse" else "Denied";
        authModel.push = if (helper.isNotificationPermissionGranted(context)) "InUse" else "Denied";
        authModel.remind = if (helper.isNotificationPermissionGranted(context)) "InUse" else "Denied";
        authModel.fpr = if (helper.isFingerPrintRegister(context)) "InUse" else "Denied";
        authModel.wifi = if (helper.isWifiSupported(context)) "InUse" else "Denied";
        // The model is serialized only after every field is set, so the logged JSON is the full
        // snapshot.
        Utils.doDebugLog("getAuthInfo", JSON.toJSONString(authModel))
    }
}
