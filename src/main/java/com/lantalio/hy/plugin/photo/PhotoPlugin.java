/*
 * Implements a web-page plugin that answers four JS handles: choosing images from the camera or
 * the album (plain and "chooseImage.v1" result shapes), previewing a list of image URLs, and
 * saving an image given as Base64 data or a server id. For a choose call, receiveJsMsg builds a
 * HyPageStatusImpl. Its constructor parses the options and calls chooseImage, which validates the
 * request and opens the camera, the album, or a bottom dialog offering both. The result comes back
 * through the listener's onActivityResult, which builds the JSON reply and then removes the
 * listener. The context, handle name, selected list, capture Uri and cache directory are plugin
 * fields that each later call overwrites, and destory deletes the cache and thumbnail directories.
 */
package com.lantalio.hy.plugin.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.hy.base.R;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.fragment.MultiPhotoChooserActivity;
import com.lantalio.hy.media.ImagePickersData;
import com.lantalio.hy.media.ImagePickersHelper;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.utils.QavUtils;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.plugin.photo.activity.ImgPreviewActivity;
import com.lantalio.hy.plugin.photo.utils.ExifHelper;
import com.lantalio.hy.plugin.photo.utils.MediaScannerClient;
import com.lantalio.hy.plugin.photo.utils.QWebUtil;
import com.lantalio.hy.plugin.photo.utils.SaveImageTask;
import com.lantalio.hy.plugin.photo.utils.ThumbnailUtil;
import com.lantalio.hy.util.FileUtil;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.PathUtil;
import com.lantalio.hy.util.PermissionUtil;
import com.lantalio.hy.util.URLHelper;
import com.lantalio.hy.util.UriUtil;
import com.lantalio.hy.view.bottomDialog.BottomDialog;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.permission.QPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * HyPlugin接口的对于选择图片和拍照的实现类
 *
 */

public class PhotoPlugin implements HyPlugin {
    public static final String TAG = PhotoPlugin.class.getSimpleName();
    /** 默认最大图片数量 **/
    public static final int DEFAULT_MAX_IMAGE_NUM = 9;

    /**
     * Request code for the combined camera and storage permission request; only the listener added
     * in openCamera reacts to it, while the album permission flow uses the literal 220.
     */
    private static final int PERMISSION_REQUEST_CODE_CAMERA = 230;

    /**
     * Subdirectory name used twice: under the Hy path for Base64 downloads, and under the external
     * path as mCacheDir for camera output, which destory deletes.
     */
    private static final String TEMP_DIR = "HyPhoto";
    private static final String THUMBLENAIL_DIR = "hy_chooseimg_thumbnail";
    /**
     * Paths the page reported as already chosen (its localIds). chooseImage replaces this list,
     * the album pre-selects these paths, and a camera shot is appended here before all of them are
     * returned.
     */
    private ArrayList<String> selectedList = new ArrayList<>();
    /**
     * Replaced by the web view's context on every receiveJsMsg. addImage and openPhotoAlbum cast
     * it to Activity, so a non-Activity context fails there.
     */
    private Context context;
    /**
     * MediaStore Uri that the camera writes into. startCamera sets it, onActivityResult reads it
     * for request 1001, and it is deleted from the content resolver when the user cancels.
     */
    private Uri mCapturePath;
    /**
     * Created by startCamera; rotated camera photos are written here, and destory removes the
     * whole directory.
     */
    private File mCacheDir;
    /**
     * Handle name of the latest call; "chooseImage.v1" switches both the path prefix and the
     * result shape (localImgs objects with angle and exif instead of plain localIds strings).
     */
    private String mCurrentHandleName;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the plugin. It is used to post the listener's self-removal so it runs after onActivityResult
     * returns.
     */
    private Handler handler = new Handler();

    /** 是否有缩略图文件 **/
    private boolean isThumbnailFile;

    @Override
    public void onCreate() {

    }

    /**
     * Lifecycle hook that delegates all cleanup to destory.
     */
    @Override
    public void onDestory() {
        destory();
    }


    /**
     * Records the handle name and context, then dispatches by name; unknown names get no response.
     * For either choose handle, nothing is opened here directly. The HyPageStatusImpl constructor
     * already parses the options and calls chooseImage. Adding it to the web view afterwards lets
     * it receive the activity result of the camera or album.
     */
    @PluginAnnotation(name = "chooseImage | previewImage | downloadImage | chooseImage.v1")
    @Override
    public void receiveJsMsg(JSResponse response, String handleName) {
        mCurrentHandleName = handleName;
        ContextParam contextParam = response.getContextParam();
        context = contextParam.hyView.getContext();
        if ("chooseImage".equals(handleName) || "chooseImage.v1".equals(handleName)) {// 选择图片和拍照
            HyPageStatusImpl hyPageStatusListener = new HyPageStatusImpl(response);
            contextParam.hyView.addHyPageStatus(hyPageStatusListener);

        } else if ("previewImage".equals(handleName)) {// 预览图片
            previewImage(contextParam, response);
        } else if ("downloadImage".equals(handleName)) {// 下载图片
            downloadImage(contextParam, response);
        }

    }

