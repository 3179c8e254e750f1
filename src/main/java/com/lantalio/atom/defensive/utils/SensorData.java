/*
 * Takes a single reading each from the orientation and light sensors and keeps it in static
 * strings for later reads through the getters. init registers two listeners that unregister
 * themselves after their first event, so each value stays "" until its sensor reports, and each
 * later init call fetches one fresh reading. getSensorInfo separately lists every sensor on the
 * device as JSON keyed by sensor name.
 */
package com.lantalio.atom.defensive.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

public class SensorData {
    /**
     * "azimuth,pitch,roll,timestampMillis" after the first event, otherwise "".
     */
    private static String orientation = "";
    private static SensorEventListener orientationListener;
    /**
     * "lux,timestampMillis" after the first event, otherwise "".
     */
    private static String light = "";
    private static SensorEventListener lightListener;

    public static String init(){
        initOrientation();
        // initLight has no try/catch, so an exception thrown while it sets up its listener reaches
        // the caller of init.
        initLight();
        return "success";
    }

    public static String getOrientation(){
        return orientation;
    }

    public static String getLight(){
        return light;
    }
    public static synchronized void initOrientation() {
        try {
            final SensorManager sensorManager = (SensorManager) QApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

                // Drops the previous listener first, so repeated calls do not leave several
                // orientation listeners registered.
                if (orientationListener != null) {
                    sensorManager.unregisterListener(orientationListener);
                }

                orientationListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // Records the three values and the time, then unregisters, so each
                        // registration yields one reading.
                        orientation = event.values[0] + "," + event.values[1] + "," + event.values[2] + "," + DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                        sensorManager.unregisterListener(this);
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 初始化 light 传感器
     */
    private static synchronized void initLight() {
            final SensorManager sensorManager = (SensorManager) QApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

                lightListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        light = event.values[0] + "," + DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                        sensorManager.unregisterListener(this);
                    }
                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
    }
    /**
     * 获取传感器信息
     */
    public static String getSensorInfo() {
        try {
            JSONObject jsonBody = new JSONObject();
            SensorManager sensorManager = (SensorManager) QApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
            for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                // Keyed by sensor name, so sensors that share a name overwrite one another; any
                // exception, including a null manager, yields "jnull".
                jsonBody.put(sensor.getName(), sensor.toString());
            }
            return jsonBody.toJSONString();
        } catch (Exception e) {
            QLog.e(e);
            ACRA.getErrorReporter().handleException(e);
        }
        return "jnull";
    }
}
