/*
 * Collects every declared field of Build and Build.VERSION into one JSON object under "buildMsg".
 * It then uploads that object as an "mk_appConfigs" request to Config.PARAM_HOST. The serial field
 * is replaced with AndroidUtils.getSN(), arrays are JSON-encoded and other non-null values are
 * turned into strings. The request is queued from a new thread, and its results go to a
 * DataPipCallback that holds this task.
 */
package com.lantalio.atom.attemper.datapip;

import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.datapip.callback.DataPipCallback;
import com.lantalio.atomenv.AndroidUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;

/**
 * data collect.
 */
public class DataPipTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        final JSONObject buildMessages = new JSONObject();

        // build fields
        Field[] fields = Build.class.getDeclaredFields();
        // Both classes write into the same object, so if a key appears in both, the Build.VERSION
        // value written later wins.
        collectBuildFields(fields, buildMessages);
        // build version classes fields
        Field[] verFields = Build.VERSION.class.getDeclaredFields();
        collectBuildFields(verFields, buildMessages);

        jsonObject.put("buildMsg", buildMessages);

        // The status is set before the upload thread starts.
        setStatus((byte) 1);
        uploadData(jsonObject.toJSONString());
    }

    private static void collectBuildFields(Field[] fields, JSONObject out) {
        for (Field field : fields) {
            try {
                // getDeclaredFields also returns non-public fields, so access is forced first.
                // Calling get(null) works only on static fields, and any other field throws and is
                // caught below.
                field.setAccessible(true);
                // The name is matched without regard to case. The value comes from AndroidUtils,
                // not from reflection.
                if ("SERIAL".equalsIgnoreCase(field.getName())) {
                    out.put(field.getName(), AndroidUtils.getSN());
                } else {
                    final Object obj = field.get(null);
                    // Arrays such as the supported-ABI list become JSON array text instead of the
                    // default array toString. Null values are skipped.
                    if (obj != null && obj.getClass().isArray()) {
                        out.put(field.getName(), JsonUtils.toJsonString(obj));
                    } else if (obj != null) {
                        out.put(field.getName(), obj.toString());
                    }
                }
            } catch (Exception e) {
                // A field that fails is logged and skipped, and the remaining fields are still
                // collected.
                QLog.e(e);
            }
        }
    }

    private void uploadData(final String data) {
        final DataPipCallback callback = new DataPipCallback(this);
        // The conductor reports to the DataPipCallback, not to this task directly. Building the
        // params and queuing happen on a new thread.
        final HotdogConductor conductor = new HotdogConductor(callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                QLog.d("AttemperApp", "DataPipTask request data: " + data);
                conductor.setParams(Config.PARAM_HOST, "mk_appConfigs", data);
                ChiefGuard.getInstance().addTask(AttemperApp.getContext(), conductor);
            }
        }).start();
    }
}
