package ctrip.android.view.h5v2.plugin.interfaces.event;

import ctrip.android.view.h5v2.plugin.H5URLCommand;

/**
 * H5地理位置事件接口
 *
 */
public interface H5LocateEventListener extends H5EventListenerBase{

    /**
     * Name: StartLocate
     * 启动定位
     * @param command
     */
    public void startLocate(H5URLCommand command);

}
