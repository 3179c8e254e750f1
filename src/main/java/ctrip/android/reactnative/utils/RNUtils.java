/*
 * Static helpers for the React Native container. They convert JavaScript ISO date strings to epoch
 * millis or Calendars, carry a CRNURL through an Intent extra, and download the icon fonts listed
 * in an online bundle's package.json to register them as typefaces. They also check, read or
 * remove the v6 config and bundle files in a module directory. urlReplaceProvider is shared static
 * state: once it is set through setUrlReplaceProvider, getCRNURLFromIntent rebuilds each CRNURL it
 * reads through it. Every method except setUrlReplaceProvider first asks PatchProxy whether a
 * patch handles the call and, if so, returns that result instead of running its own body.
 */
package ctrip.android.reactnative.utils;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.facebook.react.views.text.ReactFontManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.modules.NativeDevelopModule;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RNUtils {
    /**
     * Passed to PatchProxy.proxy at the start of each method below, so that a patch can take over
     * that call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Optional; while it is null, getCRNURLFromIntent returns the stored CRNURL object unchanged.
     */
    private static UrlReplaceProvider urlReplaceProvider;
    private static final String MEM_CRN_KEY = "crnurlKey";
    private static Map<String, String> urlMemMap = new ConcurrentHashMap<>();

    /**
     * Replaces any earlier provider; passing null turns URL rewriting off in getCRNURLFromIntent.
     */
    public static void setUrlReplaceProvider(UrlReplaceProvider provider) {
        urlReplaceProvider = provider;
    }

    public static Calendar covertJsDateToCalendar(String jsDateStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsDateStr}, null, changeQuickRedirect, true, 26568,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Calendar) proxyResult.result;
        }
        // The calendar keeps the device's default time zone, and only its instant comes from the
        // string. A string that fails to parse therefore yields a calendar set to the epoch (0
        // ms).
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(covertJsDateToLong(jsDateStr));
        return calendar;
    }

    public static long covertJsDateToLong(String jsDateStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsDateStr}, null, changeQuickRedirect, true, 26567,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        try {
            // The pattern only accepts the fixed layout that JavaScript's Date.toISOString
            // produces, with exactly three millisecond digits and a trailing Z. The Z is quoted,
            // so it is matched as a literal and not read as a zone, which is why UTC is set
            // explicitly on the next line.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(jsDateStr).getTime();
        } catch (ParseException e) {
            // Input that does not fit the pattern maps to 0, the same value a real epoch timestamp
            // gives.
            return 0;
        }
    }

    /**
     * Only online sources are handled. The bundle URL is cut at /index.android to get a base path,
     * so base + /index.android.bundle gives base, and package.json is fetched from base +
     * /package.json asynchronously. Fonts are registered some time after this method returns, and
     * the caller gets no signal of success or failure.
     */
    public static void fetchIconFontsIfNeed(final CRNURL crnurl) {
        if (PatchProxy.proxy(new Object[]{crnurl}, null, changeQuickRedirect, true, 26572,
                new Class[]{CRNURL.class}).isSupported) {
            return;
        }
        if (crnurl == null || crnurl.getRnSourceType() != CRNURL.SourceType.Online || crnurl.urlStr == null) {
            return;
        }
        String urlStr = crnurl.urlStr;
        int index = urlStr.indexOf("/index.android");
        if (index == -1) {
            return;
        }
        final String onlineBasePath = crnurl.urlStr.substring(0, index);
        String funPackageName = "/package.json";
        String packagePath = onlineBasePath + funPackageName;
        // The font downloads below run synchronously inside this callback, one after another.
        CtripHTTPClientV2.getInstance().asyncGet(packagePath, null, new CtripHTTPCallbackV2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.http.CtripHTTPCallbackV2
            public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                if (PatchProxy.proxy(new Object[]{ctripHttpResponse}, this, changeQuickRedirect, false, 26577,
                        new Class[]{CtripHttpResponse.class}).isSupported) {
                    return;
                }
                // Three package.json keys are read, and each is optional. iconFontOnline maps a
                // font name to a full URL, iconFont lists names resolved to base/fonts/name.ttf,
                // and iconFontFromLib lists file paths relative to base. A malformed response or
                // any step that throws lands in the catch below and stops all remaining entries.
                try {
                    String responseString = ctripHttpResponse.getResponseString();
                    JSONObject obj = new JSONObject(responseString);
                    JSONObject iconFontOnline = obj.optJSONObject("iconFontOnline");
                    if (iconFontOnline != null) {
                        Iterator it = iconFontOnline.keys();
                        while (it.hasNext()) {
                            String fontName = (String) it.next();
                            String fontUrl = iconFontOnline.optString(fontName);
                            File file = downFontFile(fontUrl);
                            LogUtil.e("ReactNative", "iconFontOnline文件如下：" + file);
                            if (file != null) {
                                Typeface tf = Typeface.createFromFile(file);
                                // Style 0 is Typeface.NORMAL. The temporary file is deleted right
                                // after Typeface.createFromFile has read it.
                                ReactFontManager.getInstance().setTypeface(fontName, 0, tf);
                                file.delete();
                            }
                        }
                    }
                    JSONArray iconFont = obj.optJSONArray("iconFont");
                    if (iconFont != null) {
                        for (int i = 0; i < iconFont.length(); i++) {
                            String fontName2 = iconFont.getString(i);
                            String fontUrl2 = onlineBasePath + "/fonts/" + fontName2 + ".ttf";
                            File file2 = downFontFile(fontUrl2);
                            LogUtil.e("ReactNative", "iconFont文件如下：" + file2);
                            if (file2 != null) {
                                Typeface tf2 = Typeface.createFromFile(file2);
                                ReactFontManager.getInstance().setTypeface(fontName2, 0, tf2);
                                file2.delete();
                            }
                        }
                    }
                    JSONArray iconFontFromLib2 = obj.optJSONArray("iconFontFromLib");
                    if (iconFontFromLib2 != null) {
                        for (int i2 = 0; i2 < iconFontFromLib2.length(); i2++) {
                            String fontFilePath = iconFontFromLib2.getString(i2);
                            // The registered name is the last path segment minus its final four
                            // characters, so lib/fonts/Icon.ttf registers as Icon. A segment
                            // shorter than four characters throws StringIndexOutOfBoundsException,
                            // which ends the loop through the catch below.
                            String fontUrl3 = fontFilePath.substring(fontFilePath.lastIndexOf("/") + 1, fontFilePath.length() - 4);
                            File file3 = downFontFile(onlineBasePath + "/" + fontFilePath);
                            LogUtil.e("ReactNative", "iconFontFromLib 文件如下：" + file3);
                            if (file3 != null) {
                                Typeface tf3 = Typeface.createFromFile(file3);
                                ReactFontManager.getInstance().setTypeface(fontUrl3, 0, tf3);
                                file3.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed package.json request is ignored, so no fonts are registered for this URL.
            @Override // ctrip.android.http.CtripHTTPCallbackV2
            public void onFailure(CtripHttpFailure fail) {
            }

            // Downloads synchronously into fontTmps under the font download path. Each file is
            // named by System.nanoTime(), so repeated downloads of the same font get distinct
            // files. It returns null for an empty URL or any exception.
            public File downFontFile(String urlStr2) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlStr2}, this, changeQuickRedirect, false, 26578,
                        new Class[]{String.class});
                if (proxyResult.isSupported) {
                    return (File) proxyResult.result;
                }
                String fontDownloadPath = NativeDevelopModule.getFontDownloadPath();
                String tmpPath = fontDownloadPath + "fontTmps/";
                File tmpFile = new File(tmpPath);
                if (!tmpFile.exists()) {
                    // mkdir creates only this one level, so the font download directory must
                    // already exist for the write below to succeed.
                    tmpFile.mkdir();
                }
                String downloadFontPath = tmpPath + "/" + System.nanoTime();
                if (!TextUtils.isEmpty(urlStr2)) {
                    try {
                        URL url = new URL(urlStr2);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // The connect timeout is 20 seconds.
                        connection.setConnectTimeout(20000);
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("Charset", "UTF-8");
                        connection.connect();
                        File file = new File(downloadFontPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // url.openStream() opens a new connection of its own, so the bytes are
                        // read through that connection and not through the one configured above.
                        InputStream input = new BufferedInputStream(url.openStream());
                        OutputStream output = new FileOutputStream(file);
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        byte[] data = new byte[1024];
                        while (true) {
                            int count = input.read(data);
                            if (count == -1) {
                                break;
                            }
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                        LogUtil.d("ReactNative", "下载Fonts文件成功：" + urlStr2);
                        return file;
                    } catch (Exception e) {
                        LogUtil.d("ReactNative", "下载Fonts文件失败：" + urlStr2);
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Stores the CRNURL as a Serializable extra under ComponentName, the key getCRNURLFromIntent
     * reads. A null intent or CRNURL leaves the intent unchanged.
     */
    public static void fillIntentWithCRNURL(Intent intent, CRNURL crnurl) {
        if (PatchProxy.proxy(new Object[]{intent, crnurl}, null, changeQuickRedirect, true, 26565,
                new Class[]{Intent.class, CRNURL.class}).isSupported || intent == null || crnurl == null) {
            return;
        }
        intent.putExtra("ComponentName", crnurl);
    }

    /**
     * Returns null when the extra is missing or is not a CRNURL. With a provider set, it returns a
     * new CRNURL built from the rewritten URL string and copies the instance union ID across from
     * the stored object.
     */
    public static CRNURL getCRNURLFromIntent(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, 26566,
                new Class[]{Intent.class});
        if (proxyResult.isSupported) {
            return (CRNURL) proxyResult.result;
        }
        if (intent == null) {
            return null;
        }
        Serializable extra = intent.getSerializableExtra("ComponentName");
        if (extra == null || !(extra instanceof CRNURL)) {
            return null;
        }
        CRNURL object = (CRNURL) extra;
        if (urlReplaceProvider == null) {
            return object;
        }
        CRNURL crnurl = new CRNURL(urlReplaceProvider.replaceUrl(object.getUrl()));
        crnurl.setInstanceUnionID(object.getInstanceUnionID());
        return crnurl;
    }

    /**
     * With useGMTPlus8 false, the calendar keeps the default zone. With true, its fields are read
     * in UTC+8, so time 0 reads as hour 8.
     */
    public static Calendar getCalendar(long time, boolean useGMTPlus8) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(time), new Byte(useGMTPlus8 ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 26569,
                new Class[]{Long.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Calendar) proxyResult.result;
        }
        Calendar gmtPlus8 = Calendar.getInstance();
        if (useGMTPlus8) {
            gmtPlus8.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        }
        gmtPlus8.setTimeInMillis(time);
        return gmtPlus8;
    }

    /**
     * Formats the current time to the millisecond in the device's default zone and locale, with no
     * zone marker in the text.
     */
    public static String getCurrentTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 26573, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return format.format(date);
    }

    /**
     * Any failure returns 0, including null, non-numeric text, or out-of-range input such as
     * 9223372036854775808.
     */
    public static long parseLong(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 26570,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Locale.US keeps the result independent of the device locale, for example the Turkish dotted
     * and dotless i. Null and empty input both give an empty string.
     */
    public static String toLowerCase(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 26571,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.toLowerCase(Locale.US);
    }

    public static String transUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 26564, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Outside release packages, the debug URL config screen may rewrite the URL
        if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            try {
                // The debug activity is reached by reflection, so this class needs no compile-time
                // link to it. A missing class or method, or any exception it throws, falls back to
                // the original URL.
                String r = (String) Class.forName("ctrip.android.debug.activity.DebugDetailURLConfigActivity").getDeclaredMethod("interruptIfNeed", String.class).invoke(null, url);
                return r;
            } catch (Exception e) {
                e.printStackTrace();
                return url;
            }
        }
        return url;
    }

    /**
     * A module is ready only when its work directory holds both _crn_config_v6 and
     * rn_business.hbcbundle. An empty module name or an unresolvable path counts as not ready.
     */
    public static boolean isCRNV6Ready(String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName}, null, changeQuickRedirect, true, 26576,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(moduleName)) {
            return false;
        }
        String path = CRNURL.getRNBundleWorkPathByModuleName(moduleName);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String v6ConfigFilePath = path + "/_crn_config_v6";
        if (!FileUtil.isFileExistPlus(v6ConfigFilePath)) {
            return false;
        }
        String jsBundleFilePath = path + "/rn_business.hbcbundle";
        if (!FileUtil.isFileExistPlus(jsBundleFilePath)) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the same two files that isCRNV6Ready checks, so a successful removal makes that
     * check fail for a module whose work path is this directory. A missing directory or file is
     * skipped.
     */
    public static void removeCRNV6Files(String path) {
        if (PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 26575,
                new Class[]{String.class}).isSupported) {
            return;
        }
        if (!FileUtil.isFileExistPlus(path)) {
            return;
        }
        String configPath = path + "/_crn_config_v6";
        if (FileUtil.isFileExistPlus(configPath)) {
            FileUtil.delFile(configPath);
        }
        String jsbundlePath = path + "/rn_business.hbcbundle";
        if (FileUtil.isFileExistPlus(jsbundlePath)) {
            FileUtil.delFile(jsbundlePath);
        }
    }

    /**
     * Resolves the directory through PackageUtil's hybrid module path, not the work path that
     * isCRNV6Ready uses. It returns the whole text of _crn_config_v6 unparsed, and a missing name,
     * directory or file, or an empty file, all yield null.
     */
    public static String getV6PackageID(String bundleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bundleName}, null, changeQuickRedirect, true, 26574,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }
        String dirPath = PackageUtil.getHybridModuleDirectoryPath(bundleName);
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return null;
        }
        String configFilePath = dirPath + File.separator + "_crn_config_v6";
        File configFile = new File(configFilePath);
        if (!configFile.exists()) {
            return null;
        }
        String content = FileUtil.file2String(configFile);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return content;
    }

    /**
     * Set through setUrlReplaceProvider; it receives the stored CRNURL's URL string and returns
     * the string to rebuild the CRNURL from.
     */
    public interface UrlReplaceProvider {
        String replaceUrl(String str);
    }
}
