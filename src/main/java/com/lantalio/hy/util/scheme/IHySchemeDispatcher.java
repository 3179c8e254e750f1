package com.lantalio.hy.util.scheme;

import android.content.Context;

/**
 * The host app's scheme router, used by hy pages to open app schemes.
 */
public interface IHySchemeDispatcher {

    void sendScheme(Context context, String url);
}
