/*
 * Hosts the image picker screen: onCreate copies launch options from the intent into fields and
 * attaches an ImagePickerFragment, which reads those options back through the getters. Selections
 * and cancellations are forwarded to the ImagePicker found by pickerID. They can come from the
 * fragment, from a camera result or from another activity returning through onActivityResult. A
 * camera result or single file path is first wrapped in an ImageInfo, with a thumbnail and a
 * size-limited copy written into the picker's temporary folder. Each method first consults
 * PatchProxy with changeQuickRedirect and returns at once if it reports the call as supported.
 */
package ctrip.business.pic.picupload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.baselibs.baseui.R;
import ctrip.business.pic.support.GSBaseActivity;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the options for one picking session and relays the results to the ImagePicker registered
 * under pickerID.
 */
public class ImagePickerActivity extends GSBaseActivity {
    public static final String PARAM_PICKER_ID = "PARAM_PICKER_ID";
    public static final String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";
    public static final String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
    /** APP照片墙的mask url **/
    public static final String PARAM_CAMERA_MASK_IMAGE_URL = "PARAM_CAMERA_MASK_IMAGE_URL";
    public static final String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";
    public static final String PARAM_IS_SHOW_CAMERA = "PARAM_IS_SHOW_CAMERA";
    /**相册title是否是白色的**/
    public static final String PARAM_IS_WHITE_TITLE = "PARAM_IS_WHITE_TITLE";
    public static final String PARAM_IS_JUMP_AlBUM = "PARAM_IS_JUMP_AlBUM";
    public static final String PARAM_PICKER_TYPE = "PARAM_PICKER_TYPE";
    public static final String PARAM_PICKER_CHANNEL = "PARAM_PICKER_CHANNEL";
    public static final String PARAM_PICKER_PUBLIC = "PARAM_PICKER_PUBLIC";
    public static final String PARAM_PICKER_PICINFO = "PARAM_PICKER_PICINFO";
    public static final String FORCE_UPLOAD = "force_upload";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so every instance of this activity shares it and each onCreate overwrites it from
     * the intent; getPickerType returns this shared value.
     */
    public static int pickerType = 0;

