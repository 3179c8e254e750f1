package ctrip.android.view.h5v2.plugin.interfaces.hy;

import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5EventListenerBase;

/**
 * H5地理位置事件接口
 *
 */
public interface H5HyGeoLocationEventListener extends H5EventListenerBase {

    /**
     * Name: StartLocate
     * 启动定位
     * @param command
     */
    void startLocate(H5URLCommand command);

}
