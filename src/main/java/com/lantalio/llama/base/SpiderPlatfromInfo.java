/*
 * Loads platform config and switch text into PlatformSetting during startup. Two entries are read
 * through PlatformInfoReader. Each present entry is decoded with Goblin.da and passed by
 * reflection to setConfig or setSwitch; a missing entry falls back to the bundled asset of the
 * same name. If either entry was missing and the AppUtils app check passes, a JSON record with app
 * code, rcid, release flag and any read exception is left in PlatformInitErrorHelper.
 */
package com.lantalio.llama.base;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.base.util.ReflectUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.spider.core.encoding.CharsetConstants;
import com.lantalio.storage.Storage;
import com.lantalio.tools.AppUtils;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;

import qunar.lego.utils.Goblin;

public class SpiderPlatfromInfo {
    public static void init(Context context) throws ClassNotFoundException {
        String configContent = null;
        String swithContent = null;
        Exception e = null;
        try {
            // A failure here leaves both contents null, so both fall back to assets. The exception
            // is kept for the error record.
            SparseArray<String> keyMap = PlatformInfoReader.read(context);
            configContent = keyMap.get(1896449822);
            swithContent = keyMap.get(1896449823);
        } catch (Exception ex) {
            e = ex;
            QLog.e(e);
        }


        // The class is resolved by name at runtime. If it is absent, ClassNotFoundException
        // propagates, and initApp treats that as an init failure.
        Class<?> platformSetting = Class.forName("com.lantalio.atomenv.PlatformSetting");
        //优先使用加密数据还原config和switch，否则使用本地数据。
        if (configContent != null) {
            // The decoded bytes are read as UTF-8, and the resulting text is written to the debug
            // log.
            configContent = new String(Goblin.da(configContent.getBytes(CharsetConstants.DEFAULT_CHARSET)),
                    StandardCharsets.UTF_8);
            QLog.d(configContent);
            ReflectUtils.invokeStaticMethod(platformSetting, "setConfig", new Class[]{String.class}, new String[]{configContent});
        } else {
            // If the asset is missing too, setConfig is never called. configContent stays null, so
            // the error record is still produced.
            byte[] assertConfig = Storage.openAsset(context, "config");
            if (assertConfig != null) {
                ReflectUtils.invokeStaticMethod(platformSetting, "setConfig", new Class[]{String.class}, new String[]{new String(assertConfig, StandardCharsets.UTF_8)});
            }

        }

        if (swithContent != null) {
            swithContent = new String(Goblin.da(swithContent.getBytes(CharsetConstants.DEFAULT_CHARSET)),
                    StandardCharsets.UTF_8);
            QLog.d(swithContent);
            ReflectUtils.invokeStaticMethod(platformSetting, "setSwitch", new Class[]{String.class}, new String[]{swithContent});
        } else {
            byte[] switchBytes = Storage.openAsset(context, "switch");
            if (switchBytes != null) {
                ReflectUtils.invokeStaticMethod(platformSetting, "setSwitch", new Class[]{String.class}, new String[]{new String(switchBytes, StandardCharsets.UTF_8)});
            }

        }

        // At this point null still means the entry itself was missing, so the asset fallback does
        // not suppress the record.
        if ((configContent == null || swithContent == null) && AppUtils.isQunarApp(context)) {
            try {
                JSONObject appInfo = new JSONObject();
                appInfo.put("appCode", GlobalEnv.getInstance().getAppCode());
                appInfo.put("rcid", GlobalEnv.getInstance().getRCid());
                appInfo.put("isRelease", GlobalEnv.getInstance().isRelease());
                if (e != null) {
                    // The exception array holds the message first, then one string per stack
                    // frame.
                    StackTraceElement[] stackTraceElements = e.getStackTrace();
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(e.getMessage());
                    for (StackTraceElement stackTraceElement : stackTraceElements) {
                        jsonArray.add(stackTraceElement.toString());
                    }
                    appInfo.put("exception", jsonArray);
                }
                // The enclosing class can write this private field directly, and the new record
                // replaces any earlier one.
                PlatformInitErrorHelper.getInstance().errorJson = appInfo;
            } catch (Exception ex) {
                QLog.e(ex);
            }
        }
    }

    /**
     * Holds the last platform init error record. getErrorJsonObject returns null until init sets a
     * record, and again after destroy.
     */
    public static class PlatformInitErrorHelper {
        private static PlatformInitErrorHelper instance = new PlatformInitErrorHelper();
        private com.alibaba.fastjson.JSONObject errorJson;

        private PlatformInitErrorHelper() {

        }

        public void destroy() {
            errorJson = null;
        }

        public static PlatformInitErrorHelper getInstance() {
            return instance;
        }

        public JSONObject getErrorJsonObject() {
            return errorJson;
        }
    }
}
