/*
 * Starts identity-check screens from a map of scheme parameters. Face verification picks a check
 * URL by environment and passes a terminal-info JSON enriched with risk data. The ID-camera flows
 * first ask for camera permission; the V2 flow then needs a usable card-quality license, fetching
 * one on a worker thread and posting the result back to the UI thread. Each screen is started with
 * request code 777. When permission is refused, the caller activity is finished with
 * RESULT_CANCELED, or, if the refusal is permanent, a dialog offers the app settings page.
 */
package com.elvalio.atom.uc.scheme;

import app.util.DeviceIdStore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elvalio.atom.megcard.activity.MegCardDetectActivity;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.base.widget.UCAlertDialog;
import com.megvii.licensemanager.Manager;
import com.megvii.megcardquality.MegCardQualityLicenseManager;
import com.lantalio.atom.meglive.qmpcamera.activity.IDCameraActivity;
import com.lantalio.faceverify.ui.DetectActivity;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.CTPermissionHelper.PermissionResult;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description finance跳转
 */
public class FinanceUtil {

    private static final String FACE_URL_PRO = "https://face.example/nemoweb/face/checkFace.do";
    /**
     * The FACEENV token is a placeholder that getDefaultUrl replaces with a stored debug
     * environment name; the production URL is returned unchanged.
     */
    private static final String FACE_URL_BETA = "http://face.FACEENV.qa.example/nemoweb/face/checkFace.do";

    /**
     * Shared by the V2 license steps: startGetLicense creates a new instance on each call, and
     * getLicense then reads it from the worker thread and from the UI runnable, so startGetLicense
     * must run first.
     */
    private static MegCardQualityLicenseManager megCardQualityLicenseManager;

    /**
     * 获取检查face端口
     *
     * @return
     */
    private static String getDefaultUrl() {
        // Production builds always use the fixed URL; every other environment builds the URL from
        // the template.
        if (Env.isProductEnv()) {
            return FACE_URL_PRO;
        }
        // Reads key "faceEnv" in the "atom_ctripjr_debug" store; the literal default is used when
        // nothing was saved.
        return FACE_URL_BETA.replace("FACEENV", CTKVStorage.getInstance()
            .getString("atom_ctripjr_debug", "faceEnv", "fat1864"));
    }

    /**
     * 面部检测
     *
     * @param activity
     * @param scheme
     */
    public static void openFaceVerify(Activity activity, Map<String, String> scheme) {
        Intent intent = new Intent(activity, DetectActivity.class);

        String checkFaceUrl = scheme.get("checkFaceUrl");
        // A non-empty checkFaceUrl from the scheme wins; a missing or empty one falls back to the
        // environment default.
        intent.putExtra("checkFaceUrl", TextUtils.isEmpty(checkFaceUrl) ? getDefaultUrl() : checkFaceUrl);

        // Keys absent from the scheme map are put as null extras, so the detect screen sees them
        // as missing.
        intent.putExtra("token", scheme.get("token"));
        intent.putExtra("hideTips", scheme.get("hideTips"));
        intent.putExtra("faceToken", scheme.get("faceToken"));
        intent.putExtra("faceData", scheme.get("faceData"));
        // The incoming terminalInfo is not passed through as is; it is rewritten with a
        // riskTermInfo object added.
        intent.putExtra("terminalInfo", getRiskInfo(activity, scheme.get("terminalInfo")));
        // Every screen in this class uses request code 777, so the caller's onActivityResult must
        // tell them apart by other means.
        activity.startActivityForResult(intent, 777);
    }

