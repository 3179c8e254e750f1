package com.lantalio.atom.meglive.scheme;

import android.content.Intent;
import android.os.Bundle;

import com.lantalio.patch.IBaseActFrag;

/**
 * Handles the URIs SchemeActivity receives under any scheme other than the app's own (http, https
 * and the rest). The finance host and its paths mean the same there, so the handling is the one of
 * the app's own scheme.
 */
class HttpScheme extends QunaraphoneScheme {

    HttpScheme(IBaseActFrag context, Intent intent, Bundle bundle) {
        super(context, intent, bundle);
    }
}
