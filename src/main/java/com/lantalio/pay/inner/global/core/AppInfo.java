/*
 * Serializable holder of three public string fields that callers fill in; the private constructor
 * makes the static factory the only way to create one.
 */
package com.lantalio.pay.inner.global.core;

import android.content.Context;

import java.io.Serializable;

public class AppInfo implements Serializable {

    public String mUid;

    public String mSid;

    public String mGid;

    private AppInfo(final Context context) {

    }

    public static AppInfo newInstance(final Context context) {
        return new AppInfo(context);
    }
}
