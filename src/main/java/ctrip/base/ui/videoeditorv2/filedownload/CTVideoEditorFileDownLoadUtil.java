/*
 * Derives stable file names from a download URL: the final name is the lowercase hex MD5 of the
 * URL inside the given directory, and the temp name adds ".download". It also provides deleting
 * and non-empty checks that catch their own exceptions.
 */
package ctrip.base.ui.videoeditorv2.filedownload;

import android.text.TextUtils;

import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.security.MessageDigest;

/**
 * 下载工具管理类
 */
public class CTVideoEditorFileDownLoadUtil {

    public static final String DOWNLOADING_SUFFIX = ".download";

    private static String computeMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on that charset for
            // non-ASCII URLs.
            byte[] hash = digest.digest(text.getBytes());
            return bytesToHexString(hash);
        } catch (Exception e) {
            return null;
        }
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (byte aByte : bytes) {
            // Formatter treats a negative Byte as unsigned, so -1 becomes "ff"; a 16-byte MD5
            // digest gives 32 hex characters.
            String tmp = String.format("%02x", aByte);
            md5str.append(tmp);
        }
        return md5str.toString();
    }

    public static String getCompleteFilePath(String filePath, String downLoadUrl) {
        // A separator is only added when it is missing, so "/a/b" and "/a/b/" both give "/a/b/"
        // followed by the hash.
        String completeFilePath = filePath + (filePath == null || filePath.endsWith(File.separator) ? "" : File.separator) + computeMD5(downLoadUrl);
        File desFile = new File(filePath); // 目标目录
        if (!desFile.exists()) { // 检查目录先不存在，不存在就创建
            desFile.mkdirs();
        }
        return completeFilePath;
    }

    public static String getTempFilePath(String filePath, String downLoadUrl) {
        String tempFilePath = getCompleteFilePath(filePath, downLoadUrl) + DOWNLOADING_SUFFIX;
        return tempFilePath;
    }

    public static void delFile(String filePath) {
        try {
            if (filePath != null) {
                FileUtil.delFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFileNotEmpty(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // A zero-length file is treated as absent, so an empty download counts as a failed
                // one.
                if (file != null && file.exists() && file.length() > 0) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
