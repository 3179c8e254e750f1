/*
 * Reports three facts about one runtime permission named by the page: whether it is granted,
 * whether it was potentially denied, and whether it was denied with "never ask again". Both the
 * permission string and an Activity context are required; otherwise the page gets error -1.
 */
package com.lantalio.atom.meglive.hy.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.meglive.utils.PermissionUtils;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * 权限检查组件
 *
 */
public class PermissionCheckPlugin implements HyPlugin {


    /**
     * finance.permission.checkPermission
     * 返回指定权限的授权状态
     */
    @PluginAnnotation(name = "finance.permission.checkPermission")
    @Override
    public void receiveJsMsg(final JSResponse response, String s) {
        ContextParam contextParam = response.getContextParam();
        if (contextParam != null) {
            // Starts empty so that a missing data object falls through to the error branch below.
            String permission = "";
            if(contextParam.data != null){
                //获取需要检查的权限
                permission = contextParam.data.getString("permission");
            }
            Context context = contextParam.hyView.getContext();
            // The two denial checks take an Activity, so any other context is rejected rather than
            // cast.
            if (!TextUtils.isEmpty(permission) && context instanceof Activity) {
                //检查权限
                boolean isGranted = PermissionUtils.isPermissionGranted(context,permission);
                //判断是否潜在的拒绝权限
                boolean isDeniedPotential = PermissionUtils.isPermissionDeniedPotential((Activity) context,permission);
                //判断权限是否被拒绝，且“不再询问”
                boolean isNeverAsk = PermissionUtils.isPermissionNeverAskAgain((Activity) context,permission);
                JSONObject result = new JSONObject();
                // Values here are booleans, unlike the 1/0 isGranted sent by the location plugin.
                result.put("isGranted",isGranted);
                result.put("isDeniedPotential",isDeniedPotential);
                result.put("isNeverAsk",isNeverAsk);
                response.success(result);
            } else {
                response.error(-1, "参数错误处理失败", null);
            }
        }else {
            response.error(-1, "参数错误处理失败", null);
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {

    }

}
