package com.lantalio.react.base;

import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;

/**
 * The QRN extension of a YCore: the hybrid the instance runs, the worker that made it and whether
 * its root views fit the system windows.
 */
public class QRNInfo {

    public HybridIdConfigure hybridIdConf;
    public IReactInstanceManagerWorker reactInstanceManagerWorker;
    private boolean fitSystemWindow;

    /** The loading settings of a hybrid: its stored settings, else new release settings. */
    public static HybridIdConfigure findHybridIdConfigure(String hybridId) {
        HybridIdConfigure configure = ReactSharedPreferenceUtil.getHybridIdDetailFromId(hybridId);
        return configure != null ? configure : new HybridIdConfigure(hybridId);
    }

    public boolean isFitSystemWindow() {
        return fitSystemWindow;
    }

    public void setFitSystemWindow(boolean fitSystemWindow) {
        this.fitSystemWindow = fitSystemWindow;
    }
}
