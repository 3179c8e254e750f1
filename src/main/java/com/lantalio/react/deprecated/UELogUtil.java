/*
 * Builds a text report of the app's native library directory and of its parent, listing each
 * file's name and size, then logs it with the throwable. The report plus the exception text is
 * passed to sendExceptionToUELog, whose body, like sendFileStatusToUELog's, is empty.
 */
package com.lantalio.react.deprecated;

import com.lantalio.react.env.QGlobalEnv;
import com.cyvabex.core.log.Timber;

import java.io.File;

@Deprecated
public class UELogUtil {

    public static void sendSoExceptionToUelog(String label, Throwable exceptionThrowable) {
        try {
            String soPath = QGlobalEnv.getInstance().getContext().getApplicationInfo()
                    .nativeLibraryDir;
            File soDir = new File(soPath);
            File[] files = soDir.listFiles();
            StringBuilder sb = new StringBuilder();
            // A missing, unreadable or empty directory yields listFiles null or length 0, so a
            // note with the path is recorded instead.
            if (files != null && files.length > 0) {
                sb.append("sopath:" + soPath);
                sb.append("&files.length:" + files.length);
                for (File filename : files) {
                    // Entries are appended as "&name:bytes", for example
                    // "sopath:/lib&files.length:2&a.so:10&b.so:20".
                    sb.append("&" + filename.getName() + ":" + filename.length());
                }
            } else {
                sb.append("soPath目录不存在:" + soPath);
            }

            // getParentFile may return null, in which case the next line throws and the catch
            // below handles it.
            File soParent = soDir.getParentFile();
            File[] files2 = soParent.listFiles();
            if (files2 != null && files2.length > 0) {
                sb.append("sopath parent:" + soParent.getAbsolutePath());
                sb.append("&files.length:" + files2.length);
                for (File filename : files2) {
                    sb.append("&" + filename.getName() + ":" + filename.length());
                }
            } else {
                sb.append("soPath parent目录不存在:" + soParent.getAbsolutePath());
            }
            Timber.e(exceptionThrowable, "msg: %s", sb.toString());
            sendExceptionToUELog(label, sb.toString() + "&exception:" + exceptionThrowable.toString());
        } catch (Throwable e) {
            // Any failure while building the report falls back to logging only the original
            // throwable, and nothing is passed on.
            Timber.e(exceptionThrowable);
        }
    }

    public static void sendExceptionToUELog(String label, String message) {
    }

    public static void sendFileStatusToUELog(String label, String commonResult) {
    }
}
