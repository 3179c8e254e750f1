/*
 * Connects WebView file-input requests to the camera or the system file picker and sends the
 * chosen URIs back through a ValueCallback<Uri[]>. An entry method records the callback and picks
 * the request code, then showActionSheet offers "相机" (only when an accept type mentions image or
 * video) and "文件". Each choice asks for a permission before it opens the camera or an
 * ACTION_GET_CONTENT chooser. Results come back through handleCameraResult and handleFileChooser,
 * which answer the pending static callback sUploadMessageAboveL and then clear it. The static
 * callActionFlag is shared with the sheet's listeners so that a root-view tap can tell a handled
 * selection from a plain dismissal.
 */
package ctrip.android.view.h5.input;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @desc Hybrid的ChooserHelper
 */


public class InputFileChooserHelper {
    private static final String TAG = "InputFileChooserHelper";
    public static ChangeQuickRedirect changeQuickRedirect;

    // 选择文件回调code
    private static int FILE_CHOOSER_CODE = 10000;
    /**
     * handleFileChooser accepts picker results only with this request code. doShowFileChooserV2
     * also copies it into FILE_CHOOSER_CODE, so later picker and video-capture launches carry it.
     */
    private static final int FILE_CHOOSER_CODE_V2 = 10001;
    /**
     * handleCameraResult sends a photo URI only when the requestCode it receives equals this
     * value; any other code yields an empty array.
     */
    public static final int CAMERA_REQUEST_CODE = 10002;

    //使用actionSheet 类型
    private static final int DIALOG_TYPE_FILE = 1;
    /**
     * Logged as dialogType when showActionSheet adds the camera item; DIALOG_TYPE_FILE is logged
     * otherwise.
     */
    private static final int DIALOG_TYPE_FILE_WITH_PHOTO = 2;
    // actionSheet 的选项
    private static final int ITEM_TYPE_PHOTO = 2;
    /**
     * These values are logged as itemType in the clickActionSheet event: 2 for camera, 1 for file,
     * 0 for cancel. File is also logged when a tapped item's text matches neither label.
     */
    private static final int ITEM_TYPE_FILE = 1;
    private static final int ITEM_TYPE_CANCEL = 0;
    // callActionFlag 打中标志，区分点击选项和点击关闭按钮 0: 选中打中, -1:未打钩;
    private static int callActionFlag = -1;

    //  上传回调接口
    private static ValueCallback<Uri[]> sUploadMessageAboveL;

    /**
     * Read by the sheet's root-view click listener. A value of 0 means a menu item or onCancel has
     * already handled the request, so that click must not cancel the callback a second time.
     */
    static int getCallActionFlag() {
        return callActionFlag;
    }

    static void setCallActionFlag(int callActionFlag) {
        InputFileChooserHelper.callActionFlag = callActionFlag;
    }

    /**
     * Gives the anonymous listeners a package-level way to end a request through callbackCancel.
     */
    static void cancelChooserCallback(ValueCallback uploadMessageAboveL) {
        callbackCancel(uploadMessageAboveL);
    }

