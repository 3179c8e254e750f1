/*
 * Base for request cells: each subclass names a UCServiceMap entry, and doRequest turns the stored
 * BaseParam into a NetworkParam, points it at the base server URL plus that entry's path, attaches
 * a SecureDataBuilder to sign and encode the body, and starts the request. Subclasses may also
 * override the progress text, the path or the request features.
 */
package com.elvalio.atom.uc.model.net;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.constants.EnvConfig;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.tools.log.QLog;

/**
 * 封闭PDA请求部分,只显示必要的参数
 */
public abstract class BaseNetCell {
    protected BaseParam mParam;

    public BaseNetCell(BaseParam param) {
        mParam = param;
    }

    /**
     * By default every cell's request is started with the BLOCK and CANCELABLE features; override
     * this to pass a different set.
     */
    protected RequestFeature[] getRequestFeatures() {
        return new RequestFeature[]{RequestFeature.BLOCK, RequestFeature.CANCELABLE};
    }

    protected void doRequest(PatchTaskCallback callback) {
        NetworkParam networkParam = Request.getRequest(mParam, getServiceMap());
        networkParam.progressMessage = getProgressMsg();
        // With base URL B and a service map whose desc is d, hostPath becomes B/d.
        networkParam.hostPath = EnvConfig.getAPPBaseServerUrl() + "/" + getBizWay();
        QLog.e("startRequest", "hostPath=" + networkParam.hostPath);
        // A new builder is created for each request with key sorting turned on.
        networkParam.dataBuilder = new SecureDataBuilder();
        Request.startRequest(callback, networkParam, getRequestFeatures());
    }

    protected String getBizWay() {
        return getServiceMap().getDesc();
    }

    protected String getProgressMsg() {
        return "正在加载...";
    }

    protected abstract UCServiceMap getServiceMap();
}
