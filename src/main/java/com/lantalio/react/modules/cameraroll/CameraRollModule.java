/*
 * Gives JavaScript access to the device photo library: it lists photo groups, pages through the
 * photos in one group, and launches the camera to capture a new photo and return it. Each entry
 * point first checks runtime permissions with PermissionChecker. If they are granted, the work
 * starts at once. If not, the current activity is asked for them with a fresh request code and a
 * CameraRollCallBack, which resumes the same work once the user answers. The queries run as
 * GuardedAsyncTask instances on the AsyncTask thread pool and report back through the success or
 * error Callback. getPhotosFromGroup keeps its arguments in module fields, so the deferred path
 * after a permission prompt reads whatever those fields hold at that moment.
 */
package com.lantalio.react.modules.cameraroll;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.PermissionChecker;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.GuardedAsyncTask;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.permissions.PermissionRequestCallback;
import com.facebook.react.modules.permissions.QRequestCodeConstant;
import com.lantalio.react.exp.ErrorMessageFactory;
import com.lantalio.react.modules.cameraroll.entity.Options;
import com.lantalio.react.modules.cameraroll.entity.QPhotoData;
import com.lantalio.react.modules.cameraroll.entity.QPhotoGroup;
import com.lantalio.react.utils.ImageUtil;
import com.lantalio.react.utils.UriUtil;
import com.cyvabex.core.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraRollModule extends ReactContextBaseJavaModule {

    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";

    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * The request types from here to CODE_PERMISSION_TAKE_PHOTO_SAVE tell CameraRollCallBack which
     * operation to resume after a permission result; they are separate from the request codes,
     * which come from QRequestCodeConstant.
     */
    public static final int CODE_PERMISSION_GET_PHOTO_GROUPS = 2;

    public static final int CODE_PERMISSION_GET_PHOTOS_FROM_GROUP = 3;

    public static final int CODE_PERMISSION_TAKE_PHOTO_SAVE = 4;

    private static final String MODULE_NAME = "QRCTPhotoManager";

    public static final int GET_PHOTO_GROUPS_REQUEST_CODE = 1;

    public CameraRollModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getPhotoGroups(final Callback successCallback, final Callback errorCallback) {
        try {
            if (PermissionChecker.checkSelfPermission(getCurrentActivity(), PERMISSION_READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { // 有权限使用
                requestGetPhotoGroups(successCallback, errorCallback);
            } else {  // 没有权限先获取，获取到再做处理
                // This code is stored in the callback, which uses it to ignore permission results
                // that belong to other requests.
                int requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                getPermissionAwareActivity().requestPermissions(new String[]{PERMISSION_READ_EXTERNAL_STORAGE}, requestCode, new CameraRollCallBack(successCallback, errorCallback, requestCode, CODE_PERMISSION_GET_PHOTO_GROUPS));
            }
        } catch (Exception e) {
            errorCallback.invoke(ErrorMessageFactory.create(20204, "获取权限失败"));
        }
    }

    private void requestGetPhotoGroups(Callback successCallback, Callback errorCallback) {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets the media query run in parallel with
        // other AsyncTasks instead of queueing on the serial default executor.
        new GetPhotoGroups(getReactApplicationContext(), successCallback, errorCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * These fields exist because CameraRollCallBack resumes through requestGetPhotosFromGroup with
     * only the callbacks, so a deferred call uses the values from the most recent
     * getPhotosFromGroup call.
     */
    String groupId;
    ReadableMap option;

    @ReactMethod
    public void getPhotosFromGroup(String groupId, ReadableMap option, final Callback successCallback, final Callback errorCallback) {
        this.groupId = groupId;
        this.option = option;
        try {
            if (PermissionChecker.checkSelfPermission(getCurrentActivity(), PERMISSION_READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                requestGetPhotosFromGroup(successCallback, errorCallback);
            } else {
                int requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                getPermissionAwareActivity().requestPermissions(new String[]{PERMISSION_READ_EXTERNAL_STORAGE}, requestCode, new CameraRollCallBack(successCallback, errorCallback, requestCode, CODE_PERMISSION_GET_PHOTOS_FROM_GROUP));
            }
        } catch (Exception e) {
            errorCallback.invoke(ErrorMessageFactory.create(20204, "获取权限失败"));
        }
    }

    private void requestGetPhotosFromGroup(Callback successCallback, Callback errorCallback) {
        // Copies the current field values into the task at the moment it starts, so later calls do
        // not change a running query.
        new GetPhotosFromGroup(getReactApplicationContext(), successCallback, errorCallback, groupId, option).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @ReactMethod
    public void takePhotoAndSave(final Callback successCallback, final Callback errorCallback) {
        try {
            List<String> requestPermissionsList = new ArrayList<>();
            if (PermissionChecker.checkSelfPermission(getCurrentActivity(), PERMISSION_READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionsList.add(PERMISSION_READ_EXTERNAL_STORAGE);
            }
            if (PermissionChecker.checkSelfPermission(getCurrentActivity(), PERMISSION_WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionsList.add(PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
            if (PermissionChecker.checkSelfPermission(getCurrentActivity(), PERMISSION_CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionsList.add(PERMISSION_CAMERA);
            }
            // An empty list means all three permissions are already held, so the camera opens
            // without a prompt.
            if (requestPermissionsList.size() == 0) {
                requestTakePhotoAndSave(successCallback, errorCallback);
            } else {
                int requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                getPermissionAwareActivity().requestPermissions(requestPermissionsList.toArray(new String[0]), requestCode, new CameraRollCallBack(successCallback, errorCallback, requestCode, CODE_PERMISSION_TAKE_PHOTO_SAVE));
            }
        } catch (Exception e) {
            errorCallback.invoke(ErrorMessageFactory.create(20204, "获取权限失败"));
        }
    }


    /**
     * Inserts an empty MediaStore image row first and passes its content Uri as EXTRA_OUTPUT, so
     * the camera app writes the picture into that row; the result comes back through a one-shot
     * activity listener.
     */
    private void requestTakePhotoAndSave(final Callback successCallback, final Callback errorCallback) {
        final ReactContext reactContext = getReactApplicationContext();
        String externalRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File fileFolder = new File(externalRootDir, "Camera");
        // mkdir creates only the last directory level; if DCIM/Camera still does not exist, the
        // alternate path is created with mkdirs, which also builds its parents.
        if (!fileFolder.exists()) {
            fileFolder.mkdir();
        }

        if (!fileFolder.exists()) {
            File sdSavePath = new File("/mnt/sdcard-ext/DCIM", "Camera");
            sdSavePath.mkdirs();
        }

        // Capacity 1 fits the single MIME type column put on the next line.
        ContentValues cv = new ContentValues(1);
        cv.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
        // The new row's Uri is captured by the listener below, both for the save task and for
        // deletion on cancel.
        final Uri photoFileUri = reactContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);


        // The listener is registered before startActivityForResult, so the camera result cannot
        // arrive before anyone is listening.
        reactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Results with other request codes return early and leave this listener registered
                // for the camera's result.
                if (requestCode != 1) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    new SavePhotoTask(getReactApplicationContext(), successCallback, errorCallback, photoFileUri).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // When the user cancels or capture fails, the placeholder row is removed so no
                    // empty image entry stays in the media store.
                    reactContext.getContentResolver().delete(photoFileUri, null, null);
                    errorCallback.invoke(ErrorMessageFactory.create(20204, "拍照失败"));
                }
                // The listener unregisters itself after handling one camera result, so a later
                // camera launch does not fire it again.
                reactContext.removeActivityEventListener(this);
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });

        Intent intent = new Intent();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        reactContext.startActivityForResult(intent, 1, null);
        // overridePendingTransition(0, 0) turns off the window animation for the camera launch.
        getCurrentActivity().overridePendingTransition(0, 0);
    }

    /**
     * The cast throws ClassCastException when the host activity does not implement
     * PermissionAwareActivity; callers catch it and report error 20204.
     */
    private PermissionAwareActivity getPermissionAwareActivity() {
        return (PermissionAwareActivity) getCurrentActivity();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Returns false for results it does not own, so other handlers can take them, and true once it
     * has handled a result.
     */
    class CameraRollCallBack extends PermissionRequestCallback {

        public CameraRollCallBack(Callback successCallback, Callback errorCallback, int requestCode, int requestType) {
            super(successCallback, errorCallback, requestCode, requestType);
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (getRequestCode() != requestCode) {
                return false;
            }
            boolean isPermissions;
            switch (getRequestType()) {
                case CODE_PERMISSION_GET_PHOTO_GROUPS:
                    // Only one permission was requested here, so only grantResults[0] is checked;
                    // an empty array from an interrupted dialog counts as denied.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestGetPhotoGroups(getSuccessCallback(), getErrorCallback());
                    } else {
                        getErrorCallback().invoke(ErrorMessageFactory.create(20204, "获取权限失败"));
                    }
                    break;
                case CODE_PERMISSION_GET_PHOTOS_FROM_GROUP:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestGetPhotosFromGroup(getSuccessCallback(), getErrorCallback());
                    } else {
                        getErrorCallback().invoke(ErrorMessageFactory.create(20204, "获取权限失败"));
                    }
                    break;
                case CODE_PERMISSION_TAKE_PHOTO_SAVE:
                    // Several permissions may have been requested here; every one must be granted.
                    // An empty grantResults means the dialog was interrupted and counts as denied.
                    isPermissions = grantResults.length > 0;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            isPermissions = false;
                            break;
                        }
                    }
                    if (isPermissions) {
                        requestTakePhotoAndSave(getSuccessCallback(), getErrorCallback());
                    } else {
                        getErrorCallback().invoke(ErrorMessageFactory.create(20204, "获取权限失败"));
                    }
                    break;
                // An unknown request type is treated like a mismatched request code: the result is
                // left unhandled.
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Turns the captured content Uri into a file path, reads only the image bounds, and reports a
     * file Uri with its width and height.
     */
    private class SavePhotoTask extends GuardedAsyncTask<Void, Void> {
        private File photoFile;
        private Uri photoFileUri;
        private Callback successCallback;
        private Callback errorCallback;

        protected SavePhotoTask(ReactContext reactContext, Callback successCallback, Callback errorCallback, Uri photoFileUri) {
            super(reactContext);
            this.photoFileUri = photoFileUri;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }

        @Override
        protected void doInBackgroundGuarded(Void... params) {
            int orientation;
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
            // allocating pixels, so large photos are cheap to measure.
            bitmapOptions.inJustDecodeBounds = true;
            String filePath = UriUtil.getPath(photoFileUri);
            // If the content Uri cannot be resolved to a path, the task reports error 20204 and
            // stops before touching the file.
            if (filePath == null) {
                errorCallback.invoke(ErrorMessageFactory.create(20204, "拍照失败"));
                return;
            }
            photoFile = new File(filePath);
            Uri uri = Uri.fromFile(photoFile);
            BitmapFactory.decodeFile(filePath, bitmapOptions);
            // Width and height are swapped when ImageUtil reports a horizontal orientation; for
            // example, bounds of 4000×3000 are reported as width 3000 and height 4000.
            if (ImageUtil.isImageOrientationHorizontal(photoFile)) {
                orientation = bitmapOptions.outHeight;
                bitmapOptions.outHeight = bitmapOptions.outWidth;
                bitmapOptions.outWidth = orientation;
            }
            Timber.i("uri===" + uri.toString());
            successCallback.invoke(new QPhotoData(uri.toString(), bitmapOptions.outWidth, bitmapOptions.outHeight, true)
            );
        }
    }

    private class GetPhotosFromGroup extends GuardedAsyncTask<Void, Void> {
        private ReactContext context;
        private String groupId;
        private ReadableMap option;
        private Callback successCallback;
        private Callback errorCallback;

        protected GetPhotosFromGroup(ReactContext reactContext, Callback successCallback, Callback errorCallback, String groupId, ReadableMap option) {
            super(reactContext);
            this.context = reactContext;
            this.groupId = groupId;
            this.option = option;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }

        @Override
        protected void doInBackgroundGuarded(Void... params) {
            Options opt = new Options(option);
            // 'after' is parsed as a decimal long and becomes 0L when absent; a non-numeric value
            // throws NumberFormatException inside the task.
            long initCreateTime = opt.getAfter() == null ? 0L : Long.valueOf(opt.getAfter());
            // -1 is passed as the page size when 'first' is absent.
            int pageSize = opt.getFirst() == null ? -1 : opt.getFirst();
            WritableMap result = ImageUtil.getImageInQPhotoGroup(context, groupId, initCreateTime, pageSize);
            // A null result from ImageUtil is the only failure case here and maps to error 10005.
            if (result != null) {
                successCallback.invoke(result);
            } else {
                errorCallback.invoke(ErrorMessageFactory.create(10005, "获取照片失败"));
            }
        }
    }

    private class GetPhotoGroups extends GuardedAsyncTask<Void, Void> {
        private ReactContext context;
        private Callback errorCallback;
        private Callback successCallback;

        protected GetPhotoGroups(ReactContext reactContext, Callback successCallback, Callback errorCallback) {
            super(reactContext);
            this.context = reactContext;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }

        @Override
        protected void doInBackgroundGuarded(Void... params) {
            List<QPhotoGroup> qPhotoGroupList = ImageUtil.getQPhotoGroupList(context);
            // An empty list is treated like null and reported as error 10005, so success never
            // receives an empty group list.
            if (qPhotoGroupList != null && qPhotoGroupList.size() != 0) {
                successCallback.invoke(qPhotoGroupList);
            } else {
                errorCallback.invoke(ErrorMessageFactory.create(10005, "获取相册失败"));
            }
        }
    }

}
