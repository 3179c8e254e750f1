/*
 * Takes one photo with the system camera for the ImagePicker found by pickerID, optionally passes
 * it through a square crop screen, and reports the result to that picker. onCreate reads the
 * intent options and asks for camera and storage permission; the permission callback starts the
 * capture. The capture writes to a timestamped file under the public DCIM directory, whose path is
 * kept in cameraImagePath and saved across recreation. onActivityResult either launches CropImage
 * or builds one ImageInfo with thumbnail and compressed copies in the picker's temp folder, hands
 * it to the picker and finishes. Any non-OK result is reported to the picker as a cancel.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;

import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.baselibs.baseui.R;
import ctrip.business.pic.picupload.cropimage.CropImage;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.common.util.ExifHelper;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.text.TextResolver;
import app.text.TextResources;

public class CameraActivity extends CtripBaseActivity {
    /**
     * Keys for the intent extras read in onCreate.
     */
    public static final String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";
    public static final String PARAM_CHANNEL = "PARAM_CHANNEL";
    public static final String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
    public static final String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";
    public static final String PARAM_PICKER_ID = "PARAM_PICKER_ID";
    private static final String TAG = "CameraActivity";
    public static ChangeQuickRedirect changeQuickRedirect;
    protected final int PERMISSION_REQUEST_CODE_CAMER = 101;
    /**
     * Absolute path the camera writes to; set by startCamera, restored from saved state in
     * onCreate, and read when the capture result arrives.
     */
    private String cameraImagePath;
    private boolean canEdit;
    private String channel;
    /**
     * Kept within 1 to 204800 by onCreate and passed to the compression step for both the plain
     * and the cropped photo.
     */
    private int maxImageFileSize;
    /**
     * Key used to look up the ImagePicker that receives results; if no instance matches, results
     * and cancels are not delivered.
     */
    private String pickerID;

    private boolean checkHasPermissions(String permisssion) {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[]{permisssion}, this, changeQuickRedirect, false, 40682, new Class[]{String.class});
        // True only when the permission is fully granted; PermissionChecker reports a permission
        // blocked by app ops as not granted too.
        return patchTriple.isSupported ? ((Boolean) patchTriple.result).booleanValue() : PermissionChecker.checkSelfPermission(this, permisssion) == PermissionChecker.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40681, new Class[0]).isSupported) {
            // Asks for camera and external storage together; the callback below decides whether to
            // start the camera or close the screen.
            CTPermissionHelper.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, true, new CTPermissionHelper.CTPermissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                    // A null or empty permissions array leaves the activity open with nothing
                    // started.
                    if (!PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 40685, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported && permissions != null && permissions.length > 0) {
                        // Both grants are needed to start the camera, because the capture writes
                        // to public storage; a missing camera grant closes the activity.
                        if (CameraActivity.this.checkHasPermissions("android.permission.WRITE_EXTERNAL_STORAGE") && CameraActivity.this.checkHasPermissions("android.permission.CAMERA")) {
                            CameraActivity.this.startCamera();
                            LogUtil.e(CameraActivity.TAG, "startCamera[1]==");
                        } else if (!CameraActivity.this.checkHasPermissions("android.permission.CAMERA")) {
                            CameraActivity.this.finishCurrentActivity();
                        }
                    }
                }

                @Override
                public void onPermissionsError(String reason, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                    if (!PatchProxy.proxy(new Object[]{reason, permissions, results}, this, changeQuickRedirect, false, 40686, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        // Any permission error ends the activity through finishCurrentActivity; no
                        // camera is started.
                        CameraActivity.this.finishCurrentActivity();
                    }
                }
            });
        }
    }

    private void startCamera() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40676, new Class[0]).isSupported) {
            try {
                Intent cameraIntent = new Intent();
                // Photos go to a fixed subfolder of the public DCIM directory; mkdir creates only
                // that last folder level.
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Ctrip/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The file name is the capture time in the pattern yyyyMMdd_hhmmss. Setting the
                // path before the camera opens lets the result branch check whether the file
                // exists.
                this.cameraImagePath = path + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Uri outputUri = FileUtil.getFileUri(new File(this.cameraImagePath));
                cameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
                // "output" is the standard capture output key, so the camera saves the full image
                // at cameraImagePath instead of returning a small bitmap in the result.
                cameraIntent.putExtra("output", outputUri);
                // If no app handles IMAGE_CAPTURE, nothing is launched and no message is shown;
                // the activity stays open.
                if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, 1110);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                CommonUtil.showToast(TextResolver.resolve(TextResources.getCameraLaunchFailToast()));
            }
        }
    }

    boolean getCanEdit() {
        return this.canEdit;
    }

    int getMaxImageFileSize() {
        return this.maxImageFileSize;
    }

    /**
     * Asks the picker for its temp folder on each call; returns null when no picker matches
     * pickerID.
     */
    String getTempFolderPath() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40677, new Class[0]);
        if (patchTriple.isSupported) {
            return (String) patchTriple.result;
        }
        ImagePicker instance = ImagePicker.findInstance(this.pickerID);
        return instance != null ? instance.getTempFolderPath() : null;
    }

    // Request code 1110 is the camera capture, 291 the crop screen.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Class[] clsArr = {Integer.TYPE, Integer.TYPE, Intent.class};
        if (!PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 40680, clsArr).isSupported) {
            // Any result other than RESULT_OK, for either request, is reported to the picker as a
            // cancel before closing.
            if (resultCode != Activity.RESULT_OK) {
                onImagePickerCanceled();
                finish();
            } else if (requestCode != 291) {
                if (requestCode == 1110) {
                    // The file's existence is the only sign that the capture succeeded, since the
                    // camera was told where to write and returns no image data.
                    File imageFile = new File(this.cameraImagePath);
                    if (!imageFile.exists()) {
                        // A missing file shows a toast and returns without finishing or notifying
                        // the picker.
                        CommonUtil.showToast("照相失败");
                        return;
                    }
                    try {
                        // Broadcasts a media scan so the new photo shows up in the device gallery.
                        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        mediaScanIntent.setData(FileUtil.getFileUri(imageFile));
                        sendBroadcast(mediaScanIntent);
                        // Only a cached coordinate is used and no new fix is requested; without
                        // one, the EXIF data is left as the camera wrote it.
                        CTCoordinate2D lastLocationInfo = CTLocationUtil.getCachedCoordinate();
                        if (lastLocationInfo != null) {
                            ExifHelper.saveLatLngIntoExif(this.cameraImagePath, lastLocationInfo.latitude, lastLocationInfo.longitude);
                        }
                        // With editing on, the photo goes to a 1:1 crop screen and this call
                        // returns; the picker is notified later from the 291 branch.
                        if (getCanEdit()) {
                            Intent intent = new Intent(this, CropImage.class);
                            intent.putExtra("image-path", this.cameraImagePath);
                            intent.putExtra("scale", true);
                            intent.putExtra("aspectX", 1);
                            intent.putExtra("aspectY", 1);
                            startActivityForResult(intent, 291);
                            return;
                        }
                        // Without editing, one ImageInfo is built. originImagePath is the raw
                        // file, and the thumbnail and scaled copies go to the temp folder under
                        // prefixed names: for x.jpg these are thumbnail_x.jpg and scaled_x.jpg.
                        ArrayList<ImagePicker.ImageInfo> selected = new ArrayList<>();
                        ImagePicker.ImageInfo info = new ImagePicker.ImageInfo();
                        info.originImagePath = this.cameraImagePath;
                        String filename = GalleryHelper.getFileName(this.cameraImagePath);
                        String thumbnailPath = getTempFolderPath() + "/thumbnail_" + filename;
                        String scaledPath = getTempFolderPath() + "/scaled_" + filename;
                        try {
                            // The im channel uses ImageUtils.createThumbnail; every other channel,
                            // including a missing one, uses ImagePickerUtil with the argument 100.
                            if (!StringUtil.emptyOrNull(this.channel) && this.channel.equals("im")) {
                                info.thumbnailPath = ImageUtils.createThumbnail(info.originImagePath, thumbnailPath);
                            } else {
                                info.thumbnailPath = ImagePickerUtil.createThumbnail(info.originImagePath, thumbnailPath, 100);
                            }
                            // The compressed copy, limited by maxImageFileSize, is written to
                            // scaledPath and its returned path stored as imagePath beside the
                            // original.
                            info.imagePath = ImagePickerUtil.compressImageByScaleSize(info.originImagePath, scaledPath, getMaxImageFileSize(), false);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        selected.add(info);
                        onImagePickerSelected(selected);
                        finish();
                    } catch (Throwable t) {
                        CommonUtil.showToast("照相失败");
                        t.printStackTrace();
                    }
                }
            } else {
                // The crop screen returns its output file under the same image-path key that was
                // used to launch it.
                String imagePath = data.getStringExtra("image-path");
                // A null path ends the branch without finishing or reporting anything to the
                // picker.
                if (imagePath != null) {
                    // Same processing as the uncropped capture, applied to the cropped file
                    // instead of cameraImagePath.
                    ArrayList<ImagePicker.ImageInfo> selected = new ArrayList<>();
                    ImagePicker.ImageInfo info = new ImagePicker.ImageInfo();
                    info.originImagePath = imagePath;
                    String filename = GalleryHelper.getFileName(imagePath);
                    String thumbnailPath = getTempFolderPath() + "/thumbnail_" + filename;
                    String scaledPath = getTempFolderPath() + "/scaled_" + filename;
                    try {
                        if (!StringUtil.emptyOrNull(this.channel) && this.channel.equals("im")) {
                            info.thumbnailPath = ImageUtils.createThumbnail(info.originImagePath, thumbnailPath);
                        } else {
                            info.thumbnailPath = ImagePickerUtil.createThumbnail(info.originImagePath, thumbnailPath, 100);
                        }
                        info.imagePath = ImagePickerUtil.compressImageByScaleSize(info.originImagePath, scaledPath, getMaxImageFileSize(), false);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    selected.add(info);
                    onImagePickerSelected(selected);
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 40675, new Class[]{Bundle.class}).isSupported) {
            super.onCreate(savedInstanceState);
            // Restores the capture path so that a result arriving after the activity was recreated
            // still finds the photo.
            if (savedInstanceState != null) {
                this.cameraImagePath = savedInstanceState.getString("cameraImagePath");
            }
            setContentView(R.layout.common_empty_layout);
            Intent intent = getIntent();
            if (intent != null) {
                this.pickerID = intent.getStringExtra(PARAM_PICKER_ID);
                // Missing, zero, negative or too-large values all become 204800: 500000 becomes
                // 204800, while 100000 is kept.
                this.maxImageFileSize = intent.getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE, 204800);
                if (this.maxImageFileSize <= 0 || this.maxImageFileSize > 204800) {
                    this.maxImageFileSize = 204800;
                }
                // Editing, and with it the crop step, stays off unless the caller asks for it.
                this.canEdit = intent.getBooleanExtra(PARAM_CAN_EDIT, false);
                this.channel = intent.getStringExtra(PARAM_CHANNEL);
            }
            // Permission is requested on every creation, except a recreation while the camera
            // is already open, so the restored cameraImagePath is kept for its result. The camera
            // starts only from the permission callback.
            if (this.cameraImagePath == null) {
                requestCameraPermission();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture path; onCreate reads it back under the same key.
        outState.putString("cameraImagePath", this.cameraImagePath);
    }

    /**
     * Forwards a cancel to the picker found by pickerID; nothing happens if none is registered.
     */
    void onImagePickerCanceled() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40679, new Class[0]).isSupported) {
            ImagePicker instance = ImagePicker.findInstance(this.pickerID);
            if (instance != null) {
                instance.onImagePickerCanceled();
            }
        }
    }

    /**
     * Hands the finished list to the picker; both callers finish the activity right after this
     * returns.
     */
    void onImagePickerSelected(ArrayList<ImagePicker.ImageInfo> selectedImagesPath) {
        if (!PatchProxy.proxy(new Object[]{selectedImagesPath}, this, changeQuickRedirect, false, 40678, new Class[]{ArrayList.class}).isSupported) {
            ImagePicker instance = ImagePicker.findInstance(this.pickerID);
            if (instance != null) {
                instance.onImagePickerSelected(selectedImagesPath);
            }
        }
    }
}
