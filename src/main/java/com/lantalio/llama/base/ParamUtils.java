package com.lantalio.llama.base;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;

/**
 * Parameters the crash reporter (ACRA) sends with each report: the environment name, and the
 * "c" parameter, a JSON of the app's common params. Ids of the user and device (uid, gid) go in
 * only once the privacy policy has been agreed.
 */
public class ParamUtils {

    private ParamUtils() {
    }

    /** "release", "beta" or "dev", from {@link GlobalEnv}. */
    public static String getACRAEnv() {
        GlobalEnv env = GlobalEnv.getInstance();
        if (env.isRelease()) {
            return "release";
        }
        return env.isBeta() ? "beta" : "dev";
    }

    public static String getCParam(Context context, boolean privacyAgreed) {
        GlobalEnv env = GlobalEnv.getInstance();
        JSONObject c = new JSONObject();
        c.put("pid", env.getPid());
        c.put("vid", env.getVid());
        c.put("cid", env.getCid());
        c.put("model", Build.MODEL);
        c.put("osVersion", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        if (context != null) {
            c.put("pkg", context.getPackageName());
        }
        if (privacyAgreed) {
            c.put("uid", env.getUid());
            c.put("gid", env.getGid());
        }
        return c.toJSONString();
    }
}
