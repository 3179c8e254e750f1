package com.lantalio.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atom.share.MainActivity;
import com.lantalio.atom.share.ShareConstent;

/**
 * Opens the share screen (com.lantalio.atom.share.MainActivity) from other parts. The bundle keys are
 * the ones the share screen reads (ShareConstent): shareType picks the share action ("comm_share"),
 * params carries the JSON of title/content/shareUrl, shareBmp an optional bitmap.
 */
public class ShareUtils {
    public static final String BUNDLE_KEY_SHARETYPE = ShareConstent.BUNDLE_KEY_SHARETYPE;
    public static final String BUNDLE_KEY_SHAREBMP = ShareConstent.BUNDLE_KEY_SHAREBMP;
    public static final String BUNDLE_KEY_PARAMS = ShareConstent.BUNDLE_KEY_PARAMS;

    private ShareUtils() {
    }

    /** Starts the share screen with the given bundle as its extras. */
    public static void startShareActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
