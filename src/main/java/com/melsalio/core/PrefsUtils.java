/*
 * Gives typed put/get access to the SDK's SharedPreferences file, named by prefsName on each
 * access, choosing the storage method from the value's class. The class also holds static
 * screen-record video facts. It has HTTP helpers for the request stack: reading the charset from
 * Content-Type and building a cache entry from the Date, Cache-Control, Expires and ETag headers.
 * It also converts DetectResult into the public LivenessFileResult.
 */
package com.melsalio.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.megvii.lv5.sdk.result.LivenessFile;
import com.megvii.lv5.sdk.result.LivenessFileResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * SharedPreferences access of the liveness SDK (file named by prefsName), the screen-record
 * video facts and a few HTTP header helpers of the SDK's request stack.
 */
public class PrefsUtils {
    /** Name of the prefs file in use: "facelive_data", or "facelive_data_pe" offline. */
    public static String prefsName = "facelive_data";

    public static int screenVideoWidth;
    public static int screenVideoHeight;
    public static int screenVideoFrames;
    public static long screenVideoDuration;
    public static long screenVideoSize;

    private static SharedPreferences prefs(Context context) {
        // prefsName is read on every call, so changing it redirects the next access to the other
        // file.
        return context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /** Stores value under key, typed by the value's class (String, Integer, Boolean, Float, Long). */
    public static void put(Context context, String key, Object value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        // Boxed types pick the typed setter. Any other value, Strings included, is stored through
        // toString(). A null value is passed as putString(key, null), which Android treats as
        // removing the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() commits to memory at once and writes to disk in the background, so an immediate
        // get sees the new value.
        editor.apply();
    }

    /** Reads key with the type of defaultValue; defaultValue when absent or unreadable. */
    public static Object get(Context context, String key, Object defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        SharedPreferences sp = prefs(context);
        try {
            // The class of the default picks the getter, so the default must match the stored
            // type. For example, use get(ctx, "k", 0) for an int and "" for a string.
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** A header line "name: value". */
    public static String getString(String name, String value) {
        return name + ": " + value;
    }

    /** The charset parameter of the Content-Type header, else defaultCharset. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        if (headers == null) {
            return defaultCharset;
        }
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // The loop starts at 1 to skip the media type. For example, "text/html; charset=utf-8"
            // gives "utf-8". A parameter with a second '=' splits into three parts and is skipped.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /** Builds a cache entry from the Date, Cache-Control, Expires and ETag headers of response. */
    public static ResponseCache.Entry parseCacheHeaders(NetworkResponse2 response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = 0;
        long serverExpires = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;
        String serverEtag = null;
        if (headers != null) {
            serverDate = parseDate(headers.get("Date"));
            String cacheControl = headers.get("Cache-Control");
            if (cacheControl != null) {
                hasCacheControl = true;
                for (String token : cacheControl.split(",")) {
                    token = token.trim();
                    // A no-cache or no-store token ends parsing at once, and no entry is built.
                    if (token.equals("no-cache") || token.equals("no-store")) {
                        return null;
                    } else if (token.startsWith("max-age=")) {
                        try {
                            maxAge = Long.parseLong(token.substring(8));
                        } catch (NumberFormatException ignored) {
                            // keep 0
                        }
                    } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                        // Revalidate tokens reset the max age to zero, but a later max-age token
                        // in the same header sets it again.
                        maxAge = 0;
                    }
                }
            }
            serverExpires = parseDate(headers.get("Expires"));
            serverEtag = headers.get("ETag");
        }
        long softExpire = 0;
        if (hasCacheControl) {
            // Cache-Control takes precedence over Expires; for example, max-age=60 gives now +
            // 60000 ms. Without it, the span from Date to Expires is added to the local clock, so
            // an Expires 300 s after Date gives now + 300000. With neither header, softExpire
            // stays 0.
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }
        ResponseCache.Entry entry = new ResponseCache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        // The hard and soft TTLs are both set to the same expiry time.
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    private static long parseDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // The pattern is the RFC 1123 date form, parsed as GMT. A new formatter is made on
            // each call because SimpleDateFormat is not thread-safe. An unparseable value gives 0,
            // just like a missing one.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = format.parse(value);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Converts the SDK's DetectResult into the public LivenessFileResult. */
    public static LivenessFileResult parseLivenessFiles(DetectResult result) {
        if (result == null) {
            // A null result becomes error code -1 with no liveness type and no files.
            return new LivenessFileResult(-1);
        }
        LivenessFileResult fileResult = new LivenessFileResult(result.errorCode);
        fileResult.setLivenessType(result.livenessType);
        if (result.files != null) {
            LivenessFile[] files = new LivenessFile[result.files.length];
            for (int i = 0; i < result.files.length; i++) {
                OutputFile file = result.files[i];
                // A null entry stays null in the same slot, so indexes match the source array.
                files[i] = file == null ? null
                        : new LivenessFile(file.filePath, file.fileType, file.actionType, file.flag);
            }
            fileResult.setLivenessFiles(files);
        }
        return fileResult;
    }
}
