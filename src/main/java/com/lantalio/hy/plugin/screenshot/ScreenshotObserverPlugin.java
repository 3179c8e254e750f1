/*
 * Each call first stops any current observer, so at most one is registered per plugin.
 * "screenshot.observe" then registers one for image changes, and each change looks up the newest
 * image. The event goes to the page only when the image was added within the last 10 seconds, its
 * path contains "screenshot", and it differs from the last one sent. "screenshot.unobserve" and
 * onDestory only stop.
 */
package com.lantalio.hy.plugin.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.URLHelper;

import java.util.Locale;

/**
 * "screenshot.observe" / "screenshot.unobserve": while observed, a new picture in the media store
 * whose path names a screenshot is sent to the page as the "screenshot.taken" event ({localId}).
 */
public class ScreenshotObserverPlugin implements HyPlugin {
    public static final String EVENT = "screenshot.taken";
    /**
     * observer and appContext are shared between receiveJsMsg, the observer callback and stop.
     */
    private ContentObserver observer;
    /**
     * The application context is kept so the registration does not hold on to an activity.
     */
    private Context appContext;

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
        stop();
    }

    @Override
    @PluginAnnotation(name = "screenshot.observe|screenshot.unobserve")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        // Stopping first keeps a second observe from registering twice, and makes unobserve this
        // step plus success.
        stop();
        if ("screenshot.observe".equals(handlerName)) {
            final IHyWebView webView = response.getContextParam().hyView;
            appContext = webView.getContext().getApplicationContext();
            // The main-looper handler runs onChange, and the media store query in it, on the main
            // thread.
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                // One new picture can fire several changes; comparing with the last path sent
                // reports it once.
                private String lastPath;

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    String path = latestScreenshot();
                    Project project = webView.getProject();
                    // Without a project nothing is sent and lastPath is left unchanged.
                    if (path != null && !path.equals(lastPath) && project != null) {
                        lastPath = path;
                        JSONObject data = new JSONObject();
                        data.put("localId", URLHelper.IMG_IDENTIFIER + path);
                        project.getBridge().sendTo(webView, EVENT, data);
                    }
                }
            };
            // Descendant notifications are on, so changes to single-image URIs under this
            // collection also arrive.
            appContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
        response.success(null);
    }

    private String latestScreenshot() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(0);
            long addedSec = cursor.getLong(1);
            // DATE_ADDED is in seconds: an image added 3 seconds ago counts, one added 12 seconds
            // ago does not.
            boolean recent = System.currentTimeMillis() / 1000 - addedSec < 10;
            // Matched without regard to case, so "Screenshot_1.png" counts.
            return recent && path != null && path.toLowerCase(Locale.US).contains("screenshot") ? path : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void stop() {
        // appContext is null until the first observe, so nothing is unregistered before then.
        if (observer != null && appContext != null) {
            appContext.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
    }
}
