/*
 * Lets a web page's file input be answered with a camera capture or a picked file, and hands the
 * chosen URIs back to the WebView's ValueCallback. Both entry points set the shared request code,
 * then show a two-item action sheet. A pick leads to a permission request, then to a camera
 * capture, an image picker or a system content chooser. Cancel paths reply with an empty URI
 * array. Results started with startActivityForResult come back through handleFileChooser, which
 * only finishes requests tagged 10001 whose callback is kept in the static field.
 */
package ctrip.android.view.h5;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class InputFileChooserHelper {

    /**
     * Request code shared by every startActivityForResult call here; each entry point rewrites it
     * before showing the sheet, so the last caller decides which code the next activity result
     * carries.
     */
    private static int FILE_CHOOSER_CODE = 10000;
    /**
     * Only results with this code are finished by handleFileChooser; doShowFileChooserV2 sets the
     * shared code to this value.
     */
    private static final int FILE_CHOOSER_CODE_V2 = 10001;
    private static final String TAG = "InputFileChooserHelper";
    /**
     * Consulted by every PatchProxy.proxy guard below; when a guard reports the call as supported,
     * the method returns at once and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Pending WebView callback for the V2 flow; handleFileChooser reads it and clears it after a
     * successful delivery.
     */
    private static ValueCallback<Uri[]> sUploadMessageAboveL;

    /**
     * Stores the callback on the fragment rather than in sUploadMessageAboveL, so
     * handleFileChooser never answers this flow; resets the request code to 10000 before showing
     * the sheet.
     */
    public static void doShowFileChooser(H5Fragment fragment, WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (PatchProxy.proxy(new Object[]{fragment, webView, filePathCallback, fileChooserParams}, null, changeQuickRedirect, true, 26670, new Class[]{H5Fragment.class, WebView.class, ValueCallback.class, WebChromeClient.FileChooserParams.class}, void.class).isSupported) {
            return;
        }
        // Each AppMethodBeat.i is matched by an o with the same number on every return path; keep
        // them paired when adding early returns.
        AppMethodBeat.i(95216);
        fragment.uploadMessageAboveL = filePathCallback;
        FILE_CHOOSER_CODE = 10000;
        showActionSheet(filePathCallback, fileChooserParams, fragment.getActivity_2());
        AppMethodBeat.o(95216);
    }

    /**
     * Activity-based flow: keeps the callback statically and sets code 10001 so handleFileChooser
     * will accept the matching result.
     */
    public static void doShowFileChooserV2(Activity activity, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (PatchProxy.proxy(new Object[]{activity, filePathCallback, fileChooserParams}, null, changeQuickRedirect, true, 26671, new Class[]{Activity.class, ValueCallback.class, WebChromeClient.FileChooserParams.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(95226);
        sUploadMessageAboveL = filePathCallback;
        FILE_CHOOSER_CODE = 10001;
        showActionSheet(filePathCallback, fileChooserParams, activity);
        AppMethodBeat.o(95226);
    }

    /**
     * Call from the activity's result handler; any other request code, or no pending callback,
     * returns without touching the callback.
     */
    public static void handleFileChooser(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, null, changeQuickRedirect, true, 26672, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(95261);
        if (requestCode != FILE_CHOOSER_CODE_V2 || sUploadMessageAboveL == null) {
            AppMethodBeat.o(95261);
            return;
        }
        // Stays null when the user backed out (result not OK) or data is null, and null is then
        // passed to the callback.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multi-select returns one URI per clip item, e.g. three items yield a
                // three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string overrides the clip list: with three clip items and a data string,
                // the callback gets a single URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // The field is cleared only after onReceiveValue returns, so an exception leaves the
        // callback in place and only its stack trace is printed.
        try {
            sUploadMessageAboveL.onReceiveValue(results);
            sUploadMessageAboveL = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppMethodBeat.o(95261);
    }

    /**
     * Records whether the sheet already answered: -1 after each showActionSheet call, 0 once an
     * item or cancel handler ran.
     */
    private static int callActionFlag = -1;
    /**
     * Builds a two-item sheet (camera, then file) whose handlers all share filePathCallback and
     * callActionFlag, so each path answers the callback once.
     */
    private static void showActionSheet(final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams, final Activity activity) {
        if (PatchProxy.proxy(new Object[]{filePathCallback, fileChooserParams, activity}, null, changeQuickRedirect, true, 26673, new Class[]{ValueCallback.class, WebChromeClient.FileChooserParams.class, Activity.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(95297);
        // Reset per sheet because the flag is static and a previous sheet may have left it at 0.
        callActionFlag = -1;
        // Multiple selection is honoured only when the page asked for MODE_OPEN_MULTIPLE.
        final boolean allowMultiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        final boolean video = isVideo(fileChooserParams);
        final ActionSheet mActionSheet = new ActionSheet(activity);
        mActionSheet.addMenuItem("相机");
        mActionSheet.addMenuItem("文件");
        mActionSheet.setCancelable(true);
        mActionSheet.setCanceledOnTouchOutside(false);
        mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
            @Override
            public void onItemSelected(int position, String object) {
                if (PatchProxy.proxy(new Object[]{position, object}, this, changeQuickRedirect, false, 26685, new Class[]{Integer.TYPE, String.class}, void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(100716);
                // Marks the sheet as handled before dismissing, so the root-view click handler
                // will not also send a cancel.
                callActionFlag = 0;
                // Matching is on the label text, so changing the menu labels above requires
                // changing these comparisons too.
                if ("相机".equalsIgnoreCase(object)) {
                    mActionSheet.dismiss();
                    openCameraChooserActivity(activity, video, filePathCallback);
                } else if ("文件".equalsIgnoreCase(object)) {
                    mActionSheet.dismiss();
                    openFileChooserActivity(activity, video, allowMultiple, filePathCallback);
                }
                AppMethodBeat.o(100716);
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26686, new Class[0], void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(100721);
                // Cancel answers with an empty array through callbackCancel.
                callActionFlag = 0;
                callbackCancel(filePathCallback);
                AppMethodBeat.o(100721);
            }
        });
        View contentSheet = mActionSheet.getActionSheetRootView();
        if (contentSheet != null) {
            // Tapping the sheet's root view dismisses it and cancels, but only if no item or
            // cancel handler already ran.
            contentSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 26687, new Class[]{View.class}, void.class).isSupported) {
                        return;
                    }
                    AppMethodBeat.i(95817);
                    mActionSheet.dismiss();
                    if (callActionFlag == 0) {
                        LogUtil.d(TAG, "ActionSheet, is already called dismiss");
                        AppMethodBeat.o(95817);
                        return;
                    }
                    callbackCancel(filePathCallback);
                    AppMethodBeat.o(95817);
                }
            });
        }

        mActionSheet.show();
        AppMethodBeat.o(95297);
    }

    /**
     * Replies with an empty array, not null; a null callback is ignored and exceptions from the
     * callback are swallowed after printing.
     */
    private static void callbackCancel(ValueCallback<Uri[]> filePathCallback) {
        if (PatchProxy.proxy(new Object[]{filePathCallback}, null, changeQuickRedirect, true, 26674, new Class[]{ValueCallback.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(95312);
        if (filePathCallback != null) {
            try {
                filePathCallback.onReceiveValue(new Uri[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(95312);
    }

    private static boolean isVideo(WebChromeClient.FileChooserParams fileChooserParams) {
        String[] accept;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileChooserParams}, null, changeQuickRedirect, true, 26675, new Class[]{WebChromeClient.FileChooserParams.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        AppMethodBeat.i(95320);
        if (fileChooserParams != null && (accept = fileChooserParams.getAcceptTypes()) != null && accept.length > 0 && accept[0].contains("video")) {
            AppMethodBeat.o(95320);
            return true;
        }
        AppMethodBeat.o(95320);
        return false;
    }

    /**
     * Video needs only CAMERA; photo also needs WRITE_EXTERNAL_STORAGE because the image picker
     * path is used.
     */
    private static void openCameraChooserActivity(final Activity activity, final boolean video, final ValueCallback<Uri[]> filePathCallback) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(video ? (byte) 1 : (byte) 0), filePathCallback}, null, changeQuickRedirect, true, 26676, new Class[]{Activity.class, Boolean.TYPE, ValueCallback.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(95336);
        String[] permissions = video ? new String[]{Manifest.permission.CAMERA} : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CTPermissionHelper.requestPermissions(activity, permissions, true, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{permissions, permissionResults}, this, changeQuickRedirect, false, 26688, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}, void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(90839);
                // Checks the permissions array handed to the callback; if any is still missing,
                // the page gets an empty result instead of a capture.
                if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
                    if (video) {
                        // Video capture goes through startActivityForResult with the shared code,
                        // so its result arrives via the activity, not via filePathCallback
                        // directly.
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        activity.startActivityForResult(intent, FILE_CHOOSER_CODE);
                    } else {
                        // Photo capture is delivered straight to filePathCallback by openCamera's
                        // picker callback, bypassing handleFileChooser.
                        openCamera(activity, filePathCallback);
                    }
                } else {
                    callbackCancel(filePathCallback);
                }
                AppMethodBeat.o(90839);
            }

            @Override
            public void onPermissionsError(String message, String[] permissions, @Nullable CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{message, permissions, permissionResults}, this, changeQuickRedirect, false, 26689, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}, void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(90841);
                // A permission error also cancels, so the page always gets an answer on this path.
                callbackCancel(filePathCallback);
                AppMethodBeat.o(90841);
            }
        });
        AppMethodBeat.o(95336);
    }

    /**
     * Requests storage permission, then opens the system content chooser; denial or an error sends
     * an empty result.
     */
    private static void openFileChooserActivity(final Activity activity, final boolean video, final boolean allowMultiple, final ValueCallback<Uri[]> filePathCallback) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(video ? (byte) 1 : (byte) 0), new Byte(allowMultiple ? (byte) 1 : (byte) 0), filePathCallback}, null, changeQuickRedirect, true, 26677, new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE, ValueCallback.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(95346);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CTPermissionHelper.requestPermissions(activity, permissions, true, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{permissions, permissionResults}, this, changeQuickRedirect, false, 26690, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}, void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(95579);
                if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
                    doOpenFileChooser(activity, video, allowMultiple);
                } else {
                    callbackCancel(filePathCallback);
                }
                AppMethodBeat.o(95579);
            }

            @Override
            public void onPermissionsError(String message, String[] permissions, @Nullable CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{message, permissions, permissionResults}, this, changeQuickRedirect, false, 26691, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}, void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(95586);
                callbackCancel(filePathCallback);
                AppMethodBeat.o(95586);
            }
        });
        AppMethodBeat.o(95346);
    }

    /**
     * Starts an openable GET_CONTENT chooser under the shared request code; the chosen URIs come
     * back through the activity result.
     */
    private static void doOpenFileChooser(Activity activity, boolean video, boolean allowMultiple) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(video ? (byte) 1 : (byte) 0), new Byte(allowMultiple ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26678, new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(95370);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // For video requests the chooser offers both images and videos via EXTRA_MIME_TYPES, and
        // allowMultiple is applied only on this branch.
        if (video) {
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
            activity.startActivityForResult(Intent.createChooser(i, "选择打开方式"),
                    FILE_CHOOSER_CODE);
        } else {
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "选择图片打开方式"),
                    FILE_CHOOSER_CODE);
        }
        AppMethodBeat.o(95370);
    }

    /**
     * Captures one photo with ImagePicker and answers filePathCallback directly with a file URI;
     * cancel sends an empty array.
     */
    private static void openCamera(Activity activity, ValueCallback<Uri[]> filePathCallback) {
        if (PatchProxy.proxy(new Object[]{activity, filePathCallback}, null, changeQuickRedirect, true, 26679, new Class[]{Activity.class, ValueCallback.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(95375);
        ImagePicker imagePicker = new ImagePicker(activity);
        imagePicker.openCamera(false, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images) {
                if (PatchProxy.proxy(new Object[]{images}, this, changeQuickRedirect, false, 26692, new Class[]{ArrayList.class}, void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(95969);
                // Only the first image is used; with a null callback or an empty or null list
                // nothing is delivered.
                if (filePathCallback != null && images != null && images.size() > 0) {
                    try {
                        Uri[] results = new Uri[1];
                        // The URI is built from the picker's originImagePath as a file URI, not a
                        // content URI.
                        File imgFile = new File(images.get(0).originImagePath);
                        Uri imgUri = Uri.fromFile(imgFile);
                        results[0] = imgUri;
                        filePathCallback.onReceiveValue(results);
                        LogUtil.d("onPickSuccess", images.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("onPickSuccess", " error " + e);
                    }
                }
                AppMethodBeat.o(95969);
            }

            @Override
            public void onPickCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26693, new Class[0], void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(95972);
                callbackCancel(filePathCallback);
                AppMethodBeat.o(95972);
            }
        });
        AppMethodBeat.o(95375);
    }
}
