/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.thumb;

import android.database.Cursor;
import android.net.Uri;

/** Looks up the file path of a thumbnail; the first column of the first row is the path. */
public interface ContentQuery {
    Cursor query(Uri uri);
}
