package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * Utility actions of the H5 container that need the page's plugin (scan, call, liveness, jumps
 * into other apps, running a script with a result); each takes the command so the result can be
 * routed back to it.
 */
public interface H5UtilEventListener extends H5EventListenerBase {

    /** Scan a QR code for the page. */
    void startScanQRCode(H5URLCommand command);

    /** Dial once the call permission has been granted. */
    void callPhoneAfterPermission(H5URLCommand command);

    /** Jump into another app; callBackURL carries the command. */
    void crossPackageJumpUrl(String callBackURL);

    /** Continue a liveness check once the camera permission question is settled. */
    void startLiveNessFromCallback(H5URLCommand command, boolean isPermissionComplete);

    /** Runs the expression in the page and hands its result to the listener. */
    void asyncExecuteJS(String expression, H5WebView.JavaScriptExecuteResultListener listener);
}
