package ctrip.android.view.h5;

import android.content.Context;

/**
 * Opens a url in the H5 container with the given title (the name is kept as its callers use it;
 * same as H5PageOpener.openUrl).
 */
public class b {

    public static void b(Context context, String url, String title) {
        H5PageOpener.openUrl(context, url, title);
    }
}
