/*
 * Both handler names share one method. It checks hybridId first, then looks the package up once,
 * and each branch answers the page exactly once.
 */
package com.lantalio.hy.plugin.qp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * Offline packages (QP) for pages: "qp.getInfo" gives {hybridId, version, md5} of data.hybridId
 * (version 0 when not installed); "qp.update" asks the server for a newer version in the
 * background.
 */
public class QPHandlerPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "qp.getInfo|qp.update")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        String hybridId = data == null ? null : data.getString("hybridId");
        // Absent data or an empty id gives error 10003 before any lookup.
        if (TextUtils.isEmpty(hybridId)) {
            response.error(10003, "hybridId 不能为空", null);
            return;
        }
        HybridInfo info = HybridManager.getInstance().getHybridInfoById(hybridId);
        if ("qp.update".equals(handlerName)) {
            // A package not installed falls back to getDefaultHybridInfo(hybridId), so an update
            // can still be requested; success is sent as soon as this call returns.
            HyResInitializer.getInstance().sendSingleUpdateRequest(
                    info != null ? info : HybridManager.getInstance().getDefaultHybridInfo(hybridId));
            response.success(null);
            return;
        }
        JSONObject result = new JSONObject();
        result.put("hybridId", hybridId);
        // A package not installed reports version 0 and md5 null.
        result.put("version", info == null ? 0 : info.version);
        result.put("md5", info == null ? null : info.getMd5());
        response.success(result);
    }
}
