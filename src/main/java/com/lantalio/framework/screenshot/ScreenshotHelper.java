/*
 * The first registration installs one content observer on external images, backed by a main-looper
 * handler, and each listener also receives activity lifecycle events. On every media change the
 * newest image is queried and then filtered by age and by name. A path equal to the last one
 * reported is dropped; otherwise every listener gets onCompleted, or onError if the query threw.
 */
package com.lantalio.framework.screenshot;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lantalio.core.basectx.application.QApplication;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the media store for screenshots taken while the app runs and tells the registered
 * global listeners. An image counts as a screenshot when its path names one and it was added in
 * the last seconds; each file is reported once.
 */
public class ScreenshotHelper {

    /**
     * Example: an image added at t=100 s and seen at t=111 s is 11 s old, which is more than 10,
     * so it is ignored.
     */
    private static final long MAX_AGE_SECONDS = 10;
    private static final ScreenshotHelper INSTANCE = new ScreenshotHelper();

    /**
     * A copy-on-write list lets onMediaChanged iterate safely while a registration adds a
     * listener.
     */
    private final List<BaseScreenshot> listeners = new CopyOnWriteArrayList<>();
    private ContentObserver observer;
    /**
     * Holds the last path reported, so repeated change notifications that find the same newest
     * file report it only once; it is touched only on the main thread.
     */
    private String lastPath;

    private ScreenshotHelper() {
    }

    public static ScreenshotHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void registerGlobalScreenshotListener(BaseScreenshot listener) {
        Application application = QApplication.getApplication();
        // A listener already registered is ignored, so it is never called twice per screenshot.
        // Without an application nothing is registered.
        if (listener == null || application == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        application.registerActivityLifecycleCallbacks(listener.getLifeCallback());
        // One observer serves all listeners; later registrations only add to the list.
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    onMediaChanged();
                }
            };
            // notifyForDescendants is true, so changes to individual image URIs under this
            // collection also trigger onChange.
            application.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    private void onMediaChanged() {
        String path;
        try {
            path = queryNewestScreenshot();
        } catch (Throwable t) {
            for (BaseScreenshot listener : listeners) {
                listener.onError(t);
            }
            return;
        }
        if (path == null || path.equals(lastPath)) {
            return;
        }
        lastPath = path;
        for (BaseScreenshot listener : listeners) {
            listener.onCompleted(path);
        }
    }

    private String queryNewestScreenshot() {
        Application application = QApplication.getApplication();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = application.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // DATE_ADDED is in seconds, so the current time is converted from milliseconds before
            // comparing.
            long now = System.currentTimeMillis() / 1000;
            if (path == null || now - added > MAX_AGE_SECONDS
                    || !path.toLowerCase(Locale.ROOT).contains("screenshot")) {
                return null;
            }
            return path;
        }
    }
}
