// Stand-in for the xCrash SDK (private fork of com.iqiyi.xcrash); called members only.
package xcrash;

import java.io.File;
import java.io.FileOutputStream;

public final class TombstoneManager {

    private TombstoneManager() {
    }

    public static File[] getAllTombstones() {
        File dir = XCrash.getLogDir();
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".xcrash"));
        return files == null ? new File[0] : files;
    }

    public static boolean isAnr(File file) {
        return file != null && file.getName().endsWith("__anr.xcrash");
    }

    public static boolean deleteTombstone(File file) {
        return file != null && file.delete();
    }

    public static boolean appendFormatContent(String logPath, String content) {
        if (logPath == null || content == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(logPath, true)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
