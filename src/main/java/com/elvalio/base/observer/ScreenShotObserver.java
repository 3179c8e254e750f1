/*
 * Reacts to media-store change notifications by reading the newest image row and deciding whether
 * it is a fresh screenshot taken on the page that owns the observer. Each callback queries the
 * external images table newest first, checks its age against the clock in seconds and matches
 * keywords in its path or name. The observer remembers the last image reported, so several
 * notifications for one file lead to a single event. The page is held weakly, so a finished or
 * collected activity turns every callback into a no-op.
 */
package com.elvalio.base.observer;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Locale;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.foundation.util.LogUtil;

/**
 * Watches the media store's images while a page is shown (CtripActivityShadow registers it on
 * resume). When the newest image is a screenshot taken in the last few seconds, the
 * "CtripTakeScreenShot" event is sent through CtripEventCenter with the image and the page, once
 * per image.
 */
public class ScreenShotObserver extends ContentObserver {
    private static final String TAG = "ScreenShotObserver";
    public static final String EVENT_TAKE_SCREEN_SHOT = "CtripTakeScreenShot";
    /** An image older than this (seconds) is not a screenshot just taken. */
    private static final long MAX_AGE_SECONDS = 10;
    /**
     * Matched case-insensitively as substrings of the path or name; any one match counts.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏", "截图"};

    /**
     * Weak, so a registered observer does not keep the page alive after it is gone.
     */
    private final WeakReference<CtripBaseActivity> activityRef;
    /**
     * Only the latest reported image is kept, so the duplicate check compares against that one
     * file.
     */
    private String lastImage;

    public ScreenShotObserver(CtripBaseActivity activity) {
        // The main-looper handler makes onChange, and its updates to lastImage, run on the main
        // thread.
        super(new Handler(Looper.getMainLooper()));
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        CtripBaseActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String name = cursor.getString(0);
            String path = cursor.getString(1);
            long dateAdded = cursor.getLong(2);
            // When DATA is empty, DISPLAY_NAME stands in for the image's identity and for keyword
            // matching.
            String image = TextUtils.isEmpty(path) ? name : path;
            // DATE_ADDED is in seconds, so the clock is divided by 1000. Example: an image added
            // at 1000 with now at 1012 is 12 s old and is skipped. The absolute value also rejects
            // dates more than 10 s in the future.
            long now = System.currentTimeMillis() / 1000;
            if (TextUtils.isEmpty(image) || image.equals(lastImage) || Math.abs(now - dateAdded) > MAX_AGE_SECONDS
                    || !isScreenShot(image)) {
                return;
            }
            // Set before sending, so a later notification for the same file is ignored.
            lastImage = image;
            JSONObject body = new JSONObject();
            body.put("imagePath", image);
            body.put("pageCode", activity.getPageCode());
            body.put("disableFeedback", activity.disableScreenShotFeedback());
            CtripEventCenter.getInstance().sendMessage(EVENT_TAKE_SCREEN_SHOT, body);
        } catch (SecurityException | JSONException e) {
            LogUtil.e(TAG, "screenshot check failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isScreenShot(String image) {
        String lower = image.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
