/*
 * Captures a single photo with the device camera into the app's external pictures directory, then
 * hands the file path to InputFileChooserHelper and closes. onCreate resolves the album directory
 * and, unless a path was restored, requests camera permission. On grant, startCamera builds a
 * timestamped jpg target and launches the capture activity. The target path lives in
 * cameraImagePath and is saved across recreation, so the result can still be matched to its file.
 */
package ctrip.android.view.h5.input;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import androidx.core.content.PermissionChecker;

import com.ctrip.apm.uiwatch.UIWatchIgnore;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.common.R;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import app.text.TextResolver;
import app.text.TextResources;

@UIWatchIgnore
public class OpenCameraActivity extends CtripBaseActivity {
    private static final String TAG = "OpenCameraActivity";
    private String ALBUM_PATH;
    /**
     * Set just before the capture intent starts; a non-null value on recreation means a capture is
     * already under way.
     */
    private String cameraImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_empty_layout);

        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalFilesDir != null) {
            ALBUM_PATH = externalFilesDir.getAbsolutePath();
        }

        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        // Skipping the permission request when a path was restored avoids launching a second
        // camera while the first result is pending.
        if (cameraImagePath == null) {
            requestCameraPermission();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remembered path is passed along with the request and result codes, whatever the
        // outcome, so the helper can decide.
        InputFileChooserHelper.handleCameraResult(requestCode, resultCode, cameraImagePath);
        // The activity hosts exactly one capture, so it finishes after any result.
        finish();
    }

    private void requestCameraPermission() {
        final String permission = Manifest.permission.CAMERA;
        CTPermissionHelper.requestPermissions(this, new String[]{permission}, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                // Rechecks the actual grant state rather than reading the results array passed to
                // the callback.
                if (isCameraPermissionGranted(OpenCameraActivity.this, permission)) {
                    launchCamera(OpenCameraActivity.this);
                } else {
                    finish();
                }
            }

            @Override
            public void onPermissionsError(String errorInfo, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                finish();
            }
        });
    }

    static boolean isCameraPermissionGranted(OpenCameraActivity activity, String permission) {
        return activity.checkHasPermissions(permission);
    }

    static void launchCamera(OpenCameraActivity activity) {
        activity.startCamera();
    }

    private boolean checkHasPermissions(String permission) {
        return PermissionChecker.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles image capture, which
            // leads to the toast branch.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                File albumDir = new File(ALBUM_PATH);
                if (!albumDir.exists()) {
                    if (!albumDir.mkdirs()) {
                        CommonUtil.showToast(TextResolver.resolve(TextResources.getCameraLaunchFailToast()));
                        finish();
                        return;
                    }
                }
                String timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                File imageFile = new File(albumDir, timeStamp + ".jpg");
                // Stored before launch so onSaveInstanceState can keep it if the activity is
                // destroyed while the camera is in front.
                cameraImagePath = imageFile.getAbsolutePath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(imageFile));
                // Request code 10002 reaches handleCameraResult through onActivityResult.
                startActivityForResult(cameraIntent, 10002);
            } else {
                CommonUtil.showToast(TextResolver.resolve(TextResources.getCameraLaunchFailToast()));
                finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CommonUtil.showToast(TextResolver.resolve(TextResources.getCameraLaunchFailToast()));
            finish();
        }
    }
}
