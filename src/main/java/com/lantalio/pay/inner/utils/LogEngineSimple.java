/*
 * Produces the same `CashierLogContent` event as `LogEngine`, but needs only an Android `Context`
 * instead of a `GlobalContext`. It sends the JSON through `LogEngine`'s static log. Its `Env`
 * holds only the user and device identifiers and a timestamp. The singleton keeps the application
 * context, so the first caller's Activity is not retained.
 */
package com.lantalio.pay.inner.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

import org.json.JSONObject;

public class LogEngineSimple {

    public static final String CASHIER_LOG_KEY = "cashierLogContent";

    private Context mContext;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LogEngineSimple sLogEngine;

    private LogEngineSimple(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LogEngineSimple getInstance(Context context) {
        if (sLogEngine == null) {
            synchronized (LogEngineSimple.class) {
                if (sLogEngine == null) {
                    sLogEngine = new LogEngineSimple(context);
                }
            }
        }
        return sLogEngine;
    }

    public void log(String dataIndex) {
        log(dataIndex, null);
    }

    public void log(String dataIndex, Object obj) {
        try {
            LogEngine.CashierLogContent logData = new LogEngine.CashierLogContent();
            logData.env = getEnv();
            logData.dataIndex = dataIndex;
            logData.data = handleObj(obj);
            String jsonString = JSON.toJSONString(logData);

            LogEngine.log(mContext, CASHIER_LOG_KEY, dataIndex, jsonString);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    private Object handleObj(Object obj) {
        if (obj != null) {
            if (obj instanceof JSONObject) {
                return obj.toString();
            }
        }
        return obj;
    }

    /**
     * orderNo carries the same GlobalEnv uid as did. payMode, cashierMode, sourceMode and actType
     * stay null.
     */
    private LogEngine.Env getEnv() {
        LogEngine.Env env = new LogEngine.Env();
        env.userId = UCUtils.getInstance().getUserid();
        env.did = GlobalEnv.getInstance().getUid();
        env.gid = GlobalEnv.getInstance().getGid();
        env.vid = GlobalEnv.getInstance().getVid();
        env.time = String.valueOf(System.currentTimeMillis());
        env.orderNo = GlobalEnv.getInstance().getUid();

        return env;
    }

}
