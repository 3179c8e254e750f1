package com.lantalio.atom.attemper.geodata;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;

/**
 * Records once per process the newest cached location (no new location is requested) as a
 * GEO_DATA_LOG statistic. Without a cached location the task stays unrun and tries again at the
 * next activity creation.
 */
public class GeoDataTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        setStatus(TASK_RUNING);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                QLocation location = LocationFacade.getNewestCacheLocation();
                if (location == null) {
                    setStatus(TASK_NORUN);
                    return;
                }
                JSONObject json = new JSONObject();
                json.put("lat", String.valueOf(location.getLatitude()));
                json.put("lgt", String.valueOf(location.getLongitude()));
                QTrigger.newLogTrigger(AttemperApp.getContext()).log("GEO_DATA_LOG", JsonUtils.toJsonString(json));
                setStatus(TASK_SUCCESS);
            }
        });
    }
}
