/*
 * Copies an image file into the device's shared photo collection and can write the cached location
 * into a file's EXIF data. insertToSystemAlbumBackgroundThread hands the copy to a background
 * thread. insertToSystemAlbumWithFilePath opens the source file, insertToSystemAlbum picks a
 * MediaStore entry or a plain file as the target, and writeToFile streams the bytes across and
 * closes the target. Errors are printed and swallowed, so callers get no signal of success.
 */
package ctrip.business.pic.album.utils;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.pic.album.ui.PicSelectMCDConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.bridge.AppBridgeUtil;

public class SavePhotoToSystemAlbum {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void insertToSystemAlbumBackgroundThread(final String filePath, final String pictureFolder, final String title) {
        if (PatchProxy.proxy(new Object[]{filePath, pictureFolder, title}, null, changeQuickRedirect, true, 40216, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Returns at once; the copy runs later, and any error in it is only printed by
        // insertToSystemAlbumWithFilePath.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40221, new Class[0]).isSupported) {
                    return;
                }
                SavePhotoToSystemAlbum.insertToSystemAlbumWithFilePath(filePath, pictureFolder, title);
            }
        });
    }

    /**
     * Insert to system photo album.
     */
    public static void insertToSystemAlbumWithFilePath(String filePath, String pictureFolder, String title) {
        if (PatchProxy.proxy(new Object[]{filePath, pictureFolder, title}, null, changeQuickRedirect, true, 40217, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        FileInputStream fis = null;
        // Any Throwable, including a missing file or a null filePath, is caught here; the finally
        // closes the input stream whether or not the copy worked.
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            insertToSystemAlbum(fis, pictureFolder, title);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Insert to system photo album.
     * <p>
     *     From Android 10 on the image goes through MediaStore; before that it is written
     *     to the folder path directly and announced to the media scanner.
     * </p>
     */
    private static void insertToSystemAlbum(InputStream inputStream, String pictureFolder, String title) throws Throwable {
        if (PatchProxy.proxy(new Object[]{inputStream, pictureFolder, title}, null, changeQuickRedirect, true, 40218, new Class[]{InputStream.class, String.class, String.class}).isSupported) {
            return;
        }
        // One millisecond timestamp is written to all three date columns so they match.
        long currentTime = System.currentTimeMillis();
        String imagePath = null;
        OutputStream fos = null;
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
            values.put(MediaStore.Images.Media.DATE_ADDED, currentTime);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime);
            values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime);
            // On this branch pictureFolder is a path relative to shared storage, not an absolute
            // folder.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, pictureFolder);
            Uri uri = FoundationContextHolder.getContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null uri means the resolver created no row; throwing stops before any write and
            // lands in the catch of insertToSystemAlbumWithFilePath.
            if (uri == null) {
                throw new Exception("uri is null");
            }
            fos = FoundationContextHolder.context.getContentResolver().openOutputStream(uri);
        } else {
            // Plain concatenation, so pictureFolder must end with a separator: a folder ending in
            // Pictures/ plus a.jpg gives a path ending in Pictures/a.jpg, while a folder without
            // the slash would produce Picturesa.jpg.
            imagePath = pictureFolder + title;
            fos = new FileOutputStream(imagePath);
        }
        writeToFile(fos, inputStream);
        // imagePath is set only on the pre-29 branch, so only files written by path are announced
        // to the media scanner; the MediaStore branch leaves it null and skips the broadcast.
        if (!TextUtils.isEmpty(imagePath)) {
            FoundationContextHolder.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
        }
    }

    private static void writeToFile(OutputStream fos, InputStream inputStream) throws Throwable {
        if (PatchProxy.proxy(new Object[]{fos, inputStream}, null, changeQuickRedirect, true, 40219, new Class[]{OutputStream.class, InputStream.class}).isSupported) {
            return;
        }
        // Copies in 1024-byte chunks, flushing after each write, until read returns -1. Example: a
        // 2500-byte file read in full chunks takes writes of 1024, 1024 and 452 bytes.
        byte[] b = new byte[1024];
        int readCode;
        while (true) {
            readCode = inputStream.read(b);
            if (readCode != -1) {
                fos.write(b, 0, readCode);
                fos.flush();
            }
            if (readCode == -1) {
                break;
            }
        }
        // The output stream is closed here, so callers must not reuse it; the input stream stays
        // open for the caller to close.
        try {
            fos.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * save Current Location to Exif.
     */
    public static void saveCurrentLocationToExif(final String imagePath) {
        if (PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40220, new Class[]{String.class}).isSupported) {
            return;
        }
        // Returns silently for an empty path, when the config flag is off, or when no cached
        // coordinate with at least two values exists.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (!PicSelectMCDConfig.needSaveLocationToExif()) {
            return;
        }
        try {
            double[] arr = AppBridgeUtil.getCachedCoordinate();
            if (arr != null && arr.length >= 2) {
                // arr[0] and arr[1] are passed in that order as the two coordinate arguments; any
                // error from reading the cache or writing the tags is printed and ignored.
                ExifHelper.saveLatLngIntoExif(imagePath, arr[0], arr[1]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
