/*
 * Handles an H5Fragment's web page callbacks: permission prompts, console logging, JavaScript
 * alerts and confirms, page titles and file uploads. Each handler except onProgressChanged first
 * passes the call to PatchProxy. After that, the console, alert and confirm handlers defer to the
 * listener from HybridConfig's business config when one is set, and the Uri[] file chooser defers
 * to that config's own hook. State is shared through the owning fragment's fields: the pending
 * alert result and dialog, the two upload callbacks, the centre title view and the web view log.
 * File uploads store the page's callback on the fragment before the fragment's chooser is opened.
 */
package ctrip.android.view.h5.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.view.h5.HybridConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

/**
 * {@link H5Fragment} 使用的 WebChromeClient，处理日志、JS 弹框、标题与文件选择
 */
public class H5FragmentChromeClient extends VideoEnabledWebChromeClient {
    /**
     * Redirect passed to every PatchProxy.proxy call in this class, including the anonymous
     * listeners. When the proxy reports a call as supported, that call's own body is skipped and
     * the proxy result is used.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Owning fragment. Its activity hosts the dialogs, and its fields hold the pending alert, the
     * upload callbacks, the title view and the web view log.
     */
    final H5Fragment h5Fragment;

    /**
     * The four view arguments go straight to the video-capable superclass; only the fragment is
     * kept here.
     */
    H5FragmentChromeClient(H5Fragment h5Fragment, View activityNonVideoView, ViewGroup activityVideoView, View loadingVideoView, VideoEnabledWebView videoEnabledWebView) {
        super(activityNonVideoView, activityVideoView, loadingVideoView, videoEnabledWebView);
        this.h5Fragment = h5Fragment;
    }


