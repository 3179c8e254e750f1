package com.elvalio.atom.uc.qupush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;

import java.io.Serializable;

/**
 * Opens the page of a tapped push notification: the intent carries the PushMsgModel under
 * "key_notify_message", and its scheme URL (the pushed link, or the notice list) is dispatched.
 */
public class PushMessageManager {
    public static final String KEY_NOTIFY_MESSAGE = "key_notify_message";
    private static volatile PushMessageManager sInstance;

    private PushMessageManager() {
    }

    public static PushMessageManager getInstance() {
        if (sInstance == null) {
            synchronized (PushMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new PushMessageManager();
                }
            }
        }
        return sInstance;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable extra = intent.getSerializableExtra(KEY_NOTIFY_MESSAGE);
        if (!(extra instanceof PushMsgModel)) {
            return;
        }
        String scheme = ((PushMsgModel) extra).getFinalSchemeUrl();
        Context context = QApplication.getContext();
        if (context != null && !TextUtils.isEmpty(scheme)) {
            SchemeDispatcher.sendScheme(context, scheme);
        }
    }
}
