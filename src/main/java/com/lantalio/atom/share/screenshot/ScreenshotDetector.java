/*
 * The watcher lives in static fields shared by every caller, so only the callback from the latest
 * detector() call is told. Each media store change runs a query for the newest image by date
 * added. The image is reported only if its path contains "screenshot", it is at most
 * MAX_AGE_SECONDS old, and it differs from the last reported path. startShareLayer only packs its
 * arguments into extras for ScreenShotLayerActivity.
 */
package com.lantalio.atom.share.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lantalio.atom.share.ScreenShotLayerActivity;

/**
 * Watches the media store for new screenshots while a page cares about them, and opens the
 * screenshot share layer. detector() (re)attaches the single watcher to a new callback; a new
 * image whose path names a screenshot and that was added in the last seconds is reported.
 */
public class ScreenshotDetector {
    /**
     * DATE_ADDED is in seconds. With an image added at 100 it is reported when now is 108 (age 8),
     * but not when now is 111 (age 11).
     */
    private static final long MAX_AGE_SECONDS = 10;
    private static ContentObserver sObserver;
    /**
     * The activity is kept because both the query and stop() reach the content resolver through
     * it. stop() clears it, and a query then returns null.
     */
    private static Activity sActivity;
    /**
     * stop() does not reset this field, so after re-attaching, the same file is still not reported
     * twice.
     */
    private static String sLastPath;

    /** Told about each new screenshot file, or about a failure reading the media store. */
    public interface ScreenshotCallback {
        void onCompleted(String path);

        void onError(Throwable throwable);
    }

    public static synchronized void detector(Activity activity, final ScreenshotCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        // Any earlier observer is unregistered first, so repeated calls never leave two observers
        // alive.
        stop();
        sActivity = activity;
        // A main-looper handler makes onChange, the media store query and both callbacks run on
        // the main thread.
        sObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                try {
                    String path = queryNewestScreenshot();
                    // One file can cause several change events. Comparing with the last path
                    // reports it once.
                    if (path != null && !path.equals(sLastPath)) {
                        sLastPath = path;
                        callback.onCompleted(path);
                    }
                } catch (Throwable t) {
                    // Query failures, such as a missing storage permission, go to onError instead
                    // of escaping from the observer.
                    callback.onError(t);
                }
            }
        };
        // notifyForDescendants is true so that inserts under the images collection Uri also
        // trigger onChange.
        activity.getApplicationContext().getContentResolver()
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, sObserver);
    }

    /** Stops watching. */
    public static synchronized void stop() {
        if (sObserver != null && sActivity != null) {
            sActivity.getApplicationContext().getContentResolver().unregisterContentObserver(sObserver);
        }
        sObserver = null;
        sActivity = null;
    }

    public static void startShareLayer(Activity activity, String screenshotPath, String qrcodeScheme) {
        startShareLayer(activity, screenshotPath, qrcodeScheme, false, null);
    }

    public static void startShareLayer(Activity activity, String screenshotPath, String qrcodeScheme,
                                       boolean isFeedback, String feedbackScheme) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, ScreenShotLayerActivity.class);
        intent.putExtra("screenshotPath", screenshotPath);
        intent.putExtra("qrcodeScheme", qrcodeScheme);
        intent.putExtra("isFeedback", isFeedback);
        intent.putExtra("feedbackScheme", feedbackScheme);
        activity.startActivity(intent);
        // Passing zero for both animations makes the layer appear at once over the current page.
        activity.overridePendingTransition(0, 0);
    }

    private static String queryNewestScreenshot() {
        Activity activity = sActivity;
        if (activity == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = activity.getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            // A missing cursor or an empty images table counts as "no screenshot".
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // Milliseconds are divided by 1000 to match the seconds that DATE_ADDED holds.
            long now = System.currentTimeMillis() / 1000;
            // The path is lowercased so that "Screenshots" folders and "Screenshot_" file names
            // match alike.
            if (path != null && path.toLowerCase().contains("screenshot") && now - added <= MAX_AGE_SECONDS) {
                return path;
            }
            return null;
        }
    }
}
