package ctrip.android.view.h5v2.plugin.interfaces.hy;

import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5EventListenerBase;

/**
 * H5业务事件接口
 *
 */
public interface H5HyBusinessEventListener extends H5EventListenerBase {

    /**
     * Name: StartScanQRCode
     * Hybrid客户端需要提供扫码功能
     */
    public void startScanQRCode(H5URLCommand command);
}
