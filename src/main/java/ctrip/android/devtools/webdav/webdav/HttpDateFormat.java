package ctrip.android.devtools.webdav.webdav;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * HTTP dates (RFC 1123, always GMT), e.g. "Sun, 06 Nov 1994 08:49:37 GMT", and ISO 8601 dates for
 * the WebDAV creationdate property.
 */
public final class HttpDateFormat {

    private static final String RFC1123 = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private HttpDateFormat() {
    }

    private static SimpleDateFormat create(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** Formats a date as an HTTP date; null gives null. */
    public static String format(Date date) {
        return date == null ? null : create(RFC1123).format(date);
    }

    /** Formats a date as ISO 8601 in UTC; null gives null. */
    public static String formatIso(Date date) {
        return date == null ? null : create(ISO8601).format(date);
    }

    /** Parses an HTTP date; returns null when the value is missing or not an HTTP date. */
    public static Date parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return create(RFC1123).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
