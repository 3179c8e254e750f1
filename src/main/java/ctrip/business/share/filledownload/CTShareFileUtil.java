/*
 * Prepares downloaded images for sharing by copying them to fresh temporary files, and removes
 * such files later. copyImageWithShareType reads the image header to get its mime type. GIF, JPEG
 * and PNG files are byte-copied under a matching extension, and anything else is decoded and
 * re-encoded as PNG. The target name is a random UUID under a Weibo-specific or a general share
 * directory, chosen by share type. deleteTempFiles removes the given paths, and clearTempFiles
 * sweeps the Weibo directory for files carrying the Weibo prefix, both on a background thread.
 */
package ctrip.business.share.filledownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class CTShareFileUtil {
    /**
     * Name marker for Weibo copies. clearTempFiles deletes only files whose names contain it, so
     * copies in the general share directory are not swept.
     */
    private static final String PREFIX_FILE_NAME_XLWB = "shareFileTemp_xlwb_";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void clearTempFiles() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41839, new Class[0]).isSupported) {
            return;
        }
        // The sweep runs on a background thread after a 6000 ms delay; the method itself returns
        // immediately.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41841, new Class[0]).isSupported) {
                    return;
                }
                try {
                    File file = new File(CTUtil.getWBShareRootPath(FoundationContextHolder.context));
                    if (!file.exists() || !file.isDirectory()) {
                        return;
                    }
                    File[] listFiles = file.listFiles();
                    // listFiles returns null when the directory cannot be read, and then nothing
                    // is deleted.
                    if (listFiles != null) {
                        if (listFiles.length == 0) {
                            return;
                        }
                        for (File tempFile : listFiles) {
                            // Matching uses contains, so the prefix may appear anywhere in the
                            // name; subdirectories are skipped.
                            if (tempFile.isFile() && tempFile.getName().contains(CTShareFileUtil.PREFIX_FILE_NAME_XLWB) && tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 6000L);
    }

    /**
     * Package-level entry used by the download manager. It returns the new file's path, or null
     * when the copy or the re-encode fails.
     */
    static String copyImageWithShareType(CTShare.CTShareType cTShareType, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTShareType, str}, null, changeQuickRedirect, true, 41831, new Class[]{CTShare.CTShareType.class, String.class});
        return proxy.isSupported ? (String) proxy.result : copyToEnablePath(cTShareType, str);
    }

    private static String copyToEnablePath(CTShare.CTShareType cTShareType, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTShareType, str}, null, changeQuickRedirect, true, 41832, new Class[]{CTShare.CTShareType.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Example: a JPEG header gives image/jpeg, so the file is copied under a .jpg name. Any
        // mime type outside the four accepted ones, including the null from an unreadable file,
        // goes to the PNG branch.
        if (isImageFormatAvailable(str)) {
            String createEnableImagePath = createEnableImagePath(cTShareType, getImageNameSuffix(str));
            if (FileUtil.copyFile(str, createEnableImagePath)) {
                return createEnableImagePath;
            }
            return null;
        }
        // Unsupported formats are re-encoded as PNG
        return formatImageToPNG(str, createEnableImagePath(cTShareType, "png"));
    }

    private static String createEnableImagePath(CTShare.CTShareType cTShareType, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTShareType, str}, null, changeQuickRedirect, true, 41835, new Class[]{CTShare.CTShareType.class, String.class});
        // Example: CTShareTypeSinaWeibo with suffix png gives the Weibo root path plus
        // shareFileTemp_xlwb_share_image_<uuid>.png, while any other type gives the general root
        // plus shareFileTemp_share_image_<uuid>.png. The random UUID keeps repeated shares of the
        // same image from overwriting each other.
        return proxy.isSupported ? (String) proxy.result : (cTShareType == CTShare.CTShareType.CTShareTypeWeiboSuperGroup || cTShareType == CTShare.CTShareType.CTShareTypeSinaWeibo) ? CTUtil.getWBShareRootPath(FoundationContextHolder.context) + PREFIX_FILE_NAME_XLWB + "share_image_" + UUID.randomUUID().toString() + "." + str : CTUtil.getShareRootPath(FoundationContextHolder.context) + "shareFileTemp_share_image_" + UUID.randomUUID().toString() + "." + str;
    }

    public static void deleteTempFiles(final List<String> list) {
        if (PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 41838, new Class[]{List.class}).isSupported) {
            return;
        }
        // Null or empty lists return without scheduling any work.
        if (list == null || list.size() <= 0) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41840, new Class[0]).isSupported) {
                    return;
                }
                for (String str : list) {
                    // Each path has its own try, so one bad entry does not stop the remaining
                    // paths from being deleted.
                    try {
                        File file = new File(str);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static String formatImageToPNG(String sourcePath, String targetPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sourcePath, targetPath}, null, changeQuickRedirect, true, 41834, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // If the source cannot be decoded, decodeFile returns null and compress then throws;
            // the outer catch returns null in that case.
            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
            File file = new File(targetPath);
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // Errors from flushing or closing are ignored, and the target path is still returned.
            try {
                outputStream.flush();
                outputStream.close();
            } catch (Exception ignored) {
            }
            return file.getAbsolutePath();
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    private static String getImageMimeType(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 41837, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String mimeType;
        try {
            // Only the header is read to find the mime type
            BitmapFactory.Options options = new BitmapFactory.Options();
            // No pixel memory is allocated, and outMimeType stays null when the file cannot be
            // decoded as an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(str).getAbsolutePath(), options);
            mimeType = options.outMimeType;
        } catch (Exception e) {
            e.printStackTrace();
            mimeType = null;
        }
        return mimeType;
    }

    public static String getImageNameSuffix(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 41836, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String imageMimeType = getImageMimeType(str);
        // Anything that is not GIF or PNG, including image/jpeg and a null mime type, maps to jpg.
        return "image/gif".equalsIgnoreCase(imageMimeType) ? "gif" : "image/png".equalsIgnoreCase(imageMimeType) ? "png" : "jpg";
    }

    private static boolean isImageFormatAvailable(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 41833, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String imageMimeType = getImageMimeType(str);
        // Both image/jpg and image/jpeg are accepted, and every comparison ignores case.
        return "image/gif".equalsIgnoreCase(imageMimeType) || "image/jpg".equalsIgnoreCase(imageMimeType) || "image/jpeg".equalsIgnoreCase(imageMimeType) || "image/png".equalsIgnoreCase(imageMimeType);
    }
}
