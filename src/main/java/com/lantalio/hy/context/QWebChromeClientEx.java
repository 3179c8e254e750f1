package com.lantalio.hy.context;

import android.webkit.PermissionRequest;

public abstract class QWebChromeClientEx {

    /**
     * webview权限申请回调，默认是deny
     * @param request 权限申请
     */
    public void onPermissionRequest(PermissionRequest request) {
        // Denying by default means a subclass must override this to grant any web permission.
        request.deny();
    }

    /**
     * webview权限申请取消回调，默认是空的
     * @param request 被取消的申请
     */
    public void onPermissionRequestCanceled(PermissionRequest request) {
    }
}
