/*
 * Builds paths for new .jpg files in a Camera folder under StoragePaths.getComponentPath(),
 * creating that folder when it is missing. Both methods return only a File path and neither
 * creates the file itself. getOutputMediaFile returns null when the folder cannot be made, while
 * getTempMediaFile returns a path whatever the mkdirs outcome.
 */
package ctrip.business.pic.album.filter;

import android.text.format.DateFormat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import app.bridge.StoragePaths;

public class FileUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static File getOutputMediaFile() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39598, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        String temFolder = StoragePaths.getComponentPath() + "Camera" + File.separator;
        File tempFile = new File(temFolder);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        // Second mkdirs attempt covers a first call that failed; only if the folder is still
        // absent after both does the method log and give up.
        if (!tempFile.exists() && !tempFile.mkdirs()) {
            LogUtil.e("FileUtil", "failed to create directory");
            return null;
        }
        // Name is a 15-character yyyyMMdd_hhmmss stamp, where hh is a 12-hour clock, followed by a
        // random UUID, so two calls in the same second still get distinct names.
        String temMediaFileName = temFolder + DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + UUID.randomUUID() + ".jpg";
        return new File(temMediaFileName);
    }

    public static File getTempMediaFile() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39599, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        String temFolder = StoragePaths.getComponentPath() + "Camera" + File.separator;
        File tempFile = new File(temFolder);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        String temMediaFileName = temFolder + DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + UUID.randomUUID() + ".jpg";
        return new File(temMediaFileName);
    }
}
