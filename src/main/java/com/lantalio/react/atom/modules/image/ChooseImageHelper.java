/*
 * Runs one image-picking request for ChooseImageModule: it ensures read-storage permission,
 * validates the thumbnail, localIds and count options, then launches the album picker through
 * ImagePickersHelper. Permission can be requested through a PermissionAwareActivity, with handle
 * running after the grant. An ActivityEventListener registered before launch receives the picker's
 * result and converts the selected images into a map of localImgs plus optional thumbnails. Every
 * failure reported through the callback is a map with "message" and "code". The maxPixel, quality
 * and maxCount fields start at their defaults and are overwritten by the options during handle.
 */
package com.lantalio.react.atom.modules.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.permissions.QRequestCodeConstant;
import com.lantalio.hy.media.ImagePickersData;
import com.lantalio.hy.media.ImagePickersHelper;
import com.lantalio.hy.media.model.ImageDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseImageHelper {
    private ReadableMap options = null;
    private ChooseImageCallback callback = null;

    /**
     * Defaults used when the options omit the thumbnail maxPixel, quality or count.
     */
    private int maxPixel = 400;
    private int quality = 100;
    private int maxCount = 9;
    private static final String THUMBNAIL = "thumbnail";
    private static final String MAX_PIXEL = "maxPixel";
    private static final String QUALITY = "quality";
    private static final int ACTIVITY_REQUEST_CODE_OPEN_ALBUM = 221;

    public ChooseImageHelper(ReadableMap options, ChooseImageCallback callback) {
        this.options = options;
        this.callback = callback;
    }

    /**
     * Returns without calling either callback when there is no activity, the activity is
     * finishing, or it cannot request permissions.
     */
    public void open(final ReactApplicationContext reactContext) {

        final Activity activity = reactContext.getCurrentActivity();
        if (activity == null || activity.isFinishing()) return;
        if (!(activity instanceof PermissionAwareActivity)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            handle(reactContext);// 权限已被授予
            return;
        }
        // Only this branch requests the permission; it draws a fresh request code from
        // QRequestCodeConstant so the listener can recognise its own result.
        if (Build.VERSION.SDK_INT > 16) {
            final int finalRequestCode = QRequestCodeConstant.getRequestCodeAndAdd();
            ((PermissionAwareActivity) activity).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, finalRequestCode, new PermissionListener() {
                public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Returning false for other codes leaves those results to other listeners.
                    if (requestCode != finalRequestCode) return false;
                    if (permissions.length == 1 && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限已被授予
                            handle(reactContext);
                        } else {
                            // A denied permission reports error 10006 and the picker is never
                            // opened.
                            callback.error(getErrorMessage("请您开启读取SD卡的权限，否则无法查看相册", 10006));
                        }
                        return true;
                    }
                    return false;
                }
            });
            return;
        }
    }

    /**
     * Validates the options in order (thumbnail, localIds, count) and stops at the first failure
     * with one error callback; only if all checks pass does it register the result listener and
     * open the album.
     */
    private void handle(final ReactApplicationContext reactContext) {
        //1.解析出缩略图参数
        ReadableMap thumbnailInfo = null;

        ThumbnailInfo ti = null;
        // A present thumbnail map, even an empty one, later causes a ThumbnailInfo to be built,
        // with defaults for the keys it lacks.
        if (options.hasKey(THUMBNAIL)) {
            thumbnailInfo = options.getMap(THUMBNAIL);
            if (thumbnailInfo != null) {
                if (thumbnailInfo.hasKey(MAX_PIXEL)) {
                    try {
                        // The value may arrive as a number or a string; any other type throws, and
                        // the catch reports it as error 10002.
                        String value = dynamicToString(thumbnailInfo.getDynamic(MAX_PIXEL), maxPixel + "");
                        maxPixel = ThumbnailUtil.parseMaxPixel(value);
                        // Only values below -1 are rejected, so -1 passes and -2 fails.
                        if (maxPixel < -1) {
                            callback.error(getErrorMessage("maxPixel 参数异常", 10002));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.error(getErrorMessage("maxPixel 参数类型异常", 10002));
                        return;
                    }
                }
                if (thumbnailInfo.hasKey(QUALITY)) {
                    try {
                        String value = dynamicToString(thumbnailInfo.getDynamic(QUALITY), quality + "");
                        quality = ThumbnailUtil.parseQuality(value);
                        // Quality must lie within 0 to 100 inclusive; for example 101 is rejected
                        // with 10002.
                        if (quality < 0 || quality > 100) {
                            callback.error(getErrorMessage("quality 参数异常", 10002));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.error(getErrorMessage("quality 参数类型异常", 10002));
                        return;
                    }
                }
            }
        }

        //2.解析并校验本地图片路径以及数量参数
        final ArrayList<String> imgPathList = getImagePathList(options);
        // Each preselected path must exist on disk; the first missing or empty path ends the call
        // with 20506 and names that path.
        for (String path : imgPathList) {
            if (!isFileExists(path)) {
                callback.error(getErrorMessage("localIds参数错误,该文件不存在:" + path, 20506));
                return;
            }
        }
        // Without a count key the default of 9 is kept and is not compared with the number of
        // localIds.
        if (options.hasKey("count")) {
            try {
                maxCount = options.getInt("count");
                if (maxCount <= 0) {
                    callback.error(getErrorMessage("count必须大于0", 10004));
                    return;
                }
                // count must be greater than the number of preselected images: with 3 localIds a
                // count of 3 fails and 4 passes.
                if (maxCount <= imgPathList.size()) {
                    callback.error(getErrorMessage("count值必须大于localIds的数量", 10004));
                    return;
                }
            } catch (Exception e) {
                callback.error(getErrorMessage("count必须必须是int值", 10004));
                return;
            }
        }


        //3.调用外协方法，展示选择图片
        reactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // 相册选图页返回的请求码
                if (requestCode == 12323) {
                    // The listener removes itself first, so a later result with the same code does
                    // not invoke the callbacks again.
                    reactContext.removeActivityEventListener(this);

                    if (resultCode == Activity.RESULT_OK) {
                        ImagePickersData imagePickersData = ImagePickersHelper.getIntentResponse(data);
                        List<ImageDataInfo> selectedImages = imagePickersData.getSelectedImageList();
                        if (null != selectedImages && selectedImages.size() > 0) {
                            // 已经选择了图片
                            WritableMap responseData = parseSelectImages(selectedImages, imagePickersData);
                            callback.success(responseData);
                        } else {
                            //未选择任何图片
                            callback.error(getErrorMessage("未选择任何图片", 20512));
                        }
                    } else {
                        //用户取消或选图失败
                        callback.error(getErrorMessage("用户取消！", 20501));
                    }

                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });

        // Exceptions while launching are only printed; neither callback is called in that case.
        try {

            // ti is always null here, so a ThumbnailInfo exists only when a thumbnail map was
            // given; for example thumbnail {} yields quality 100 and maxPixel 400.
            if (ti == null && thumbnailInfo != null) {
                ti = new ThumbnailInfo(quality, maxPixel);
            }
            openPhotoAlbum(reactContext.getCurrentActivity(), imgPathList, maxCount, ti);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one localImgs entry per selected image, in selection order, each with a file URI id
     * and exif fields. A thumbnails array in the same order is added only when the picker data
     * says thumbnails are needed.
     */
    private WritableMap parseSelectImages(List<ImageDataInfo> selectedImages, ImagePickersData imagePickersData) {

        WritableArray localImgs = Arguments.createArray();
        WritableArray thumbnails = Arguments.createArray();
        for (ImageDataInfo imageDataInfo : selectedImages) {

            //原图
            {
                WritableMap localImg = Arguments.createMap();
                localImg.putString("id", getFileUri(imageDataInfo.getPath()).toString());
                //exif 暴露出图片的exif信息
                WritableMap exif = Arguments.createMap();
                // Missing exif values become empty strings rather than nulls.
                exif.putString("longitude", getValue(imageDataInfo.getLongitude(), ""));
                exif.putString("latitude", getValue(imageDataInfo.getLatitude(), ""));
                exif.putString("altitude", getValue(imageDataInfo.getAltitude(), ""));
                exif.putString("createDatetime", getValue(imageDataInfo.getCreateDatetime(), ""));
                exif.putString("angle", imageDataInfo.getDegree() + "");
                localImg.putMap("exif", exif);
                localImgs.pushMap(localImg);
            }

            //缩略图
            if (imagePickersData.isNeedThumbnail()) {
                WritableMap thumbnailMap = Arguments.createMap();
                thumbnailMap.putString("id", getFileUri(imageDataInfo.getThumbnailPath()).toString());
                //缩略图的exif只包含旋转角度
                WritableMap exif = Arguments.createMap();
                // Thumbnail exif carries only the rotation angle, copied from the original image.
                exif.putString("angle", imageDataInfo.getDegree() + "");
                thumbnailMap.putMap("exif", exif);
                thumbnails.pushMap(thumbnailMap);
            }
        }

        WritableMap response = Arguments.createMap();
        response.putArray("localImgs", localImgs);
        if (imagePickersData.isNeedThumbnail()) {
            response.putArray("thumbnails", thumbnails);
        }
        return response;
    }

    private Uri getFileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * 获取string 若为null则获取到 default
     */
    private String getValue(Object o, String defaultValue) {
        if (o == null) {
            return defaultValue;
        } else {
            return o + "";
        }
    }

    /**
     * 验证文件是否存在
     */
    private boolean isFileExists(String path) {
        // A null or empty path counts as missing without touching the filesystem.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }


    private WritableMap getErrorMessage(String message, int code) {
        WritableMap returnData = Arguments.createMap();
        returnData.putString("message", message);
        returnData.putInt("code", code);
        return returnData;
    }

    /**
     * 获取图片列表，如果数据格式有问题，代表参数有问题
     */
    private ArrayList<String> getImagePathList(ReadableMap options) {
        // Missing or null localIds yield an empty list, which passes validation and opens the
        // picker with nothing preselected.
        ArrayList<String> list = new ArrayList<>();
        if (options.hasKey("localIds")) {
            ReadableArray array = options.getArray("localIds");
            if (null != array) {
                for (int index = 0; index < array.size(); index++) {
                    list.add(array.getString(index));
                }
            }
        }
        return list;
    }

    /**
     * 打开相册选图
     *
     * @param activity  当前的 activity
     * @param imagePath 图片地址集合
     * @param maxCount  最大数量
     * @param ti        缩略图参数，可为null
     */
    private void openPhotoAlbum(Context activity, ArrayList<String> imagePath, int maxCount, ThumbnailInfo ti) {
        // Converts the validated options into ImagePickersData: thumbnail settings only when ti is
        // given, the max count, and the preselected paths as ImageDataInfo entries.
        ImagePickersData imagePickersData = new ImagePickersData();

        if (ti != null) {
            // setThumbnail takes maxPixel first and quality second, the reverse of the
            // ThumbnailInfo constructor order.
            imagePickersData.setThumbnail(ti.maxPixel, ti.quality);
        }

        List<ImageDataInfo> imageDataInfos = new ArrayList<>();
        for (String path : imagePath) {
            imageDataInfos.add(new ImageDataInfo(path));
        }

        imagePickersData.setMaxImageNum(maxCount);
        imagePickersData.setSelectedImageList(imageDataInfos);

        // The context must be an Activity for this cast; handle passes the current activity.
        ImagePickersHelper.startPhotoAlbum((Activity) activity, imagePickersData);
    }

    /**
     * Normalises a number or string option to a string; numbers go through asInt and other types
     * throw IllegalArgumentException.
     */
    private String dynamicToString(Dynamic dynamic, String defaultValue) {
        if (dynamic == null) {
            return defaultValue;
        }
        if (dynamic.getType() == ReadableType.Number) {
            return dynamic.asInt() + "";
        } else if (dynamic.getType() == ReadableType.String) {
            return dynamic.asString();
        } else {
            throw new IllegalArgumentException("param type is error!");
        }
    }


}
