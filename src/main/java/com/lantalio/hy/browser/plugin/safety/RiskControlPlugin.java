/*
 * Answers the riskControlInfo call from the page on a background task. It returns a JSON object
 * parsed from the string that RC.getRiskControlInfo returns, and adds the global fingerprint under
 * fp when one is set.
 */
package com.lantalio.hy.browser.plugin.safety;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.plugin.video.BackgroundExecutor;
import com.lantalio.lib.riskcontrol.RC;

public class RiskControlPlugin implements HyPlugin {

    @Override
    @PluginAnnotation(name = "riskControlInfo")
    public void receiveJsMsg(final JSResponse response, String flag) {

        // Without a context parameter the call gets no response at all.
        if (response.getContextParam() != null) {

            BackgroundExecutor.execute(new BackgroundExecutor.Task("RiskControlPlugin-Task", 0L, "RiskControlPlugin-Task") {
                @Override
                public void execute() {
                    try {
                        JSONObject rcJson = JSONObject.parseObject(RC.getRiskControlInfo(ProjectManager.getInstance().getContext()));
                        String fingerPrint = GlobalEnv.getInstance().getFingerPrint();
                        // fp is added only for a non-empty fingerprint, so the key may be absent.
                        if (!TextUtils.isEmpty(fingerPrint)) {
                            rcJson.put("fp",fingerPrint);
                        }
                        response.success(rcJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while fetching, parsing or adding fields is reported to
                        // the caller as error -1 along with its message.
                        response.error(-1, "数据处理失败："+e.getMessage(), null);
                    }
                }
            });
        }
    }

    /**
     * There is no state to set up or release, so both lifecycle hooks are empty.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