    /**
     * Ends a chooser request with an empty array, which tells the page that no file was chosen. A
     * null callback is ignored, and exceptions thrown by the callback are swallowed. A cancelled
     * callback that is the pending static one is dropped, so a later camera request stores its own.
     */
    private static void callbackCancel(ValueCallback<Uri[]> uploadMessageAboveL) {
        // Every method here starts with this PatchProxy check; when it reports isSupported, the
        // method's own body is skipped.
        if (PatchProxy.proxy(new Object[]{uploadMessageAboveL}, null, changeQuickRedirect, true, 28706, new Class[]{ValueCallback.class}).isSupported) {
            return;
        }
        if (uploadMessageAboveL != null) {
            try {
                uploadMessageAboveL.onReceiveValue(new Uri[]{});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uploadMessageAboveL == sUploadMessageAboveL) {
            sUploadMessageAboveL = null;
        }
    }

    /**
     * Called from the camera permission callback once CAMERA is confirmed granted.
     */
    static void startCamera(boolean isVideo, Activity activity,
                            ValueCallback uploadMessageAboveL) {
        doOpenCamera(isVideo, activity, uploadMessageAboveL);
    }


    /**
     * Video uses the system capture activity with the current FILE_CHOOSER_CODE, so its result
     * returns to this activity's onActivityResult. Photos start OpenCameraActivity with plain
     * startActivity, so no request code comes back to the caller, and the callback is parked in
     * the static slot instead.
     */
    private static void doOpenCamera(boolean isVideo, Activity activity, ValueCallback<Uri[]> uploadMessageAboveL) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVideo ? (byte) 1 : (byte) 0), activity, uploadMessageAboveL}, null, changeQuickRedirect, true, 28709, new Class[]{boolean.class, Activity.class, ValueCallback.class}).isSupported) {
            return;
        }
        if (isVideo) {
            Intent takeVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            activity.startActivityForResult(takeVideo, FILE_CHOOSER_CODE);
        } else {
            // A callback already pending, such as one set by doShowFileChooserV2, is kept rather
            // than replaced.
            if (sUploadMessageAboveL == null) {
                sUploadMessageAboveL = uploadMessageAboveL;
            }
            Intent intent = new Intent(activity, OpenCameraActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Builds an ACTION_GET_CONTENT intent limited to openable content. The video branch accepts
     * images and videos and honours isMultiple; the image-only branch does not pass isMultiple.
     */
    private static void doOpenFileChooser(Activity activity, boolean isVideo, boolean isMultiple) {

        if (PatchProxy.proxy(new Object[]{activity, new Byte(isVideo ? (byte) 1 : (byte) 0), new Byte(isMultiple ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28711, new Class[]{Activity.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        Intent intentGet = new Intent(Intent.ACTION_GET_CONTENT);
        intentGet.addCategory(Intent.CATEGORY_OPENABLE);
        if (isVideo) {
            // The wildcard type leaves the allowed kinds to EXTRA_MIME_TYPES, so the picker offers
            // both images and videos.
            intentGet.setType("*/*");
            intentGet.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intentGet.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
            activity.startActivityForResult(Intent.createChooser(intentGet, "选择打开方式"), FILE_CHOOSER_CODE);
        } else {
            intentGet.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intentGet, "选择图片打开方式"), FILE_CHOOSER_CODE);
        }
    }

    /**
     * The callback is stored on the fragment rather than in sUploadMessageAboveL.
     * FILE_CHOOSER_CODE is reset to 10000, which undoes any V2 value left by an earlier request.
     */
    public static void doShowFileChooser(H5Fragment fragment, WebView webView, ValueCallback<Uri[]> sUploadMessageAboveLP, FileChooserParams fileChooserParams) {
        if (PatchProxy.proxy(new Object[]{fragment, webView, sUploadMessageAboveLP, fileChooserParams}, null, changeQuickRedirect, true, 28700, new Class[]{H5Fragment.class, WebView.class, ValueCallback.class, FileChooserParams.class}).isSupported) {
            return;
        }
        fragment.uploadMessageAboveL = sUploadMessageAboveLP;
        FILE_CHOOSER_CODE = 10000;
        showActionSheet(sUploadMessageAboveLP, fileChooserParams, fragment.getActivity());
    }

    /**
     * Overwrites any pending static callback with this one and switches FILE_CHOOSER_CODE to the
     * V2 code, so handleFileChooser accepts the picker's result for this request.
     */
    public static void doShowFileChooserV2(Activity activity, ValueCallback<Uri[]> sUploadMessageAboveLP, FileChooserParams fileChooserParams) {
        if (PatchProxy.proxy(new Object[]{activity, sUploadMessageAboveLP, fileChooserParams}, null, changeQuickRedirect, true, 28701, new Class[]{Activity.class, ValueCallback.class, FileChooserParams.class}).isSupported) {
            return;
        }
        sUploadMessageAboveL = sUploadMessageAboveLP;
        FILE_CHOOSER_CODE = FILE_CHOOSER_CODE_V2;
        showActionSheet(sUploadMessageAboveL, fileChooserParams, activity);
    }


    /**
     * Called from the storage permission callback; the ValueCallback is not passed on, so the
     * picker's result must come back through handleFileChooser.
     */
    static void startFileChooser(Activity activity, boolean isVideo, boolean isMultiple) {
        doOpenFileChooser(activity, isVideo, isMultiple);
    }


    /**
     * Called when the sheet's camera item is tapped.
     */
    static void launchCameraChooser(Activity activity, boolean isVideo,
                                    ValueCallback uploadMessageAboveL) {
        openCameraChooserActivity(activity, isVideo, uploadMessageAboveL);
    }

    /**
     * Called when the sheet's file item is tapped.
     */
    static void launchFileChooser(Activity activity, boolean isVideo, boolean isAllowMultiple,
                                  ValueCallback uploadMessageAboveL) {
        openFileChooserActivity(activity, isVideo, isAllowMultiple, uploadMessageAboveL);
    }

    public static void handleCameraResult(int requestCode, int resultCode, final String imagePath) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, imagePath}, null, changeQuickRedirect, true, 28703, new Class[]{int.class, int.class, String.class}).isSupported) {
            return;
        }
        // With no pending callback there is nothing to answer, so the result is dropped.
        if (sUploadMessageAboveL == null) {
            return;
        }
        Uri[] uriArr = {};

        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(imagePath)) {
                LogUtil.d("onPickSuccess", imagePath);
                if (!new File(imagePath).exists()) {
                    // A non-empty path whose file is missing shows a retry toast and still answers
                    // with an empty array.
                    CommonUtil.showToast("拍照失败, 请稍后再试");
                } else {
                    uriArr = new Uri[]{Uri.fromFile(new File(imagePath))};
                }
            }
        }
        // The static slot is cleared only after onReceiveValue returns normally.
        try {
            sUploadMessageAboveL.onReceiveValue(uriArr);
            sUploadMessageAboveL = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only requestCode FILE_CHOOSER_CODE_V2 with RESULT_OK and a non-null intent can produce URIs.
     * Cancels, other codes and missing data all answer with an empty array.
     */
    public static void handleFileChooser(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{requestCode, new Integer(resultCode), intent}, null, changeQuickRedirect, true, 28702, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        if (sUploadMessageAboveL == null) {
            return;
        }
        Uri[] uriArr = {};
        if (requestCode == FILE_CHOOSER_CODE_V2 && resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multiple selection arrives as ClipData with one URI per item; for example, three
            // picked photos give a three-element array.
            if (clipData != null) {
                uriArr = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uriArr[i] = item.getUri();
                }
            }
            // A single data URI, when present, replaces the ClipData array, so the result then has
            // exactly one element.
            if (dataString != null) {
                uriArr = new Uri[]{Uri.parse(dataString)};
            }
        }
        try {
            sUploadMessageAboveL.onReceiveValue(uriArr);
            sUploadMessageAboveL = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isVideo(FileChooserParams fileChooserParams) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileChooserParams}, null, changeQuickRedirect, true, 28707, new Class[]{FileChooserParams.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (fileChooserParams != null) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            return (!(acceptTypes == null || acceptTypes.length <= 0) && acceptTypes[0].contains("video"));
        }
        return false;
    }


    private static void openCamera(Activity activity, ValueCallback<Uri[]> uploadMessageAboveL) {
        if (PatchProxy.proxy(new Object[]{activity, uploadMessageAboveL}, null, changeQuickRedirect, true, 28712, new Class[]{Activity.class, ValueCallback.class}).isSupported) {
            return;
        }
        // ImagePicker answers the given callback directly, not the static slot; on success only
        // the first image's original path is sent.
        ImagePicker imagePicker = new ImagePicker(activity);
        imagePicker.openCamera(false, new ImagePickerCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPickCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28721, new Class[0]).isSupported) {
                    return;
                }
                InputFileChooserHelper.cancelChooserCallback(uploadMessageAboveL);
            }

            @Override

            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfos) {
                if (PatchProxy.proxy(new Object[]{imageInfos}, this, changeQuickRedirect, false, 28720, new Class[]{ArrayList.class}).isSupported) {
                    return;
                }
                if (uploadMessageAboveL != null && imageInfos != null && imageInfos.size() > 0) {
                    try {
                        Uri[] results = new Uri[]{Uri.fromFile(new File(imageInfos.get(0).originImagePath))};
                        uploadMessageAboveL.onReceiveValue(results);
                        LogUtil.d("onPickSuccess", imageInfos.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("onPickSuccess", " error " + e);
                    }
                }
            }
        });
    }


    /**
     * 打开相机
     */
    private static void openCameraChooserActivity(final Activity activity, final boolean isVideo, final ValueCallback<Uri[]> filePathCallback) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(isVideo ? (byte) 1 : (byte) 0), filePathCallback}, null, changeQuickRedirect, true, 28708, new Class[]{Activity.class, boolean.class, ValueCallback.class}).isSupported) {
            return;
        }
        // Asks for CAMERA first. The callback re-checks with hasSelfPermissions instead of reading
        // the result array, then either starts the camera or ends the request with an empty array.
        CTPermissionHelper.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, new CTPermissionHelper.CTPermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onPermissionCallback(String[] strArr, CTPermissionHelper.PermissionResult[] permissionResultArr) {
                if (PatchProxy.proxy(new Object[]{strArr, permissionResultArr}, this, changeQuickRedirect, false, 28716, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                boolean isGranted = PermissionUtils.hasSelfPermissions(activity, strArr);
                if (isGranted) {
                    InputFileChooserHelper.startCamera(isVideo, activity, filePathCallback);
                } else {
                    InputFileChooserHelper.cancelChooserCallback(filePathCallback);
                }
            }

            // A permission error ends the request the same way as a denial.
            public void onPermissionsError(String errorMsg, String[] permissions,
                                           @Nullable CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{errorMsg, permissions, permissionResults}, this, changeQuickRedirect, false, 28717, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                InputFileChooserHelper.cancelChooserCallback(filePathCallback);
            }
        });
    }

    /**
     * 打开文件夹选择文件
     */
    private static void openFileChooserActivity(final Activity activity, final boolean isVideo, final boolean isMultiple, final ValueCallback<Uri[]> uploadMessageAboveL) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(isVideo ? (byte) 1 : (byte) 0), new Byte(isMultiple ? (byte) 1 : (byte) 0), uploadMessageAboveL}, null, changeQuickRedirect, true, 28710, new Class[]{Activity.class, Boolean.TYPE, Boolean.TYPE, ValueCallback.class}).isSupported) {
            return;
        }
        // File picking requires WRITE_EXTERNAL_STORAGE. A grant opens the system picker, while a
        // denial or a permission error cancels the callback.
        CTPermissionHelper.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new CTPermissionHelper.CTPermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onPermissionCallback(String[] strArr, CTPermissionHelper.PermissionResult[] permissionResultArr) {
                if (PatchProxy.proxy(new Object[]{strArr, permissionResultArr}, this, changeQuickRedirect, false, 28718, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                boolean isGranted = PermissionUtils.hasSelfPermissions(activity, strArr);
                if (isGranted)
                    InputFileChooserHelper.startFileChooser(activity, isVideo, isMultiple);
                else
                    InputFileChooserHelper.cancelChooserCallback(uploadMessageAboveL);
            }

            public void onPermissionsError(String errorMsg, String[] permissions,
                                           @Nullable CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{errorMsg, permissions, permissionResults}, this, changeQuickRedirect, false, 28719, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                InputFileChooserHelper.cancelChooserCallback(uploadMessageAboveL);
            }
        });
    }


    /**
     * fileChooserParams must be non-null here because getMode and getAcceptTypes are called on it
     * directly.
     */
    private static void showActionSheet(final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams, final Activity activity) {
        if (PatchProxy.proxy(new Object[]{filePathCallback, fileChooserParams, activity}, null, changeQuickRedirect, true, 28704, new Class[]{ValueCallback.class, FileChooserParams.class, Activity.class}).isSupported) {
            return;
        }
        final boolean isAllowMultiple;
        // Reset before the sheet is shown, so a 0 left by an earlier sheet does not stop this
        // sheet's root-view click from cancelling.
        callActionFlag = -1;
        int dialogType = DIALOG_TYPE_FILE;
        // Multi-select follows MODE_OPEN_MULTIPLE, but only the video branch of the file picker
        // uses it.
        isAllowMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        final boolean isVideo = isVideo(fileChooserParams);
        final ActionSheet mActionSheet = new ActionSheet(activity);
        // The camera item is added first, and only when some accept type mentions image or video.
        if (showPhoto(fileChooserParams)) {
            dialogType = DIALOG_TYPE_FILE_WITH_PHOTO;
            mActionSheet.addMenuItem("相机");
        }
        mActionSheet.addMenuItem("文件");
        mActionSheet.setCancelable(true);
        // A touch outside is not turned into a cancel here; taps on the root view are handled by
        // the listener further down.
        mActionSheet.setCanceledOnTouchOutside(false);
        mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(int which, String item) {
                if (PatchProxy.proxy(new Object[]{new Integer(which), item}, this, changeQuickRedirect, false, 28713, new Class[]{Integer.TYPE, String.class}).isSupported) {
                    return;
                }
                // itemType defaults to file, so an item whose text matches neither label is logged
                // as 1 and launches nothing.
                int itemType = ITEM_TYPE_FILE;
                // 点击监听，标志点击本地打中
                callActionFlag = 0;

                // Items are matched by display text, so these strings must equal the labels added
                // above.
                if ("相机".equalsIgnoreCase(item)) {
                    itemType = ITEM_TYPE_PHOTO;
                    mActionSheet.dismiss();

                    InputFileChooserHelper.launchCameraChooser(activity, isVideo, filePathCallback);
                } else if ("文件".equalsIgnoreCase(item)) {
                    itemType = ITEM_TYPE_FILE;
                    mActionSheet.dismiss();
                    InputFileChooserHelper.launchFileChooser(activity, isVideo, isAllowMultiple, filePathCallback);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("itemType", itemType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each tap is logged through the Bus to userCenter/SEND_CUSTOM_LOG, whichever item
                // was chosen.
                Bus.callData(activity, "userCenter/SEND_CUSTOM_LOG", "clickActionSheet", jsonObject);

            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28714, new Class[0]).isSupported) {
                    return;
                }
                // 点击取消
                callActionFlag = 0;
                // The flag was set to 0 just above, so a later root-view tap will not cancel
                // again; the callback gets its empty array here.
                InputFileChooserHelper.cancelChooserCallback(filePathCallback);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("itemType", ITEM_TYPE_CANCEL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bus.callData(activity, "userCenter/SEND_CUSTOM_LOG", "clickActionSheet", jsonObject);


            }
        });

        // When the root view is null, only item taps and onCancel can end the request.
        View rootView = mActionSheet.getActionSheetRootView();
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28715, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    mActionSheet.dismiss();
                    // A flag of 0 means an item tap or onCancel already handled the request, so
                    // the callback is left alone. Otherwise the tap is a plain dismissal and the
                    // request ends with an empty array.
                    if (getCallActionFlag() == 0) {
                        LogUtil.d(TAG, "ActionSheet, is already called dismiss");
                        return;
                    }
                    InputFileChooserHelper.cancelChooserCallback(filePathCallback);

                }
            });
        }
        // The show event is logged with dialogType 2 when the camera item was added, and 1
        // otherwise.
        mActionSheet.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dialogType", dialogType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bus.callData(activity, "userCenter/SEND_CUSTOM_LOG", "showActionSheet", jsonObject);
    }

    /**
     * 判断是否需要相机
     */
    private static boolean showPhoto(FileChooserParams fileChooserParams) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileChooserParams}, null, changeQuickRedirect, true, 28705, new Class[]{FileChooserParams.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Unlike isVideo, every accept type is scanned. For example,
        // {"application/pdf","image/png"} returns true at the second entry, while null or an empty
        // array returns false.
        String[] mimeTypes = fileChooserParams.getAcceptTypes();
        if (mimeTypes == null || mimeTypes.length == 0) {
            return false;
        }
        for (int i = 0; i < mimeTypes.length; i++) {
            String testAcceptType = mimeTypes[i];
            if (testAcceptType.contains("image") || testAcceptType.contains("video")) {
                return true;
            }
        }
        return false;
    }
}
