/*
 * Connects JS calls to screenshot sharing in two ways. A page can register so that screenshots
 * reported by ScreenshotDetector open a share layer for the stored scheme. It can also ask for an
 * immediate capture of its own window, which is saved as a JPEG and passed to the same share
 * layer. register stores the scheme, the feedback settings and a weak reference to the activity,
 * and adds a lifecycle hook that restarts detection when that activity resumes; onCompleted reads
 * the same fields later. unregister clears the flag and scheme that both onCompleted and the hook
 * check, so both then do nothing.
 */
package com.lantalio.hy.browser.plugin.screenshotshare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lantalio.atom.share.screenshot.ScreenshotDetector;
import com.lantalio.core.basectx.application.ActivityLifecycleDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Set;

/**
 * One instance holds one registration at a time; a later register call overwrites the stored
 * scheme, feedback fields and activity reference.
 */
public class ScreenshotSharePlugin implements HyPlugin, ScreenshotDetector.ScreenshotCallback {
    public static final String TAG = "ScreenshotSharePlugin";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_FEEDBACK_SCHEME = "feedbackScheme";
    public static final String KEY_IS_FEEDBACK = "isFeedback";
    /**
     * The single error code used for every failure reported through invokeError.
     */
    public static final int ERROR_COMMON = 10001;

    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * A weak reference, so holding it does not keep the activity alive; once get() returns null,
     * onCompleted and the resume hook skip their work.
     */
    private WeakReference<Activity> mActivityWR;
    private String mCurScheme;
    private String mCurFeedbackScheme;
    private boolean mCurIsFeedback;
    /**
     * Set true only by a register call that reaches an activity; onCompleted and the resume hook
     * need it together with a non-empty mCurScheme.
     */
    private boolean mCareScreenshotEvent;

    @PluginAnnotation(name = "registerScreenshotShare|unregisterScreenshotShare|screenshotAndShare")
    @Override
    public void receiveJsMsg(JSResponse response, String functionName) {
        // Only the three names listed in the annotation are routed; any other name gets an error
        // response.
        switch (functionName) {
            case "registerScreenshotShare":
                register(response);
                break;
            case "unregisterScreenshotShare":
                unregister(response);
                break;
            case "screenshotAndShare":
                screenshotAndShare(response);
                break;
            default:
                invokeError(response, "Unsupported operation.");
                break;
        }
    }