    private String pickerID;
    private int maxSelectCount;
    /**
     * Byte limit used when compressing a picked image; onCreate keeps it between 1 and 200*1024.
     */
    private int maxImageFileSize;
    private boolean canEdit;
    private String channel;
    private boolean isShowCamera;
    private boolean isWhiteTitle;
    private boolean isJumpAlbum;
    private boolean needPicInfo;
    private boolean isPublic;
    private ImagePickerFragment fragment;
    private boolean isForceUpload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy reports the call as supported, the whole body is skipped, including
        // super.onCreate and the fragment setup.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 40790, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Passing null instead of savedInstanceState means no earlier fragments are restored, so
        // the fragment added below is the one later found under IMAGE_PICKER_FRAGMENT.
        super.onCreate(null);
        setContentView(R.layout.common_empty_layout);
        Intent intent = getIntent();
        if (intent != null) {
            pickerID = intent.getStringExtra(PARAM_PICKER_ID);
            // Without the extra, one image may be selected.
            maxSelectCount = intent.getIntExtra(PARAM_MAX_SELECT_COUNT, 1);
            maxImageFileSize = intent.getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE, 200 * 1024);
            // Out-of-range sizes fall back to the 200 KB cap: a request of 0 or of 300*1024
            // becomes 204800, while 100*1024 is kept.
            if (maxImageFileSize <= 0 || maxImageFileSize > 200 * 1024) {
                maxImageFileSize = 200 * 1024;
            }
            canEdit = intent.getBooleanExtra(PARAM_CAN_EDIT, false);
            isShowCamera = intent.getBooleanExtra(PARAM_IS_SHOW_CAMERA, true);
            isWhiteTitle = intent.getBooleanExtra(PARAM_IS_WHITE_TITLE, false);
            isJumpAlbum = intent.getBooleanExtra(PARAM_IS_JUMP_AlBUM, false);
            pickerType = intent.getIntExtra(PARAM_PICKER_TYPE, 0);
            channel = intent.getStringExtra(PARAM_PICKER_CHANNEL);
            isPublic = intent.getBooleanExtra(PARAM_PICKER_PUBLIC, true);
            needPicInfo = intent.getBooleanExtra(PARAM_PICKER_PICINFO, false);
            isForceUpload = intent.getBooleanExtra(FORCE_UPLOAD, false);
        }

        Bundle bundle = new Bundle();
        // Only the camera mask URL goes to the fragment as an argument; the other options stay on
        // this activity and are read through its getters. Without an intent the argument is an
        // empty string.
        bundle.putString(PARAM_CAMERA_MASK_IMAGE_URL, intent != null ? intent.getStringExtra(PARAM_CAMERA_MASK_IMAGE_URL) : "");

        fragment = new ImagePickerFragment();
        fragment.setArguments(bundle);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, "IMAGE_PICKER_FRAGMENT");
    }

    /**
     * 选择图片成功
     *
     * @param selectedImages
     */
    void onImagePickerSelected(ArrayList<ImagePicker.ImageInfo> selectedImages) {
        if (PatchProxy.proxy(new Object[]{selectedImages}, this, changeQuickRedirect, false, 40792, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // If no picker is registered under pickerID, the selection is dropped without any notice.
        ImagePicker picker = ImagePicker.findInstance(pickerID);
        if (picker != null) {
            picker.onImagePickerSelected(selectedImages);
        }
    }

    /**
     * 选取camera单张图片
     *
     * @param originImagePath
     */

    void onImagePickerSelected(String originImagePath) {
        if (PatchProxy.proxy(new Object[]{originImagePath}, this, changeQuickRedirect, false, 40795, new Class[]{String.class}).isSupported) {
            return;
        }
        ArrayList<ImagePicker.ImageInfo> imageInfos = new ArrayList<>();
        ImagePicker.ImageInfo imageInfo = new ImagePicker.ImageInfo();
        imageInfo.originImagePath = originImagePath;
        String fileName = GalleryHelper.getFileName(originImagePath);
        // Both derived files go into the picker's temp folder with a prefix for their kind: for a
        // file name a.jpg they are thumbnail_a.jpg and scaled_a.jpg.
        String thumbPath = getTempFolderPath() + "/thumbnail_" + fileName;
        String scaledPath = getTempFolderPath() + "/scaled_" + fileName;

        // A failure here is only logged, and the ImageInfo is still delivered. It keeps
        // originImagePath and whichever derived path was set before the error.
        try {
            //创建图片缩略图
            imageInfo.thumbnailPath = ImagePickerUtil.createThumbnail(imageInfo.originImagePath, thumbPath, 100);
            // 创建一份压缩过后的原图
            imageInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(imageInfo.originImagePath, scaledPath, getMaxImageFileSize(), false);
        } catch (Throwable error) {
            error.printStackTrace();
        }
        imageInfos.add(imageInfo);
        onImagePickerSelected(imageInfos);
    }

    /**
     * 取消选择图片
     */
    void onImagePickerCanceled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40793, new Class[0]).isSupported) {
            return;
        }
        ImagePicker picker = ImagePicker.findInstance(pickerID);
        if (picker != null) {
            picker.onImagePickerCanceled();
        }
    }

    public void backEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40797, new Class[0]).isSupported) {
            return;
        }
        // Reports the cancellation to the picker first, then closes this screen.
        onImagePickerCanceled();
        finish();
    }

    /**
     * 获取图片最大限制
     *
     * @return
     */
    int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * 图片最大大小
     *
     * @return maxImageFileSize
     */
    int getMaxImageFileSize() {
        return maxImageFileSize;
    }

    /**
     * 获取临时缓存目录
     *
     * @return
     */
    String getTempFolderPath() {
        // Unlike the void methods, a supported proxy result here also supplies the returned path.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40791, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        ImagePicker picker = ImagePicker.findInstance(pickerID);
        // Returns null when no picker is registered under pickerID; onImagePickerSelected(String)
        // concatenates this value into its file paths.
        return picker == null ? null : picker.getTempFolderPath();
    }

    /**
     * 是否可编辑图片
     *
     * @return
     */
    boolean getCanEdit() {
        return canEdit;
    }

    /**
     * 相册title是否是白色的
     */
    public boolean isWhiteTitle() {
        return isWhiteTitle;
    }

    public int getPickerType() {
        return pickerType;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isShowCamera() {
        return isShowCamera;
    }

    public boolean isJumpAlbum() {
        return isJumpAlbum;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isNeedPicInfo() {
        return needPicInfo;
    }
    public boolean isForceUpload() {
        return isForceUpload;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 40794, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        // Only RESULT_OK and RESULT_CANCELED are handled. Any other result code reaches super
        // without notifying the picker or finishing.
        if (resultCode == RESULT_OK) {
            {
                switch (requestCode) {
                    case 291:
                        // For picker type 1 the returned intent carries a local and a remote path
                        // instead of image data. They are passed on as a single ImageInfo without
                        // creating thumbnails.
                        if (getPickerType() == 1) {
                            {
                                ArrayList<ImagePicker.ImageInfo> results = new ArrayList<ImagePicker.ImageInfo>();
                                ImagePicker.ImageInfo result = new ImagePicker.ImageInfo();
                                result.nativePath = data.getStringExtra("image_native_path");
                                result.servicePath = data.getStringExtra("image_remote_path");
                                results.add(result);

                                onImagePickerSelected(results);
                                finish();
                            }
                            return;
                        } else {
                            // Otherwise the result holds a Bitmap under data, a file path under
                            // image-path, or both; the bitmap wins when both are present.
                            Bitmap bmp = data.getParcelableExtra("data");
                            String imagePath = data.getStringExtra("image-path");
                            if (bmp != null) {
                                // The bitmap is saved into an app folder inside the public DCIM
                                // directory, which is created on first use.
                                final String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Ctrip/";
                                final File path = new File(rootPath);
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                // The name is the current time formatted as yyyyMMdd_hhmmss plus
                                // .jpg, so two results within the same second map to the same
                                // file.
                                final String imagePathStr = rootPath + android.text.format.DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

                                File imageFile = new File(imagePathStr);
                                // If that file already exists, or createNewFile returns false, the
                                // bitmap is neither saved nor delivered and this activity stays
                                // open.
                                if (!imageFile.exists()) {
                                    try {
                                        if (imageFile.createNewFile()) {
                                            OutputStream os = null;
                                            try {
                                                os = new BufferedOutputStream(new FileOutputStream(imageFile));
                                                // Writes JPEG at quality 100; a false return from
                                                // compress becomes an IOException, which is caught
                                                // below and only logged.
                                                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, os))
                                                    throw new IOException();
                                                // The stream is closed and nulled before delivery,
                                                // so the finally block closes it only when an
                                                // exception left it open. The bitmap is recycled on
                                                // every path through the try.
                                                os.close();
                                                os = null;
                                                // The saved file then takes the same route as a
                                                // picked file path and gains a thumbnail and a
                                                // compressed copy.
                                                onImagePickerSelected(imagePathStr);
                                                finish();
                                            } finally {
                                                bmp.recycle();
                                                if (os != null)
                                                    os.close();
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (imagePath != null) {
                                onImagePickerSelected(imagePath);
                                finish();
                            }

                        }
                        break;
	                // For request code 1111 the activity finishes even when image-path is empty or
	                // null, but only a non-empty path is delivered to the picker.
	                case 1111:
		                String currentPath = data.getStringExtra("image-path");
		                if (!StringUtil.emptyOrNull(currentPath)) {
			                onImagePickerSelected(currentPath);
		                }
		                finish();
		                break;
                    default:
                        break;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result from any request code ends the session as a cancellation.
            onImagePickerCanceled();
            finish();
        }
        // Runs for every result, after any finish() above, so the base activity still receives the
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 40796, new Class[]{int.class, KeyEvent.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The back key reports a cancellation only while the picker fragment is visible. The key
        // event is always passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getSupportFragmentManager().findFragmentByTag("IMAGE_PICKER_FRAGMENT").isVisible())
                onImagePickerCanceled();
        }
        return super.onKeyDown(keyCode, event);
    }
}
