/*
 * Handles tool.checkPermission: reads data.permissions as a JSON array of Android permission names
 * and answers an object that maps each name to whether PermissionUtil.hasPermission reports it
 * granted.
 */
package com.lantalio.hy.plugin.tool;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.PermissionUtil;

/**
 * "tool.checkPermission": for each Android permission of data.permissions, whether it is
 * granted ({permission: true|false}).
 */
public class CheckPermissionPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "tool.checkPermission")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        JSONArray permissions = data == null ? null : data.getJSONArray("permissions");
        // An empty array passes this check and yields an empty result object.
        if (permissions == null) {
            response.error(10003, "permissions 不能为空", null);
            return;
        }
        JSONObject result = new JSONObject();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.getString(i);
            // Duplicate names end up as a single key.
            result.put(permission, PermissionUtil.hasPermission(permission));
        }
        response.success(result);
    }
}
