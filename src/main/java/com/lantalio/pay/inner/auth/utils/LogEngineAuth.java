/*
 * Writes auth-flow log records through LogEngine. Each record wraps a data index and optional
 * payload with an environment snapshot: user and device ids, plus the current session's order
 * number, business type, merchant code, source and token taken from AuthUtils. Records are
 * serialized with fastjson, echoed to QLog and sent under the "cashierLogContent" key. Any
 * exception is logged and swallowed, so a logging failure does not propagate to the caller.
 */
package com.lantalio.pay.inner.auth.utils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.tools.log.QLog;

import org.json.JSONObject;

public class LogEngineAuth {

    private static final String TAG = "LogEngineAuth";

    /**
     * Extends the LogEngine environment with the session fields that getEnv fills in.
     */
    public static class AuthEnv extends LogEngine.Env {
        private static final long serialVersionUID = 1L;

        public String businessType;
        public String merchantCode;
        public String source;
        public String authToken;

    }

    public static void log(String dataIndex) {
        log(dataIndex, null);
    }

    /**
     * Maps a result code to a readable label before logging: 0 logs "onAuthResult=SUCCEED", and an
     * unknown code 9 logs "onAuthResult=9". Codes 5 and 6 share the same label.
     */
    public static void logAuthResult(int resultCode, Object data){
        String log = "";
        switch (resultCode) {
            case 0:
                log = "onAuthResult=SUCCEED";
                break;
            case 1:
                log = "onAuthResult=FAILED";
                break;
            case 2:
                log = "onAuthResult=CANCEL";
                break;
            case 3:
                log = "onAuthResult=UNLOGIN";
                break;
            case 5:
                log = "onAuthResult=NONSUPPORT_CHANNEL";
                break;
            case 6:
                log = "onAuthResult=NONSUPPORT_CHANNEL";
                break;
            case 4:
                log = "onAuthResult=NO_CHANNELS";
                break;
            default:
                log = "onAuthResult=" + resultCode;
        }
        log(log, data);
    }
    public static void log(String dataIndex, Object data) {
        try {
            LogEngine.CashierLogContent cashierLogContent = new LogEngine.CashierLogContent();
            cashierLogContent.env = getEnv();
            cashierLogContent.dataIndex = dataIndex;
            cashierLogContent.data = handleObj(data);
            String content = JSON.toJSONString(cashierLogContent);
            QLog.d(TAG, content);
            LogEngine.log(QApplication.getContext(), "cashierLogContent", dataIndex, content);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * An org.json JSONObject payload becomes its JSON string; everything else, including null,
     * passes through unchanged.
     */
    private static Object handleObj(Object data) {
        if (null != data && data instanceof JSONObject) {
            return data.toString();
        }
        return data;
    }

    private static AuthEnv getEnv() {
        AuthEnv env = new AuthEnv();
        env.userId = UCUtils.getInstance().getUserid();
        env.did = GlobalEnv.getInstance().getUid();
        env.gid = GlobalEnv.getInstance().getGid();
        env.vid = GlobalEnv.getInstance().getVid();
        // The time is milliseconds since the epoch, written as a decimal string.
        env.time = String.valueOf(System.currentTimeMillis());
        // With no current AuthInfo, the session fields become empty strings rather than null.
        AuthInfo authInfo = AuthUtils.getInstance().getAuthInfo();
        env.orderNo = authInfo != null ? authInfo.busiOrderNo : "";
        env.businessType = authInfo != null ? authInfo.businessType : "";
        env.merchantCode = authInfo != null ? authInfo.merchantCode : "";
        env.source = authInfo != null ? authInfo.source : "";
        env.authToken = authInfo != null ? authInfo.token : "";
        return env;
    }

}
