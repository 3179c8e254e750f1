/*
 * Registers listeners for gyroscope events during the cashier's life. onCashierCreate looks up the
 * sensor service and the default gyroscope. register silently does nothing when either is missing.
 * On destroy, the SensorDataContainer singleton is unregistered before it is released.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lantalio.pay.inner.skeleton.datacontainer.SensorDataContainer;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.tools.log.QLog;

/**
 * @description 陀螺仪传感器
 */
public class SensorLogic extends BaseLogic {

    private SensorManager mSensorManager;
    private Sensor mGyroscopeSensor;

    @Override
    public void onCashierCreate() {
        try {
            // If the lookup fails, the error is logged and the fields stay null, so register does
            // nothing from then on.
            mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    public void onCashierDestroy() {
        // The listener is unregistered before the container is released, so no events reach it
        // after release.
        unregister(SensorDataContainer.getInstance());
        SensorDataContainer.release();
        super.onCashierDestroy();
    }

    public void register(SensorEventListener sensorEventListener) {
        if (mSensorManager != null && mGyroscopeSensor != null) {
            mSensorManager.registerListener(sensorEventListener, mGyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister(SensorEventListener sensorEventListener) {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorEventListener);
        }
    }
}
