/*
 * Reads three optional strings from the JS map, joins the content and link into one text body, and
 * opens a chooser around an ACTION_SEND intent. The JS callback gets true once startActivity
 * returns and false if it throws.
 */
package com.lantalio.react.atom.modules.share;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * Sharing from React pages (module QRCTShare): opens the system share sheet with the given title,
 * text and link.
 */
public class QShareModule extends ReactContextBaseJavaModule {

    private static final String NAME = "QRCTShare";

    public QShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Shares {@code title}, {@code content} and {@code url} from the map; the callback gets
     * whether the share sheet could open.
     */
    @ReactMethod
    public void share(ReadableMap params, Callback callback) {
        String title = getString(params, "title");
        String content = getString(params, "content");
        String url = getString(params, "url");
        // Example: content "Hi" and url "u" give "Hi u"; only a url gives "u"; neither gives an
        // empty text.
        StringBuilder text = new StringBuilder();
        if (content != null) {
            text.append(content);
        }
        if (url != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The title may be null, which createChooser accepts.
        Intent chooser = Intent.createChooser(send, title);
        boolean opened = false;
        Activity activity = getCurrentActivity();
        try {
            if (activity != null) {
                activity.startActivity(chooser);
            } else {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(chooser);
            }
            opened = true;
        } catch (Exception e) {
            opened = false;
        }
        if (callback != null) {
            callback.invoke(opened);
        }
    }

    private static String getString(ReadableMap map, String key) {
        // A null map, a missing key or a JS null all give null, so getString is never called on an
        // absent key.
        return map != null && map.hasKey(key) && !map.isNull(key) ? map.getString(key) : null;
    }
}
