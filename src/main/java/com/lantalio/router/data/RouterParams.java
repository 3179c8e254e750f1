package com.lantalio.router.data;

import android.net.Uri;
import android.os.Bundle;

/**
 * What to open: the uri, the request code for a result (-1 for none) and activity options.
 */
public class RouterParams {
    private Uri uri;
    private int requestCode = -1;
    private Bundle optionsBundle;

    public RouterParams() {
    }

    public RouterParams(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public Bundle getOptionsBundle() {
        return optionsBundle;
    }

    public void setOptionsBundle(Bundle optionsBundle) {
        this.optionsBundle = optionsBundle;
    }
}
