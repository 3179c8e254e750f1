/*
 * Gates sensor discovery and listener registration on SensorManager behind the privacy check.
 * Every proxy asks PrivacyManager for a decision keyed by class name and method name, and only a
 * listen decision calls the original method with the same arguments. Otherwise, getDefaultSensor
 * returns null, every registerListener overload returns false without registering, and
 * getSensorList returns a new empty list. There is no inject path here, so nothing is cached.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.os.Handler;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理类
 *
 * 目标类要被代理的类
 *
 * Lancet会在编译期间将SensorManagerHook的代码和 android.hardware.SensorManager 的代码合并
 *
 */
@Weaver
public class SensorManagerHook {

    private static final String TAG = "SensorManagerHook";

    private static final String className = "android.hardware.SensorManager";

    private static final String getDefaultSensor = "getDefaultSensor";

    private static final String registerListener = "registerListener";

    private static final String getSensorList = "getSensorList";

    @Proxy(getDefaultSensor)
    @TargetClass(value = className)
    public Sensor getDefaultSensor(int type) {
        // Null on denial is the same result callers get when the device has no sensor of the
        // requested type, so code that handles that case also handles denial.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getDefaultSensor);
        if(ActionType.listen.equals(actionType)) {
            return (Sensor)Origin.call();
        } else {
            return null;
        }
    }

    @Proxy(registerListener)
    @TargetClass(value = className)
    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        // All registerListener overloads, for SensorEventListener and for the legacy
        // SensorListener alike, share the key "registerListener", so one decision governs them
        // all.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, registerListener);
        if(ActionType.listen.equals(actionType)) {
            return (Boolean)Origin.call();
        } else {
            // Returning false reports the registration as failed, and the listener is never
            // attached, so it receives no events through this call.
            return false;
        }
    }

    @Proxy(getDefaultSensor)
    @TargetClass(value = className)
    public Sensor getDefaultSensor(int type, boolean wakeUp) {
        // Both getDefaultSensor overloads share one policy key, so the wakeUp flag has no effect
        // on the decision.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getDefaultSensor);
        if(ActionType.listen.equals(actionType)) {
            return (Sensor)Origin.call();
        } else {
            return null;
        }
    }

    @Proxy(registerListener)
    @TargetClass(value = className)
    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs, Handler handler) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, registerListener);
        if(ActionType.listen.equals(actionType)) {
            // The Handler is passed on only for a listen decision; on denial it is never used.
            return (Boolean)Origin.call();
        } else {
            return false;
        }
    }

    @Proxy(registerListener)
    @TargetClass(value = className)
    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, registerListener);
        if(ActionType.listen.equals(actionType)) {
            // maxReportLatencyUs reaches the system only through Origin.call on a listen decision.
            return (Boolean)Origin.call();
        } else {
            return false;
        }
    }


    @Proxy(registerListener)
    @TargetClass(value = className)
    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs, Handler handler) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, registerListener);
        if(ActionType.listen.equals(actionType)) {
            return (Boolean)Origin.call();
        } else {
            return false;
        }
    }

    @Proxy(registerListener)
    @TargetClass(value = className)
    public boolean registerListener(SensorListener listener, int sensors) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, registerListener);
        if(ActionType.listen.equals(actionType)) {
            // The legacy SensorListener path follows the same rule: listen forwards the call,
            // anything else returns false.
            return (Boolean)Origin.call();
        } else {
            return false;
        }
    }

    @Proxy(registerListener)
    @TargetClass(value = className)
    public boolean registerListener(SensorListener listener, int sensors, int rate) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, registerListener);
        if(ActionType.listen.equals(actionType)) {
            return (Boolean)Origin.call();
        } else {
            return false;
        }
    }

    @Proxy(getSensorList)
    @TargetClass(value = className)
    public List<Sensor> getSensorList(int type) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSensorList);
        if(ActionType.listen.equals(actionType)) {
            // The unchecked cast relies on the original getSensorList returning a List of Sensor.
            return (List<Sensor>)Origin.call();
        } else {
            // A fresh empty list is returned instead of null, so callers can iterate it and find
            // zero sensors, and each denied call gets its own list.
            return new ArrayList<Sensor>();
        }
    }
}
