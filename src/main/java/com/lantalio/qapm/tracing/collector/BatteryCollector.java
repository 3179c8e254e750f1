/*
 * Reports battery state from ACTION_BATTERY_CHANGED broadcasts instead of the base class's timed
 * loop. init creates the receiver and startCollect registers it with the application. Each
 * broadcast that arrives while collecting posts work to the handler thread, which reads level,
 * scale, temperature, status and, when charging, the plug type into a BatteryData and sends it as
 * a "battery" log entry. stopCollect unregisters the receiver and clears pending handler work, and
 * isRegistered keeps registration from being repeated or undone twice. startCollect never sends
 * MSG_TRACE, so collectTraceData, which returns null, is not reached from here.
 */
package com.lantalio.qapm.tracing.collector;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.domain.BatteryTraceData;
import com.lantalio.qapm.logging.AgentLogManager;
import com.lantalio.qapm.tracing.log.ApmLogUtil;
import com.lantalio.qav.trigger.QTrigger;

import java.util.Map;

public class BatteryCollector extends BaseTraceCollector<BatteryTraceData.BatteryData> {

    private BatteryReceiver batteryReceiver;

    /**
     * Gates onReceive; it is set before registering so that a broadcast arriving right after
     * registration is not dropped.
     */
    private boolean isCollecting;
    private boolean isRegistered;

    @Override
    public void startCollect() {
        isCollecting = true;
        // Drops any readings or messages still queued from an earlier run before registering
        // again.
        handler.removeCallbacksAndMessages(null);
        registerReceiver();
    }

    @Override
    public void stopCollect() {
        isCollecting = false;
        // isCollecting is already false, so a broadcast being delivered now posts nothing;
        // readings queued earlier are then removed by the clear below.
        unregisterReceiver();
        handler.removeCallbacksAndMessages(null);
    }


    private void handleBatteryChanged(final Intent intent){
        // The receiver only hands over the intent; building and sending the reading happen on the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BatteryTraceData.BatteryData data = new BatteryTraceData.BatteryData();
                data.page = getLastPageName();
                data.time = String.valueOf(System.currentTimeMillis());

                // Missing extras read as 0. Temperature is sent raw in tenths of a degree Celsius,
                // so 312 means 31.2 °C, and level and scale are sent raw without computing a
                // percentage.
                int temperature = intent.getIntExtra("temperature", 0);
                int level = intent.getIntExtra("level", 0); //当前电量
                int scale = intent.getIntExtra("scale", 0); //总电量

                data.level = String.valueOf(level);
                data.scale = String.valueOf(scale);
                data.temperature = String.valueOf(temperature);

                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                String statusString = "UNKNOWN";

                // DISCHARGING and NOT_CHARGING both become "NOT_CHARGING"; any status code not
                // listed keeps the initial "UNKNOWN".
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusString = "CHARGING"; //充电状态
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusString = "NOT_CHARGING"; //放电状态||未充电
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusString = "FULL"; //充满
                        break;
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        statusString = "UNKNOWN"; //未知
                        break;
                }

                data.status = statusString;
                // plugged is filled only while charging and is otherwise left unset. A plug value
                // other than AC, USB or WIRELESS, including 0, gives "UNKNOWN".
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    String chargeMode = "UNKNOWN";
                    int plugged = intent.getIntExtra("plugged", 0);
                    switch (plugged) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            chargeMode = "AC";
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            chargeMode = "USB";
                            break;
                        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                            chargeMode = "WIRELESS";
                            break;
                        default:
                            break;
                    }
                    data.plugged = chargeMode;
                }
                sendData(data);
                // Logged every time, without the needLog and release checks that the base logData
                // applies.
                AgentLogManager.getAgentLog().info(data.toString());
            }
        });
    }

    private void registerReceiver() {
        // Repeated startCollect calls keep a single registration.
        if(isRegistered){
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        application.registerReceiver(batteryReceiver, intentFilter);
        isRegistered = true;
    }

    private void unregisterReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag guards the call.
        if(!isRegistered){
            return;
        }
        application.unregisterReceiver(batteryReceiver);
        isRegistered = false;
    }


    @Override
    public void init(Application app, long interval, final ILastPageNameFinder findNamer) {
        super.init(app, interval, findNamer);
        // startCollect depends on init having run first: application and batteryReceiver are set
        // only here and in super.init.
        batteryReceiver = new BatteryReceiver();
    }

    @Override
    public BatteryTraceData.BatteryData collectTraceData() {
        return null;
    }

    @Override
    protected void sendData(BatteryTraceData.BatteryData data) {
        // Builds the "battery" map from ApmLogUtil, puts the readings under "ext" as a JSON
        // object, and hands it to the trigger's componentLogV2 with the global context.
        Map<String, Object> data1 = ApmLogUtil.getApmLogMap("battery");
        JSONObject log = new JSONObject();
        log.put("battery_time", data.time);
        log.put("battery_page", data.page);
        log.put("battery_level", data.level);
        log.put("battery_plugged", data.plugged);
        log.put("battery_status", data.status);
        log.put("battery_temperature", data.temperature);
        data1.put("ext", log);
        QTrigger.newComponentTrigger(QApplication.getContext()).componentLogV2(data1);
    }

    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Ignores broadcasts after stopCollect and null intents; an exception while posting is
            // printed, not thrown.
            if (isCollecting && intent != null) {
                try {
                    handleBatteryChanged(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
