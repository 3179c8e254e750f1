/*
 * Provides static helpers for a sharing feature: hex and MD5 encoding, null and empty checks,
 * bitmap scaling, compression and saving, a centered custom toast, a network check, package
 * lookup, and paths for temporary share images under the app's external files directory. Most
 * methods first pass their arguments to PatchProxy.proxy with the shared changeQuickRedirect
 * field, and when the returned result reports isSupported, its value is returned and the method
 * body is skipped. Temporary image names are built with PREFIX_FILE_NAME by generatorFileName and
 * getWBShareImagePath, so trimShareFile can later delete them by that prefix. The only mutable
 * state besides changeQuickRedirect is a cached ConnectivityManager.
 */
package ctrip.business.share.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class CTUtil {

    /**
     * Lookup table for toHexString: index n holds the lowercase hex digit for the 4-bit value n.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Every temporary share image gets this prefix, and trimShareFile deletes only names that
     * start with it; a file named without it, such as icon.png from getLocationIcon, is kept.
     */
    public static final String PREFIX_FILE_NAME = "shareFileTemp_";
    /**
     * Passed to every PatchProxy.proxy call in this class, including the one inside
     * trimShareFile's filter.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by the first checkNetworkState call that reaches a non-null application context, then
     * reused by all later calls.
     */
    private static ConnectivityManager conManager = null;

    /**
     * 获取应用名称
     */
    private static String getCurrentAppName() {
        // When the proxy reports isSupported, its result replaces the whole lookup below; this
        // early-return pattern repeats in most methods here.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 41950, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        String name = null;
        try {
            // Reads the label of this app's own package through the package manager of the shared
            // foundation context; any failure, including a missing context, is caught below and
            // leaves name null.
            CharSequence appName = FoundationContextHolder.context.getPackageManager().getApplicationInfo(FoundationContextHolder.context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(FoundationContextHolder.context.getPackageManager());
            name = appName == null ? null : appName.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null or empty label falls back to the fixed default string, so callers never get null.
        return TextUtils.isEmpty(name) ? "示例应用" : name;
    }

    /**
     * @return boolean
     * @Title: emptyOrNull
     */
    public static boolean emptyOrNull(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 41925, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only null and zero length count as empty; a string of spaces such as " " returns false.
        return (str == null) || (str.length() == 0);
    }

    public static String toHexString(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 41923, new Class[]{byte[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Each byte becomes exactly two characters, so the builder is sized to twice the array
        // length.
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first: for byte 0xA3 (-93 as a Java byte), masking with 0xf0 and
            // shifting right 4 gives 10, which maps to 'a'.
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            // Low nibble second: 0xA3 & 0xf gives 3, so the byte yields "a3"; the mask also
            // removes sign extension from negative bytes.
            ret.append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return ret.toString();
    }

    /**
     * 判断Bitmap是否为空
     *
     * @param bitmap
     * @return boolean
     * @Title: isBitmapAvailable
     */
    public static boolean isBitmapAvailable(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 41927, new Class[]{Bitmap.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A recycled bitmap counts as unavailable even though the reference is non-null, because
        // its pixels can no longer be drawn or copied.
        return (bitmap != null) && (!bitmap.isRecycled());
    }

    /**
     * 判断是否是公司自有域名的url
     *
     * @param url
     * @return
     */
    public static boolean isCtripURL(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 41947, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isCtripUrl = false;
        if (!emptyOrNull(url)) {
            // Drops the query string first so that text after '?' cannot affect the host that is
            // parsed.
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            url = url.replaceAll("[^.:\\-\\/(a-zA-Z0-9)]", "/").toLowerCase();
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                // Each suffix starts with a dot, so a subdomain such as "m.brand-a.example"
                // matches but the bare host "brand-a.example" does not; a URL with no parseable
                // host stays false.
                if (host.endsWith(".brand-a.example")
                        || host.endsWith(".brand-a-cn.example")
                        || host.endsWith(".brand-a-corp.example")
                        || host.endsWith(".brand-b.example")
                        || host.endsWith(".brand-c.example")
                        || host.endsWith(".brand-d.example")
                        || host.endsWith(".brand-e.example")
                        || host.endsWith(".brand-f.example")
                        || host.endsWith(".brand-g.example")
                        || host.endsWith(".brand-h.example")
                        || host.endsWith(".brand-i.example")
                        || host.endsWith(".brand-j.example")
                        ||host.endsWith(".brand-a-qa.example") ||host.endsWith(".brand-k.example") || host.endsWith(".brand-l.example")
                        || host.endsWith(".brand-a-qa.example")
                        || host.endsWith(".brand-m.example") || host.endsWith(".brand-m-static.example") || host.endsWith(".brand-n.example")
                        || host.endsWith(".brand-a-cdn.example") || host.endsWith(".brand-o.example")
                        || host.endsWith(".brand-p.example") || host.endsWith(".brand-a-com-cn.example") || host.endsWith(".brand-a-net.example")) {
                    isCtripUrl = true;
                }
            }
        }
        return isCtripUrl;
    }

    /**
     * @param context
     * @return void
     * @Title: showToast
     */
    public static void showToast(Context context, String msg) {
        if (PatchProxy.proxy(new Object[]{context, msg}, null, changeQuickRedirect, true, 41929, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        // A null context or empty message shows nothing and does not throw.
        if (emptyOrNull(msg) || context == null) {
            return;
        }
        Toast tipsToast = new Toast(context);
        // Inflates the share toast layout and puts the message in its toast_message view; the
        // toast is then centered on screen rather than shown at the default position.
        View view = LayoutInflater.from(context).inflate(R.layout.common_share_sdk_toast, null);
        TextView message = (TextView) view.findViewById(R.id.toast_message);
        message.setText(msg);
        tipsToast.setView(view);
        // The duration depends on how wide the text is when drawn with the TextView's own paint;
        // see computeMsgLength.
        tipsToast.setDuration(computeMsgLength(context, message, msg));
        tipsToast.setGravity(Gravity.CENTER, 0, 0);
        tipsToast.show();
    }

    /**
     * 根据dip值获取像素值
     */
    public static int getPixelFromDip(DisplayMetrics displayMetrics, float dip) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{displayMetrics, new Float(dip)}, null, changeQuickRedirect, true, 41931, new Class[]{DisplayMetrics.class, float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Converts dip to pixels with the display density and rounds half up by adding 0.5 before
        // truncating: 3 dip at density 1.5 is 4.5, plus 0.5, giving 5 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics) + 0.5f);
    }

    /**
     * 根据消息宽度计算Toast显示时长
     *
     * @param context
     * @param message
     * @param msg
     */
    private static int computeMsgLength(Context context, TextView message, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, message, msg}, null, changeQuickRedirect, true, 41930, new Class[]{Context.class, TextView.class, String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Without a paint the width cannot be measured, so 0 is returned, which equals
        // Toast.LENGTH_SHORT.
        Paint temp = message.getPaint();
        if (temp == null) {
            return 0;
        }
        // The usable width is the screen width minus 50 dip and another 24 px: on a 1080 px wide
        // screen at density 3 that is 1080 - 150 - 24 = 906 px.
        int maxWid = CTUtil.getScreenSize(context.getResources()
                .getDisplayMetrics())[0]
                - CTUtil.getPixelFromDip(context.getResources()
                .getDisplayMetrics(), 50f) - 24;

        // Text whose measured single-line width exceeds that limit gets the long duration; shorter
        // text gets the short one.
        if (temp.measureText(msg) > maxWid) {
            return Toast.LENGTH_LONG;
        }
        return Toast.LENGTH_SHORT;
    }

    /**
     * 获取屏幕宽高
     */
    public static int[] getScreenSize(DisplayMetrics dm) {
        // Index 0 is the width and index 1 the height in pixels, as reported for the current
        // orientation.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 检查网络链接
     *
     * @param context
     * @return boolean
     * @Title: checkNetworkState
     */
    public static boolean checkNetworkState(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 41932, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only the first call that has a context needs a lookup; a cached manager makes later
        // calls ignore their context argument.
        if (null == conManager) {
            Application application = null;
            // The application context is cast to Application, so the method expects a context
            // whose getApplicationContext returns the Application instance.
            if (context != null)
                application = (Application) context.getApplicationContext();
            if (application != null) {
                conManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            } else {
                // 没有全局的applicationContext 默认有网
                return true;
            }
        }
        // If the system returned no connectivity service, the field stays null, this call reports
        // offline, and the next call tries the lookup again.
        if (null == conManager)
            return false;
        NetworkInfo info = conManager.getActiveNetworkInfo();
        // Counts both a connected and a still-connecting active network as online; no active
        // network gives false.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 判断sd卡是否存在
     */
    public static boolean isSdCardExist() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 41933, new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // True only in the fully mounted read-write state; a read-only mount reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 保存图片到系统相册
     */
    public static boolean saveImageToSysAlbum(Activity activity, String imgName, String imgPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, imgName, imgPath}, null, changeQuickRedirect, true, 41946, new Class[]{Activity.class, String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean success = false;
        // A null activity, an empty path or a file that does not exist on disk makes the method
        // return false without touching the media store.
        if (activity != null && !emptyOrNull(imgPath)) {
            File file = new File(imgPath);
            if (!file.exists()) {
                return false;
            }
            try {
                // Copies the image into the system image store under imgName with an empty
                // description; then a scan broadcast for the original file asks the media scanner
                // to index it as well.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        imgPath, imgName, "");
                Intent scaner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scaner.setData(Uri.fromFile(file));
                activity.sendBroadcast(scaner);
                // Set only after both steps finish without throwing; any exception is logged and
                // the method returns false.
                success = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 保存图片到本地
     */
    public static void saveMyBitmap(String bitName, Bitmap mBitmap) {
        if (PatchProxy.proxy(new Object[]{bitName, mBitmap}, null, changeQuickRedirect, true,
                41944, new Class[]{String.class, Bitmap.class}).isSupported) {
            return;
        }
        // bitName is used as a full file path, not just a name; any existing file at that path is
        // overwritten.
        File f = new File(bitName);
        try {
            // A failure to create the file is only logged, since opening the output stream below
            // can still create it or fail on its own.
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the stream could not be opened, nothing is written and the caller gets no signal,
        // because the method returns void.
        if (fOut != null) {
            // Writes JPEG at quality 90, so any transparency in the bitmap is lost.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按指定宽高缩放Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, new Integer(w), new Integer(h)}, null, changeQuickRedirect, true, 41926, new Class[]{Bitmap.class, int.class, int.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Stays null when the bitmap is recycled, so callers must handle a null result.
        Bitmap resultBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (isBitmapAvailable(bitmap)) {
            Matrix matrix = new Matrix();
            // Scale factors are target size divided by source size: resizing 400x400 to 200x100
            // gives 0.5 and 0.25, and createBitmap returns a 200x100 bitmap with filtering on.
            float scaleWidth = ((float) w / width);
            float scaleHeight = ((float) h / height);
            matrix.postScale(scaleWidth, scaleHeight);
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,  height, matrix, true);
        }
        return resultBitmap;
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, new Byte(needRecycle ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 41928, new Class[]{Bitmap.class, boolean.class});
        if (result.isSupported) {
            return (byte[]) result.result;
        }

        // A null bitmap gives null rather than an empty array.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 90 before any recycle, because a recycled bitmap can no
        // longer be compressed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        // When needRecycle is true the caller's bitmap is freed here and must not be used
        // afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }

        // The bytes are taken before close; closing a ByteArrayOutputStream does not affect data
        // it already holds.
        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 写入文件
     *
     * @param is
     * @param storage
     * @return boolean
     * @Title: copyFile
     */
    public static boolean copyFile(InputStream is, FileOutputStream storage) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{is, storage}, null, changeQuickRedirect, true, 41934, new Class[]{InputStream.class, FileOutputStream.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Copies in 10 KB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[10 * 1024];
        int read;
        try {
            while ((read = is.read(buffer)) != -1) {
                storage.write(buffer, 0, read);
            }
            // On success both streams are closed here, so the caller must not reuse either one.
            is.close();
            storage.flush();
            storage.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 判断应用是否安装在设备上
     *
     * @param context
     * @param pkg
     * @return
     */
    public static boolean isPkgInstalled(Context context, String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, pkg}, null, changeQuickRedirect, true, 41935, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks only for basic package info; the package counts as installed whenever
            // the lookup succeeds.
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 计算MD5并转为十六进制字符串
     *
     * @param plainText
     * @return
     */
    public static String md5(String plainText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{plainText}, null, changeQuickRedirect, true, 41924, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            try {
                // Hashes the UTF-8 bytes, so the same text gives the same hash whatever the
                // platform's default charset.
                md.update(plainText.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The 16-byte digest becomes 32 lowercase hex characters through toHexString.
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when no MD5 implementation is available.
        return "";
    }

    public static boolean isEmptyCollection(Collection collection) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, 41948, new Class[]{Collection.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null collection counts as empty, the same as one with size 0.
        if (null == collection || collection.size() == 0) {
            return true;
        }
        return false;
    }

    public static String getFileProviderAuthorities(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 41940, new Class[]{Context.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null context falls back to the shared foundation context.
        if (null == context) {
            context = FoundationContextHolder.context;
        }
        // Gives the package name plus ".fileprovider": for package "com.example.app" the result is
        // "com.example.app.fileprovider".
        return context.getPackageName() + ".fileprovider";
    }

    public static void mkShareDir(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 41941, new Class[]{Context.class}).isSupported) {
            return;
        }
        // getShareRootPath already creates the directory, so the check below only matters if it is
        // removed between the two calls.
        String rootPath = getShareRootPath(context);
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    public static String getShareRootPath(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 41937, new Class[]{Context.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (null == context) {
            context = FoundationContextHolder.context;
        }
        // The root is the app's external files directory plus "/share/images/", ending in a
        // separator, so callers can append a file name directly.
        String rootPath = context.getExternalFilesDir(null) + "/share/images/";
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        return rootPath;
    }

    public static String generatorFileName(File path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 41943, new Class[]{File.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Names look like shareFileTemp_<millis>.jpg inside path; two calls in the same
        // millisecond give the same name.
        return new File(path, PREFIX_FILE_NAME + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static void trimShareFile(File file) {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 41942, new Class[]{File.class}).isSupported) {
            return;
        }
        // A null argument or a path that is not a directory is ignored.
        if (file == null || !file.isDirectory()) {
            return;
        }
        // Lists only the directory's direct children whose names start with PREFIX_FILE_NAME;
        // subdirectories are not searched, and a matching subdirectory is removed only if it is
        // empty.
        final File[] caches = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dir, filename}, this, changeQuickRedirect, false, 41952, new Class[]{File.class, String.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                if (filename.startsWith(PREFIX_FILE_NAME)) {
                    return true;
                }
                return false;
            }
        });
        // listFiles returns null when the directory cannot be read, in which case nothing is
        // deleted.
        if (caches != null) {
            for (File cacheFile : caches) {
                cacheFile.delete();
            }
        }
    }

    public static String getOpenWXToastText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 41949, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Embeds the app label from getCurrentAppName into a fixed notice shown before leaving
        // this app for another one.
        String targetAppName = getCurrentAppName();
        return "即将离开\"" + targetAppName + "\"打开\"微信\"\n3s后自动跳转";
    }

    public static boolean isPrivacyRestrictedModeForShareSDK() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 41951, new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // With no base info provider configured, restricted mode is reported as off.
        if (null != FoundationLibConfig.getBaseInfoProvider()) {
            return FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
        }
        return false;
    }

    /**
     * wb分享图片的本地地址
     *
     * @return
     */
    public static String getWBShareImagePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 41939, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        String shareImageName = "wb_share_image.jpg";
        // When the remote config keeps one temp file, the same fixed name is reused and replaced
        // on each share; otherwise a millisecond timestamp is prepended, giving names like
        // shareFileTemp_<millis>_wb_share_image.jpg.
        if (!CTShareMCDConfig.keepOneTempFile()) {
            shareImageName = System.currentTimeMillis() + "_" + shareImageName;
        }
        // This file sits directly in the external files root, not in share/images, so
        // trimShareFile only removes it when given that root.
        String path = CTUtil.getWBShareRootPath(FoundationContextHolder.context) + PREFIX_FILE_NAME + shareImageName;
        File file = new File(path);
        // Any old file at the path is deleted so the caller writes a fresh image to it.
        if (file.exists()) {
            file.delete();
        }
        return path;
    }


    public static String getWBShareRootPath(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 41938, new Class[]{Context.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (null == context) {
            context = FoundationContextHolder.context;
        }
        // Same fallback and directory creation as getShareRootPath, but the path is just the
        // external files root with a trailing "/".
        String rootPath = context.getExternalFilesDir(null) + "/";
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        return rootPath;
    }

    public static String getLocationIcon(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 41936, new Class[]{Context.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // The launcher drawable must be a BitmapDrawable, otherwise the cast throws.
        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.common_share_launcher)).getBitmap();
        String rootPath = getShareRootPath(context);
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        // The name icon.png lacks PREFIX_FILE_NAME, so trimShareFile leaves this file in place.
        String path = root.getAbsolutePath() + File.separator + "icon.png";
        File iconFile = new File(path);
        if (!iconFile.exists()) {
            try {
                iconFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            // Opening the stream truncates the file, so each call rewrites the icon; a recycled
            // bitmap leaves an empty file.
            fileOutputStream = new FileOutputStream(iconFile);
            if (bitmap != null && !bitmap.isRecycled()) {
                // PNG is lossless, so quality 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The path is returned even if writing failed, so the file at it may be empty or missing.
        return path;
    }

    /**
     * The image file at path (a local path or file:// url) decoded at 1/inSampleSize of its size,
     * or null when it cannot be read. Used to shrink share thumbnails step by step.
     */
    public static Bitmap getBitmap(String path, int inSampleSize) {
        if (emptyOrNull(path)) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1, which decodes at full size; 4 decodes at about a quarter
        // of the width and height, and BitmapFactory rounds the factor down to a power of two.
        options.inSampleSize = Math.max(1, inSampleSize);
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

}
