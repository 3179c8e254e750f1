/*
 * Static helpers that prepare the Tencent UGC video SDK for the editor. Native-library checks and
 * loading go through the SDK handler held by the MediaEditorConfig singleton, and support
 * detection goes to TxEditorCommonUtil. setTXSDKLicence registers the licence URL and key from
 * TXLicenseMobileConfigManager only when isTxSDKSupport reports true.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.ugc.TXUGCBase;

import ctrip.base.commoncomponent.config.MediaEditorConfig;
import ctrip.base.video.editor.TXLicenseMobileConfigManager;
import ctrip.base.video.editor.TxEditorCommonUtil;
import ctrip.foundation.FoundationContextHolder;

public class VideoEditorTXSDKLoader {
    /**
     * Read by every PatchProxy.proxy call in this class; when an installed patch reports
     * isSupported, the method returns at once, or returns the patch's result, and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void checkTXSOExit(Activity activity, MediaEditorConfig.checkMediaEditorSDKListener checkmediaeditorsdklistener) {
        if (PatchProxy.proxy(new Object[]{activity, checkmediaeditorsdklistener}, null, changeQuickRedirect, true, 35646, new Class[]{Activity.class, MediaEditorConfig.checkMediaEditorSDKListener.class}).isSupported) {
            return;
        }
        // Unlike loadTXSO, there is no null check on getSDKHandler here, so a handler must already
        // be registered before this is called.
        MediaEditorConfig.getInstance().getSDKHandler().checkMediaEditorSDK(activity, checkmediaeditorsdklistener);
    }

    public static boolean isTxSDKSupport() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35647, new Class[0]);
        // Either the patch's boxed Boolean or the live check from TxEditorCommonUtil;
        // setTXSDKLicence relies on this as its gate.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : TxEditorCommonUtil.isTxSDKSupport();
    }

    public static void loadTXSO() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35645, new Class[0]).isSupported) {
            return;
        }
        // With no handler registered, loading is skipped silently and nothing tells the caller.
        if (MediaEditorConfig.getInstance().getSDKHandler() != null) {
            MediaEditorConfig.getInstance().getSDKHandler().loadTXSO();
        }
    }

    public static void setTXSDKLicence() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35644, new Class[0]).isSupported) {
            return;
        }
        try {
            // Catching Throwable means Errors as well as exceptions from the SDK are only logged,
            // so licence setup never stops the caller.
            if (isTxSDKSupport()) {
                TXUGCBase.getInstance().setLicence(FoundationContextHolder.getApplication(), TXLicenseMobileConfigManager.getTXUgdSDKLicenseUrl(), TXLicenseMobileConfigManager.getTXUgdSDKLicenseKey());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
