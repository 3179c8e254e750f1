/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.image;

import java.io.IOException;
import java.io.InputStream;

import com.jd.ad.sdk.pool.ArrayPool;

/** Reads image metadata from a stream. */
public interface ImageHeaderParser {
    /** Marker for an orientation that could not be read. */
    int UNKNOWN_ORIENTATION = -1;

    /** EXIF orientation of the image, or {@link #UNKNOWN_ORIENTATION}. */
    int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException;
}
