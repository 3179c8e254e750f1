package ctrip.android.view.h5;

import android.content.Context;

/**
 * Opens a url in the H5 container with the given title.
 */
public class H5PageOpener {

    public static void openUrl(Context context, String url, String title) {
        CtripH5Manager.goToH5Container(context, url, title);
    }
}
