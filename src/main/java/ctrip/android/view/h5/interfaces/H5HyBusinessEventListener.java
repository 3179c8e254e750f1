package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * H5业务Event回调
 */
public interface H5HyBusinessEventListener extends H5EventListenerBase{
    /* QRScan */
    void startScanQRCode(H5URLCommand command);
}