    /**
     * Parses terminalInfo as a JSON object, or starts from an empty one when it is empty or not
     * valid JSON, then sets riskTermInfo to {"platform": rc info}, replacing any existing
     * riskTermInfo. Example: {"a":1} becomes {"a":1,"riskTermInfo":{"platform":…}}, and the text
     * abc becomes {"riskTermInfo":{"platform":…}}.
     */
    private static String getRiskInfo(Context context, String terminalInfo) {

        JSONObject result;
        try {
            if (!TextUtils.isEmpty(terminalInfo)) {
                result = new JSONObject(terminalInfo);
            } else {
                result = new JSONObject();
            }
        } catch (JSONException e) {
            result = new JSONObject();
        }

        // A failure while adding the risk object is ignored, and the JSON built so far is still
        // returned.
        try {
            JSONObject risk = new JSONObject();
            risk.put("platform", RCInfo.getInstance().getRcInfo());
            result.put("riskTermInfo", risk);
        } catch (JSONException e) {
        }

        return result.toString();
    }

    /**
     * First-generation ID camera flow: asks for CAMERA alone and, once it is granted, opens
     * IDCameraActivity directly, with no license step.
     */
    public static void processCamera(final Activity activity, final Map<String, String> scheme) {
        CTPermissionHelper.requestPermissions(activity, new String[] {Manifest.permission.CAMERA},
                false, new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] permissionName,
                            PermissionResult[] permissionResult) {
                        // An empty or null result does nothing, so the caller activity stays open
                        // with no result set.
                        if (permissionName == null || permissionName.length == 0
                                || permissionResult == null || permissionResult.length == 0) {
                            return;
                        }

                        // Only index 0 is checked because exactly one permission was requested.
                        PermissionResult result = permissionResult[0];
                        if (Manifest.permission.CAMERA
                                .equalsIgnoreCase(permissionName[0])
                                && result.grantResult == PackageManager.PERMISSION_GRANTED) {
                            toIDCameraPage(activity, scheme);
                        } else {
                            checkCameraPermission(activity,
                                    result.foreverDenied);
                        }
                    }

