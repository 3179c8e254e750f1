package com.elvalio.atom.crn.plugin;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.foundation.schema.CtripSchemaUtil;

/**
 * Opens a URL on behalf of a CRN plugin, waiting for a result where one can come: a CRN URL opens
 * a CRN page for result; any other URL goes through the scheme handler.
 */
public class CRNPluginLauncher {

    public static void launch(Activity activity, String url, int requestCode) {
        if (activity == null || url == null) {
            return;
        }
        if (CRNURL.isCRNURL(url)) {
            Intent intent = new Intent(activity, CRNBaseActivity.class);
            RNUtils.fillIntentWithCRNURL(intent, new CRNURL(url));
            activity.startActivityForResult(intent, requestCode);
        } else {
            CtripSchemaUtil.openUrl(activity, url, null);
        }
    }
}
