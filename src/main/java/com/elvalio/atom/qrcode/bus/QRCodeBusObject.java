/*
 * Serves as the bus entry point for the QR features. When its bundle is created, it registers a
 * React Native turbo module named "QRCode". It answers synchronous bus calls by name: returning
 * the scanner activity class, building a QR bitmap from text, decoding a bitmap, or opening the
 * scanner after a camera permission check. The asynchronous "qrcode/scanQRCode" call routes to a
 * scan action and passes the parsed scan text to the caller's listener.
 */
package com.elvalio.atom.qrcode.bus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.qrcode.QrScanActivity;
import com.elvalio.atom.qrcode.plugin.NativeQRCodeModule;
import com.elvalio.base.router.BusiAction;
import com.elvalio.base.router.BusiActionCallback;
import com.elvalio.base.router.RouterManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNTurboModule;
import ctrip.foundation.FoundationContextHolder;

import image.qr.QrCodeUtil;
import image.qr.QrDecoder;

public class QRCodeBusObject extends BusObject {
    public static final String CRN_PROFILE = "crn_profile";

    public QRCodeBusObject(String busName) {
        super(busName);
    }

    @Override
    public void onBundleCreate() {
        registerCRNTurboModule();
    }

    @Override
    public Object doDataJob(Context context, String busVisitName, Object... params) {
        // The first three names match case-insensitively, while "qrcode/handleUrl" and
        // "qrcode/crnProfileTool" must match exactly; any name that matches nothing returns null.
        if ("qrcode/getQRScanActivity".equalsIgnoreCase(busVisitName)) {
            return QrScanActivity.class;
        } else if ("qrcode/createQRImage".equalsIgnoreCase(busVisitName)) {
            // params[0] must be the text to encode, as a String; any other type fails the cast.
            return QrCodeUtil.createQrBitmap((String) params[0]);
        } else if ("qrcode/decodeBitmap2Url".equalsIgnoreCase(busVisitName)) {
            QrDecoder decoder = new QrDecoder();
            // A new decoder is made for each call; the result is whatever decodeBitmap returns for
            // params[0], which must be a Bitmap.
            return decoder.decodeBitmap((Bitmap) params[0]);
        } else if ("qrcode/handleUrl".equals(busVisitName)) {
            // Opening the scanner is only a side effect: a missing or non-Uri first parameter does
            // nothing, and null is returned in every case.
            if (params != null && params.length > 0) {
                Object param = params[0];
                if (param instanceof Uri) {
                    handleUrl(context, (Uri) params[0]);
                }
            }
            return null;
        } else if ("qrcode/crnProfileTool".equals(busVisitName)) {
            return null;
        }
        return null;
    }

    @Override
    public Object doURLJob(Context context, String busVisitName) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String urlString, AsyncCallResultListener listener) {
    }

    @Override
    public void doAsyncDataJob(Context context, String busVisitName, AsyncCallResultListener listener, Object... param) {
        if ("qrcode/scanQRCode".equals(busVisitName)) {
            // context is cast to FragmentActivity without a check, so callers must pass one; the
            // needResult query value comes from QrScanActivity.ACTION_RETURN_RESULT.
            RouterManager.getInstance().executeAction((FragmentActivity) context, new BusiAction("commonbusiness/scanQrcode?needResult=" + QrScanActivity.ACTION_RETURN_RESULT), new BusiActionCallback() {
                @Override
                public void onActionResult(String data) {
                    String result = null;
                    try {
                        // data is expected to be JSON carrying a QR_SCAN_RESULT string; if parsing
                        // throws, result stays null and the listener is still called.
                        result = JSON.parseObject(data).getString("QR_SCAN_RESULT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.asyncCallResult(null, result);
                }

                @Override
                public void onActionCancel(String data) {
                    // A cancel reports a null result, the same outcome the caller sees when
                    // parsing fails above.
                    listener.asyncCallResult(null, (Object) null);
                }
            });
        }
    }

    private void handleUrl(final Context context, final Uri uri) {
        FragmentActivity activity;
        // When the caller passed a non-activity context, this falls back to the current foreground
        // activity, because the permission request needs a FragmentActivity.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else {
            activity = (FragmentActivity) FoundationContextHolder.getCurrentActivity();
        }
        CTPermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResultArray) {
                if (permissions != null && permissions.length > 0 && permissionResultArray != null && permissionResultArray.length > 0) {
                    // Only the first entry is checked; the camera is the only permission
                    // requested, so it is the one that matters.
                    if (Manifest.permission.CAMERA.equals(permissions[0])) {
                        if (permissionResultArray[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(context, QrScanActivity.class);
                            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a
                            // context that is not an activity, such as the application context.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            String needResult = uri.getQueryParameter("needResult");
                            if (!TextUtils.isEmpty(needResult)) {
                                // needResult must be integer text, e.g. "1" gives the int extra 1;
                                // anything else is ignored and no extra is set.
                                try {
                                    intent.putExtra("needResult", Integer.parseInt(needResult));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            context.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onPermissionsError(String gotoSettingTitle, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResultArray) {
            }
        });
    }

    private void registerCRNTurboModule() {
        // The factory builds a new NativeQRCodeModule for each React context it receives.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            @Override
            public String getName() {
                return "QRCode";
            }

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                return new NativeQRCodeModule(reactContext);
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                // The module name here repeats the value from getName, so both report "QRCode".
                return new ReactModuleInfo(
                        "QRCode",
                        NativeQRCodeModule.class.getSimpleName(),
                        false,
                        false,
                        false,
                        false,
                        true);
            }
        });
    }
}
