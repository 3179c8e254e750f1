/*
 * Gives JavaScript one callback method that reads the risk-control info string, parses it as JSON
 * and returns it as a bridge map.
 */
package com.lantalio.react.atom.modules.riskcontrol;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.react.utils.ArgumentsExtend;
import com.cyvabex.core.log.Timber;

public class RiskControlModule extends BaseJavaModule {

    public static final String NAME = "QRCTRiskControlInfo";

    @ReactMethod
    public void getRiskControlInfo(Callback callback){
        String riskControlInfo = RC.getRiskControlInfo(QApplication.getContext());
        try {
            WritableMap info = ArgumentsExtend.fromJsonToMap(JSONObject.parseObject(riskControlInfo));
            callback.invoke(info);
        }catch (Exception e){
            // Any exception from parsing or conversion is logged and answered with a map holding
            // only an "error" entry, so JavaScript still gets a reply.
            Timber.e(e);
            WritableMap info = new WritableNativeMap();
            info.putString("error","JSON解析失败");
            callback.invoke(info);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
