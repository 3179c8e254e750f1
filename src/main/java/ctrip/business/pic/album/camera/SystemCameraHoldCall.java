/*
 * The order of calls matters: startSystemCamera flushes the add transaction so the fragment is
 * attached before launch asks for a result, and onActivityResult answers once and then removes the
 * fragment. The private file path is the only state carried across the camera round trip. It lives
 * in a fragment instance that setRetainInstance keeps across configuration changes, and detach
 * also runs when launch fails.
 */
package ctrip.business.pic.album.camera;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.foundation.util.FileUtil;

import java.io.File;

/**
 * Takes a photo with the system camera app for the album. A headless fragment added to the
 * calling activity holds the callback, starts the capture into a private file and, when the
 * camera returns, hands the photo to the callback as a TakePhotoResultInfo and copies it into the
 * system album. A cancelled capture calls nothing.
 */
public class SystemCameraHoldCall extends Fragment {
    private static final String TAG = "SystemCameraHoldCall";
    /**
     * onActivityResult ignores any other request code.
     */
    private static final int REQUEST_SYSTEM_CAMERA = 0x5C01;

    private CameraFilterCallback mCallback;
    private String mImagePath;

    public static void startSystemCamera(Activity activity, CameraFilterCallback callback) {
        // A missing or finishing activity gets no fragment and no camera, and the callback is then
        // never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SystemCameraHoldCall holder = new SystemCameraHoldCall();
        holder.mCallback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(holder, TAG).commitAllowingStateLoss();
        // Runs the add at once; without this the fragment is not yet attached, and
        // startActivityForResult would throw.
        manager.executePendingTransactions();
        holder.launch();
    }

    private void launch() {
        try {
            mImagePath = CameraPhotoUtil.createNewPrivateImagePath();
            Uri uri = FileUtil.getFileUri(new File(mImagePath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Grants the camera app write access to the output URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_SYSTEM_CAMERA);
        } catch (Throwable e) {
            e.printStackTrace();
            detach();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_CAMERA) {
            return;
        }
        // RESULT_OK alone is not enough: the callback only gets a path to a file that exists.
        if (resultCode == Activity.RESULT_OK && mImagePath != null && new File(mImagePath).exists()) {
            long now = System.currentTimeMillis();
            TakePhotoResultInfo info = new TakePhotoResultInfo();
            info.setCameraImagePath(mImagePath);
            info.setOriginalImagePath(mImagePath);
            info.setCreationDate(now);
            info.setModificationDate(now);
            info.setCoordinate(AIbumImageUtils.getCurrentLocationCoordinateInfo());
            info.setOriginalFileName(AIbumImageUtils.getOriginalFileNameFromPath(mImagePath));
            // The system album copy is made on a background thread under a time-based name, while
            // the result info keeps the private path.
            ctrip.business.pic.album.utils.SavePhotoToSystemAlbum.insertToSystemAlbumBackgroundThread(mImagePath,
                    CameraPhotoUtil.getPhotoSystemAlbumDirPath(), CameraPhotoUtil.createNewSystemAlbumPhotoName());
            if (mCallback != null) {
                mCallback.onResult(info);
            }
        }
        // Also runs on cancel, so each fragment serves a single capture.
        detach();
    }

    private void detach() {
        mCallback = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
