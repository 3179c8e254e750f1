/*
 * Screen helpers that toggle immersive fullscreen flags and recognise one device model by display
 * size or screen layout class, a check that CameraPreview uses for its orientation choice. A third
 * helper saves a bitmap as a JPEG file of at most about 2 MB under a random name.
 */
package app.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 展示相关的工具类
 */

public class DisplayUtils {

    /**
     * Shared by the PatchProxy calls of all static methods here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static void toggleFullscreen(Activity activity){
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1027, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // XOR flips each flag, so a second call restores the previous visibility state.
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Navigation bar hiding
        uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Status bar hiding
        uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Immersive mode: this flag doesn't do anything by itself, it only augments the behavior
        // of HIDE_NAVIGATION and FLAG_FULLSCREEN, so all three flags are toggled together.
        uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * 是否为 PEUM00 机型且屏幕为 1920x980
     */
    public static boolean isTargetScreen(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1031, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The width and height are the current display size in pixels, so the check depends on
        // orientation; a 980x1920 portrait display does not match.
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        return "PEUM00".equals(Build.MODEL) && w == 1920 && h == 980;
    }

    public static boolean isSpecialDevice(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1032, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Masks screenLayout down to its size class and requires exactly the large class.
        return "PEUM00".equals(Build.MODEL) && (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * 将图片压缩后以 jpg 保存到指定目录
     *
     * @param cacheDir 保存目录
     * @param cacheImg 需要进行存储的图片
     * @return 保存的文件；图片为 null 或保存失败时为 null
     */
    public static File saveBitmap(String cacheDir, Bitmap cacheImg) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cacheDir,cacheImg}, null, changeQuickRedirect, true, 1033, new Class[]{String.class,Bitmap.class});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }

        if (cacheImg == null) {
            return null;
        }

        FileOutputStream fos = null;
        File result = null;
        try {
            File file = new File(cacheDir);
            // If the directory is missing and cannot be created, nothing is written and null is
            // returned.
            if (file.exists() || file.mkdirs()) {
                //压缩图片
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int quality = 100;
                //压缩后最大2m
                cacheImg.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // The limit is in kilobytes: 2 * 1024 KB is 2 MB. It is compared against the JPEG
                // length divided by 1024 using integer division.
                long MAX_LENGTH = 2 * 1024;
                // Each pass recompresses at the current quality and then lowers it by 10. For
                // example, a 3 MB result at 100 leads to passes at 100, then 90, and so on, until
                // the size is 2048 KB or less.
                while (baos.toByteArray().length / 1024 > MAX_LENGTH) {
                    baos.reset();
                    cacheImg.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                }

                // A random UUID name keeps each save from overwriting earlier files.
                result = new File(file, UUID.randomUUID().toString() + ".jpg");
                fos = new FileOutputStream(result);

                fos.write(baos.toByteArray());
                fos.close();
                // The bitmap is recycled after a successful write, so callers must not draw it
                // afterwards. If an error occurs first, the bitmap is left intact.
                if (!cacheImg.isRecycled()) {
                    cacheImg.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, including a failed write, makes the method return null.
            return null;
        }
        return result;
    }


}
