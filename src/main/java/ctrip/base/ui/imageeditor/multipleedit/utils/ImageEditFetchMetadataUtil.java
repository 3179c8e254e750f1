/*
 * Reads an image file's byte length and its pixel width and height without decoding pixel data,
 * returning them in a new ImageData, or null if any step throws.
 */
package ctrip.base.ui.imageeditor.multipleedit.utils;

import android.graphics.BitmapFactory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class ImageEditFetchMetadataUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static class ImageData {
        public float fileSize;
        public int height;
        public int width;
    }

    public static ImageData getImageMetadata(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 33980, new Class[]{String.class});
        if (proxy.isSupported) {
            return (ImageData) proxy.result;
        }
        ImageData imageData = new ImageData();
        try {
            // A missing file gives fileSize 0 from File.length rather than an exception.
            imageData.fileSize = new File(path).length();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only the out fields and returns no
            // bitmap; when the file cannot be decoded, Android leaves outWidth and outHeight at
            // -1, and those are copied through as they are.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            imageData.width = options.outWidth;
            imageData.height = options.outHeight;
            return imageData;
        } catch (Exception ignored) {
            return null;
        }
    }
}
