/*
 * Lists or replaces the debug host-to-IP table kept by DebugData. setHosts builds a fresh map from
 * the page's array and hands the whole map over in one call before replying. getHosts turns the
 * stored beans back into an array under "hosts".
 */
package com.lantalio.hy.plugin.debug;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.debug.DebugData;
import com.lantalio.hy.debug.HostBean;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug builds only (HyInit registers it outside release): "debug.getHosts" gives the host
 * mappings as [{host, ip}]; "debug.setHosts" replaces them with data.hosts.
 */
public class HostPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "debug.getHosts|debug.setHosts")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        DebugData debugData = new DebugData(response.getContextParam().hyView.getContext());
        if ("debug.setHosts".equals(handlerName)) {
            JSONArray hosts = response.getContextParam().data == null ? null : response.getContextParam().data.getJSONArray("hosts");
            // A missing data object or hosts array gives error 10003. An empty array is accepted
            // and is passed on as an empty map.
            if (hosts == null) {
                response.error(10003, "hosts 不能为空", null);
                return;
            }
            // Keys are taken from map.size(), so accepted entries are numbered 0, 1, 2 and so on
            // with no gaps. For example, items [ok, missing ip, ok] get keys 0 and 1.
            Map<Integer, HostBean> map = new HashMap<>();
            for (int i = 0; i < hosts.size(); i++) {
                JSONObject item = hosts.getJSONObject(i);
                // Null items and items lacking host or ip are skipped without an error.
                if (item == null || item.getString("host") == null || item.getString("ip") == null) {
                    continue;
                }
                HostBean bean = new HostBean();
                bean.host = item.getString("host");
                bean.ip = item.getString("ip");
                map.put(map.size(), bean);
            }
            debugData.setHosts(map);
            response.success(null);
            return;
        }
        JSONArray list = new JSONArray();
        for (HostBean bean : debugData.getHosts().values()) {
            JSONObject item = new JSONObject();
            item.put("host", bean.host);
            item.put("ip", bean.ip);
            list.add(item);
        }
        JSONObject result = new JSONObject();
        result.put("hosts", list);
        response.success(result);
    }
}
