/*
 * Temporarily raises an activity window's brightness to about 0.6, then hands it back to the
 * system. The raise reads the system brightness as a 0–1 fraction and stores it as a tag on the
 * content view. If it is lower than 0.6, the window brightness steps up every 16 ms. The reset
 * reads that tag, steps down from 0.6 until it reaches it, then clears the tag.
 */
package ctrip.foundation.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import ctrip.foundation.R;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CTBrightnessUtil {

    private static final float rightBrightnessValue = 0.6f;

    public static void setScreenBrightnessForCRN(Activity activity) {

        if (activity == null) return;
        UBTLogUtil.logTrace("o_illumination_call",null);
        Window window = activity.getWindow();
        WindowManager.LayoutParams mWindowLayoutParams = window.getAttributes();
        if (mWindowLayoutParams == null) return;
        float lastAppBrightness = getScreenBrightness(activity);
        if (lastAppBrightness == -1) {
            lastAppBrightness = 0;
        }
        // remember the original brightness so it can be restored later
        activity.findViewById(android.R.id.content).setTag(R.id.brightness_current_value, lastAppBrightness);

        // only increase gradually when below the target brightness
        if (lastAppBrightness < rightBrightnessValue && lastAppBrightness >= 0) {
            // Each run checks, adds 0.015 and reposts itself, so the final value can pass 0.6 by
            // under 0.015. Starting at 0 takes about 40 steps, roughly 640 ms.
            final BrightnessHolder holder = new BrightnessHolder(lastAppBrightness);
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float currentValue = holder.currentValue;
                    if (currentValue >= rightBrightnessValue) return;
                    currentValue += 0.015f;
                    holder.currentValue = currentValue;
                    mWindowLayoutParams.screenBrightness = currentValue;
                    activity.getWindow().setAttributes(mWindowLayoutParams);
                    ThreadUtils.postDelayed(this, 16);
                }
            },16);
        }

    }

    public static void resetScreenBrightness(final Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            final WindowManager.LayoutParams oldAttrs = window.getAttributes();
            Object lastBrightTemp = activity.findViewById(android.R.id.content).getTag(R.id.brightness_current_value);
            // The tag holds the boxed Float saved by setScreenBrightnessForCRN. Without it the
            // value is -1, and brightness is released at once.
            final float lastBrightTmp = (lastBrightTemp != null) ? (float) lastBrightTemp : -1;

            if (lastBrightTmp != -1) {
                // Ramps down from 0.6 whatever the actual brightness, by 0.05 per 16 ms. A saved
                // 0.3 is reached after about six steps, while a saved value above 0.55 ends on the
                // first step.
                final BrightnessHolder holder = new BrightnessHolder(rightBrightnessValue);
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        float currentValue = holder.currentValue;
                        // reduce screen brightness
                        currentValue -= 0.05f;
                        holder.currentValue = currentValue;

                        if (currentValue <= lastBrightTmp) {
                            activity.findViewById(android.R.id.content).setTag(R.id.brightness_current_value, null);
                            // -1 lets the window follow the system brightness again.
                            oldAttrs.screenBrightness = -1;
                            activity.getWindow().setAttributes(oldAttrs);
                        } else {
                            oldAttrs.screenBrightness = currentValue;
                            activity.getWindow().setAttributes(oldAttrs);
                            ThreadUtils.postDelayed(this, 16);
                        }
                    }
                },16);
            } else {
                oldAttrs.screenBrightness = -1;
                activity.getWindow().setAttributes(oldAttrs);
            }
        }
    }

    /**
     * obtain current app brightness value
     * @param activity
     * @return [0,1]
     */
    public static float getScreenBrightness(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        int value = -1;
        try {
            value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

        }
        // Scales the 0–255 setting to two decimals: 153 gives 0.6, and a missing setting leaves
        // -1, which rounds to 0.
        return Math.round((value / 255f) * 100) / 100f;
    }

    /**
     * Mutable box carried by the reposting runnables, since captured locals must be effectively
     * final and the value changes on every step.
     */
    public static class BrightnessHolder{
        public float currentValue;

        public BrightnessHolder(float currentValue) {
            this.currentValue = currentValue;
        }
    }

}
