/*
 * Provides file and bitmap helpers for the ad library: a folder layout under the app's external or
 * internal files directory, size- and age-based cleanup of downloads and apk files, Java object
 * serialization, MD5 hashing, RSA encryption of tokens, a RenderScript blur and rounded background
 * drawables. Every method first calls PatchProxy.proxy with changeQuickRedirect and, when the
 * returned result reports isSupported, returns that result instead of running its own body. The
 * folder and size fields are shared mutable statics. setRootFOLD, setApkDownSetFold and
 * setMaxCacheSize rewrite them, and the cleanup started by deleteOverFile reads them only when its
 * background task runs.
 */
package ctrip.android.adlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.LocalFileException;
import ctrip.android.adlib.filedownloader.utils.Precondition;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;

public class AdFileUtil {
    private static final int BITMAP_SCALE = 16;
    public static final String DISK_DELETE_TAG = "AdDiskLruCache";
    /**
     * Handed to every PatchProxy.proxy call in this class; whether a call is redirected depends on
     * what this holds.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Computed once when the class is loaded, through getExternalDirPath, so
     * ADContextHolder.context must already hold a context before AdFileUtil is first touched. The
     * subfolders below are built from this value at the same moment and are not rebuilt unless a
     * setter is called.
     */
    public static String FOLDER = (getExternalDirPath() + File.separator + "CTADsdk" + File.separator);
    public static String FOLDER_DOWN = (FOLDER + "Download" + File.separator);
    public static String FOLDER_VOLLEY = (FOLDER + "AdSdkVolley" + File.separator);
    public static String FOLDER_DOWN_APK = (FOLDER + "Apk" + File.separator);
    public static String FOLDER_AD_SET_DISK = (FOLDER + "AdSet" + File.separator);
    public static String FOLDER_AD_IMAGE_DISK = (FOLDER + "ImageDiskCache" + File.separator);
    /**
     * Byte limits: 5242880 is 5 MiB, and 20971520 + 2097152 is 22 MiB. setMaxCacheSize replaces
     * the image and download limits.
     */
    public static int MAX_VOLLEY_SIZE = 5242880;
    public static int MAX_IMAGE_LOAD_SIZE = 20971520 + 2097152;
    public static int MAX_DOWN_LOAD_SIZE = 20971520 + 2097152;
    public static int MAX_SET_CACHE_SIZE = 1044480;
    private static final String publicKey =
            "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMsO/iwdY/G0Y1qF3s4PgCok3rEY6DplIiN4tRo+4vX8O255URwNznf31FBakiXbTwpFLq8n/JbuicSevbQe70UCAwEAAQ==";
    /**
     * Lazily filled by encrypt with the Base64-decoded key bytes and then reused, so the key is
     * decoded only on the first successful call.
     */
    public static byte[] decoded;

