/*
 * Extends RouterParams, optionally built from a Uri, with two extra slots, an Android Intent and a
 * RouterCallback, each held by a plain getter and setter and null until set.
 */
package com.lantalio.module;

import android.content.Intent;
import android.net.Uri;

import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterParams;

public class QRouterParams extends RouterParams {
    private Intent intent;
    private RouterCallback routerCallback;

    public QRouterParams() {
    }

    public QRouterParams(Uri uri) {
        super(uri);
    }

    public RouterCallback getRouterCallback() {
        return this.routerCallback;
    }

    public void setRouterCallback(RouterCallback routerCallback) {
        this.routerCallback = routerCallback;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