    public void register(JSResponse response) {
        String scheme = getScheme(response);
        if (TextUtils.isEmpty(scheme)) {
            invokeError(response, "register() params 'scheme' can't be empty!");
            return;
        }
        LogUtil.d(TAG, String.format(Locale.US, "Scheme: %s", scheme));

        // 如果是反馈类型，那么feedbackScheme规定只能为hy;
        mCurFeedbackScheme = getFeedBackScheme(response);
        mCurIsFeedback = isFeedback(response);
        if (mCurIsFeedback && !isValidated(mCurFeedbackScheme)) {
            invokeError(response, "registerScreenshotShare params 'isFeedback'为true，feedbackScheme的host只支持hy!");
            return;
        }

        Activity curActivity = getCurrentActivity(response);
        // Without an activity the plugin stops caring about screenshots and returns without
        // sending any response to JS.
        if (curActivity == null) {
            mCareScreenshotEvent = false;
            return;
        }
        mCareScreenshotEvent = true;
        ScreenshotDetector.detector(curActivity, this);
        mCurScheme = scheme;

        mActivityWR = new WeakReference<Activity>(curActivity);

        // The hook restarts detection whenever the registered activity resumes, so detection
        // continues after the activity returns to the foreground.
        QApplication.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCallback);
        invokeSuccess(response);
    }

    private Activity getCurrentActivity(JSResponse response) {
        // The hybrid view's context must be an Activity, or the cast throws ClassCastException.
        return (Activity) response.getContextParam().hyView.getContext();
    }

    private Activity getCurrentActivity() {
        return mActivityWR != null ? mActivityWR.get() : null;
    }

    private String getScheme(JSResponse response) {
        return response.getContextParam().data.getString(KEY_SCHEME);
    }

    private String getFeedBackScheme(JSResponse response) {
        return response.getContextParam().data.getString(KEY_FEEDBACK_SCHEME);
    }

    private boolean isFeedback(JSResponse response) {
        // fastjson returns null for a missing key, which is treated here as false.
        Boolean isFeedback = response.getContextParam().data.getBoolean(KEY_IS_FEEDBACK);
        return isFeedback == null ? false : isFeedback.booleanValue();
    }

    /**
     * The activity reference and feedback fields are left as they are; clearing the flag and
     * scheme is enough because every reader checks both.
     */
    public void unregister(JSResponse response) {
        mCareScreenshotEvent = false;
        mCurScheme = null;

        QApplication.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifeCallback);
        invokeSuccess(response);
    }

    /**
     * Works on the calling page's activity, not the registered one, so it does not need a prior
     * register call.
     */
    public void screenshotAndShare(JSResponse response) {
        String scheme = getScheme(response);
        if (TextUtils.isEmpty(scheme)) {
            invokeError(response, "screenshotAndShare() params 'scheme' can't be empty!");
            return;
        }
        LogUtil.d(TAG, String.format(Locale.US, "Scheme: %s", scheme));

        Activity curActivity = getCurrentActivity(response);
        if (curActivity == null) {
            return;
        }

        // peekDecorView can return null when the window has no decor view yet; screenshotView then
        // returns null and the JS side receives an error.
        Bitmap bitmap = screenshotView(curActivity.getWindow().peekDecorView());
        if (bitmap == null) {
            invokeError(response, "Can't screenshot, may be memory is too small.");
            return;
        }

        boolean isFeedback = isFeedback(response);
        String feedbackScheme = getFeedBackScheme(response);
        if (isFeedback && !isValidated(feedbackScheme)) {
            invokeError(response, "screenshotAndShare() params 'isFeedback'为true，feedbackScheme的host只支持hy!");
            return;
        }

        try {
            // The external cache is used only when both storage permissions are granted.
            // getCacheFile falls back to the internal cache when external storage is unavailable.
            File saveDir = hasFilePermisson(curActivity) ? getCacheFile(curActivity) : curActivity.getCacheDir();
            // The name is the current time in milliseconds, as in "QS-<millis>.jpg", so captures
            // made at different moments get different files.
            File saveFile = new File(saveDir,
                    String.format(Locale.US, "QS-%s.jpg", System.currentTimeMillis()));
            LogUtil.d(TAG, String.format(Locale.US, "Image save path: %s", saveFile.getAbsolutePath()));
            boolean saveResult = saveBitmapToFile(bitmap, saveFile);
            if (saveResult) {
                String imagePath = saveFile.getAbsolutePath();
                // combineFeedbackScheme returns an empty string when feedbackScheme is empty, so
                // non-feedback calls pass "".
                ScreenshotDetector.startShareLayer(curActivity, imagePath, scheme, isFeedback, combineFeedbackScheme(imagePath, feedbackScheme));
                invokeSuccess(response);
            } else {
                invokeError(response, "Can't save bitmap file.");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Can't screenshot and share.", e);
            invokeError(response, e.getMessage());
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void invokeSuccess(JSResponse response) {
        response.success(null);
    }

    private void invokeError(JSResponse response, String message) {
        response.error(ERROR_COMMON, message, null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    private File getCacheFile(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable.
        File filesDir = context.getExternalCacheDir();
        if (filesDir == null) {
            filesDir = context.getCacheDir();
        }
        return filesDir;
    }

    private boolean hasFilePermisson(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 对View进行截屏并输出图片
     */
    private Bitmap screenshotView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap output = null;
        // The drawing cache is enabled and built only for this capture. output is created from the
        // cache before the cache is disabled, because disabling it releases the cached bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap);
        }
        view.setDrawingCacheEnabled(false);
        return output;
    }

    /**
     * @return 是否成功
     */
    private boolean saveBitmapToFile(Bitmap bitmap, File saveFile) throws FileNotFoundException {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(saveFile);
            // Quality 100 is the highest JPEG quality; the return value is compress's own result.
            // A FileNotFoundException from opening the file goes to the caller's catch block.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onCompleted(String path) {
        // 如果不关心截屏事件或者没有注册Scheme
        if (!mCareScreenshotEvent || TextUtils.isEmpty(mCurScheme)) {
            return;
        }

        try {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                return;
            }
            ScreenshotDetector.startShareLayer(activity, path, mCurScheme, mCurIsFeedback, combineFeedbackScheme(path, mCurFeedbackScheme));
        } catch (Exception e) {
            // No JS call is waiting for this event, so failures are only logged.
            LogUtil.e(TAG, "Can't screenshot and share.", e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        LogUtil.e(TAG, "Can't screenshot and share", throwable);
    }

    /**
     * Of all the callbacks, only onActivityResumed acts.
     */
    private ActivityLifecycleDispatcher.QActivityLifecycleCallbacks mActivityLifeCallback = new ActivityLifecycleDispatcher.QActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            // Comparing identity with the weakly held activity ignores every other activity, and
            // also every activity once the reference has been cleared.
            if (getCurrentActivity() != activity) {
                return;
            }

            if (mCareScreenshotEvent && !TextUtils.isEmpty(mCurScheme)) {
                ScreenshotDetector.detector(activity, ScreenshotSharePlugin.this);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityFinished(Activity activity) {
        }
    };

    private static String combineFeedbackScheme(String imagePath, String feedbackScheme) {
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(feedbackScheme)) {
            return "";
        }

        Uri originFb = Uri.parse(feedbackScheme);
        String host = originFb.getHost();
        Set<String> queryNames = originFb.getQueryParameterNames();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(originFb.getScheme()).authority(host);
        for (String key : queryNames) {
            if ("url".equals(key)) {
                // The nested url is decoded, extended and then encoded again as a single parameter
                // value.
                Uri originUrl = Uri.parse(originFb.getQueryParameter(key));
                Uri.Builder newUrlBuilder = originUrl.buildUpon();
                newUrlBuilder.appendQueryParameter("imagePath", imagePath);
                builder.appendQueryParameter(key, newUrlBuilder.build().toString());
                continue;
            }
            builder.appendQueryParameter(key, originFb.getQueryParameter(key));
        }
        return builder.build().toString();
    }

    private boolean isValidated(String feedBackScheme) {
        if (TextUtils.isEmpty(feedBackScheme)) {
            return false;
        }

        // Only the parsed host decides, so the scheme and path can be anything.
        return "hy".equals(Uri.parse(feedBackScheme).getHost());
    }
}