    /**
     * Reads the whole file into memory in 1 KB chunks. Returns null on any exception, such as a
     * missing file, and in that case the input stream is not closed.
     */
    public static byte[] File2byte(File imgFile) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imgFile}, (Object) null, changeQuickRedirect, true, 6374, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        byte[] data = null;
        FileInputStream in;
        try {
            in = new FileInputStream(imgFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int n;
            while ((n = in.read(buff)) != -1) {
                out.write(buff, 0, n);
            }
            in.close();
            out.close();
            data = out.toByteArray();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Makes the file exactly length bytes long by writing one zero byte at offset length - 1 and,
     * if the file was already longer, truncating it. For example, with length 100 the byte goes at
     * offset 99, and an existing 150-byte file is cut to 100. Parent folders are created first.
     * Any IOException is rethrown as LocalFileException with code 2.
     */
    public static void createFixedLengthFile(File fileName, long length) throws LocalFileException {
        if (PatchProxy.proxy(new Object[]{fileName, new Long(length)}, (Object) null, changeQuickRedirect, true, 6370, new Class[]{File.class, Long.TYPE}).isSupported) {
            return;
        }
        Precondition.checkArgument(length > 0);
        Precondition.checkNotNull(fileName);
        File parentFile = fileName.getParentFile();
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            parentFile.mkdirs();
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(fileName, "rw");
            randomAccessFile.seek(length - 1);
            randomAccessFile.write(new byte[]{0}, 0, 1);
            if (fileName.length() > length) {
                randomAccessFile.getChannel().truncate(length);
            }
        } catch (IOException e) {
            throw new LocalFileException(2, String.format("create temp file error:%s", new Object[]{e.getMessage()}));
        } finally {
            close(randomAccessFile);
        }
    }

    /**
     * Closes quietly: null is ignored and an IOException from close is swallowed, so callers can
     * use it in finally blocks.
     */
    public static void close(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, (Object) null, changeQuickRedirect, true, 6371, new Class[]{Closeable.class}).isSupported) {
            return;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Shrinks the bitmap by 16 in each dimension, forces ARGB_8888 because the U8_4 blur element
     * needs four bytes per pixel, and blurs it with radius 10 in place. The integer division
     * happens before Math.round, so a 100x50 bitmap becomes 6x3. A side under 16 pixels gives a
     * size of 0, the scaling call throws, and null is returned.
     */
    public static Bitmap rsBlur(Context mContext, Bitmap bitmap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mContext, bitmap}, (Object) null, changeQuickRedirect, true, 6380, new Class[]{Context.class, Bitmap.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        Bitmap out = null;
        try {
            out = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / 16), Math.round(bitmap.getHeight() / 16), false);
            if (out.getConfig() != Bitmap.Config.ARGB_8888) {
                out = out.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Input and output allocations share one type, and the blurred output is copied back
            // into out, so the returned bitmap is the small scaled copy and not the caller's
            // bitmap.
            RenderScript rs = RenderScript.create(mContext);
            Allocation input = Allocation.createFromBitmap(rs, out);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            scriptIntrinsicBlur.setInput(input);
            scriptIntrinsicBlur.setRadius(10.0f);
            scriptIntrinsicBlur.forEach(output);
            output.copyTo(out);
            AdLogUtil.d("BlurBitmapUtil", "blur size" + out.getByteCount());
            rs.destroy();
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Writes obj with Java serialization to path and returns true only if the write and flush
     * completed. Any Exception gives false. Other Throwables are rethrown after the stream is
     * closed.
     */
    public static boolean serialize(Serializable obj, String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, path}, (Object) null, changeQuickRedirect, true, 6378, new Class[]{Serializable.class, String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean result = false;
        ObjectOutput output = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates only the immediate parent. If the grandparent is missing, it fails
                // and createNewFile then throws, which gives false.
                file.getParentFile().mkdir();
                file.createNewFile();
            }
            output = new ObjectOutputStream(new FileOutputStream(path));
            output.writeObject(obj);
            output.flush();
            result = true;
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e2) {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e3) {
                }
            }
        } catch (Throwable th) {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
        return result;
    }

    /**
     * Returns the object read from path, or null. A missing file is created empty and null is
     * returned. Any read failure also gives null, and only an InvalidClassException, raised when
     * the stored class no longer matches, also deletes the file. A later call on that path then
     * creates an empty file again. An existing empty file fails to open as an object stream and is
     * left in place.
     */
    public static Serializable deSerialize(String path) {
        Serializable obj;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, (Object) null, changeQuickRedirect, true, 6379, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Serializable) proxyResult.result;
        }
        FileInputStream fis = null;
        ObjectInput input = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdir();
                file.createNewFile();
                return null;
            }
            fis = new FileInputStream(path);
            input = new ObjectInputStream(fis);
            obj = (Serializable) input.readObject();
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {
                }
            }
            return obj;
        } catch (Exception e3) {
            if (e3 instanceof InvalidClassException) {
                new File(path).delete();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e4) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e5) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e6) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e7) {
                }
            }
            throw th;
        }
    }

    /**
     * Prefers the app-specific external files directory and falls back to the internal files
     * directory when getExternalFilesDir returns null, for example when external storage is
     * unavailable.
     */
    public static File getExternalDir() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 6369, new Class[0]);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        File externalFilesDir = ADContextHolder.context.getExternalFilesDir((String) null);
        return externalFilesDir == null ? ADContextHolder.context.getFilesDir() : externalFilesDir;
    }

    public static String getExternalDirPath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 6368, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return getExternalDir().getAbsolutePath();
    }

    /**
     * True only for a non-null path that does not start with "http" (which also covers "https")
     * and that names an existing file with at least one byte. Any exception while checking gives
     * false.
     */
    public static boolean isLocalFile(String createBiliPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{createBiliPath}, (Object) null, changeQuickRedirect, true, 6376, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (createBiliPath == null || createBiliPath.startsWith("http")) {
            return false;
        } else {
            try {
                File file = new File(createBiliPath);
                if (!file.exists() || file.length() <= 0) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns the MD5 digest as 32 uppercase hex characters. "%02X" on a Byte formats negative
     * values as unsigned, so -1 becomes "FF". Unlike getFileMD5String, exceptions reach the
     * caller, and the stream is closed in finally.
     */
    public static String getHashMd5(File file) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, (Object) null, changeQuickRedirect, true, 6373, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while (true) {
                int length = fis.read(buffer);
                if (length > 0) {
                    md5.update(buffer, 0, length);
                    continue;
                }
                if (md5 != null) {
                    for (byte b : md5.digest()) {
                        sb.append(String.format("%02X", new Object[]{Byte.valueOf(b)}));
                    }
                }
                break;
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return sb.toString();
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, or "" if the file is missing, reading
     * fails or MD5 is unavailable. Each byte is masked to 0..255 and padded to two digits: 0x0A
     * gives i = 10, so "0" is added before "a".
     */
    public static String getFileMD5String(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, (Object) null, changeQuickRedirect, true, 6372, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        FileInputStream in = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] bytes = new byte[8192];
            while (true) {
                int byteCount = in.read(bytes);
                if (byteCount == -1) {
                    break;
                }
                digester.update(bytes, 0, byteCount);
            }
            byte[] digest = digester.digest();
            StringBuilder hexString = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int i = b & 255;
                if (i < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(i));
            }
            String sb = hexString.toString();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            return sb;
        } catch (FileNotFoundException e2) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                }
            }
            return "";
        } catch (IOException e4) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e5) {
                }
            }
            return "";
        } catch (NoSuchAlgorithmException e6) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e7) {
                }
            }
            return "";
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e8) {
                }
            }
            throw th;
        }
    }

    /**
     * The first argument is passed to setColor as a color value for the fill. The stroke is added
     * only when borderSize is positive, and the corners are always rounded by radius. The drawable
     * is returned even if a setter throws.
     */
    public static Drawable createBackGroundDrawable(int colorResId, int borderSize, int colorValue, int radius) {
        Object[] objArr = {new Integer(colorResId), new Integer(borderSize), new Integer(colorValue), new Integer(radius)};
        PatchProxyResult proxyResult = PatchProxy.proxy(objArr, (Object) null, changeQuickRedirect, true, 6377, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        }
        GradientDrawable drawable = new GradientDrawable();
        try {
            drawable.setColor(colorResId);
            if (borderSize > 0) {
                drawable.setStroke(borderSize, colorValue);
            }
            drawable.setCornerRadius((float) radius);
            return drawable;
        } catch (Exception e2) {
            return drawable;
        }
    }

    /**
     * Lists the download folder sorted by last-modified time, oldest first, which is the order
     * deleteDownFolder trims in. A missing or unreadable folder gives an empty list.
     */
    private static List<File> convertFileList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 6388, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<File> list = new ArrayList<>();
        File[] files = new File(FOLDER_DOWN).listFiles();
        if (files != null) {
            list.addAll(Arrays.asList(files));
        }
        Collections.sort(list, new LastModifiedComparator());
        return list;
    }

    /**
     * Schedules both cleanups on one background runnable, downloads first and then apk files, so
     * the call returns without touching the disk.
     */
    public static void deleteOverFile() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 6385, new Class[0]).isSupported) {
            ADThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6391, new Class[0]).isSupported) {
                        deleteDownFolder();
                        deleteApkFolder();
                    }
                }
            });
        }
    }

    // Drops downloads older than 20 days, then trims the oldest files down to half the limit when over size.
    private static void deleteDownFolder() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 6386, new Class[0]).isSupported) {
            int sizeH = 0;
            try {
                List<File> allFiles = convertFileList();
                for (File allFile : allFiles) {
                    // Age in days: milliseconds / 1000 / 60 / 60 / 24. For example, 21 days is
                    // 1814400000 ms, which is over the 20-day limit.
                    double time = (System.currentTimeMillis() - allFile.lastModified()) / 1000.0d;
                    if (((time / 60.0d) / 60.0d) / 24.0d > 20.0d) {
                        String path = allFile.getPath();
                        if (allFile.delete()) {
                            AdLogUtil.d(DISK_DELETE_TAG, "down delete file = " + path + "reason day>20");
                            continue;
                        }
                    }
                    // Only files that were kept, or whose deletion failed, count toward the total
                    // size.
                    sizeH = (int) (((long) sizeH) + allFile.length());
                }
                // When the total reaches the limit, the oldest files are deleted until the total
                // is at most half the limit. For example, with the default 22 MiB limit and 24 MiB
                // present, files go until 11 MiB or less remain. Files already removed by age
                // report length 0 and fail to delete again, so they do not change the total.
                if (sizeH >= MAX_DOWN_LOAD_SIZE) {
                    for (File allFile2 : allFiles) {
                        if (((float) sizeH) <= ((float) MAX_DOWN_LOAD_SIZE) * 0.5f) {
                            return;
                        }
                        long length = allFile2.length();
                        String path2 = allFile2.getPath();
                        if (allFile2.delete()) {
                            sizeH = (int) (((long) sizeH) - length);
                            AdLogUtil.d(DISK_DELETE_TAG, "down delete file = " + path2 + "reason over size");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // Unfinished ("temp") apk downloads are kept for up to 7 days; everything else is removed.
    private static void deleteApkFolder() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 6387, new Class[0]).isSupported) {
            try {
                File[] files = new File(FOLDER_DOWN_APK).listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                for (File allFile : files) {
                    double time = (System.currentTimeMillis() - allFile.lastModified()) / 1000.0d;
                    String path = allFile.getPath();
                    AdLogUtil.d(DISK_DELETE_TAG, path);
                    // The check uses the end of the full path, so only names ending in "temp" take
                    // the age branch.
                    if (!path.endsWith("temp")) {
                        if (allFile.delete()) {
                            AdLogUtil.d(DISK_DELETE_TAG, "down apk delete file = " + path);
                        }
                    } else if (((time / 60.0d) / 60.0d) / 24.0d > 7.0d) {
                        if (allFile.delete()) {
                            AdLogUtil.d(DISK_DELETE_TAG, "down apk delete file = " + path);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * RSA-encrypts the UTF-8 bytes of tokenString with the built-in public key under PKCS#1
     * padding and returns the result in Base64. Null or empty input, and any failure, including a
     * token too long for one RSA block, gives "".
     */
    public static String encrypt(String tokenString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tokenString}, (Object) null, changeQuickRedirect, true, 6381, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (AdStringUtil.emptyOrNull(tokenString)) {
            return "";
        } else {
            try {
                if (decoded == null) {
                    // Flag 2 is Base64.NO_WRAP, so the stored key string is decoded as one line.
                    decoded = Base64.decode(publicKey, 2);
                }
                RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
                Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, pubKey);
                // The result has no line breaks.
                return Base64.encodeToString(cipher.doFinal(tokenString.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Values under 20971520 (20 MiB) are ignored. The rest, after the Volley share is taken out,
     * is split between images and downloads, with downloads getting any odd byte. For example,
     * maxSize 52428800 leaves 47185920, so each gets 23592960; maxSize 20971521 leaves 15728641,
     * giving images 7864320 and downloads 7864321.
     */
    public static void setMaxCacheSize(int maxSize) {
        if (!PatchProxy.proxy(new Object[]{new Integer(maxSize)}, (Object) null, changeQuickRedirect, true, 6384, new Class[]{Integer.TYPE}).isSupported && maxSize >= 20971520) {
            MAX_IMAGE_LOAD_SIZE = (maxSize - MAX_VOLLEY_SIZE) / 2;
            MAX_DOWN_LOAD_SIZE = (maxSize - MAX_VOLLEY_SIZE) - MAX_IMAGE_LOAD_SIZE;
            AdLogUtil.d(DISK_DELETE_TAG, "size=" + MAX_IMAGE_LOAD_SIZE + "::" + MAX_DOWN_LOAD_SIZE);
        }
    }

    /**
     * Moves only the apk and AdSet folders under dir, adding a separator between dir and each
     * name. The root and other folders stay as they are. The call does nothing when
     * AdStringUtil.emptyOrNull(dir) is true.
     */
    public static void setApkDownSetFold(String dir) {
        if (!PatchProxy.proxy(new Object[]{dir}, (Object) null, changeQuickRedirect, true, 6383, new Class[]{String.class}).isSupported && !AdStringUtil.emptyOrNull(dir)) {
            FOLDER_DOWN_APK = dir + File.separator + "Apk" + File.separator;
            FOLDER_AD_SET_DISK = dir + File.separator + "AdSet" + File.separator;
            AdLogUtil.d("AdFileUtil", "set path=" + dir);
        }
    }

    /**
     * FOLDER takes dir exactly as given, with no separator added, so with "/data/ad/" the download
     * folder becomes "/data/ad/Download/". The image folder is built as FOLDER + separator +
     * "ImageDiskCache" with no trailing separator. The apk and AdSet folders are not changed here.
     */
    public static void setRootFOLD(String dir) {
        if (!PatchProxy.proxy(new Object[]{dir}, (Object) null, changeQuickRedirect, true, 6382, new Class[]{String.class}).isSupported && !AdStringUtil.emptyOrNull(dir)) {
            FOLDER = dir;
            FOLDER_DOWN = FOLDER + "Download" + File.separator;
            FOLDER_VOLLEY = FOLDER + "AdSdkVolley" + File.separator;
            FOLDER_AD_IMAGE_DISK = FOLDER + File.separator + "ImageDiskCache";
            AdLogUtil.d("AdFileUtil", "root path=" + dir);
        }
    }

    /**
     * Deletes depth first: children are removed before their directory, because File.delete cannot
     * remove a non-empty directory. Results of delete are ignored, so a file that cannot be
     * removed leaves its parent directories in place.
     */
    public static void deleteFolderAndFile(File file) {
        if (!PatchProxy.proxy(new Object[]{file}, (Object) null, changeQuickRedirect, true, 6375, new Class[]{File.class}).isSupported) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (File deleteFolderAndFile : files) {
                    deleteFolderAndFile(deleteFolderAndFile);
                }
                file.delete();
            }
        }
    }

    /**
     * Orders files by ascending last-modified time, so the oldest file comes first. The
     * constructor is private, so only AdFileUtil creates it.
     */
    public static class LastModifiedComparator implements Comparator {
        public static ChangeQuickRedirect changeQuickRedirect;

        private LastModifiedComparator() {
        }

        /**
         * Entry point for the raw Comparator used by Collections.sort. It casts both arguments to
         * File, so the list must hold only File objects.
         */
        @Override
        public int compare(Object o1, Object o2) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 6394, new Class[]{Object.class, Object.class});
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            return compare((File) o1, (File) o2);
        }

        public int compare(File f1, File f2) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{f1, f2}, this, changeQuickRedirect, false, 6392, new Class[]{File.class, File.class});
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            return compareLong(f1.lastModified(), f2.lastModified());
        }

        /**
         * Compares with explicit checks rather than subtraction, returning -1, 0 or 1 like
         * Long.compare.
         */
        private int compareLong(long x, long y) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(x), new Long(y)}, this, changeQuickRedirect, false, 6393, new Class[]{Long.TYPE, Long.TYPE});
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            } else if (x < y) {
                return -1;
            } else {
                return x == y ? 0 : 1;
            }
        }
    }
}
