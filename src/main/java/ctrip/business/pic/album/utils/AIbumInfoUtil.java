/*
 * Small checks used by the album code: the Android version, whether the app's language is Chinese,
 * whether a file exists, whether an image is a GIF, and a path's extension. Every method except
 * beforeAndroidQ first lets PatchProxy supply the answer, and each that takes an argument returns
 * false or "" for null or empty input rather than throwing.
 */
package ctrip.business.pic.album.utils;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.util.Locale;

public class AIbumInfoUtil {
    /**
     * Handle PatchProxy checks to redirect these methods to a patch.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean beforeAndroidQ() {
        // True below API level 29, the level Build.VERSION_CODES.Q names; this method has no
        // PatchProxy check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * 是否为中文
     */
    public static boolean isZh() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40170, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Requires FoundationContextHolder.context to be set; reads the language of the context's
        // current configuration, so both zh-CN and zh-TW give true.
        Locale locale = FoundationContextHolder.context.getResources().getConfiguration().locale;
        return locale.getLanguage().endsWith("zh");
    }

    /**
     * 文件是否存在
     *
     * @param filePath 文件路径
     */
    public static boolean isSupportImg(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 40171, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            // Only existence is tested, so any existing path, including a directory or a non-image
            // file, gives true.
            return new File(filePath).exists();
        }
    }

    /**
     * 是否为 gif
     */
    public static boolean isGif(ImageInfo imageInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageInfo}, null, changeQuickRedirect, true, 40172, new Class[]{ImageInfo.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (imageInfo == null || imageInfo.imageType == null) {
            return false;
        } else {
            // Case-insensitive substring match, so an imageType of "image/GIF" gives true.
            return imageInfo.imageType.toLowerCase().contains("gif");
        }
    }

    /**
     * 获取文件后缀
     */
    public static String getFileSuffix(String imagePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imagePath}, null, changeQuickRedirect, true, 40173, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (TextUtils.isEmpty(imagePath)) {
            return "";
        } else
            try {
                // A dot at index 0, as in ".jpg", or no dot at all gives ""; "a.b.jpg" gives
                // "jpg".
                if (imagePath.lastIndexOf(".") > 0)
                    return imagePath.substring(imagePath.lastIndexOf(".") + 1);
            } catch (Exception e) {
            }
        return "";
    }
}
