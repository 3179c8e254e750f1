/*
 * Singleton that keeps a short-lived cache of device locations, working only on Android 12 and
 * later when configuration allows it. start registers a LocationReceiver, whose callback stores
 * each non-null fix with its arrival time, and schedules a one-shot timer that calls stop after
 * sixty seconds. stop unregisters the receiver and cancels the timer. updateLocation separately
 * records the last reported fix, and getRecentLocation prefers that fix over the cached one when
 * both are under thirty seconds old. formatLocation and isMovedSignificantly are stateless
 * helpers.
 */
package com.baidu.location.collect;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import com.baidu.location.core.AppConfig;
import com.baidu.location.core.LocationListenerManager;
import com.baidu.location.util.LocationConfig;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LocationCache {
    public LocationReceiver receiver = null;
    public Location cachedLocation = null;
    public Location lastLocation = null;     // 最后一次上报的位置
    public long lastLocationTime = 0L;        // 最后一次上报的时间
    /**
     * Wall-clock millis of the last cached fix; it stays zero until the receiver first fires, so
     * getRecentLocation ignores cachedLocation until then.
     */
    public long cachedLocationTime = 0L;
    private Timer timer = null;
    private TimerTask timeoutTask = null;

    /**
     * The holder class creates the singleton the first time getInstance reads it.
     */
    public static class InstanceHolder {
        private static LocationCache instance = new LocationCache();
    }

    public static LocationCache getInstance() {
        return InstanceHolder.instance;
    }

    public String formatLocation(Location location) {
        if (location != null) {
            float accuracy = -1.0f;
            if (location.hasAccuracy()) {
                accuracy = location.getAccuracy();
            }

            // Speed is converted from m/s to km/h, so 10 m/s becomes 36.0. Time is given in
            // seconds, and accuracy is truncated to an int, or -1 when absent. Locale.CHINA keeps
            // the decimal separator a dot.
            return String.format(Locale.CHINA,
                    "&ll=%.5f|%.5f&s=%.1f&d=%.1f&ll_n=%d&ll_t=%d&ll_r=%d",
                    location.getLongitude(),
                    location.getLatitude(),
                    (float) (location.getSpeed() * 3.6),
                    location.getBearing(),
                    0,
                    location.getTime() / 1000,
                    (int) accuracy);
        }
        return null;
    }

    // 30秒内的位置视为有效
    private static final long LOCATION_VALID_PERIOD = 30000L;

    // 缓存更新超时60秒
    private static final long CACHE_TIMEOUT = 60000L;

    public void start(Context context) {
        // 防护机制，当Android 12及以上，且设置了检查开关后，该缓存类才工作
        if (Build.VERSION.SDK_INT < 31) {
            return;
        }
        if (LocationConfig.cacheSwitch == 0) {
            return;
        }

        // 端防护
        if (LocationConfig.isCacheAllowed(context)) {
            // Cancelling first makes the null check below pass, so each start call restarts a full
            // sixty-second countdown instead of keeping the old one.
            cancelTimeout(); // 关闭timer定时器

            // 启动timer定时器
            if (timer == null && timeoutTask == null) {
                timer = new Timer();
                timeoutTask = new CacheTimeoutTask(this);
                timer.schedule(timeoutTask, CACHE_TIMEOUT);
            }

            // 启动缓存
            if (receiver == null) {
                // The receiver is created and registered only while none exists, so repeated start
                // calls do not register a second one.
                receiver = new LocationReceiver();
                LocationListenerManager.getInstance().register(receiver, context, Looper.myLooper());
            }
        } else {
            // When caching is not allowed, any running receiver and timer are torn down.
            stop();
        }
    }

    /**
     * Synchronized because CacheTimeoutTask calls it from the timer's own thread as well as from
     * other callers.
     */
    public synchronized void stop() {
        if (receiver != null) {
            LocationListenerManager.getInstance().unregister(receiver);
            receiver = null;
        }

        // 停止timer定时
        cancelTimeout();
    }
    // 记录最后一次上报的位置与时间
    public void updateLocation(Location location) {
        lastLocation = location;
        lastLocationTime = System.currentTimeMillis();
    }


    public void startOnMainLooper(Context context) {
        // 防护机制，当Android 12及以上，且设置了检查开关后，该缓存类才工作
        if (Build.VERSION.SDK_INT < 31) {
            return;
        }
        // This reads the AppConfig switch, not LocationConfig as start does. No timeout is
        // scheduled here, so the receiver stays registered until stop is called.
        if (AppConfig.getInstance().cacheSwitch == 0) {
            return;
        }

        // 端防护
        if (LocationConfig.isCacheAllowed(context)) {
            if (receiver == null) {
                receiver = new LocationReceiver();
            }

            // 启动缓存
            LocationListenerManager.getInstance().register(receiver, context, Looper.getMainLooper());
        }
    }

    // 能区分为位置有显著变化的瞬时定位
    public boolean isMovedSignificantly(Location oldLocation, Location newLocation) {
        // 新位置不存在(肯定不是有显著变化的)
        if (newLocation == null) {
            return false;
        }

        // 旧位置为null则认为有显著变化
        if (oldLocation == null) {
            return true;
        }

        // 前后差距100米以上认为是显著的
        try {
            final float[] results = new float[2];
            Location.distanceBetween(
                    oldLocation.getLatitude(), oldLocation.getLongitude(),
                    newLocation.getLatitude(), newLocation.getLongitude(), results);
            // results[0] is the distance in meters: 80 m returns false and 150 m returns true. An
            // exception while measuring falls through to true.
            if (results[0] < 100f) {
                return false;
            }
        } catch (Exception ignored) {
        }

        return true;
    }

    /**
     * Both the task and the timer are cancelled, and both fields are nulled so the next start can
     * create fresh ones.
     */
    private synchronized void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * An inner class, so its callback writes straight into the enclosing cache's fields. The
     * private constructor means only LocationCache creates it.
     */
    public class LocationReceiver implements LocationListenerManager.LocationCallback {
        private LocationReceiver() {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }

            cachedLocation = location;
            cachedLocationTime = System.currentTimeMillis();
        }
    }

    // 返回30秒内的最近位置
    public Location getRecentLocation() {
        Location recentLocation = null;

        // Here cachedLocation is chosen only if it arrived less than 30000 ms ago.
        if (System.currentTimeMillis() - cachedLocationTime < LOCATION_VALID_PERIOD) {
            recentLocation = cachedLocation;
        }

        // 30秒内上报过的位置优先
        if (System.currentTimeMillis() - lastLocationTime < LOCATION_VALID_PERIOD) {
            // Overwrites the cached choice. A fix cached 10 s ago and one reported 20 s ago gives
            // the reported one; if the report is 40 s old, the cached one is kept; if both are
            // older, the result is null.
            recentLocation = lastLocation;
        }

        return recentLocation;
    }
}
