package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * 应用
 *
 */

public interface H5HyAppEventListener extends H5EventListenerBase {


    /* opt method about device */
    void getDeviceInfoByFragment(H5URLCommand command);

}