    /**
     * Reads localIds, count and sourceType, then opens a source only if there is room for more
     * images. Example: three existing localIds with count 3 gives 3 < 3, which is false, so the
     * reply is 20502 and nothing opens. With no count the limit is 9. Any exception, including a
     * null data object, is reported as error -1 with its message.
     */
    private void chooseImage(JSResponse response, ContextParam contextParam,
                             IHyPageStatus hyPageStatusListener) {
        try {
            ArrayList<String> localIdsList = new ArrayList<String>();
            String sourceType = "all";
            int maxCount = DEFAULT_MAX_IMAGE_NUM;
            if (!TextUtils.isEmpty(contextParam.data.toString())) {
                JSONObject data = contextParam.data;
                localIdsList = getImgPathList(data, response);
                // 判断文件是否存在
                for (String path : localIdsList) {
                    // Each path is checked after the URLHelper conversion; the first missing file
                    // ends the call with 20506 and no picker is shown.
                    if(!FileUtil.isFileExists(path)) {
                        response.error(20506, "localIds 参数错误：" + path, null);
                        return ;
                    }
                }

                if(data.containsKey("count")) {
                    maxCount = data.getIntValue("count");
                    // A count of zero or less is rejected with 10004 before any UI opens.
                    if(maxCount <= 0){
                        response.error(10004, "参数错误", null);
                        return ;
                    }
                }

                if(data.containsKey("sourceType")) {
                    JSONArray sourceTypeAry = data.getJSONArray("sourceType");
                    // Only a one-element array picks a single source. An empty array, both values,
                    // or an unknown value leaves "all", which shows the chooser dialog.
                    if(sourceTypeAry.size() == 1 && sourceTypeAry.contains("album")){
                        sourceType = "album";
                    } else if(sourceTypeAry.size() == 1 && sourceTypeAry.contains("camera")){
                        sourceType = "camera";
                    }
                }
            }
            selectedList = localIdsList;
            // The limit is strict: the existing selection must be below maxCount for the user to
            // add anything.
            boolean canAdd = selectedList.size() < maxCount;
            if (canAdd) {
                addImage(maxCount, response, hyPageStatusListener, sourceType);
            } else {
                response.error(20502, "已达到选择图片数上限", null);
            }
        } catch (Exception e) {
            LogUtil.e(e);
            response.error(-1, e.getMessage(), null);
        }

    }

