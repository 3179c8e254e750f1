/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.image;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.jd.ad.sdk.pool.ArrayPool;

/** Asks each parser in turn and returns the first known orientation. */
public final class HeaderParserUtils {
    private HeaderParserUtils() {
    }

    public static int readOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
            throws IOException {
        if (is == null || parsers == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        for (ImageHeaderParser parser : parsers) {
            int orientation = parser.getOrientation(is, byteArrayPool);
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }
}
