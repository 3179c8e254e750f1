/*
 * Records sensor and touch data for selected pages while they are in the foreground.
 * onActivityCreated creates a QavSensorDataManager when the strategy manager opens the page,
 * onActivityResumed registers the chosen sensors and touch feed, and onActivityPaused or either
 * timeout tears them down. Sensor readings and touch coordinates go into the data manager, and
 * each touch release schedules a QHandler message that calls recordSensorData for the current
 * page. One instance shares page, handler and the data manager across all activities, so the most
 * recent create or resume decides which values are used.
 */
package com.lantalio.qav.uelog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.lantalio.core.basectx.activity.BaseTouchEventDispatcher;

import java.util.List;

public class QavEventListener implements SensorEventListener, Application.ActivityLifecycleCallbacks, BaseTouchEventDispatcher.ITouchEventConsumer {

    private static final String TAG = "QavLifecycleCallback";
    /**
     * 触摸移动type
     */
    private static final String TYPE_MOVE = "move";
    private static final int SEND_WHAT_CLOSE = 1;
    private static final int SEND_WHAT_DATA = 2;
    /**
     * Delay in milliseconds before recording after a touch release while sensors are being
     * listened to.
     */
    private static final int DELAY_TIME = 1000;

    private SensorManager mSensorManager;
    private String page;
    private Handler handler;

    private QavSensorDataManager mSensorDataManager;


    /*****************SensorListener***************************/

    /**
     * 注册Sensor监听
     */
    private void registerListeners(Activity activity) {
        Log.d(TAG, "registerListeners");
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            // Every sensor on the device is checked; types without a tag in getSensorTag are
            // passed to needListener as null.
            List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ALL);
            for (Sensor sensor : list) {
                if (QavSensorLogStrategyManager.getInstance().needListener(getSensorTag(sensor.getType()))) {
                    mSensorManager.registerListener(this, sensor, getSamplingPeriodUs(QavSensorLogStrategyManager.getInstance().maxFrequency(getSensorTag(sensor.getType()))));
                }
            }
        }
        // The no-argument Handler binds to the looper of the calling thread, here the thread
        // delivering activity callbacks, and a fresh one replaces any earlier handler.
        handler = new QHandler();
        // Stops all listening after maxDuration milliseconds even if the page stays in front.
        handler.sendEmptyMessageDelayed(SEND_WHAT_CLOSE, QavSensorLogStrategyManager.getInstance().maxDuration());
        // The data manager can also end listening through changeMax, which unregisters.
        mSensorDataManager.setMaxDuration(QavSensorLogStrategyManager.getInstance().maxTime(), new QavSensorDataManager.ChangeDuration() {
            @Override
            public void changeMax() {
                unRegisterListeners();
            }
        });
        if (QavSensorLogStrategyManager.getInstance().needListener(TYPE_MOVE)) {
            BaseTouchEventDispatcher.getInstance().addTouchEventConsumer(this);
        }
    }

    /**
     * 注销Sensor监听
     */
    private void unRegisterListeners() {
        // Reached from the close timer and the changeMax callback as well as from
        // onActivityPaused.
        Log.d(TAG, "unRegisterListeners");
        BaseTouchEventDispatcher.getInstance().removeTouchEventConsumer(this);
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (handler != null) {
            // Dropping queued messages cancels a pending close and any pending recordSensorData; a
            // null handler makes onTouch skip scheduling.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 根据最高采样率计算采样时间间隔
     */

    private int getSamplingPeriodUs(int maxFrequency) {
        // For 50 Hz, 1000000 / 50 gives 20000 microseconds; a zero or negative frequency returns
        // 0, which SensorManager reads as SENSOR_DELAY_FASTEST.
        if (maxFrequency > 0) {
            return Math.round(1000000f / maxFrequency);
        }
        return 0;
    }

    /**
     * 获取Key
     */
    private String getSensorTag(int type) {
        String tag = null;

        // Sensor types not listed here get a null tag.
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                tag = "acc";
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                tag = "gyrn";
                break;
            case Sensor.TYPE_ORIENTATION:
                tag = "ori";
                break;
            case Sensor.TYPE_PRESSURE:
                tag = "press";
                break;
        }
        return tag;
    }

    /*****************TouchListener***************************/

    @Override
    public void onTouch(Activity activity, MotionEvent event) {
        if (mSensorManager != null) {
            // The raw action is passed on before the switch, so ACTION_CANCEL and other actions
            // reach setMotionStatue even though they add no point.
            mSensorDataManager.setMotionStatue(event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    mSensorDataManager.add(event.getRawX(), event.getRawY(), TYPE_MOVE);
                    if (handler != null) {
                        // Each release posts its own message; with sensors active the recording
                        // waits DELAY_TIME ms, otherwise it runs at once.
                        if (mSensorDataManager.isSensorListener()) {
                            handler.sendEmptyMessageDelayed(SEND_WHAT_DATA, DELAY_TIME);
                        } else {
                            handler.sendEmptyMessage(SEND_WHAT_DATA);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mSensorDataManager.add(event.getRawX(), event.getRawY(), TYPE_MOVE);
                    break;
            }
        }
    }

    /**
     * Runs on the looper it was created with and reads page when the message is handled, not when
     * it was sent.
     */
    class QHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_WHAT_CLOSE:
                    unRegisterListeners();
                    break;
                case SEND_WHAT_DATA:
                    mSensorDataManager.recordSensorData(page);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /*****************SensorListener***************************/

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rejecting an empty array lets the pressure case read values[0] without a bounds failure.
        if (event.values == null || event.values.length <= 0) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: //加速度传感器
            case Sensor.TYPE_MAGNETIC_FIELD: //磁场传感器
            case Sensor.TYPE_ORIENTATION: //方向传感器
                // These three types pass the whole values array with the tag's maximum frequency;
                // pressure passes only its first value.
                mSensorDataManager.add(event.values, getSensorTag(event.sensor.getType()), QavSensorLogStrategyManager.getInstance().maxFrequency(getSensorTag(event.sensor.getType())));
                break;
            case Sensor.TYPE_PRESSURE: //压力传感器
                mSensorDataManager.add(event.values[0], getSensorTag(event.sensor.getType()));
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /*****************ActivityListener***************************/

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creating a manager here replaces any earlier one, so pages opened later take over the
        // single shared field.
        page = QavSensorLogStrategyManager.getInstance().getPageName(activity);
        if (QavSensorLogStrategyManager.getInstance().needOpenPage(page)) {
            mSensorDataManager = new QavSensorDataManager();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /***
     * 如果实现了新的页面，则可判定当前activity切换到前台
     * @param activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        page = QavSensorLogStrategyManager.getInstance().getPageName(activity);
        if (QavSensorLogStrategyManager.getInstance().needOpenPage(page)) {
            Log.d(TAG, "foreground actvity" + page);
            if (mSensorDataManager != null) {
                // Sensors start only when a manager exists, which onActivityCreated may have built
                // for this page or an earlier one.
                registerListeners(activity);
            }
        }


    }

    /***
     * 当页面被暂停时，则可判定当前activity切换到后台
     * @param activity
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // page still holds the value from this activity's resume, since the next activity is
        // created and resumed only after this pause.
        if (QavSensorLogStrategyManager.getInstance().needOpenPage(page)) {
            Log.d(TAG, "back actvity" + page);
            if (mSensorDataManager != null) {
                unRegisterListeners();
            }

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for any destroyed activity, not only opened pages, whenever a manager exists.
        if (mSensorDataManager != null) {
            mSensorDataManager.onPausedQavData();
        }
    }
}
