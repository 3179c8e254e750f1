package com.elvalio.atom.uc.qupush.receiver;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;

/**
 * Checks of the device id (gid) that push registration and messages depend on.
 */
public class PushGidChecker {
    private static final String KEY_GID = "gid";

    /** True for a missing gid: null, blank or the literal "null". */
    public static boolean isEmpty(String gid) {
        return TextUtils.isEmpty(gid) || TextUtils.isEmpty(gid.trim()) || "null".equalsIgnoreCase(gid.trim());
    }

    /**
     * True when the message must be dropped: it is empty or not a JSON object, or it names a gid
     * other than this device's.
     */
    public static boolean shouldIgnore(String message) {
        if (TextUtils.isEmpty(message)) {
            return true;
        }
        JSONObject object;
        try {
            object = JSON.parseObject(message);
        } catch (Exception e) {
            return true;
        }
        if (object == null) {
            return true;
        }
        String targetGid = object.getString(KEY_GID);
        if (isEmpty(targetGid)) {
            return false;
        }
        String currentGid = GlobalEnv.getInstance().getGid();
        return !isEmpty(currentGid) && !targetGid.equals(currentGid);
    }
}
