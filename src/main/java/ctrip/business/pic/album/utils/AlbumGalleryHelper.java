/*
 * Holds two static helpers for album code: one takes the last path segment of a file path, and one
 * loads a micro-size thumbnail bitmap for an image id from the media store. Each method first asks
 * PatchProxy whether a redirect handles the call. If it does, that result is returned instead of
 * running the method body.
 */
package ctrip.business.pic.album.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

public class AlbumGalleryHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gets file name through path
     */
    public static String getFileName(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 40174,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String fileName = null;
        // A null or empty path returns null rather than an empty name.
        if (StringUtil.emptyOrNull(filePath))
            return fileName;
        // Keeps everything after the last '/'. For "/sdcard/DCIM/a.jpg" this gives "a.jpg". A path
        // with no '/' makes lastIndexOf return -1, so the whole string is returned. A path ending
        // in '/' gives an empty string.
        fileName = filePath.substring(
                filePath.lastIndexOf("/") + 1);
        return fileName;
    }

    /**
     * Gets thumb image
     */
    public static Bitmap getThumbImage(Context context, int imageId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(imageId)}, null,
                changeQuickRedirect, true, 40175, new Class[]{Context.class, Integer.TYPE});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        ContentResolver cr = context.getContentResolver();
        // MICRO_KIND requests the smallest thumbnail size the media store keeps for that image id.
        return MediaStore.Images.Thumbnails.getThumbnail(cr, imageId,
                MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
    }
}
