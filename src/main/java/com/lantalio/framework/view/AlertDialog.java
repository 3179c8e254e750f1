package com.lantalio.framework.view;

import android.content.Context;

/**
 * The framework's alert dialog (network error / retry prompts of the patch, pay and user-center
 * network objects): the platform AlertDialog and its Builder under the framework package.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Builds the dialog; every setter of the platform builder is available. */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
