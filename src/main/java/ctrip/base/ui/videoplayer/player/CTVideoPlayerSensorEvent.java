/*
 * Watches the accelerometer and turns its readings into portrait or landscape callbacks.
 * registerSensorEventListener builds an anonymous listener and registers it through the
 * privacy-checked wrappers in CTVideoPlayerSensorEvent$_boostWeave; each reading becomes an
 * orientation from 0 to 359 degrees that is matched against a portrait and a horizontal range.
 * isPortrait remembers the side last reported so the ScreenOrientationListener hears only changes,
 * and unregisterSensorEventListener clears it so a later registration reports afresh. The listener
 * field is read on every reading, so it can be set before or after registration.
 */
package ctrip.base.ui.videoplayer.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CTVideoPlayerSensorEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private SensorManager mSensorManager;
    private SensorEventListener mOrientationListener;
    /**
     * Null until a reading falls in one of the two ranges, then true or false for the side last
     * reported; the null state lets the first matching reading fire a callback either way.
     */
    private Boolean isPortrait = null;
    private ScreenOrientationListener mScreenOrientationListener;


    public void registerSensorEventListener(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 36199, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Each call replaces mSensorManager and mOrientationListener, so
        // unregisterSensorEventListener removes only the listener made by the latest call.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mOrientationListener = new SensorEventListener() {

            public static final int ORIENTATION_UNKNOWN = -1;
            public static ChangeQuickRedirect changeQuickRedirect;
            private static final int _DATA_X = 0;
            private static final int _DATA_Y = 1;
            private static final int _DATA_Z = 2;

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 36201, new Class[]{SensorEvent.class}).isSupported) {
                    return;
                }
                float oriV[] = event.values;
                float x = -oriV[_DATA_X];
                float y = -oriV[_DATA_Y];
                float z = -oriV[_DATA_Z];
                int j = ORIENTATION_UNKNOWN;
                float magnitude = x * x + y * y;
                // The angle is used only when the x–y part of the reading is at least half the z
                // part (x²+y² ≥ z²/4); a device lying nearly flat leaves j at -1, which matches
                // neither range below.
                if (magnitude * 4 >= z * z) {
                    float OneEightyOverPi = 57.29577957855f;
                    // Example: raw x=1, y=9.8 gives x=-1, y=-9.8 and atan2(9.8, -1) ≈ 95.8°,
                    // rounded to 96, so orientation = 90 - 96 = -6, wrapped to 354, which is in
                    // the portrait range.
                    float angle = (float) Math.atan2(-y, x) * OneEightyOverPi;
                    // 确保数值在0~360
                    int orientation = 90 - Math.round(angle);
                    while (orientation >= 360) {
                        orientation -= 360;
                    }
                    while (orientation < 0) {
                        orientation += 360;
                    }
                    j = orientation;
                }

                // Raw x=9.8, y=0 gives angle 180 and orientation -90, wrapped to 270, which counts
                // as horizontal; values 60 to 225, and exactly 0 or 315, leave isPortrait and the
                // callbacks unchanged.
                if (j > 225 && j < 315) {
                    if (isPortrait == null || isPortrait) {
                        isPortrait = false;
                        if (mScreenOrientationListener != null) {
                            mScreenOrientationListener.onHorizontal();
                        }
                    }
                } else if ((j > 315 && j < 360 || j > 0 && j < 60)) {
                    if (isPortrait == null || !isPortrait) {
                        isPortrait = true;
                        if (mScreenOrientationListener != null) {
                            mScreenOrientationListener.onPortrait();
                        }
                    }
                }
            }

        };

        // Samples at SENSOR_DELAY_UI; when the wrappers refuse registration, no readings arrive
        // and no callbacks fire.
        CTVideoPlayerSensorEvent$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(mSensorManager, mOrientationListener, CTVideoPlayerSensorEvent$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(mSensorManager, Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void setScreenOrientationListener(ScreenOrientationListener screenOrientationListener) {
        mScreenOrientationListener = screenOrientationListener;
    }

    public void unregisterSensorEventListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36200, new Class[0]).isSupported) {
            return;
        }
        // Resetting to null makes the first matching reading after a later registration fire a
        // callback even if the side has not changed.
        isPortrait = null;
        if (mSensorManager != null) {
            // Called on the SensorManager directly rather than through the wrappers; a second call
            // finds mSensorManager null and does nothing.
            mSensorManager.unregisterListener(mOrientationListener);
        }
        mSensorManager = null;
    }

    public interface ScreenOrientationListener {
        void onPortrait();

        void onHorizontal();
    }

}
