/*
 * Lets JavaScript share screenshots in two ways. In the first, register or
 * registerShareAndFeedback stores a scheme and starts ScreenshotDetector on the current activity;
 * when a screenshot is detected, onCompleted opens the share layer with the stored values. In the
 * second, screenshotAndShare or screenshotShareAndFeedback captures the current window on the UI
 * thread, saves it as a JPEG in a cache directory and opens the share layer with that file. The
 * stored flag, schemes and a lifecycle listener are shared state that unregister clears, and
 * registration must happen before detected screenshots are acted on.
 */
package com.lantalio.react.atom.modules.screenshotshare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.atom.share.screenshot.ScreenshotDetector;
import com.cyvabex.core.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监听截屏，监听到后进行分享，或者反馈，根据参数决策
 */
@SuppressWarnings("unused")
public class QScreenshotShareModule extends ReactContextBaseJavaModule implements ScreenshotDetector.ScreenshotCallback {
    public static final String NAME = "QRCTScreenshotShare";

    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * True only between a registration that found an activity and the next unregister; both
     * onHostResume and onCompleted check it.
     */
    private boolean mCareScreenshotEvent = false;
    /**
     * Set to false by register, to the caller's choice by registerShareAndFeedback, and read in
     * onCompleted to tell the share layer whether to offer feedback.
     */
    private AtomicBoolean mIsFeedback = new AtomicBoolean(false);
    private String mCurScheme = null;
    private String mCurFeedbackScheme = null;

    /**
     * On each resume, detection is started again on whatever activity is then current, as long as
     * a registration is active and a scheme is stored.
     */
    private LifecycleEventListener mActivityLifeCallback = new LifecycleEventListener() {

        @Override
        public void onHostResume() {
            if (mCareScreenshotEvent) {
                if (TextUtils.isEmpty(mCurScheme)) {
                    return;
                }
                ScreenshotDetector.detector(getCurrentActivity(), QScreenshotShareModule.this);
            }
        }

        @Override
        public void onHostPause() {
        }

        @Override
        public void onHostDestroy() {
        }
    };

    public QScreenshotShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void register(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            Timber.e("register() params 'scheme' can't be empty!");
            return;
        }
        Timber.d("Scheme: %s", scheme);
        Activity curAct = getCurrentActivity();
        // With no current activity, nothing is registered and later screenshot events are ignored.
        if (curAct == null) {
            mCareScreenshotEvent = false;
            return;
        }

        mCareScreenshotEvent = true;
        mIsFeedback.set(false);
        ScreenshotDetector.detector(curAct, this);

        mCurScheme = scheme;

