package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * APIInvokeExecuter 提供对hybrid的调用
 *
 */

public interface H5LocateEventListener extends H5EventListenerBase {

    /* locate */
    void startLocate(H5URLCommand command);

}
