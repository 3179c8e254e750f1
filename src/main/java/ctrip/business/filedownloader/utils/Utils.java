/*
 * General helpers for the downloader: null-safe string and collection checks, lenient number
 * parsing, JSON encoding of long arrays, MD5 hashing of strings and files, storage and network
 * queries, and log payloads. md5 and getApkFilePath together turn a download key into a fixed file
 * name under FileTypePolicy.DOWNLOAD_DIR. getFileMD5String produces its digest in the same
 * lowercase hex form as md5. Every method first gives PatchProxy a chance to supply its result
 * through changeQuickRedirect.
 */
package ctrip.business.filedownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class Utils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Utils() {
    }

    /**
     * Null-safe: two nulls are equal and one null is not; otherwise String.equals decides.
     */
    public static boolean equals(String str, String str2) {
        boolean z = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 38362, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (str == null) {
            if (str2 == null) {
                z = true;
            }
            return z;
        } else {
            return str.equals(str2);
        }
    }

    /**
     * Falls back to j for any text that Long.parseLong rejects, including null, "", "12.5" and
     * values above Long.MAX_VALUE. For example, "42" gives 42.
     */
    public static long safeConvertLong(String str, long j) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, new Long(j)}, null, changeQuickRedirect, true, 38360, new Class[]{String.class, Long.TYPE});
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException unused) {
            return j;
        }
    }

    private static boolean isSdAvailable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38369, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // "mounted" is the state string for external storage that is present and mounted with read
        // and write access.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static boolean isEmpty(Collection collection) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, 38363, new Class[]{Collection.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A null collection counts as empty, as does a null string in the String overload below.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 38365, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return str == null || str.isEmpty();
    }

    /**
     * Parses a JSON array of numbers: "[0, 512, 1024]" gives {0, 512, 1024}. Malformed text or a
     * non-numeric element throws JSONException.
     */
    public static long[] decodeLongArrayFromJson(String str) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 38371, new Class[]{String.class});
        if (result.isSupported) {
            return (long[]) result.result;
        }
        JSONArray jSONArray = new JSONArray(str);
        int length = jSONArray.length();
        long[] jArr = new long[length];
        for (int i = 0; i < length; i++) {
            jArr[i] = jSONArray.getLong(i);
        }
        return jArr;
    }

    /**
     * Writes the inverse of decodeLongArrayFromJson: {0, 512} becomes "[0, 512]" and an empty
     * array becomes "[]". A separator follows every element except the last.
     */
    public static String encodeJsonFromLongArray(long[] jArr) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jArr}, null, changeQuickRedirect, true, 38372, new Class[]{long[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder("[");
        int length = jArr.length;
        for (int i = 0; i < length; i++) {
            sb.append(jArr[i]);
            if (i != length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static String getFileMD5String(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 38367, new Class[]{File.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        FileInputStream fileInputStream = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            // The file is streamed in 8192-byte blocks, so a large file is hashed without being
            // loaded whole.
            byte[] bArr = new byte[8192];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read != -1) {
                    instance.update(bArr, 0, read);
                } else {
                    byte[] digest = instance.digest();
                    StringBuilder sb = new StringBuilder(digest.length * 2);
                    for (byte b : digest) {
                        // Masking with 255 turns the signed byte into 0..255, so -1 becomes 255
                        // and is written "ff". Values below 16 get a leading zero, so 10 becomes
                        // "0a" and every byte takes exactly two characters.
                        int i = b & 255;
                        if (i < 16) {
                            sb.append("0");
                        }
                        sb.append(Integer.toHexString(i));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing file or a null argument, is logged and reported as
            // a dev trace. The trace carries the file name and length when the file is known. The
            // method then returns an empty string instead of throwing.
            LogUtil.e("getFileMD5String failed:", e);
            HashMap hashMap = new HashMap();
            if (file == null) {
                hashMap.put("fileName", "null");
            } else {
                hashMap.put("fileName", file.getName());
                hashMap.put("fileLength", Long.valueOf(file.length()));
            }
            hashMap.put("exceptionMessage", e.getMessage());
            hashMap.put("exceptionType", e.getClass().getName());
            hashMap.put("type", "MD5Error");
            UBTLogUtil.logDevTrace("file_downloader_error", hashMap);
            return "";
        } finally {
            // The stream is closed on both the success and the failure paths.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isWifiConnect(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 38370, new Class[]{Context.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A device without Wi-Fi returns null, which counts as not connected.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi hardware that is present but not connected also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static File getFileDir(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 38368, new Class[]{Context.class});
        if (result.isSupported) {
            return (File) result.result;
        }
        // The external cache is used only when storage is mounted and the directory is available.
        // Otherwise the app's internal cache directory is returned.
        if (isSdAvailable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                return externalCacheDir;
            }
        }
        return context.getCacheDir();
    }

    public static String getApkFilePath(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 38361, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Normally the name is the 32-character MD5 hex of the key plus ".apk", appended to
        // DOWNLOAD_DIR as it is. If hashing fails, md5 returns the key itself, and that becomes
        // the name.
        return FileTypePolicy.DOWNLOAD_DIR + md5(str) + ".apk";
    }

    public static Map<String, Object> getActionLogExtraMap(boolean z, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0), str}, null, changeQuickRedirect, true, 38364, new Class[]{Boolean.TYPE, String.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Builds the extra fields for an action log: the current network type, a downtype of
        // "zeroflow" when z is true and "main" otherwise, and the url.
        HashMap hashMap = new HashMap();
        hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        hashMap.put("downtype", z ? "zeroflow" : "main");
        hashMap.put("url", str);
        return hashMap;
    }

    public static String md5(String str) {
        byte[] digest;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 38366, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            digest = null;
        }
        // If hashing throws, the input string is returned unchanged instead of a digest.
        if (digest == null) {
            return str;
        }
        // Uses the same hex encoding as getFileMD5String, so a 16-byte MD5 digest always gives 32
        // characters.
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            int i = b & 255;
            if (i < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
}
