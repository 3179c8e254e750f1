/*
 * Manages the editor's files under a video_editor folder in the component storage path. Cover
 * images go to a cover subfolder and exported videos to a video subfolder. The cover methods
 * either write a Bitmap as PNG or copy an existing file through copyFile, in both cases to a name
 * built from the current millisecond. getVideoSavePath only creates the folder and returns a
 * timestamped .mp4 path for another component to write.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import app.bridge.StoragePaths;

public class MultipleVideoEditorFileUtil {
    /**
     * Built once when the class loads by direct concatenation, so the component path must already
     * end with a separator to act as the parent folder.
     */
    private final static String MUL_VIDEO_EDITOR_BASE_FOLDER = StoragePaths.getComponentPath() + "video_editor" + File.separator;
    public final static String MUL_VIDEO_EDITOR_SAVE_FOLDER = MUL_VIDEO_EDITOR_BASE_FOLDER + "video" + File.separator;
    public final static String MUL_VIDEO_EDITOR_COVER_IMAGE_FOLDER = MUL_VIDEO_EDITOR_BASE_FOLDER + "cover" + File.separator;
    public final static String MUL_VIDEO_EDITOR_VIDEO_FILE_PREFIX = "video_";
    public final static String MUL_VIDEO_EDITOR_COVER_FILE_PREFIX = "cover_";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String saveCoverBitmapToDisk(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 35596, new Class[]{Bitmap.class});
        if (proxy.isSupported)
            return (String) proxy.result;
        if (bitmap == null) {
            return null;
        }
        File dest = null;
        FileOutputStream stream = null;

        try {
            File outputFile = new File(MUL_VIDEO_EDITOR_COVER_IMAGE_FOLDER);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }
            // Names come from the current millisecond, so two saves in the same millisecond target
            // the same file.
            String fileName = MUL_VIDEO_EDITOR_COVER_FILE_PREFIX + System.currentTimeMillis() + ".png";
            dest = new File(outputFile.getAbsolutePath() + File.separator + fileName);
            stream = new FileOutputStream(dest);
            // The PNG quality argument has no effect on the output, and the returned boolean is
            // not checked.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // dest is set before the stream opens, so a failure while opening or writing still returns
        // the path; null comes only from a null bitmap or a failure before dest is built.
        return dest != null ? dest.getAbsolutePath() : null;
    }

    public static String saveCoverFileToDisk(String loaclPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{loaclPath}, null, changeQuickRedirect, true, 35597, new Class[]{String.class});
        if (proxy.isSupported)
            return (String) proxy.result;
        if (TextUtils.isEmpty(loaclPath))
            return null;
        try {
            File outputFile = new File(MUL_VIDEO_EDITOR_COVER_IMAGE_FOLDER);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }
            String fileName = MUL_VIDEO_EDITOR_COVER_FILE_PREFIX + System.currentTimeMillis() + ".png";
            String destPath = outputFile.getAbsolutePath() + File.separator + fileName;
            // copyFile throws when the source is missing or the destination can't be created; the
            // catch turns that into a null result.
            copyFile(loaclPath, destPath);
            return destPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true on success and reports every failure by throwing, so callers must catch rather
     * than test for false.
     */
    public static boolean copyFile(String src, String dest) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{src, dest}, null, changeQuickRedirect, true, 35599, new Class[]{String.class, String.class});
        if (proxy.isSupported)
            return ((Boolean) proxy.result).booleanValue();
        File srcFile = new File(src);
        if (!srcFile.exists())
            throw new Exception("src file not exists");

        File destFile = new File(dest);
        if (destFile.exists()) {
            // Deleting an existing destination lets createNewFile below succeed instead of
            // returning false.
            destFile.delete();
        }

        File destParentFile = new File(destFile.getParent());
        if (!destParentFile.exists()) {
            destParentFile.mkdirs();
        }
        if (!destFile.createNewFile())
            throw new Exception("createNewFile dest fail");

        FileChannel in = null;
        FileChannel out = null;

        try {
            in = new FileInputStream(srcFile).getChannel();
            out = new FileOutputStream(destFile).getChannel();
            // Copies the whole source, from position 0 to its current size, in one channel
            // transfer.
            in.transferTo(0, in.size(), out);
            return true;
        } finally {
            // Runs on success and on failure, so a channel that was opened gets a close call;
            // close errors are only printed.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getVideoSavePath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35598, new Class[0]);
        if (proxy.isSupported)
            return (String) proxy.result;
        String saveDir = MUL_VIDEO_EDITOR_SAVE_FOLDER;
        File dirFile = new File(saveDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Returns a timestamped path without creating the file; only the folder is made here.
        return saveDir + MUL_VIDEO_EDITOR_VIDEO_FILE_PREFIX + System.currentTimeMillis() + ".mp4";
    }
}
