/*
 * Reads response headers by name, ignoring case. One helper builds a Cache.Entry whose expiry
 * comes from Cache-Control or, failing that, from Expires minus Date. The other helpers parse HTTP
 * dates to epoch milliseconds and pull the charset parameter out of Content-Type.
 */
package ctrip.android.adlib.http.toolbox;

import ctrip.android.adlib.http.base.Cache;
import ctrip.android.adlib.http.base.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the cache and charset headers of a response.
 */
public class HttpHeaderParser {
    private static final String DEFAULT_CONTENT_CHARSET = "UTF-8";

    /**
     * Builds the cache entry of a response from Date, Cache-Control, Expires, Last-Modified and ETag;
     * returns null when the server forbids caching.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Expiry is counted from the local clock, not the server's Date, so clock skew between the
        // two does not shift it.
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDateAsEpoch(header(headers, "Date"));
        long lastModified = parseDateAsEpoch(header(headers, "Last-Modified"));
        long serverExpires = parseDateAsEpoch(header(headers, "Expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;
        String cacheControl = header(headers, "Cache-Control");
        if (cacheControl != null) {
            hasCacheControl = true;
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // A no-cache or no-store token anywhere in the list means the response is not
                // cached, whatever the other tokens say.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        maxAge = 0;
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    // This resets maxAge to 0, but a max-age token later in the list sets it
                    // again, so the result depends on token order.
                    maxAge = 0;
                }
            }
        }
        long softExpire = 0;
        if (hasCacheControl) {
            // Cache-Control takes precedence over Expires even without max-age, which gives
            // immediate expiry. "max-age=60" sets the expiry to now + 60000. Without
            // Cache-Control, an Expires 300 seconds after Date gives now + 300000. A missing or
            // earlier Expires leaves 0, which counts as already expired.
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = header(headers, "ETag");
        entry.softTtl = softExpire;
        // ttl and softTtl are equal, so an entry expires at the same moment it needs refreshing.
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;
        return entry;
    }

    public static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Only this one layout parses; a null or unparseable date returns 0.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Starts at index 1 to skip the media type. For example, "text/html;
            // charset=ISO-8859-1" yields "ISO-8859-1", returned as written.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, DEFAULT_CONTENT_CHARSET);
    }

    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        // The match ignores case, so "content-type" and "Content-Type" both hit. The first match
        // in the map's iteration order wins.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
