package ctrip.android.view.h5v2.plugin.interfaces.hy;

import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5EventListenerBase;

/**
 * H5Hybrid 上下文相关
 *
 */
public interface H5HyAppEventListener extends H5EventListenerBase {

    /**
     * Name: GetDeviceInfo
     * 获取设备信息
     * @param command
     */
    void getDeviceInfoByFragment(H5URLCommand command);

}