        ReactApplicationContext context = getReactApplicationContext();
        // The listener is added on every registration, so detection can be started again after the
        // app resumes.
        context.addLifecycleEventListener(mActivityLifeCallback);
    }

    @ReactMethod
    public void registerShareAndFeedback(boolean isFeedback, String scheme, @Nullable String feedbackScheme) {
        if (TextUtils.isEmpty(scheme)) {
            Timber.e("register() params 'scheme' can't be empty!");
            return;
        }
        if (isFeedback && TextUtils.isEmpty(feedbackScheme)) {
            Timber.e("register() params 'feedbackScheme' can't be empty!");
            return;
        }

        Timber.d("Scheme: %s", scheme);
        Timber.d("FeedbackScheme: %s", feedbackScheme);

        Activity activity = getCurrentActivity();
        if (activity == null) {
            mCareScreenshotEvent = false;
            return;
        }
        mCareScreenshotEvent = true;
        ScreenshotDetector.detector(activity, this);

        mIsFeedback.set(isFeedback);
        mCurScheme = scheme;
        mCurFeedbackScheme = feedbackScheme;

        ReactApplicationContext context = getReactApplicationContext();
        context.addLifecycleEventListener(mActivityLifeCallback);
    }

    @ReactMethod
    public void unregister() {
        mIsFeedback.set(false);
        mCareScreenshotEvent = false;
        mCurFeedbackScheme = null;
        mCurScheme = null;

        ReactApplicationContext context = getReactApplicationContext();
        context.removeLifecycleEventListener(mActivityLifeCallback);
    }

    @ReactMethod
    public void screenshotShareAndFeedback(boolean isFeedback, String scheme, @Nullable String feedbackScheme, Callback successCallback, final Callback errorCallback) {
        if (TextUtils.isEmpty(scheme)) {
            Timber.e("screenshotShareAndReport() params 'scheme' can't be empty!");
            invokeCallback(errorCallback, "screenshotShareAndReport() params 'scheme' can't be empty!");
            return;
        }

        Timber.d("Scheme: %s", scheme);

        if (isFeedback) {
            if (TextUtils.isEmpty(feedbackScheme)) {
                Timber.e("screenshotShareAndReport() params 'feedbackScheme' can't be empty!");
                invokeCallback(errorCallback, "screenshotShareAndReport() params 'feedbackScheme' can't be empty!");
                return;
            }

            Timber.d("FeedbackScheme: %s", feedbackScheme);
        }

        final Activity curAct = getCurrentActivity();
        if (curAct == null) {
            return;
        }

        final String finalFeedbackScheme = feedbackScheme;
        // The capture runs on the UI thread because it reads the decor view's drawing cache.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap screenshotBitmap = screenshotView(curAct.getWindow().peekDecorView());
                if (screenshotBitmap == null) {
                    invokeCallback(errorCallback, "Can't screenshot, may be memory is too small.");
                    return;
                }

                try {
                    File file = new File(getCacheFile(curAct),
                            String.format(Locale.US, "QS-%s.jpg", System.currentTimeMillis()));
                    if (!saveBitmapToFile(screenshotBitmap, file)) {
                        invokeCallback(errorCallback, "Can't save bitmap file.");
                    } else {
                        String filePath = file.getAbsolutePath();
                        // The feedback scheme gets the saved file path added before the share
                        // layer opens.
                        ScreenshotDetector.startShareLayer(curAct, filePath, scheme, isFeedback, combineFeedbackScheme(filePath, finalFeedbackScheme));
                        invokeCallback(successCallback);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                    invokeCallback(errorCallback, e.getMessage());
                } finally {
                    // The bitmap is recycled once the JPEG is written or the save fails, since the
                    // share layer only needs the file path.
                    if (!screenshotBitmap.isRecycled()) {
                        screenshotBitmap.recycle();
                    }
                }
            }
        });
    }

    @ReactMethod
    public void screenshotAndShare(String scheme, final Callback successCallback, final Callback errorCallback) {
        if (TextUtils.isEmpty(scheme)) {
            Timber.e("screenshotAndShare() params 'scheme' can't be empty!");
            invokeCallback(errorCallback, "screenshotAndShare() params 'scheme' can't be empty!");
            return;
        }

        Timber.d("Scheme: %s", scheme);

        final Activity curAct = getCurrentActivity();
        if (curAct == null) {
            return;
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap screenshotBitmap = screenshotView(curAct.getWindow().peekDecorView());
                if (screenshotBitmap == null) {
                    invokeCallback(errorCallback, "Can't screenshot, may be memory is too small.");
                    return;
                }

                try {
                    File file = new File(getCacheFile(curAct),
                            String.format(Locale.US, "QS-%s.jpg", System.currentTimeMillis()));
                    if (!saveBitmapToFile(screenshotBitmap, file)) {
                        invokeCallback(errorCallback, "Can't save bitmap file.");
                    } else {
                        String filePath = file.getAbsolutePath();
                        ScreenshotDetector.startShareLayer(curAct, filePath, scheme);
                        invokeCallback(successCallback);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                    invokeCallback(errorCallback, e.getMessage());
                } finally {
                    if (!screenshotBitmap.isRecycled()) {
                        screenshotBitmap.recycle();
                    }
                }
            }
        });
    }

    /**
     * Prefers external cache and falls back to internal cache when external storage is
     * unavailable or either storage permission is missing (the internal one needs none).
     */
    private File getCacheFile(Context context) {
        if (!hasFilePermisson(context)) {
            return context.getCacheDir();
        }
        File cacheDir = context.getExternalCacheDir();
        return cacheDir == null ? context.getCacheDir() : cacheDir;
    }

    private boolean hasFilePermisson(Context context) {
        // Both storage permissions must be granted; if either is missing, the internal cache is
        // used.
        return ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null callback is skipped. The messages are passed on as separate arguments, so calling
     * with no message invokes the callback with no arguments.
     */
    private void invokeCallback(Callback callback, Object... msg) {
        if (callback == null) {
            return;
        }
        callback.invoke(msg);
    }

    private Bitmap screenshotView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        // The cache bitmap is copied because turning the drawing cache off on the next line
        // releases it. The result is null when the view is null or no cache could be built.
        Bitmap bm = bitmap != null ? Bitmap.createBitmap(bitmap) : null;
        view.setDrawingCacheEnabled(false);
        return bm;
    }

    /**
     * Writes at JPEG quality 100 and returns the result of compress. A FileNotFoundException goes
     * to the caller, whose catch reports it through the error callback, and errors on close are
     * ignored.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, File file) throws FileNotFoundException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCompleted(String imagePath) {
        if (mCareScreenshotEvent && !TextUtils.isEmpty(mCurScheme)) {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                return;
            }

            ScreenshotDetector.startShareLayer(currentActivity, imagePath, mCurScheme, mIsFeedback.get(),
                    combineFeedbackScheme(imagePath, mCurFeedbackScheme));
        }
    }

    private static String combineFeedbackScheme(String imagePath, @Nullable String feedbackScheme) {
        if (feedbackScheme == null) {
            return null;
        }

        Uri uri = Uri.parse(feedbackScheme);
        String host = uri.getHost();
        // hard code only
        if (!"hy".equals(host)) {
            Timber.d("the host %s doesn't support!", host);
            return feedbackScheme;
        }

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme());
        builder.authority(host);
        // The names come from a set and each value is read with getQueryParameter, so a repeated
        // parameter keeps only its first value.
        for (String name : queryParameterNames) {
            if ("url".equals(name)) {
                String hyUrl = uri.getQueryParameter(name);
                Uri hyUri = Uri.parse(hyUrl);

                Uri.Builder hyBuilder = hyUri.buildUpon();
                hyBuilder.appendQueryParameter("imagePath", imagePath);

                builder.appendQueryParameter(name, hyBuilder.build().toString());
            } else {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }

        return builder.build().toString();
    }

    @Override
    public void onError(Throwable e) {
        // Detection errors are only logged, and no JavaScript callback is told.
        Timber.e(e);
    }
}