    /**
     * Converts each non-null localIds entry with URLHelper.getImgOriginUrl and skips null entries.
     * A missing key or a null array gives an empty list, which means nothing is pre-selected.
     */
    private ArrayList<String> getImgPathList(JSONObject param, JSResponse response) {
        ArrayList<String> localIdsList = new ArrayList<String>();
        if(param.containsKey("localIds")) {
            JSONArray data = param.getJSONArray("localIds");
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    String imgPath = data.getString(i);
                    if(imgPath != null){
                        localIdsList.add(URLHelper.getImgOriginUrl(imgPath));
                    }
                }
            }
        }
        return localIdsList;
    }

    /**
     * Converts "current" and every entry of "urls" with URLHelper.getImgOriginUrl and starts
     * ImgPreviewActivity with both in the extras. Success is reported right after startActivity,
     * not when the preview closes. A missing "urls" array throws and is answered with 20509. A
     * null contextParam returns without any reply.
     */
    public void previewImage(ContextParam contextParam, JSResponse response) {
        if (contextParam == null) {
            return;
        }

        try {
            JSONObject param = contextParam.data;

            String currentImg = URLHelper.getImgOriginUrl(param.getString("current"));

            JSONArray urls = param.getJSONArray("urls");

            ArrayList<String> imgList = new ArrayList<String>(9);
            for (int i = 0; i < urls.size(); i++) {
                imgList.add(URLHelper.getImgOriginUrl(urls.getString(i)));
            }

            Intent intent = new Intent(context, ImgPreviewActivity.class);
            Bundle b = new Bundle();
            b.putString("current", currentImg);
            b.putStringArrayList("urls", imgList);
            intent.putExtras(b);

            context.startActivity(intent);

            response.success(null);
        } catch (Exception e) {
            response.error(20509, "预览图片失败", null);
            LogUtil.e(e);
        }
    }

    /**
     * Base64 data takes precedence over serverId. The decoded bytes are written to a file named
     * from the yyyy_MM_dd date, an underscore and a random UUID with ".jpg", and the reply's
     * localId is "//imghy" followed by its absolute path. A serverId is handed to SaveImageTask,
     * which answers later. If both are empty the reply is 10003.
     */
    public void downloadImage(ContextParam contextParam, JSResponse response) {
        if (contextParam == null) {
            return;
        }
        File file = null;
        try {

            JSONObject param = contextParam.data;
            String imageBase64DataString = param.getString("base64DataString");
            String serverId = param.getString("serverId");
            if(!TextUtils.isEmpty(imageBase64DataString)){// 用户传入了客户端上可识别的图片数据格式，则直接保存
                // The mkdirs result is not checked; if the directory can't be created, the
                // FileOutputStream constructor throws and the catch answers 20510.
                File tempDir = new File(PathUtil.getInstance().getHyPath(), TEMP_DIR);
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }

                String imageName = new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + "_"
                        + UUID.randomUUID() + ".jpg";

                file = new File(tempDir, imageName);

                FileOutputStream fos = new FileOutputStream(file);

                // The output file already exists, empty, when decoding runs, so malformed Base64
                // throws and the catch deletes that file before answering 20510.
                byte[] decode = Base64.decode(imageBase64DataString, Base64.DEFAULT);

                fos.write(decode);

                fos.close();

                SaveImageTask.refreshMedia(file, imageName, context);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("localId", "//imghy" + file.getAbsolutePath());
                response.success(jsonObject);
            }else{
                if(!TextUtils.isEmpty(serverId)){// 服务器上可识别的URL，则下载后保存
                    SaveImageTask imageTask = new SaveImageTask(context, serverId, response);
                    imageTask.execute();
                }else{// 参数即不为BASE64图片串，也不为URL字段。
                    response.error(10003, "参数不能为空", null);
                }
            }
        } catch (Exception e) {
            // file is non-null only once the Base64 branch has chosen a name, so the serverId path
            // never deletes anything here.
            if(file != null) {
                file.delete();
            }
            response.error(20510, "下载图片失败", null);
            LogUtil.e(e);
        }
    }

    /**
     * The camera cache directory is removed whenever it exists. The shared thumbnail directory is
     * removed only if this plugin returned thumbnails at some point.
     */
    public void destory() {
        if (mCacheDir != null && mCacheDir.exists()) {
            QWebUtil.deleteDir(mCacheDir);
        }
        if (isThumbnailFile) {
            QWebUtil.deleteDir(ThumbnailUtil.getThumbnailDir());
        }

    }

    /**
     * "camera" and "album" skip the dialog. Otherwise a bottom dialog offers camera, album and
     * cancel, but only while the Activity is not finishing; a finishing Activity gets no dialog
     * and no reply. A context that is not an Activity throws ClassCastException in the cast, and
     * chooseImage turns that into error -1.
     */
    private void addImage(int maxCount, final JSResponse jsResponse,
                          final IHyPageStatus hyPageStatusListener, String sourceType) {
        final Activity act = (Activity) context;
        if("camera".equals(sourceType)) {
            openCamera(act, jsResponse);
        } else if ("album".equals(sourceType)) {
            photoAlbum(maxCount, jsResponse);
        } else {
            final CharSequence[] sequences = {"拍照", "从手机相册选择"};
            if(act != null && !act.isFinishing()){
                // The dialog height is 152dp converted to pixels.
                final BottomDialog bottomDialog = new BottomDialog(act, R.layout.pub_hy_bottom_dialog, QUnit.dpToPxI(152));
                View contentView = bottomDialog.getContentView();
                TextView camera = (TextView) contentView.findViewById(R.id.pub_hy_picture_picker_dialog_camera);
                TextView album = (TextView) contentView.findViewById(R.id.pub_hy_picture_picker_dialog_photo);
                TextView cancel = (TextView) contentView.findViewById(R.id.pub_hy_picture_picker_dialog_cancel);

                camera.setTag(jsResponse);
                album.setTag(jsResponse);
                cancel.setTag(jsResponse);

                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QASMDispatcher.dispatchVirtualMethod(this, view,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        // The permission check and the camera launch happen inside openCamera; the
                        // dialog is hidden afterwards.
                        openCamera(act, jsResponse);
                        bottomDialog.hide(false);
                    }
                });

                album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QASMDispatcher.dispatchVirtualMethod(this, view,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        photoAlbum(maxCount, jsResponse);
                        bottomDialog.hide(false);
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QASMDispatcher.dispatchVirtualMethod(this, view,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        bottomDialog.hide(true);
                    }
                });

                // On dismissal the choose listener is unregistered, so it will no longer receive
                // activity results, and the page is told the user cancelled (20501).
                bottomDialog.setOnDismissChangeListener(new BottomDialog.OnDismissChangeListener() {
                    @Override
                    public void onDismiss() {
                        jsResponse.getContextParam().hyView.removePageStatus(hyPageStatusListener);
                        jsResponse.error(20501, "用户取消！", null);
                    }
                });

                bottomDialog.showAtBottom(act.getWindow().getDecorView());
            }
        }
    }
    /**
     * The camera starts at once only if both the camera and storage permissions are held.
     * Otherwise a rationale toast may show, both permissions are requested under code 230, and a
     * one-shot listener is added. That listener starts the camera only if every result is granted;
     * if not, it shows a toast and answers 10006. It removes itself after handling code 230 and
     * ignores other codes.
     */
    private void openCamera(final Activity act, final JSResponse jsResponse) {
        if (PermissionUtil.hasPermission(Manifest.permission.CAMERA)
                && PermissionUtil.hasStoragePermission()) {
            startCamera(act);
        } else {// 没授权 ==》 转授权
            if (ActivityCompat.shouldShowRequestPermissionRationale(act,
                    Manifest.permission.CAMERA)) {
                ToastCompat.showToast(
                        Toast.makeText(act,
                                "使用相机需要开启相机权限", Toast.LENGTH_LONG));
            }
            QPermissions.requestPermissions(act,
                    PermissionUtil.getPersistedRequest(jsResponse, true),
                    PERMISSION_REQUEST_CODE_CAMERA,
                    PermissionUtil.composePermission(new String[]{Manifest.permission.CAMERA},
                            PermissionUtil.getStoragePermission()));

            final IHyWebView hyWebView = jsResponse.getContextParam().hyView;
            hyWebView.addHyPageStatus(new AbstractHyPageStatus() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    switch (requestCode) {
                        case PERMISSION_REQUEST_CODE_CAMERA:
                        if (isPermissionsGranted(grantResults)) {
                            startCamera(act);
                        } else {
                            String failToast = "请您开启相机权限和存储权限，否则无法使用相机。";
                            ToastCompat.showToast(
                                    Toast.makeText(act, failToast, Toast.LENGTH_LONG));
                            jsResponse.error(10006, "没有授予相机和存储的权限", null);
                        }
                        hyWebView.removePageStatus(this);
                        break;
                    }
                }
            });

        }
    }
    /**
     * Every entry must be PERMISSION_GRANTED. A null or empty array counts as denied, so an
     * interrupted request never starts the camera.
     */
    private boolean isPermissionsGranted(int[] grantResults) {
        if (null != grantResults && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    /**
     * If the cache directory can't be created, this returns without launching the camera and
     * without a reply. Otherwise an empty MediaStore image entry with the JPEG MIME type is
     * inserted and its Uri is passed as EXTRA_OUTPUT, so the camera writes the full image there.
     * Request 1001 is handled in HyPageStatusImpl.onActivityResult; if the insert returned null,
     * that handler answers 20503.
     */
    private void startCamera(final Activity act) {
        QavUtils.qavPhotoConfirm("cam", "show");
        QavUtils.qavPhotoEnter("cam");

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCacheDir = new File(PathUtil.getInstance().getExternalPath(), TEMP_DIR);
        if (!mCacheDir.exists()) {
            if (!mCacheDir.mkdirs()) {
                return;
            }
        }

        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        mCapturePath = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturePath);

        act.startActivityForResult(openCameraIntent, 1001);
    }

    /**
     * Passes the current selectedList, so images the page already holds appear pre-selected and
     * count toward maxCount.
     */
    private void photoAlbum(int maxCount, JSResponse jsResponse) {
        openPhotoAlbum(jsResponse, selectedList, maxCount);
    }

    /**
     * Kept for callers that supply their own request code; it goes straight to
     * MultiPhotoChooserActivity without thumbnail options.
     */
    @Deprecated
    public static void openPhotoAlbum(JSResponse jsResponse, ArrayList<String> imgList, int maxCount, int reqCode) {
        MultiPhotoChooserActivity.openPhotoAlbum(jsResponse.getContextParam().hyView, imgList, maxCount, reqCode, jsResponse);
    }

    /**
     * Builds the picker options from the request. Thumbnail settings are applied only when a
     * "thumbnail" object is present: maxPixel defaults to -1 and anything below -1 is rejected,
     * and quality defaults to 100 and anything outside 0..100 is rejected, both with 10002 before
     * the album opens. Example: if parseMaxPixel returns -2, the reply is 10002 and the album does
     * not open.
     */
    public static void openPhotoAlbum(JSResponse jsResponse, ArrayList<String> imgList, int maxCount) {
        Activity activity = (Activity) jsResponse.getContextParam().hyView.getContext();
        ImagePickersData imagePickersData = new ImagePickersData();
        List<ImageDataInfo> selectedImageList;
        JSONObject jsonObject;
        int maxPixel, quality;
        JSONObject param = jsResponse.getContextParam().data;
        if (param.containsKey("thumbnail")) {
            jsonObject = param.getJSONObject("thumbnail");
            if (jsonObject.containsKey("maxPixel")) {
                maxPixel = ThumbnailUtil.parseMaxPixel(jsonObject.getString("maxPixel"));
                if (maxPixel < -1) {
                    jsResponse.error(10002, "maxPixel 参数异常", null);
                    return;
                }
            } else {
                maxPixel = -1;
            }
            if (jsonObject.containsKey("quality")) {
                quality = ThumbnailUtil.parseQuality(jsonObject.getString("quality"));
                if (quality < 0 || quality > 100) {
                    jsResponse.error(10002, "quality 参数异常", null);
                    return;
                }
            } else {
                quality = 100;
            }
            imagePickersData.setThumbnail(maxPixel, quality);
        }
        selectedImageList = new ArrayList<>();
        for (String path : imgList) {
            selectedImageList.add(new ImageDataInfo(path));
        }
        imagePickersData.setMaxImageNum(maxCount);
        imagePickersData.setSelectedImageList(selectedImageList);
        openPhotoAlbum(jsResponse, activity, imagePickersData);
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked, though read and write are both requested under code
     * 220. On the result only the first entry, which is the read permission, must be granted. A
     * denial shows a toast and answers 10006; the listener removes itself after handling code 220
     * either way.
     */
    public static void openPhotoAlbum(final JSResponse jsResponse, final Activity activity, final ImagePickersData imagePickersData) {
        if (PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {// 检查读取手机存储卡权限
            ImagePickersHelper.startPhotoAlbum(activity, imagePickersData);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastCompat.showToast(Toast.makeText(activity, "读取相册需要读取SD卡的权限", Toast.LENGTH_LONG));
            }

            QPermissions.requestPermissions(activity, PermissionUtil.getPersistedRequest(jsResponse, true), 220, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final IHyWebView hyWebView = jsResponse.getContextParam().hyView;
            hyWebView.addHyPageStatus(new AbstractHyPageStatus() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    switch (requestCode) {
                        case 220:
                            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                                ImagePickersHelper.startPhotoAlbum(activity, imagePickersData);
                            } else {
                                String failToast = "请您开启读取SD卡的权限，否则无法查看相册。";
                                ToastCompat.showToast(Toast.makeText(activity, failToast, Toast.LENGTH_LONG));
                                if (jsResponse != null) {
                                    jsResponse.error(10006, "请您开启读取SD卡的权限，否则无法查看相册", null);
                                }
                            }
                            hyWebView.removePageStatus(this);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Fills an ImageDataInfo from the file through ImagePickersHelper; the v1 camera reply uses it
     * for angle and EXIF fields.
     */
    private ImageDataInfo getImageInfo(String imgPath) {
        ImageDataInfo info = new ImageDataInfo();
        ImagePickersHelper.fillImageInfo(info, imgPath);
        return info;
    }

    /**
     * If EXIF reading fails, degree stays 0 and the original path is returned. For a non-zero
     * orientation the image is decoded, rotated, and saved at JPEG quality 95 as "<current
     * millis>_rotation.jpg" in mCacheDir, and that new path is returned; the original file stays
     * in place. Failures while writing propagate, and the caller then keeps the unrotated path.
     */
    private String processResultFromCamera(String imgRealPath) throws IOException {
        // 依据图片的exif信息设置图片的角度
        ExifHelper exif = new ExifHelper();
        int degree = 0;
        try {
            exif.createInFile(imgRealPath);
            exif.readExifData();
            degree = exif.getOrientation();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree != 0) {
            // 旋转图片
            Bitmap bitmap = BitmapFactory.decodeFile(imgRealPath);
            Bitmap rotatedBitmap = getRotatedBitmap(degree, bitmap, exif);
            File roFile = new File(mCacheDir, System.currentTimeMillis() + "_rotation.jpg");
            FileOutputStream fOut = null;
            // Any file with the same name is replaced by a fresh empty one before writing.
            if (roFile.exists()) {
                roFile.delete();
            }
            roFile.createNewFile();
            try {
                fOut = new FileOutputStream(roFile);
                // 保存成95的质量
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
            } finally {
                if (fOut != null) {
                    fOut.close();
                }
            }
            return roFile.getAbsolutePath();
        }
        return imgRealPath;

    }

    /**
     * For angles other than 180 the rotation pivots on the bitmap centre; 180 rotates around the
     * origin. On success the EXIF orientation is reset through resetOrientation. On
     * OutOfMemoryError the original bitmap comes back with the orientation untouched, so the
     * caller writes an unrotated copy.
     */
    private Bitmap getRotatedBitmap(int degree, Bitmap bitmap, ExifHelper exif) {
        Bitmap result = bitmap;
        Matrix m = new Matrix();
        if (degree != 180) {
            m.setRotate(degree, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);// 避免原点偏离
        } else {
            m.setRotate(degree);
        }
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
                    true);
            exif.resetOrientation();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the prefix the constructor stored under "hy_img_identifier:" in the web view's user
     * data; every path in a reply gets this prefix.
     */
    private String getIdentify(JSResponse response) {
        return response.getContextParam().hyView.getHyWebViewInfo().getUserData("hy_img_identifier:");
    }

    /**
     * One instance per choose call. It holds the response and the camera-side thumbnail and angle
     * options, starts the flow from its constructor, and answers in onActivityResult. It reads and
     * writes the outer plugin's fields directly.
     */
    class HyPageStatusImpl extends AbstractHyPageStatus {

        private JSResponse jsRes = null;
        /** 是否需要缩略图 **/
        private boolean hasThumbnail = false;
        /** 缩略图参数 **/
        private int maxPixel = -1;
        private int quality = 100;
        // 是否矫正角度
        private boolean adjustAngle = false;

        /**
         * A "thumbnail" key alone sets hasThumbnail, with maxPixel -1 and quality 100 kept when
         * the inner keys are absent. Out-of-range values or any parsing exception answer 10002,
         * and chooseImage is then not called. These options apply to camera replies only; album
         * thumbnails come from the picker's own result data.
         */
        public HyPageStatusImpl(JSResponse response) {
            jsRes = response;
            try {
                JSONObject param = response.getContextParam().data;

                if(param.containsKey("adjustAngle")) {
                    adjustAngle = param.getBoolean("adjustAngle");
                }

                if (param.containsKey("thumbnail")) {
                    hasThumbnail = true;
                    JSONObject jsonObject = param.getJSONObject("thumbnail");
                    if (jsonObject.containsKey("maxPixel")) {
                        maxPixel = ThumbnailUtil.parseMaxPixel(jsonObject.getString("maxPixel"));
                        if (maxPixel < -1) {
                            jsRes.error(10002, "maxPixel 参数异常", null);
                            return;
                        }
                    }
                    if (jsonObject.containsKey("quality")) {
                        quality = ThumbnailUtil.parseQuality(jsonObject.getString("quality"));
                        if (quality < 0 || quality > 100) {
                            jsRes.error(10002, "quality 参数异常", null);
                            return;
                        }
                    }

                }

                // The prefix is chosen once and stored on the web view. v1 always uses "//imghy".
                // The plain handle uses "//imghy" only for resType "remote"; "local", any other
                // value, or no resType gives "hylocalresource:".
                if ("chooseImage.v1".equals(mCurrentHandleName)) {
                    jsRes.getContextParam().hyView.getHyWebViewInfo().setUserData("hy_img_identifier:", "//imghy");
                } else {
                    if (param.containsKey("resType")) {
                        String resType = param.getString("resType");
                        if ("local".equals(resType)) {
                            jsRes.getContextParam().hyView.getHyWebViewInfo().setUserData("hy_img_identifier:", "hylocalresource:");
                        } else if ("remote".equals(resType)) {
                            jsRes.getContextParam().hyView.getHyWebViewInfo().setUserData("hy_img_identifier:", "//imghy");
                        } else {
                            jsRes.getContextParam().hyView.getHyWebViewInfo().setUserData("hy_img_identifier:", "hylocalresource:");
                        }
                    } else {
                        jsRes.getContextParam().hyView.getHyWebViewInfo().setUserData("hy_img_identifier:", "hylocalresource:");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                jsRes.error(10002, "参数异常", null);
                return;
            }

            // Reached only when every option parsed; this starts validation and opens a source for
            // this request.
            chooseImage(response, response.getContextParam(), this);
        }

        /**
         * Request 1001 is the camera and 12323 is the album, whose data is read with
         * ImagePickersHelper.getIntentResponse. Both branches answer exactly once and then post
         * this listener's removal. Any other request code is ignored and leaves the listener
         * registered.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 1001:
                    if (resultCode == Activity.RESULT_OK) {

                        if (mCapturePath != null) {
                            QavUtils.qavPhotoConfirm("cam", "click");
                            // Resolves the MediaStore Uri to a file path; if it can't be resolved
                            // the reply is 20503.
                            String photoPath = UriUtil.getPath(mCapturePath);
                            if (photoPath == null) {
                                jsRes.error(20503, "相机拍照返回失败", null);
                                return;
                            }
                            // Rotation errors are swallowed, and photoPath then keeps the
                            // unrotated file.
                            if(adjustAngle) {
                                try {
                                    photoPath = processResultFromCamera(photoPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (context != null) {
                                MediaScannerClient client = new MediaScannerClient(context, photoPath, "image/jpeg");
                            }
                            // The new photo is appended to the paths the page already had.
                            // Example: localIds [a, b] plus photo c gives localIds [prefix+a,
                            // prefix+b, prefix+c].
                            selectedList.add(photoPath);
                            JSONObject resultData = null;
                            try {
                                if("chooseImage.v1".equals(mCurrentHandleName)) {
                                    resultData = getImgPathAndAngleJSON(jsRes, selectedList, hasThumbnail, maxPixel, quality);
                                } else {
                                    resultData = getImgPathJSON(jsRes, selectedList, hasThumbnail, maxPixel, quality);
                                }
                                jsRes.success(resultData);
                            } catch (JSONException e) {
                                jsRes.error(20503, "相机拍照返回失败", null);
                                LogUtil.e(e);
                            }

                        } else {
                            jsRes.error(20503, "相机拍照失败！", null);
                        }

                    } else {
                        // Cancel is reported first, then the empty MediaStore entry inserted by
                        // startCamera is deleted. Errors from the delete, including a null Uri,
                        // are only printed.
                        jsRes.error(20501, "用户取消！", null);
                        try {
                            jsRes.getContextParam().hyView.getContext().getContentResolver().delete(mCapturePath, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Removal is posted to the handler instead of being done inline, so it runs
                    // after this callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            jsRes.getContextParam().hyView.removePageStatus(HyPageStatusImpl.this);
                        }
                    });

                    break;
                case 12323:
                    if (resultCode == Activity.RESULT_OK) {
                        ImagePickersData intentResponse = ImagePickersHelper.getIntentResponse(data);
                        List<ImageDataInfo> selectedImageList = intentResponse.getSelectedImageList();
                        // A null or empty selection is treated as a failure (20512), not as a
                        // cancel.
                        if (selectedImageList != null && selectedImageList.size() > 0) {

                            JSONObject resultData = null;
                            try {
                                // 返回结果
                                if("chooseImage.v1".equals(mCurrentHandleName)) {
                                    resultData = getImgPathAndAngleJSON(jsRes, selectedImageList, intentResponse);
                                } else {
                                    resultData = getImgPathJSON(jsRes, selectedImageList, intentResponse);
                                }
                                jsRes.success(resultData);
                            } catch (JSONException e) {
                                jsRes.error(20512, "选择相册图片失败！", null);
                                LogUtil.e(e);
                            }

                        } else {
                            jsRes.error(20512, "选择相册图片失败！", null);
                        }
                    } else {// 用户返回取消。。。
                        jsRes.error(20501, "用户取消！", null);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            jsRes.getContextParam().hyView.removePageStatus(HyPageStatusImpl.this);
                        }
                    });
                    break;

            }

        }

        /**
         * Each path becomes prefix + path in "localIds". When the picker result asks for
         * thumbnails, a "thumbnails" array in the same order holds prefix + thumbnail path, and
         * isThumbnailFile is set so destory cleans up. Example: prefix "hylocalresource:" and path
         * "/a.jpg" give "hylocalresource:/a.jpg". An empty list gives an empty localIds array.
         */
        private JSONObject getImgPathJSON(JSResponse response, List<ImageDataInfo> list, ImagePickersData imagePickersData) {
            String identify = getIdentify(response);
            JSONObject obj = new JSONObject();
            JSONArray idArray = new JSONArray();

            String imgPath;
            JSONArray thumbnail = null;
            boolean hasThumbnail = imagePickersData.isNeedThumbnail();
            if (hasThumbnail) {
                thumbnail = new JSONArray();
            }
            for (ImageDataInfo info : list) {
                imgPath = info.getPath();
                idArray.add(identify + imgPath);
                if (hasThumbnail) {
                    isThumbnailFile = true;
                    thumbnail.add(identify + info.getThumbnailPath());
                }
            }

            obj.put("localIds", idArray);
            if (hasThumbnail) {
                obj.put("thumbnails", thumbnail);
            }
            return obj;
        }

        /**
         * v1 shape: "localImgs" holds objects {id, angle, exif{longitude, latitude, altitude,
         * createDatetime, angle}} taken from each picker entry. Thumbnails are {id, angle} objects
         * that reuse the original image's angle.
         */
        private JSONObject getImgPathAndAngleJSON(JSResponse response, List<ImageDataInfo> list, ImagePickersData imagePickersData) {
            String identify = getIdentify(response);
            JSONObject obj = new JSONObject();
            JSONArray idArray = new JSONArray();

            String imgPath;
            JSONArray thumbnail = null;
            JSONObject imgObj, exif;
            boolean hasThumbnail = imagePickersData.isNeedThumbnail();
            if (hasThumbnail) {
                thumbnail = new JSONArray();
            }
            for (ImageDataInfo info : list) {
                imgObj = new JSONObject();
                exif = new JSONObject();
                imgPath = info.getPath();
                imgObj.put("id", identify + imgPath);
                imgObj.put("angle", info.getDegree());

                exif.put("longitude", info.getLongitude());
                exif.put("latitude", info.getLatitude());
                exif.put("altitude", info.getAltitude());
                exif.put("createDatetime", info.getCreateDatetime());
                exif.put("angle", info.getDegree());
                imgObj.put("exif", exif);
                idArray.add(imgObj);
                if (hasThumbnail) {
                    isThumbnailFile = true;
                    imgObj = new JSONObject();
                    imgObj.put("id", identify + info.getThumbnailPath());
                    imgObj.put("angle", info.getDegree());
                    thumbnail.add(imgObj);
                }
            }

            obj.put("localImgs", idArray);
            if (hasThumbnail) {
                obj.put("thumbnails", thumbnail);
            }
            return obj;
        }

        /**
         * Camera-side variant. Paths are plain strings, and each thumbnail is made on the spot
         * with ThumbnailUtil.getThumbnailImagePath, using the plugin context and the maxPixel and
         * quality parsed by the constructor.
         */
        @Deprecated
        private JSONObject getImgPathJSON(JSResponse response, List<String> idList, boolean hasThumbnail, int maxPixel, int quality) {
            String identify = getIdentify(response);
            JSONObject obj = new JSONObject();
            JSONArray idArray;
            idArray = new JSONArray();

            String imgPath;
            JSONArray thumbnail = null;
            if (hasThumbnail) {
                thumbnail = new JSONArray();
            }
            for (String id : idList) {
                imgPath = id;
                idArray.add(identify + imgPath);
                if (hasThumbnail) {
                    isThumbnailFile = true;
                    imgPath = ThumbnailUtil.getThumbnailImagePath(context, imgPath, maxPixel, quality);
                    thumbnail.add(identify + imgPath);
                }
            }

            obj.put("localIds", idArray);
            if (hasThumbnail) {
                obj.put("thumbnails", thumbnail);
            }
            return obj;

        }

        /**
         * Camera-side v1 variant. Angle and EXIF values come from getImageInfo for each path,
         * since plain strings carry no metadata, and thumbnails are generated here as in the plain
         * variant.
         */
        @Deprecated
        private JSONObject getImgPathAndAngleJSON(JSResponse response, List<String> idList, boolean hasThumbnail, int maxPixel, int quality) {
            String identify = getIdentify(response);
            JSONObject obj = new JSONObject();
            JSONArray idArray;
            idArray = new JSONArray();

            String imgPath;
            JSONArray thumbnail = null;
            JSONObject imgObj, exif;
            if (hasThumbnail) {
                thumbnail = new JSONArray();
            }
            for (String id : idList) {
                ImageDataInfo info = getImageInfo(id);
                imgObj = new JSONObject();
                exif = new JSONObject();
                imgPath = id;
                imgObj.put("id", identify + imgPath);
                imgObj.put("angle", info.getDegree());

                exif.put("longitude", info.getLongitude());
                exif.put("latitude", info.getLatitude());
                exif.put("altitude", info.getAltitude());
                exif.put("createDatetime", info.getCreateDatetime());
                exif.put("angle", info.getDegree());
                imgObj.put("exif", exif);
                idArray.add(imgObj);
                if (hasThumbnail) {
                    isThumbnailFile = true;
                    imgPath = ThumbnailUtil.getThumbnailImagePath(context, imgPath, maxPixel, quality);
                    imgObj = new JSONObject();
                    imgObj.put("id", identify + imgPath);
                    imgObj.put("angle", info.getDegree());
                    thumbnail.add(imgObj);
                }
            }

            obj.put("localImgs", idArray);
            if (hasThumbnail) {
                obj.put("thumbnails", thumbnail);
            }
            return obj;

        }

        /**
         * Maps quality names to JPEG quality: "original" 100, "high" 90, "middle" 70, "low" 50.
         * Null, empty or any other text, such as "80", gives 100.
         */
        private int parseQuality(String paramQuality) {
            if (TextUtils.isEmpty(paramQuality)) {
                return 100;
            } else {
                int quality = 100;
                if (paramQuality.equals("original")) {
                    quality = 100;
                } else if (paramQuality.equals("high")) {
                    quality = 90;
                } else if (paramQuality.equals("middle")) {
                    quality = 70;
                } else if (paramQuality.equals("low")) {
                    quality = 50;
                }
                return quality;
            }
        }

    }


}
