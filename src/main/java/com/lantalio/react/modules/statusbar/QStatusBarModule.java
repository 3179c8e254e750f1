/*
 * Exposes status bar control to React Native JS: color, translucency, visibility and icon style.
 * Each method first needs the current Activity. It then posts the window change to the UI thread
 * and reports through a pair of success and fail callbacks. A call that cannot proceed because of
 * a missing Activity, bad input or a too-old Android version goes to fail instead. setColor,
 * setTranslucent and setHidden pass a map with an "error" key to fail, while setStyle passes a
 * plain string.
 */
package com.lantalio.react.modules.statusbar;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.cyvabex.core.log.Timber;

public class QStatusBarModule extends ReactContextBaseJavaModule {

    private static final String ERROR_NO_ACTIVITY = "Tried to change the status bar while not attached to an Activity";
    private static final String ERROR_UNSUPPORT_API = "Tried to change the status but the device api is too low, need api >= 14";
    /**
     * Holds the system UI visibility bits computed by the latest setHidden call; it is reloaded
     * from the decor view on each call, so no state carries over between calls.
     */
    private int mWindowFlags = 0x00000000;

    public QStatusBarModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks the module up by this name, so changing it breaks the JS side.
        return "QRCTStatusBarManager";
    }

    @ReactMethod
    public void setColor(final String color, final boolean animated, final Callback success, final Callback fail) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            WritableMap map = Arguments.createMap();
            map.putString("error", ERROR_NO_ACTIVITY);
            fail.invoke(map);
            return;
        }

        final int parseColor;
        try {
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some color names;
            // anything else throws and is reported as an invalid color.
            parseColor = Color.parseColor(color);
        } catch (Throwable ex) {
            WritableMap map = Arguments.createMap();
            map.putString("error", "the color is invalid!");
            fail.invoke(map);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    if (animated) {
                        // Animates from the window's current status bar color to the target over
                        // 300 ms, interpolating each ARGB channel separately.
                        int currentColor = activity.getWindow().getStatusBarColor();
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, parseColor);
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                activity.getWindow().setStatusBarColor((int) animator.getAnimatedValue());
                            }
                        });
                        colorAnimation.setDuration(300).setStartDelay(0);
                        colorAnimation.start();
                    } else {
                        activity.getWindow().setStatusBarColor(parseColor);
                    }
                    // Success fires right after the animation starts, not when it ends.
                    success.invoke(Arguments.createMap());
                }
            });
        } else {
            // setStatusBarColor requires API 21, so older devices get an error message instead.
            WritableMap map = Arguments.createMap();
            map.putString("error", "5.0及以上的手机才可以设置背景色!");
            fail.invoke(map);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @ReactMethod
    public void setTranslucent(final boolean translucent, final Callback success, final Callback fail) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            WritableMap map = Arguments.createMap();
            map.putString("error", ERROR_NO_ACTIVITY);
            fail.invoke(map);
            return;
        }
        // All window changes happen inside this runnable because view and window state must be
        // changed on the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FLAG_TRANSLUCENT_STATUS needs API 19. The version check sits inside the UI
                // runnable, so on older devices fail is also invoked from the UI thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final Window window = activity.getWindow();
                    if (translucent) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    success.invoke(Arguments.createMap());
                } else {
                    WritableMap map = Arguments.createMap();
                    map.putString("error", ERROR_UNSUPPORT_API);
                    fail.invoke(map);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @ReactMethod
    public void setHidden(final boolean hidden, final Callback success, final Callback fail) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            WritableMap map = Arguments.createMap();
            map.putString("error", ERROR_NO_ACTIVITY);
            fail.invoke(map);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starts from the decor view's current flags, so only the fullscreen bit
                    // changes and the other system UI flags are kept.
                    mWindowFlags = activity.getWindow().getDecorView().getSystemUiVisibility();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (hidden) {
                            mWindowFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                        } else {
                            mWindowFlags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // On API 14 and 15, the older STATUS_BAR_HIDDEN flag is toggled instead of
                        // SYSTEM_UI_FLAG_FULLSCREEN.
                        if (hidden) {
                            mWindowFlags |= View.STATUS_BAR_HIDDEN;
                        } else {
                            mWindowFlags &= ~View.STATUS_BAR_HIDDEN;
                        }
                    } else {
                        // Below API 14 nothing is changed and fail is invoked.
                        WritableMap map = Arguments.createMap();
                        map.putString("error", ERROR_UNSUPPORT_API);
                        fail.invoke(map);
                        return;
                    }

                    activity.getWindow().getDecorView().setSystemUiVisibility(mWindowFlags);
                    success.invoke(Arguments.createMap());
                }
            });
        }
    }

    @ReactMethod
    public void setStyle(final String style, final Callback successCallback, final Callback fail) {

        final Activity activity = getCurrentActivity();
        if (activity == null) {
            Timber.tag("ReactNative").w("StatusBarModule: Ignored status bar change, current activity is null.");
            fail.invoke("StatusBarModule: Ignored status bar change, current activity is null.");
        } else {
            // Changing the status bar icon style is gated on API 23; below it, fail receives the
            // string "fail".
            if (Build.VERSION.SDK_INT >= 23) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override

                    public void run() {
                        // The flag is false only for the exact string "dark"; null, "light" or any
                        // other value passes true.
                        StatusBarTextColorHelper.setStatusBarTextColor(activity, !"dark".equals(style));
                        successCallback.invoke("success");
                    }
                });
            } else {
                fail.invoke("fail");
            }
        }
    }
}
