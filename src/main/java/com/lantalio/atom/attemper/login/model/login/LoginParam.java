/*
 * Request payload that callers serialize through its public fields. The constructor fills buildMsg
 * with a JSON map of the static fields of Build and Build.VERSION and takes cidInfo from
 * GlobalEnv; callers fill the remaining fields.
 */
package com.lantalio.atom.attemper.login.model.login;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.AndroidUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.jni.CidInfo;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;
import java.util.HashMap;

public class LoginParam {
    public String md5;
    public String mno;
    public String nt;
    public String lgt;
    public String lat;
    public String verifysource;
    public String channelName;
    public JSONObject channelInfo;
    /**
     * rcid is read once, when the object is constructed.
     */
    public String rcid = GlobalEnv.getInstance().getRCid();
    public String versionCode;
    public String buildMsg;
    public CidInfo cidInfo;
    public long installTimestamp;

    public LoginParam() {
        // A single catch covers both steps, so a failure while reading Build fields also leaves
        // cidInfo null.
        try {
            HashMap<String, String> buildInfos = new HashMap<String, String>();
            fillFieldValues(Build.class.getDeclaredFields(), buildInfos);
            fillFieldValues(Build.VERSION.class.getDeclaredFields(), buildInfos);
            buildMsg = JsonUtils.toJsonString(buildInfos);
            cidInfo = GlobalEnv.getInstance().getCidInfo();
        } catch (Throwable e) {
            QLog.w(e.getMessage());
        }
    }

    /**
     * Declared fields can be non-public, hence setAccessible. SERIAL is replaced by
     * AndroidUtils.getSN(), arrays become JSON arrays such as ["arm64-v8a"], and null stays null.
     * A name found in both classes keeps the Build.VERSION value, because that class is added
     * second.
     */
    private void fillFieldValues(Field[] fields, HashMap<String, String> buildInfos) throws IllegalAccessException {
        for (Field field : fields) {
            field.setAccessible(true);
            if ("SERIAL".equals(field.getName())) {
                buildInfos.put(field.getName(), AndroidUtils.getSN());
            } else {
                Object object = field.get(null);
                if (object != null && object.getClass().isArray()) {
                    buildInfos.put(field.getName(), JsonUtils.toJsonString(object));
                } else {
                    buildInfos.put(field.getName(), object == null ? null : object.toString());
                }
            }
        }
    }

}
