/*
 * Renders a view into a bitmap, writes the bitmap to a timestamped file, and returns the file path
 * together with a Base64 copy of the image. captureScrollShot draws the view,
 * decodeBitmap2Base64Data pairs the disk write with BitmapUtil's Base64 encoding, and
 * saveBmpFileToDisk picks app-private storage or the shared media folder and can also register the
 * file with the gallery. Each of the three static methods first lets PatchProxy take over the
 * call.
 */
package ctrip.android.reactnative.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.BitmapUtil;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ScreenShotData captureScrollShot(View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{rootView}, null, changeQuickRedirect, true, 26579, new Class[]{View.class});
        if (proxyResult.isSupported) {
            return (ScreenShotData) proxyResult.result;
        }
        if (rootView == null) {
            return null;
        }
        int destHeight;
        if (rootView instanceof ViewGroup) {
            // Full scroll height is the sum of the children's heights
            ViewGroup group = (ViewGroup) rootView;
            // Only direct children are summed, so children 800 and 1200 px tall give a 2000 px
            // tall bitmap.
            destHeight = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                destHeight += group.getChildAt(i).getHeight();
            }
        } else {
            destHeight = rootView.getHeight();
        }
        // The width is the root's own width. A zero width or zero total height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);
        // false keeps the capture in app-private storage and out of the gallery.
        return decodeBitmap2Base64Data(bitmap, false);
    }

    /**
     * Returned by decodeBitmap2Base64Data only when both the file path and the Base64 string are
     * non-null.
     */
    @ProguardKeep
    public static class ScreenShotData {
        public String bitmapBase64;
        public String imageFilePath;

        public ScreenShotData(String base64, String imagePath) {
            this.bitmapBase64 = base64;
            this.imageFilePath = imagePath;
        }
    }

    public static ScreenShotData decodeBitmap2Base64Data(Bitmap bitmap, boolean saveBmpFileToGallery) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap, new Byte(saveBmpFileToGallery ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26580, new Class[]{Bitmap.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (ScreenShotData) proxyResult.result;
        }
        String url = saveBmpFileToDisk(bitmap, saveBmpFileToGallery);
        String saveStr = BitmapUtil.bitmapToBase64(bitmap);
        // Both the file write and the encoding must succeed. The file may already be on disk even
        // when null is returned because the encoding failed.
        if (url == null || saveStr == null) {
            return null;
        }
        return new ScreenShotData(saveStr, url);
    }

    public static String saveBmpFileToDisk(Bitmap bitmap, boolean saveBmp2Gallery) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap, new Byte(saveBmp2Gallery ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26581, new Class[]{Bitmap.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (bitmap == null || FoundationContextHolder.context == null) {
            return null;
        }
        // Defaults to the app's private files directory, while gallery saves go under
        // FileUtil.MEDIA_FOLDER/shortcut.
        String baseDir = FoundationContextHolder.getContext().getFilesDir() + "/screen_shortcut";
        if (saveBmp2Gallery) {
            baseDir = FileUtil.MEDIA_FOLDER + "/shortcut";
        }
        File baseFile = new File(baseDir);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        long currTime = System.currentTimeMillis();
        // Combining millis with nanoTime keeps names distinct for captures taken within the same
        // millisecond.
        String screenshotFilePathStr = "/" + currTime + "_" + System.nanoTime() + ".jpg";
        String url = baseDir + screenshotFilePathStr;
        File file = new File(url);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            if (saveBmp2Gallery) {
                // insertImage adds a copy to the MediaStore, and the broadcast asks the media
                // scanner to index the file's own path. Both branches return the same path.
                MediaStore.Images.Media.insertImage(FoundationContextHolder.context.getContentResolver(), file.getAbsolutePath(), file.getName(), (String) null);
                FoundationContextHolder.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file.getAbsolutePath())));
                return url;
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