    /**
     * Empty override: progress updates are ignored and the superclass implementation is not
     * called.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * Shows a non-cancelable dialog titled with the requesting origin, so the user must pick a
     * button. Allow grants every resource the page asked for, and Deny refuses the whole request.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 29190, new Class[]{PermissionRequest.class}).isSupported) {
            return;
        }
        final PermissionRequest permissionRequest = request;
        try {
            new AlertDialog.Builder(h5Fragment.getActivity())
                    .setTitle(String.valueOf(permissionRequest.getOrigin()))
                    .setMessage("该页面申请使用摄像头、麦克风等权限，是否允许？")
                    .setPositiveButton("允许",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionRequest.grant(permissionRequest.getResources());
                                }
                            })
                    .setNegativeButton("拒绝",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionRequest.deny();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog falls back to deny, so the page's
            // request still gets an answer.
            e.printStackTrace();
            permissionRequest.deny();
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{consoleMessage}, this, changeQuickRedirect, false, 29191, new Class[]{ConsoleMessage.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }

        if (HybridConfig.getHybridBusinessConfig().getH5FragmentChromeClientListener() != null) {
            return HybridConfig.getHybridBusinessConfig().getH5FragmentChromeClientListener().onConsoleMessage(
                    consoleMessage);
        }

        String message = consoleMessage.message();
        int lineNumber = consoleMessage.lineNumber();
        String sourceID = consoleMessage.sourceId();
        // For example, a console message "ready" is written to the web view log as "日志:ready".
        String log = "日志:" + message;
        h5Fragment.mWebView.writeLog(log);

        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Unless a business listener takes over, replaces any showing alert with a new non-cancelable
     * dialog titled with the page URL. Its single button confirms the JavaScript result and clears
     * the fragment's pending result. Returning true tells WebView this client handles the result,
     * so the page's script waits until it is confirmed or cancelled.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url, message, result}, this, changeQuickRedirect, false, 29196, new Class[]{WebView.class, String.class, String.class, JsResult.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        try {
            if (HybridConfig.getHybridBusinessConfig().getH5FragmentChromeClientListener() != null) {
                return HybridConfig.getHybridBusinessConfig().getH5FragmentChromeClientListener().onJsAlert(
                        view, url, message,
                        result);
            }
            if (h5Fragment.jsAlertResult != null) {
                result.cancel();
            }
            // Stored on the fragment; the button handler below clears it again after confirming.
            h5Fragment.jsAlertResult = result;
            // An alert still on screen is dismissed so that only the newest alert dialog stays
            // visible.
            if (h5Fragment.jsAlertDialog != null && h5Fragment.jsAlertDialog.isShowing()) {
                h5Fragment.jsAlertDialog.dismiss();
            }
            h5Fragment.jsAlertDialog = new AlertDialog.Builder(h5Fragment.getActivity())
                    .setMessage(message)
                    .setTitle(url)
                    .setNeutralButton("知道了",
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 29202, new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
                                        return;
                                    }
                                    // Confirming lets the waiting script continue; clearing the
                                    // field afterwards means a later alert finds no pending
                                    // result.
                                    result.confirm();
                                    h5Fragment.jsAlertResult = null;
                                }
                            })
                    .setCancelable(false)
                    .create();
            h5Fragment.jsAlertDialog.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the result is cancelled so the page is not left waiting, and the false
            // below reports the alert as not handled here.
            result.cancel();
            h5Fragment.jsAlertResult = null;
        }

        return false;
    }

    /**
     * Shows no dialog of its own: a business listener decides when one is set, otherwise the
     * superclass handles the confirm.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url, message, result}, this, changeQuickRedirect, false, 29197, new Class[]{WebView.class, String.class, String.class, JsResult.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (HybridConfig.getHybridBusinessConfig().getH5FragmentChromeClientListener() != null) {
            return HybridConfig.getHybridBusinessConfig().getH5FragmentChromeClientListener().onJsConfirm(view, url, message, result);
        }
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * Only when the load URL contains "useviewtitle=1" is the document title shown in the
     * fragment's centre title; other pages leave that view untouched. The URL is lowercased first,
     * so "index?UseViewTitle=1" also matches.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 29193, new Class[]{WebView.class, String.class}).isSupported) {
            return;
        }
        super.onReceivedTitle(view, title);
        if (h5Fragment.getLoadURL().toLowerCase().contains("useviewtitle=1")) {
            // Caps the title to half the screen width, for example 540 px on a 1080 px wide
            // screen.
            h5Fragment.mCenterTitle.setMaxWidth(DeviceUtil.getScreenWidth() / 2);
            //设置标题
            h5Fragment.mCenterTitle.setText(title);
        }
    }

    /**
     * Single-Uri chooser entry point: stores the callback in uploadMessage and opens the image
     * chooser with false. Neither the business config hook nor the action sheet used by
     * onShowFileChooser is involved.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (PatchProxy.proxy(new Object[]{uploadMsg, acceptType, capture}, this, changeQuickRedirect, false, 29192, new Class[]{ValueCallback.class, String.class, String.class}).isSupported) {
            return;
        }
        LogUtil.d(H5Fragment.TAG, "onShowFileChooser---2");
        h5Fragment.uploadMessage = uploadMsg;
        h5Fragment.openImageChooserActivity(false);
    }

    /**
     * The business config hook gets the first chance; if it returns true, it owns the callback.
     * Otherwise the Uri[] callback is stored on the fragment and an action sheet offers camera or
     * file picking. Past the proxy check the method returns true in every path, so WebView waits
     * for the callback to be answered.
     */
    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{webView, filePathCallback, fileChooserParams}, this, changeQuickRedirect, false, 29194, new Class[]{WebView.class, ValueCallback.class, FileChooserParams.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        LogUtil.d(H5Fragment.TAG, "onShowFileChooser---1");
        if (HybridConfig.getHybridBusinessConfig().onShowFileChooser(h5Fragment, webView, filePathCallback, fileChooserParams)) {
            return true;
        }
        h5Fragment.uploadMessageAboveL = filePathCallback;

        // Multiple selection is passed only to the file picker; the camera path does not receive
        // it.
        final boolean isAllowMultiple = (FileChooserParams.MODE_OPEN_MULTIPLE == fileChooserParams.getMode());

        final ActionSheet sheet = new ActionSheet(h5Fragment.getActivity());
        sheet.addMenuItem("相机");
        sheet.addMenuItem("文件");
        sheet.setCancelable(true);
        // Touching outside does not cancel the sheet; taps on its root view are handled below
        // instead, and the sheet stays cancelable through setCancelable(true).
        sheet.setCanceledOnTouchOutside(false);

        sheet.setMenuListener(new ActionSheet.MenuListener() {
            @Override
            public void onItemSelected(int position, String s) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), s}, this, changeQuickRedirect, false, 29199, new Class[]{Integer.TYPE, String.class}).isSupported) {
                    return;
                }
                // Items are matched by label text, so these strings must equal the labels added
                // above. Both branches dismiss the sheet first and pass whether the first accept
                // type is video.
                if ("相机".equalsIgnoreCase(s)) {
                    sheet.dismiss();
                    h5Fragment.openCameraChooserActivity(isVideo(fileChooserParams));
                } else if ("文件".equalsIgnoreCase(s)) {
                    sheet.dismiss();
                    h5Fragment.openFileChooserActivity(isVideo(fileChooserParams), isAllowMultiple);
                }
            }

            // Answers the stored callback with an empty array, so the page's file input gets a
            // reply with no files.
            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29200, new Class[0]).isSupported) {
                    return;
                }
                if (h5Fragment.uploadMessageAboveL != null) {
                    h5Fragment.uploadMessageAboveL.onReceiveValue(new Uri[]{});
                }
            }
        });

        // The root view may be null. If it is present, a tap on it dismisses the sheet and answers
        // with an empty array, the same as a cancel.
        View rootView = sheet.getActionSheetRootView();
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 29201, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    sheet.dismiss();
                    if (h5Fragment.uploadMessageAboveL != null) {
                        h5Fragment.uploadMessageAboveL.onReceiveValue(new Uri[]{});
                    }
                }
            });
        }
        sheet.show();
        return true;
    }

    @TargetApi(21)
    final boolean isVideo(FileChooserParams fileChooserParams) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileChooserParams}, this, changeQuickRedirect, false, 29195, new Class[]{FileChooserParams.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        boolean isVideo = false;
        if (fileChooserParams != null) {
            String[] types = fileChooserParams.getAcceptTypes();
            if (types != null && types.length > 0 && types[0].contains("video")) {
                isVideo = true;
            }
        }
        return isVideo;
    }
}
