/*
 * Answers each call with one success object built from the environment, the scheme and the calling
 * page's project. It keeps no state between calls, so its onCreate and onDestory hooks have
 * nothing to do.
 */
package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.env.IHyEnv;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;

/**
 * "hy.info": facts about the container for the page: app version, environment, scheme, the
 * page's hybridId and the version of its offline package (0 when none).
 */
public class HyInfoPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "hy.info")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        IHyEnv env = HyEnvManager.getInstance().getHyEnv();
        // Needs the call's ContextParam and its hyView to be set; nothing in this method checks
        // them first.
        Project project = response.getContextParam().hyView.getProject();
        // A web view without a project is reported with an empty hybridId, and that same value is
        // the key looked up next.
        String hybridId = project == null ? "" : project.getHybridId();
        HybridInfo info = HybridManager.getInstance().getHybridInfoById(hybridId);
        JSONObject data = new JSONObject();
        data.put("versionName", env.getVersionName());
        data.put("versionCode", env.getVersionCode());
        data.put("release", env.isRelease());
        data.put("beta", env.isBeta());
        data.put("scheme", ProjectManager.getInstance().getScheme());
        data.put("hybridId", hybridId);
        // With no HybridInfo for the id, qpVersion is 0 rather than a missing field.
        data.put("qpVersion", info == null ? 0 : info.version);
        response.success(data);
    }
}