                    @Override
                    public void onPermissionsError(String errorCode, String[] permissions, @Nullable PermissionResult[] permissionResult) {
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finish();
                    }
                });
    }

    /**
     * V2 ID camera flow: same camera permission gate, but a grant leads to the license check
     * instead of straight to the camera, and each refusal path logs
     * o_finance_idcamera_no_permission.
     */
    public static void openIDCameraV2(final Activity activity, final Map<String, String> scheme) {
        CTPermissionHelper.requestPermissions(activity, new String[] {Manifest.permission.CAMERA},
                false, new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] permissionName,
                            PermissionResult[] permissionResult) {
                        if (permissionName == null || permissionName.length == 0
                                || permissionResult == null || permissionResult.length == 0) {
                            return;
                        }

                        PermissionResult result = permissionResult[0];
                        if (Manifest.permission.CAMERA
                                .equalsIgnoreCase(permissionName[0])
                                && result.grantResult == PackageManager.PERMISSION_GRANTED) {
                            startGetLicense(activity, scheme);
                        } else {
                            LogEngine.getInstance().logCustom("o_finance_idcamera_no_permission", null, "finapp_common");
                            checkCameraPermission(activity, result.foreverDenied);
                        }
                    }

                    @Override
                    public void onPermissionsError(String errorCode, String[] permissions, @Nullable PermissionResult[] permissionResult) {
                        LogEngine.getInstance().logCustom("o_finance_idcamera_no_permission", null, "finapp_common");
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finish();
                    }
                });
    }

    /**
     * Replaces the shared license manager, then checks the cached license; a result above 0 counts
     * as usable. An exception leaves the result at 0, so a failed check goes to the network path
     * instead of crashing.
     */
    private static void startGetLicense(Activity activity, Map<String, String> scheme) {
        megCardQualityLicenseManager = new MegCardQualityLicenseManager(activity);
        long result = 0L;
        try {
            result = megCardQualityLicenseManager.checkCachedLicense();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (result > 0L) {
            toIDCameraPageV2(activity, scheme);
        } else {
            final Activity finalActivity = activity;
            final Map<String, String> finalScheme = scheme;
            // The license fetch runs on a new plain thread so the UI thread is not blocked;
            // getLicense hands control back to the UI thread itself.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getLicense(finalActivity, finalScheme);
                }
            }).start();
        }
    }

    /**
     * Runs on the worker thread: registers the shared manager with a license Manager, requests a
     * license using a context built from the device UUID, then rechecks the cache on the UI
     * thread. A usable license opens the camera; otherwise a license-error event is logged and the
     * caller is cancelled and finished.
     */
    private static void getLicense(Activity activity, Map<String, String> scheme) {
        Manager manager = new Manager(activity, false);
        manager.registerLicenseManager(megCardQualityLicenseManager);
        String uuid = DeviceIdStore.getDeviceUuid(activity);
        manager.takeLicenseFromNetwork(megCardQualityLicenseManager.getContext(uuid));
        final Activity finalActivity = activity;
        final Map<String, String> finalInfo = scheme;
        // Starting an activity and finishing the caller are posted to the UI thread because this
        // method runs on the worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (megCardQualityLicenseManager.checkCachedLicense() > 0) {
                    toIDCameraPageV2(finalActivity, finalInfo);
                } else {
                    LogEngine.getInstance().logCustom("o_finance_idcamera_license_error", null, "finapp_common");
                    finalActivity.setResult(Activity.RESULT_CANCELED);
                    finalActivity.finish();
                }
            }
        });
    }

    /**
     * Copies five display keys from the scheme into the extras; FLAG_ACTIVITY_CLEAR_TOP clears
     * activities above an existing IDCameraActivity in the task instead of stacking another copy.
     */
    private static void toIDCameraPage(Activity context, Map<String, String> scheme) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("imageType", scheme.get("imageType"));
        bundle.putString("xScale", scheme.get("xScale"));
        bundle.putString("yScale", scheme.get("yScale"));
        bundle.putString("pageType", scheme.get("pageType"));
        bundle.putString("tipMsg", scheme.get("tipMsg"));
        intent.putExtras(bundle);
        intent.setClass(context, IDCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 777);
    }

    private static void toIDCameraPageV2(Activity context, Map<String, String> scheme) {
        // The whole scheme map is logged as event data before the card-detect screen opens.
        LogEngine.getInstance().logCustom("o_finance_idcamera_start", scheme, "finapp_common");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The V2 screen takes its own set of four keys, different from those copied by
        // toIDCameraPage.
        bundle.putString("isVertical", scheme.get("isVertical"));
        bundle.putString("imageType", scheme.get("imageType"));
        bundle.putString("pageType", scheme.get("pageType"));
        bundle.putString("secondPageType", scheme.get("secondPageType"));
        intent.putExtras(bundle);
        intent.setClass(context, MegCardDetectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 777);
    }

    /**
     * A permanent refusal shows a non-cancellable dialog: confirm opens the app settings page with
     * code 777 and leaves the caller open, cancel finishes it with RESULT_CANCELED. Any other
     * refusal finishes it straight away.
     */
    private static void checkCameraPermission(Activity activity, boolean foreverDenied) {
        if (foreverDenied) {
            new UCAlertDialog.Builder()
                    .setTitle("\u6682\u65e0\u76f8\u5173\u529f\u80fd\u6743\u9650")
                    .setContent("\u60a8\u5df2\u5173\u95ed\u4e86\u76f8\u673a\u8bbf\u95ee\u6743\u9650\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u9875\u53bb\u5f00\u542f")
                    .setConfirmListener("\u8bbe\u7f6e", new UCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            SysUtils.toAppSetting(activity, 777);
                        }
                    })
                    .setCancelListener("\u53d6\u6d88", new UCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finish();
                        }
                    }).setCancelable(false)
                    .show(activity);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Opens the system details page for this app, taking the package name from the foundation
     * context rather than from the given activity, and waits for a result under code 777.
     */
    public static void toAppSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", FoundationContextHolder.getContext().getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 777);
    }
}
