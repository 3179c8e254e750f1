// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.offline;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Asks a location content provider for a location. */
public class ProviderLocator {
    public static Context context;

    /** Where the locator reads cursors when no provider authority resolves. */
    public interface CursorSource {
        Cursor query(CursorLocationParser.CursorRequest request);
    }

    /** Without the SDK there is no fallback source of cursors: it answers none. */
    public CursorSource cursorSource = request -> null;

    public static Uri buildUri(String authority) {
        return Uri.parse("content://" + authority + "/");
    }
}
