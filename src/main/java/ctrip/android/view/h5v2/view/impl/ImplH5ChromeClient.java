/*
 * Bridges a WebView hosting H5 pages to native UI: it decides page requests for camera, microphone
 * and location, runs file picking, reports page console errors, and shows JavaScript alerts in
 * native dialogs. Permission and chooser decisions share one rule: an origin passes when either
 * isWhiteList or isPermissionWhiteList holds. File picking starts in onShowFileChooser or
 * openFileChooser, which store the page's ValueCallback in a field. A chooser or capture activity
 * is then launched with FILE_CHOOSER_RESULT_CODE, and the hosting activity must pass its
 * onActivityResult to handleFileChooser, which delivers the URIs and clears the callback. A
 * chrome-client listener from HybridConfigV2, when set, takes over console, alert and confirm
 * handling.
 */
package ctrip.android.view.h5v2.view.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.android.view.h5v2.debug.H5ConsoleUtils;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.android.view.h5v2.view.VideoEnabledWebChromeClient;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Nearly every method first calls PatchProxy.proxy with this class's changeQuickRedirect; when the
 * returned result reports isSupported, that result is used and the body below is skipped.
 */
public class ImplH5ChromeClient extends VideoEnabledWebChromeClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Request code for every chooser or capture activity launched here; handleFileChooser ignores
     * results that carry any other code.
     */
    private static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Weak references so this client does not keep the activity or fragment alive; every use reads
     * get() again and must handle null.
     */
    private WeakReference<Activity> mActivityWeakReference = null;
    private WeakReference<H5Fragment> mFragmentWeakReference = null;
    /**
     * Single-URI callback from the legacy openFileChooser path, answered and cleared in
     * handleFileChooser.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Multi-URI callback stored by h5FileChooser; onActivityResultAboveL answers it and sets it to
     * null, while cancel and denial paths answer with an empty array.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Result of the alert currently on screen and its dialog; onStop dismisses the dialog and
     * cancels the result so the page is not left blocked.
     */
    private JsResult jsAlertResult;
    private AlertDialog jsAlertDialog;
    private H5WebView mWebView;
    /**
     * Per-message count of console errors already reported, so each distinct message is logged at
     * most MAX_REPORT_COUNT times.
     */
    private HashMap<String, Integer> jsErrorReportMap = new HashMap<>();
    private final int MAX_REPORT_COUNT = 2;
    /**
     * Text and activity hash of the last permission dialog shown, plus the user's answer;
     * showH5PermissionDialog uses them to replay the earlier answer instead of asking again.
     */
    private String lastPermissionDialogShowText = "";
    private int lastPermissionDialogContextHashCode = 0;
    private boolean lastClickOK = false;

    public ImplH5ChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, H5WebView webview,
                              Activity activity,H5Fragment fragment) {
        super(activityNonVideoView, activityVideoView, loadingView, webview);
        mActivityWeakReference = new WeakReference<>(activity);
        mFragmentWeakReference = new WeakReference<>(fragment);
        // The WebView reference is kept strongly because onConsoleMessage and onShowFileChooser
        // read its load URL and bridge state.
        mWebView = webview;

        //默认无js错误
        addJsErrorToUIWatch("0");
    }

    /**
     * Marks the activity's UI-watch entry with hasJsError set to the given string; the constructor
     * sends "0" and onConsoleMessage sends "1" after reporting an error. Nothing happens once the
     * activity has been collected.
     */
    private void addJsErrorToUIWatch(String bool) {
        if (PatchProxy.proxy(new Object[]{bool}, this, changeQuickRedirect, false, 30252, new Class[]{String.class}).isSupported) {
            return;
        }

        Activity activity = mActivityWeakReference.get();
        if (activity != null) {
            WatchEntry entry = CTUIWatch.getInstance().getWatchEntry(activity);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("hasJsError", bool);
            entry.setExtParams(hashMap);
        }
    }

    /**
     * Identifies the current activity for permission-dialog deduplication; returns 0 when the
     * reference or its activity is gone.
     */
    private int getCurrentActivityHashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30265, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        return this.mActivityWeakReference != null && this.mActivityWeakReference.get() != null ? this.mActivityWeakReference.get().hashCode() : 0;
    }

    /**
     * Maps a page's resource request onto Android permissions the app already holds and grants or
     * denies by origin; it never asks the system for a runtime permission. Example: a page asks
     * for audio and video while the app holds only CAMERA, so only VIDEO_CAPTURE is offered and
     * the dialog names the camera.
     */
    private void h5PermissionRequestHandle(PermissionRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 30263, new Class[]{PermissionRequest.class}).isSupported) {
            return;
        }

        if (request == null) {
            return;
        }
        try {
            final String[] requestedResourceArray = request.getResources();
            ArrayList<String> requestedAndroidPermissions = new ArrayList<>();
            ArrayList<String> requestedWebViewResources = new ArrayList<>();
            // Only audio and video capture map to Android permissions; any other resource adds
            // nothing here.
            for (int i = 0; i < requestedResourceArray.length; i++) {
                if (requestedResourceArray[i].equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    requestedAndroidPermissions.add(Manifest.permission.RECORD_AUDIO);
                } else if (requestedResourceArray[i].equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    requestedAndroidPermissions.add(Manifest.permission.CAMERA);
                }
            }

            String originUrl = "";
            if (request.getOrigin() != null) {
                originUrl = request.getOrigin().toString();
            }

            Boolean isWhiteList = StringUtil.isCtripURL(originUrl);
            Boolean isPermissionWhiteList = H5MobileConfig.isPermissionWhiteList(originUrl);

            // With no camera or microphone involved, every requested resource is granted when
            // either whitelist accepts the origin, and the request is denied otherwise.
            if (requestedAndroidPermissions.isEmpty()) {
                if (!isWhiteList && !isPermissionWhiteList) {
                    request.deny();
                } else {
                    request.grant(request.getResources());
                }
                return;
            }

            boolean isGrantCamera = false;
            boolean isGrantAudio = false;
            // Keeps only the permissions the app already holds, translating each back into its
            // WebView resource name so only those resources can be granted.
            for (int i = 0; i < requestedAndroidPermissions.size(); i++) {
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mActivityWeakReference.get(),
                        requestedAndroidPermissions.get(i))) {
                    if (requestedAndroidPermissions.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
                        isGrantAudio = true;
                        requestedWebViewResources.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                    } else if (requestedAndroidPermissions.get(i).equals(Manifest.permission.CAMERA)) {
                        isGrantCamera = true;
                        requestedWebViewResources.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                    }
                }
            }
            // Decision order: an origin on neither list is denied; nothing held is denied;
            // isWhiteList origins are granted silently; origins only on the permission whitelist
            // must be confirmed by the user in a dialog.
            if (!isWhiteList && !isPermissionWhiteList) {
                request.deny();
            } else if (requestedWebViewResources.isEmpty()) {
                request.deny();
            } else if (isWhiteList) {
                request.grant(requestedWebViewResources.toArray(new String[requestedWebViewResources.size()]));
            } else {

                // The label picks camera and microphone, camera, or microphone from the held
                // permissions and becomes the dialog text after the origin URL.
                String deviceName = "";
                if (isGrantCamera && isGrantAudio) {
                    deviceName = "相机和录音功能";
                } else if (isGrantCamera) {
                    deviceName = "摄像头";
                } else if (isGrantAudio) {
                    deviceName = "录音功能";
                }

                if (!TextUtils.isEmpty(deviceName)) {
                    showH5PermissionDialog(String.format("%s\r\n申请使用你的%s", originUrl, deviceName),
                            new IBaseDialogInterface.IbuttonOnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30279, new Class[0]).isSupported) {
                                        return;
                                    }

                                    // Grants only the resources backed by held permissions, not
                                    // everything the page asked for.
                                    String[] permissions = new String[requestedWebViewResources.size()];
                                    permissions = requestedWebViewResources.toArray(permissions);
                                    request.grant(permissions);
                                }
                            }, new IBaseDialogInterface.IbuttonOnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30280, new Class[0]).isSupported) {
                                        return;
                                    }

                                    request.deny();
                                }
                            });
                }
            }
        } catch (Throwable throwable) {
            // Any failure while reading or answering the request is only logged, which can leave
            // the request neither granted nor denied.
            LogUtil.e("ImplH5ChromeClient", "h5PermissionRequestHandle exception", throwable);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isVideo(FileChooserParams fileChooserParams) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileChooserParams}, this, changeQuickRedirect, false, 30255,
                new Class[]{WebChromeClient.FileChooserParams.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (fileChooserParams != null) {
            String[] acceptList = fileChooserParams.getAcceptTypes();
            if (acceptList != null && acceptList.length > 0) {
                if (acceptList[0].contains("video")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns an activity result into the URI array for the multi-URI callback. A cancelled result
     * or a null intent delivers null. Multiple picks come from ClipData, but when the intent also
     * has a data string, that single URI replaces the clip list.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 30248,
                new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }

        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback is cleared after delivery so a later result cannot reach a request that has
        // already been answered.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Camera branch of the action sheet. Video requests ask for CAMERA on the UI thread and then
     * launch system video capture, whose result arrives through handleFileChooser. Image requests
     * are handed with the stored callback to the business config's image chooser.
     */
    private void openCameraChooserActivity(final boolean isVideo) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVideo ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 30259,
                new Class[]{boolean.class}).isSupported) {
            return;
        }

        final Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (isVideo) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30273, new Class[0]).isSupported) {
                        return;
                    }

                    CTPermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, true, new CTPermissionHelper.CTPermissionCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onPermissionCallback(String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                            if (PatchProxy.proxy(new Object[]{permission, permissionResult}, this, changeQuickRedirect, false, 30274,
                                    new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                                return;
                            }

                            // Only one permission was requested, so only the first entry of each
                            // array is checked.
                            if (permission != null && permission.length > 0 && permissionResult != null && permissionResult.length > 0
                                    && Manifest.permission.CAMERA.equalsIgnoreCase(permission[0])
                                    && permissionResult[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                                activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
                            } else {
                                // Denial answers the page with an empty array so its pending file
                                // request completes.
                                if (uploadMessageAboveL != null) {
                                    uploadMessageAboveL.onReceiveValue(new Uri[0]);
                                }
                            }
                        }

                        @Override
                        public void onPermissionsError(String mes, String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                            if (PatchProxy.proxy(new Object[]{mes, permission, permissionResult}, this, changeQuickRedirect, false, 30275,
                                    new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                                return;
                            }

                            LogUtil.e(H5Fragment.TAG, "request permission error:" + mes);
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[0]);
                            }
                        }
                    });
                }
            });
        } else {
            HybridConfigV2.getHybridBusinessConfig().openImageChooser(activity, uploadMessageAboveL);
        }
    }

    /**
     * File branch of the action sheet. When HybridConfigV2.isOpenPermissionDialog() is true,
     * READ_EXTERNAL_STORAGE is requested first and the document chooser opens only if it is
     * granted. Otherwise the chooser opens at once. The result returns through handleFileChooser.
     */
    private void openFileChooserActivity(final boolean hasVideo, final boolean allowMultiple) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasVideo ? (byte) 1 : 0), new Byte(allowMultiple ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 30260,
                new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }

        final Activity activity = mActivityWeakReference.get();
        if (HybridConfigV2.isOpenPermissionDialog()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30276, new Class[0]).isSupported) {
                        return;
                    }

                    CTPermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, true, new CTPermissionHelper.CTPermissionCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onPermissionCallback(String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                            if (PatchProxy.proxy(new Object[]{permission, permissionResult}, this, changeQuickRedirect, false, 30277,
                                    new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                                return;
                            }

                            if (permission != null && permission.length > 0 && permissionResult != null && permissionResult.length > 0
                                    && Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permission[0])
                                    && permissionResult[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                                // In the permission path the activity was never checked before the
                                // request, so a null or finishing activity is caught here and the
                                // page gets an empty answer.
                                if (activity == null || activity.isFinishing()) {
                                    if (uploadMessageAboveL != null) {
                                        uploadMessageAboveL.onReceiveValue(new Uri[0]);
                                    }
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                if (hasVideo) {
                                    intent.setType("*/*");
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
                                    activity.startActivityForResult(Intent.createChooser(intent, "选择打开方式"), FILE_CHOOSER_RESULT_CODE);
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
                                    activity.startActivityForResult(Intent.createChooser(intent, "选择图片打开方式"), FILE_CHOOSER_RESULT_CODE);
                                }
                            } else {
                                if (uploadMessageAboveL != null) {
                                    uploadMessageAboveL.onReceiveValue(new Uri[0]);
                                }
                            }
                        }

                        @Override
                        public void onPermissionsError(String mes, String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                            if (PatchProxy.proxy(new Object[]{mes, permission, permissionResult}, this, changeQuickRedirect, false, 30278,
                                    new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                                return;
                            }

                            LogUtil.e(H5Fragment.TAG, "request permission error:" + mes);
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[0]);
                            }
                        }
                    });
                }
            });
        } else {
            // Without the permission step, a missing activity returns quietly and leaves the
            // stored callback unanswered.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (hasVideo) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
                activity.startActivityForResult(Intent.createChooser(intent, "选择打开方式"), FILE_CHOOSER_RESULT_CODE);
            } else {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
                activity.startActivityForResult(Intent.createChooser(intent, "选择图片打开方式"), FILE_CHOOSER_RESULT_CODE);
            }
        }
    }

    /**
     * Chooser for the legacy single-URI path, which openFileChooser calls with false. It always
     * launches a plain image picker whose result reaches uploadMessage through handleFileChooser;
     * true would hand the multi-URI callback to the business image chooser instead.
     */
    private void openImageChooserActivity(final boolean isVideo) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVideo ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 30261,
                new Class[]{boolean.class}).isSupported) {
            return;
        }

        Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (isVideo) {
            HybridConfigV2.getHybridBusinessConfig().openImageChooser(activity, uploadMessageAboveL);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片打开方式"), FILE_CHOOSER_RESULT_CODE);        }
    }

    /**
     * Shows an allow or deny dialog unless the same text was already shown in the same activity.
     * In that case the previous choice is replayed: okListener if the last click was allow,
     * otherwise cancelListener. The last choice starts as false, so a repeat that comes before any
     * click is treated as a refusal.
     */
    private void showH5PermissionDialog(String content, IBaseDialogInterface.IbuttonOnClickListener okListener, IBaseDialogInterface.IbuttonOnClickListener cancelListener) {
        if (PatchProxy.proxy(new Object[]{content, okListener, cancelListener}, this, changeQuickRedirect, false, 30264,
                new Class[]{String.class, IBaseDialogInterface.IbuttonOnClickListener.class,
                        IBaseDialogInterface.IbuttonOnClickListener.class}).isSupported) {
            return;
        }

        try {
            // An empty text never shows a dialog and falls to the replay branch.
            if (!TextUtils.isEmpty(content) && (lastPermissionDialogContextHashCode != getCurrentActivityHashCode() ||
                    !lastPermissionDialogShowText.equals(content))) {
                CtripUIDialogConfig dialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
                dialogConfig.setTitle("提示");
                dialogConfig.setText(content);
                dialogConfig.setPrimaryBtnText("允许");
                dialogConfig.setMinorBtn0Text("拒绝");
                dialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30281, new Class[0]).isSupported) {
                            return;
                        }

                        if (okListener != null) {
                            okListener.onClick();
                        }
                        // The choice is recorded after the listener runs so later identical
                        // requests reuse it.
                        lastClickOK = true;
                    }
                });

                dialogConfig.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30282, new Class[0]).isSupported) {
                            return;
                        }

                        if (cancelListener != null) {
                            cancelListener.onClick();
                        }
                        lastClickOK = false;
                    }
                });

                final CtripUIDialog h5PermissionDialog = new CtripUIDialog(mActivityWeakReference.get(), dialogConfig);
                h5PermissionDialog.show();

                // Text and activity hash are recorded only after show() returns, so a failed show
                // leaves the deduplication state unchanged.
                lastPermissionDialogShowText = content;
                lastPermissionDialogContextHashCode = getCurrentActivityHashCode();
            } else {
                if (lastClickOK) {
                    if (okListener != null) {
                        okListener.onClick();
                    }
                } else {
                    if (cancelListener != null) {
                        cancelListener.onClick();
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtil.e("ImplH5ChromeClient", "showH5PermissionDialog exception", throwable);
        }
    }

    /**
     * Stores the page's callback and shows a two-item action sheet (camera, file); selection goes
     * to openCameraChooserActivity or openFileChooserActivity. Every way of leaving the sheet
     * without choosing answers the callback with an empty array. Returns without storing anything
     * when the activity is gone.
     */
    public void h5FileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (PatchProxy.proxy(new Object[]{filePathCallback, fileChooserParams}, this, changeQuickRedirect, false, 30254,
                new Class[]{ValueCallback.class, WebChromeClient.FileChooserParams.class}).isSupported) {
            return;
        }

        final Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        uploadMessageAboveL = filePathCallback;

        final boolean allowMultiple;
        // Multiple selection is allowed only for MODE_OPEN_MULTIPLE and is passed on to the
        // document chooser only; the camera path ignores it.
        if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            allowMultiple = true;
        } else {
            allowMultiple = false;
        }

        final ActionSheet mActionSheet = new ActionSheet(activity);
        mActionSheet.addMenuItem("相机");
        mActionSheet.addMenuItem("文件");
        mActionSheet.setCancelable(true);
        // Outside touches do not cancel through the dialog. The root-view click listener below
        // handles them and answers the page, while back-button cancel goes through onCancel.
        mActionSheet.setCanceledOnTouchOutside(false);

        mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onItemSelected(int item, String title) {
                        if (PatchProxy.proxy(new Object[]{new Integer(item), title}, this, changeQuickRedirect, false, 30269,
                                new Class[]{int.class, String.class}).isSupported) {
                            return;
                        }

                        // Items are matched by their title text, so these strings must stay
                        // identical to the ones passed to addMenuItem.
                        if ("相机".equalsIgnoreCase(title)) {
                            mActionSheet.dismiss();
                            openCameraChooserActivity(isVideo(fileChooserParams));
                        } else if ("文件".equalsIgnoreCase(title)) {
                            mActionSheet.dismiss();
                            openFileChooserActivity(isVideo(fileChooserParams), allowMultiple);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30270, new Class[0]).isSupported) {
                            return;
                        }

                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(new Uri[0]);
                        }
                    }
                }
        );

            // Taps on the sheet's root view dismiss it and send an empty result, so the page's
            // request is always answered.
            View contentView = mActionSheet.getActionSheetRootView();
            if (contentView != null) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30271,
                                new Class[]{View.class}).isSupported) {
                            return;
                        }

                        mActionSheet.dismiss();
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(new Uri[0]);
                        }
                    }
                });
            }
            mActionSheet.show();
    }

    /**
     * Must be called from the hosting activity's onActivityResult. It ignores other request codes
     * and calls with no pending callback. A stored multi-URI callback takes priority over the
     * single-URI one. The single-URI path gets null on cancel or a missing intent and then clears
     * its callback.
     */
    public void handleFileChooser(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 30246,
                new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }

        if (requestCode != FILE_CHOOSER_RESULT_CODE || (uploadMessage == null && uploadMessageAboveL == null)) {
            return;
        }

        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }
    /**
     * Reports page console errors to dev tracing before normal console handling. An error message
     * in the form "text#tag#name#tag#source" (exactly three parts) is split, so
     * "e#tag#call#tag#cb" is reported as message "e", tag_name "call", callback_source "cb"; any
     * other form is reported whole.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{consoleMessage}, this, changeQuickRedirect, false, 30250,
                new Class[]{ConsoleMessage.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        //----------针对js引用错误上报
        String debugMessage="";
        if(consoleMessage!=null){
            if(consoleMessage.messageLevel()== ConsoleMessage.MessageLevel.ERROR) {
                String message = consoleMessage.message();
                String tagName="";
                String callbackSource="";
                String[] tags = message.split("#tag#");
                if(tags.length==3){
                    message=tags[0];
                    tagName=tags[1];
                    callbackSource=tags[2];
                }

                // Counts are keyed by the message after splitting: the first report stores 1, the
                // second 2, and with MAX_REPORT_COUNT 2 later occurrences are not reported.
                Integer count = jsErrorReportMap.get(message);
                //针对每个js出错 最多上报2次
                if(count==null||count<MAX_REPORT_COUNT){
                    int line = consoleMessage.lineNumber();
                    String source = consoleMessage.sourceId();
                    Map<String, String> logMap = new HashMap<>();
                    logMap.put("console_message", message);
                    logMap.put("console_lineNumber", String.valueOf(line));
                    logMap.put("console_sourceID", source);

                    // Tagged errors also record whether the WebView reports its bridge injection
                    // as successful.
                    if(!TextUtils.isEmpty(tagName)){
                        logMap.put("tag_name",tagName);
                        logMap.put("callback_source",callbackSource);
                        logMap.put("bridge_inject_success",String.valueOf(mWebView.bridgeInjectSuccess));
                    }

                    String loadUrl = mWebView.getLoadURL();
                    String reportUrl = H5V2UrlUtil.relativeURLForLog(loadUrl);
                    logMap.put("originURL",loadUrl);
                    logMap.put("relativeURL",reportUrl);
                    UBTLogUtil.logDevTrace("o_h5v2_js_error", logMap);
                    debugMessage=";lineNumber:"+line+";sourceID:"+source;
                    // Any reported error switches the UI-watch flag from its constructor default
                    // "0" to "1".
                    addJsErrorToUIWatch("1");
                    jsErrorReportMap.put(message,count!=null?count+1:1);
                }
            }

        }
        //----------
        if(HybridConfigV2.getHybridBusinessConfig().getH5FragmentChromeClientListener()!=null){
            // When a chrome-client listener is configured it alone decides the return value, and
            // the debug-console forwarding below is skipped.
            return HybridConfigV2.getHybridBusinessConfig().getH5FragmentChromeClientListener().onConsoleMessage(consoleMessage);
        }
        String message = consoleMessage.message();
        int line = consoleMessage.lineNumber();
        String source = consoleMessage.sourceId();
        // The line and source suffix appears only when this same message was just reported;
        // otherwise debugMessage is empty.
        H5ConsoleUtils.sendConsoleLog("日志:" + message +debugMessage);
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Grants geolocation to origins accepted by either whitelist and refuses all others; the
     * second invoke argument false means the answer is not remembered, so the page is asked again
     * next time.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        if (PatchProxy.proxy(new Object[]{origin, callback}, this, changeQuickRedirect, false, 30262,
                new Class[]{String.class, GeolocationPermissions.Callback.class}).isSupported) {
            return;
        }

        Boolean isWhiteList = StringUtil.isCtripURL(origin);
        Boolean isPermissionWhiteList = H5MobileConfig.isPermissionWhiteList(origin);
        if (!isWhiteList && !isPermissionWhiteList) {
            callback.invoke(origin, false, false);
        } else {
            callback.invoke(origin, true, false);
        }
    }

    /**
     * Shows a JavaScript alert as a non-cancelable native dialog whose single button confirms the
     * result. Returning true tells the WebView the alert is handled and the page waits for confirm
     * or cancel. Returning false, when the activity is gone or an exception occurs, hands the
     * alert back to WebView default handling.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url, message, result}, this, changeQuickRedirect, false, 30256,
                new Class[]{WebView.class, String.class, String.class, JsResult.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        try {
            if(HybridConfigV2.getHybridBusinessConfig().getH5FragmentChromeClientListener()!=null){
                return HybridConfigV2.getHybridBusinessConfig().getH5FragmentChromeClientListener().onJsAlert(view, url, message, result);
            }
            if (jsAlertResult != null) {
                result.cancel();
            }
            jsAlertResult = result;
            // A dialog still on screen from an earlier alert is dismissed before the new one is
            // built, so at most one alert dialog exists.
            if (jsAlertDialog != null && jsAlertDialog.isShowing()) {
                jsAlertDialog.dismiss();
            }

            final Activity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            jsAlertDialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setTitle(url)
                    .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 30272,
                                    new Class[]{DialogInterface.class, int.class}).isSupported) {
                                return;
                            }

                            result.confirm();
                            // Clearing the pending result after confirm keeps onStop from
                            // cancelling an alert that is already answered.
                            jsAlertResult = null;
                        }
                    })
                    .setCancelable(false)
                    .create();
            jsAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // The result is cancelled on failure so the page script does not stay blocked on an
            // alert that never appeared.
            result.cancel();
            jsAlertResult = null;
            return false;
        }
        return true;
    }

    /**
     * Confirm dialogs go to the configured listener when present, otherwise to the superclass.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url, message, result}, this, changeQuickRedirect, false, 30258,
                new Class[]{WebView.class, String.class, String.class, JsResult.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if(HybridConfigV2.getHybridBusinessConfig().getH5FragmentChromeClientListener()!=null){
            return HybridConfigV2.getHybridBusinessConfig().getH5FragmentChromeClientListener().onJsConfirm(view, url, message, result);
        }
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * When AppInfoUtil.isInIBUApp() returns true the superclass handles the request; otherwise
     * h5PermissionRequestHandle applies the whitelist and dialog rules.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 30249,
                new Class[]{PermissionRequest.class}).isSupported) {
            return;
        }

        if (AppInfoUtil.isInIBUApp()) {
            super.onPermissionRequest(request);
        } else {
            h5PermissionRequestHandle(request);
        }
    }

    /**
     * Shows the page title in the fragment's center title only when the fragment's load URL
     * contains "useviewtitle=1". The URL is lowercased first, so "useViewTitle=1" also matches.
     * The title is capped at half the screen width. It is then passed to the fragment's listener
     * and the superclass.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 30257,
                new Class[]{WebView.class, String.class}).isSupported) {
            return;
        }

        H5Fragment h5F = mFragmentWeakReference.get();
        if (h5F == null) {
            return;
        }
        String url = h5F.getLoadURL().toLowerCase();
        if (url.contains("useviewtitle=1")) {
            h5F.mCenterTitle.setMaxWidth(DeviceUtil.getScreenWidth() / 2);
            h5F.mCenterTitle.setText(title);
        }
        if (h5F.getH5FragmentWebChromeClientListener() != null) {
            h5F.getH5FragmentWebChromeClientListener().onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }

    /**
     * Order of checks: a live activity, then the business config's own uploader, then the
     * whitelist on the WebView's loaded URL, and finally the built-in action sheet. Returning
     * false tells the WebView this client did not take the request, so this code does not hold or
     * answer the callback.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{webView, filePathCallback, fileChooserParams}, this, changeQuickRedirect, false, 30253,
                new Class[]{WebView.class, ValueCallback.class, WebChromeClient.FileChooserParams.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        LogUtil.d(H5Fragment.TAG, "onShowFileChooser---1");

        final Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        //是否使用自定义上传文件
        if (HybridConfigV2.getHybridBusinessConfig().onShowFileChooser(activity, webView, filePathCallback, fileChooserParams)) {
            return true;
        }

        //判断白名单
        String url = mWebView.getLoadURL();
        boolean isWhiteList = StringUtil.isCtripURL(url);
        boolean isPermissionWhiteList = H5MobileConfig.isPermissionWhiteList(url);
        // The whitelist is checked against the WebView's load URL, not the origin of the frame
        // that opened the chooser.
        if (!isWhiteList && !isPermissionWhiteList) {
            return false;
        }

        h5FileChooser(filePathCallback, fileChooserParams);
        return true;
    }

    /**
     * Meant to be called when the host stops. It dismisses any visible alert and cancels its
     * pending result so page script blocked on the alert resumes.
     */
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30247, new Class[0]).isSupported) {
            return;
        }

        if(jsAlertDialog!=null&&jsAlertDialog.isShowing()){
            jsAlertDialog.dismiss();
        }
        if(jsAlertResult!=null){
            jsAlertResult.cancel();
            jsAlertResult=null;
        }
    }

    /**
     * Legacy single-file entry point. It stores the single-URI callback and always opens the image
     * picker, ignoring acceptType and capture; the chosen URI returns through handleFileChooser.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (PatchProxy.proxy(new Object[]{uploadMsg, acceptType, capture}, this, changeQuickRedirect, false, 30251,
                new Class[]{ValueCallback.class, String.class, String.class}).isSupported) {
            return;
        }

        LogUtil.d(H5Fragment.TAG, "onShowFileChooser---2");

        this.uploadMessage = uploadMsg;
        openImageChooserActivity(false);
    }
}
