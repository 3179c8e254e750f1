package ctrip.business.pic.album.camera;

import android.content.Context;
import android.os.Environment;

import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the album's camera puts its photos: first a file in the app's private pictures folder,
 * then a copy in the system camera album.
 */
public class CameraPhotoUtil {

    /** The album name a camera photo is logged under. */
    public static final String CAMERA_ALBUM_NAME = "Camera";

    /** A new, not yet existing, file path in the app's private pictures folder. */
    public static String createNewPrivateImagePath() {
        Context context = FoundationContextHolder.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir = new File(dir, "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** The folder of the system camera album, e.g. /sdcard/DCIM/Camera. */
    public static String getPhotoSystemAlbumDirPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + CAMERA_ALBUM_NAME;
    }

    /** A name for the system album copy from the current time, e.g. IMG_20240101_120000.jpg. */
    public static String createNewSystemAlbumPhotoName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }
}
