/*
 * Contract for utility actions requested by H5 pages: QR scanning, phone calls, cross-package
 * jumps and liveness capture. All but the jump receive the H5URLCommand being handled; the jump
 * receives only a callback URL, and liveness also takes a permission-completion flag.
 */
package ctrip.android.view.h5v2.plugin.interfaces.event;

import ctrip.android.view.h5v2.plugin.H5URLCommand;

public interface H5UtilEventListener extends H5EventListenerBase {

    /**
     * Name: StartScanQRCode
     * Hybrid客户端需要提供扫码功能
     */
    public void startScanQRCode(H5URLCommand command);

    /**
     * Name: CallPhone
     * H5需要进行拨打电话的功能
     */
    public void callPhoneAfterPermission(H5URLCommand command);

    /**
     * Name: CallActivityForResult
     * 容器发向外部程序请求跳转
     */
    public void crossPackageJumpUrl(String callBackURL);

    /**
     * Name: LiveNess
     * H5需要拍摄并上传证件照
     */
    public void startLiveNessFromCallback(H5URLCommand command, boolean isPermissionComplete);
}
